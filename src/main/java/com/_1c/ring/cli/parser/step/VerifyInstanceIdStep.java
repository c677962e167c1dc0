/*
 * Checks the instance parameter for commands that need one, then hands over to
 * VerifySubsystemIdsStep with the same container, command name and command.
 * CommandParametersCollector decides whether the check applies, using the command class stored in
 * the context by an earlier step and the current module. When it applies, an instance must be set
 * in the context. Its component must also match the module's application type, ignoring case;
 * otherwise BadCommandException ends the chain.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.ICommandsContainer;
import com._1c.ring.framework.impl.definition.CommandParametersCollector;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.annotation.Nonnull;

/**
 * Если не установлено значение для обязательного параметра instance-id, то бросить ошибку. Если установлено, то
 * сравнить платформы instance-id и модуля и если не равны, то выбросить ошибку
 */
public class VerifyInstanceIdStep extends Step {
    /**
     * Carried unchanged to the next step.
     */
    private ICommandsContainer container;
    private String commandName;
    private ICommand<?> command;

    /**
     * Конструктор
     * @param container  контейнер команд
     * @param commandName  имя получаемой команды
     * @param command  команда
     */
    public VerifyInstanceIdStep(@Nonnull ICommandsContainer container, @Nonnull String commandName,
            @Nonnull ICommand<?> command) {
        Preconditions.checkArgument(command != null, "command must not be null");
        Preconditions.checkArgument(container != null, "container must not be null");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(commandName), "commandName must not be null or empty");

        this.container = container;
        this.commandName = commandName;
        this.command = command;
    }

    @Override
    @Nonnull
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {

        // получаем класс команды
        Class<? extends ICommand<?>> commandClass = ctx.getCommandClass();
        // The command class must already be in ctx; it decides whether the instance check applies.
        Preconditions.checkState(commandClass != null, "commandClass was not set");

        // определим нужно ли проверять параметр instance-id
        CommandParametersCollector collector = new CommandParametersCollector(commandClass);
        if (!collector.needInstanceParam(ctx.getModule())) {
            return nextStep();
        }

        // Order matters: verifyInstanceType dereferences ctx.getInstance(), so presence is checked
        // first.
        verifyInstanceIsSet(ctx);
        verifyInstanceType(ctx);

        return nextStep();
    }

    @VisibleForTesting
    ICommand<?> getCommand() {
        return command;
    }

    @VisibleForTesting
    String getCommandName() {
        return commandName;
    }

    @VisibleForTesting
    ICommandsContainer getContainer() {
        return container;
    }

    private void verifyInstanceIsSet(ExecutionContext ctx) {
        if ( ctx.getInstance() == null ) {
            throw new BadCommandException(IMessagesList.Messages.instanceNotSet());
        }
    }

    private void verifyInstanceType(ExecutionContext ctx) {
        String moduleComponent = ctx.getModule().getApplicationType();
        String instanceComponent = ctx.getInstance().getComponent();
        // Case is ignored, so a module type Foo accepts an instance component foo; a null
        // component gives false and throws.
        if ( !moduleComponent.equalsIgnoreCase(instanceComponent) ) {
            String instanceName = ctx.getInstance().getName();
            String msg = IMessagesList.Messages.invalidInstanceComponent(instanceName, instanceComponent, moduleComponent);
            throw new BadCommandException(msg);
        }
    }

    /**
     * Both outcomes of doWork continue to the subsystem id check.
     */
    private IStep nextStep() {
        return new VerifySubsystemIdsStep(container, commandName, command);
    }
}
