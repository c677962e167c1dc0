/*
 * Represents one named subsystem in the tree. It records its name, its parent link, an optional ID
 * parameter and help text, then loads its own commands and nested subsystems, passing itself as
 * their parent. getIdDependentSystems follows the parent links up to the top to collect every
 * subsystem whose ID must be supplied.
 */
package com._1c.ring.framework.impl.definition;

import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.definition.SubsystemHelp;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Strings;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Подсистема, построенная по узлу описания модуля.
 */
class Subsystem extends CommandsContainer implements ISubsystem
{
    private final String name;
    private final ISubsystem parent;
    private final String idParam;
    private final boolean hidden;
    private final SubsystemHelp help;

    Subsystem(String name, JsonNode node, ClassLoader loader, @Nullable ISubsystem parent)
    {
        this.name = name;
        this.parent = parent;
        // null when "idParam" is absent or not a string; getIdDependentSystems then skips this
        // subsystem.
        this.idParam = node.path("idParam").textValue();
        this.hidden = node.path("hidden").asBoolean();
        this.help = new SubsystemHelp(node.path("idParamDescription").textValue());
        load(node, loader, this);
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    @Nullable
    public ISubsystem getParent()
    {
        return parent;
    }

    @Override
    @Nullable
    public String getIdParam()
    {
        return idParam;
    }

    @Override
    public boolean isHidden()
    {
        return hidden;
    }

    @Override
    public SubsystemHelp getHelp()
    {
        return help;
    }

    @Override
    public List<ISubsystem> getIdDependentSystems()
    {
        LinkedList<ISubsystem> result = new LinkedList<>();
        // The walk starts with this subsystem and ends after the top-level one, whose parent is
        // null. addFirst puts each ancestor ahead, so the list runs from outermost to innermost.
        // For example, shelf under warehouse, both with an idParam, gives [warehouse, shelf]. A
        // subsystem whose idParam is null or empty is left out.
        for (ISubsystem s = this; s != null; s = s.getParent())
        {
            if (!Strings.isNullOrEmpty(s.getIdParam()))
            {
                result.addFirst(s);
            }
        }
        return result;
    }
}
