/*
 * Checks that a subsystem command needing subsystem ids has an id for every subsystem it depends
 * on, then continues to InvokeCommandStep with the command. Commands taken from a module skip the
 * check. For a subsystem, the container is stored in the context as the command's subsystem before
 * its settings are read.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.ICommandsContainer;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Проверяет, что для всех зависимых подсистем заданы параметры с идентификаторами.
 */
public class VerifySubsystemIdsStep extends Step {
    private ICommandsContainer container;
    private String commandName;
    private ICommand<?> command;

    /**
     * Конструктор
     * @param container  команда получена через этот текущий контейнер
     * @param commandName  получена по этому имени
     * @param command  созданная команда
     */
    public VerifySubsystemIdsStep(ICommandsContainer container, String commandName, ICommand<?> command) {
        Preconditions.checkArgument(container != null);
        Preconditions.checkArgument(command != null);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(commandName));

        this.container = container;
        this.command = command;
        this.commandName = commandName;
    }

    @Override
    @Nonnull
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        if ( container instanceof IModule ) {
            return nextStep();
        }

        // A container that is neither a module nor a subsystem fails this cast; Step.execute turns
        // the ClassCastException into a LastStep.
        ISubsystem sub = (ISubsystem)container;
        ctx.setCommandSubsystem(sub);
        CommandSettings commandSettings = sub.getCommandSettings(commandName);
        Preconditions.checkState(commandSettings != null, "substem does not contain command %s", commandName);
        if (!commandSettings.isSubsystemIdRequired()) {
            return nextStep();
        }

        // Only key presence in the ids map is checked, not the value; an empty dependency list
        // passes.
        List<ISubsystem> deps = sub.getIdDependentSystems();
        Map<String, String> sids = ctx.getSubsystemIds();

        for ( ISubsystem s : deps ) {
            if ( !sids.containsKey(s.getName()) ) {
                // The first missing id ends the check. The message shows the option with two
                // hyphens, so an id parameter db-id appears as --db-id.
                throw new BadCommandException(
                        IMessagesList.Messages.idForSubsystemIsNotSet(s.getName(), hyp2(s.getIdParam())));
            }
        }

        return nextStep();
    }

    private IStep nextStep() {
        return new InvokeCommandStep(command);
    }

    @VisibleForTesting
    String getCommandName() {
        return commandName;
    }

    @VisibleForTesting
    ICommandsContainer getContainer() {
        return container;
    }

    @VisibleForTesting
    ICommand<?> getCommand() {
        return command;
    }
}
