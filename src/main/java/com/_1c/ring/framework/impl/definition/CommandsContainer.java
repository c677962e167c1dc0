/*
 * Builds a command and subsystem tree from a JSON descriptor node. load reads the "commands"
 * object into two maps keyed by command name, one for the loaded class and one for its settings,
 * both filled in the same iteration. It reads the "subsystems" object into Subsystem objects, and
 * each of these calls load again on its own node, so nesting recurses to any depth. Subclasses
 * must call load from their constructors; before that every lookup returns null and every map is
 * empty. All maps are LinkedHashMaps, so iteration follows descriptor order.
 */
package com._1c.ring.framework.impl.definition;

import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.ICommandsContainer;
import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.impl.IMessagesList;
import com._1c.ring.framework.registry.ModuleInstantiationException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Контейнер команд и подсистем, построенный по узлу описания модуля с полями {@code commands} и
 * {@code subsystems}.
 */
abstract class CommandsContainer implements ICommandsContainer
{
    private final Map<String, Class<? extends ICommand<?>>> commands = new LinkedHashMap<>();
    private final Map<String, CommandSettings> commandSettings = new LinkedHashMap<>();
    private final Map<String, ISubsystem> subsystems = new LinkedHashMap<>();

    /**
     * Загружает команды и подсистемы узла.
     * @param node узел описания
     * @param loader загрузчик классов модуля
     * @param parent подсистема, которой принадлежат вложенные подсистемы, или {@code null} для модуля
     */
    protected void load(JsonNode node, ClassLoader loader, @Nullable ISubsystem parent)
    {
        // path returns a missing node when the field is absent, and its properties() is empty, so
        // a node without "commands" or "subsystems" adds nothing.
        for (Map.Entry<String, JsonNode> e : node.path("commands").properties())
        {
            JsonNode command = e.getValue();
            // A missing "class" gives an empty name, which Class.forName rejects, so the whole
            // load fails with ModuleInstantiationException. An absent "hidden" or
            // "subsystemIdRequired" reads as false.
            commands.put(e.getKey(), loadCommandClass(command.path("class").asText(), loader));
            commandSettings.put(e.getKey(), new CommandSettings(command.path("hidden").asBoolean(),
                    command.path("subsystemIdRequired").asBoolean()));
        }
        for (Map.Entry<String, JsonNode> e : node.path("subsystems").properties())
        {
            // Subsystem's constructor passes itself as the parent to its own load, so parent here
            // is the enclosing subsystem, or null for the module's top-level subsystems.
            subsystems.put(e.getKey(), new Subsystem(e.getKey(), e.getValue(), loader, parent));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends ICommand<?>> loadCommandClass(String className, ClassLoader loader)
    {
        Class<?> commandClass;
        try
        {
            // initialize is false, so static initializers of the command class do not run during
            // loading. Catching LinkageError also covers classes that are found but cannot be
            // linked.
            commandClass = Class.forName(className, false, loader);
        }
        catch (ClassNotFoundException | LinkageError ex)
        {
            throw new ModuleInstantiationException(IMessagesList.Messages.cannotLoadCommandClass(className), ex);
        }
        // A class that loads but does not implement ICommand fails with the same message, but
        // without a cause.
        if (!ICommand.class.isAssignableFrom(commandClass))
        {
            throw new ModuleInstantiationException(IMessagesList.Messages.cannotLoadCommandClass(className));
        }
        // The check above covers only the raw type. The type argument of ICommand cannot be
        // checked at run time, hence the suppressed warning.
        return (Class<? extends ICommand<?>>)commandClass;
    }

    @Override
    @Nullable
    public Class<? extends ICommand<?>> getCommand(String name)
    {
        return commands.get(name);
    }

    @Override
    @Nullable
    public ISubsystem getSubsystem(String name)
    {
        return subsystems.get(name);
    }

    @Override
    @Nullable
    public CommandSettings getCommandSettings(String name)
    {
        return commandSettings.get(name);
    }

    @Override
    public Map<String, Class<? extends ICommand<?>>> getCommands()
    {
        // Returns the backing map itself, not a copy, in descriptor order.
        return commands;
    }

    @Override
    public Map<String, ISubsystem> getSubsystems()
    {
        return subsystems;
    }
}
