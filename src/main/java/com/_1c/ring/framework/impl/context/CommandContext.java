/*
 * Holds what a running command may query. The module context and module are fixed and checked
 * non-null at construction. The subsystem is set afterwards and stays `null` for a command
 * belonging directly to the module. `getSubsystemIds` returns the live internal map, so callers
 * fill in subsystem name to id pairs by writing into it, and every holder of the context sees the
 * same entries.
 */
package com._1c.ring.framework.impl.context;

import com._1c.ring.framework.context.ICommandContext;
import com._1c.ring.framework.context.IModuleContext;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Контекст выполнения команды.
 */
public class CommandContext implements ICommandContext
{
    private final IModuleContext moduleContext;
    private final IModule module;
    /**
     * Not final, because it is assigned through `setSubsystem` after construction.
     */
    private ISubsystem subsystem;
    /**
     * A `HashMap`, so iteration order over subsystem names is not defined.
     */
    private final Map<String, String> subsystemIds = new HashMap<>();

    /**
     * Конструктор.
     * @param moduleContext контекст модуля
     * @param module модуль
     */
    public CommandContext(IModuleContext moduleContext, IModule module)
    {
        // `checkArgument` throws `IllegalArgumentException`, not `NullPointerException`, on a null
        // argument.
        Preconditions.checkArgument(moduleContext != null, "moduleContext must not be null");
        Preconditions.checkArgument(module != null, "module must not be null");
        this.moduleContext = moduleContext;
        this.module = module;
    }

    @Override
    public IModuleContext getModuleContext()
    {
        return moduleContext;
    }

    @Override
    public IModule getModule()
    {
        return module;
    }

    @Override
    @Nullable
    public ISubsystem getSubsystem()
    {
        return subsystem;
    }

    /**
     * Устанавливает подсистему команды.
     * @param subsystem подсистема или {@code null} для команды модуля
     */
    public void setSubsystem(@Nullable ISubsystem subsystem)
    {
        this.subsystem = subsystem;
    }

    @Override
    public Map<String, String> getSubsystemIds()
    {
        return subsystemIds;
    }
}
