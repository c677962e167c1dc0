/*
 * Prints the help of the current module from the execution context. It writes a title with the
 * module name, version and architecture, then the detailed description. Next come the help of each
 * module-level command and the help of the commands in its subsystems, walked depth first. Each
 * command class is instantiated with its no-argument constructor, injected through the context and
 * printed by CommandHelpPrinter. doWork collects the text in a string buffer and passes it to the
 * injected output once; printModuleHelp can also write into a caller's writer.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.registry.ModuleId;
import com.google.common.base.Preconditions;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Печатает справку по модулю в формате
 * <ul>
 * <li>Заголовок</li>
 * <li>Описание</li>
 * <li>Список команд модуля</li>
 * <li>Команды всех не скрытых подсистем</li>
 * </ul>
 */
public class PrintModuleHelpStep extends Step {
    @Inject
    private IOutput output;

    @Override
    @Nonnull
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        printModuleHelp(ctx, out);
        output.println(sw.toString());
        return done();
    }

    /**
     * Печатает справку по модулю в writer
     *
     * @param ctx контекст
     * @param out writer для вывода
     */
    public void printModuleHelp(ExecutionContext ctx, PrintWriter out) {
        IModule module = ctx.getModule();
        ModuleId moduleId = ctx.getModuleInstance().getModuleContext().getModuleId();
        String name = moduleId.getName();

        out.println(IMessagesList.Messages.moduleTitle(name, moduleId.getVersion(),
                moduleId.getArchitecture()));
        // The description goes on one line indented four spaces.
        out.print("    ");
        out.println(module.getDetailedDescription());
        out.println();
        out.println(IMessagesList.Messages.commandsListTitle());
        // The blank line and the command list are printed only when the module has commands; the
        // title is printed either way.
        if (!ctx.getModule().getCommands().isEmpty()) {
            out.println();
            printModuleCommandsHelp(ctx, out);
        }
        out.println();
        for (ISubsystem sub : module.getSubsystems().values()) {
            printSubsystemHelp(ctx, sub, out);
        }

    }

    /**
     * Module-level commands are not filtered by their settings, unlike subsystem commands, so each
     * one is printed.
     */
    private void printModuleCommandsHelp(ExecutionContext ctx, PrintWriter out) {
        IModule module = ctx.getModule();
        for (Map.Entry<String, Class<? extends ICommand<?>>> e : module.getCommands().entrySet()) {
            String commandName = e.getKey();
            Class<? extends ICommand<?>> commandClass = e.getValue();
            ICommand<?> cmd = createCommand(commandClass);
            initializeCommand(ctx, cmd);

            CommandHelpPrinter.create()
                    .setLauncherName(ctx.getLauncherName())
                    .setModule(module)
                    .setModuleId(ctx.getModuleInstance().getModuleContext().getModuleId())
                    .setCommandName(commandName)
                    .setCommand(cmd)
                    .printCommandHelp(out);

            out.println();
        }
    }

    private void printSubsystemHelp(ExecutionContext ctx, ISubsystem system, PrintWriter out) {
        // Returning here also skips every descendant. For a visible subsystem A whose child B is
        // hidden, with B having a child C, only A's commands are printed.
        if (system.isHidden()) {
            return;
        }

        for (Map.Entry<String, Class<? extends ICommand<?>>> e : system.getCommands().entrySet()) {
            String commandName = e.getKey();
            CommandSettings commandSettings = system.getCommandSettings(commandName);
            // Each command key must have settings in the same subsystem; otherwise
            // IllegalStateException stops the whole help.
            Preconditions.checkState(commandSettings != null, "subsystem does not contain command \"%s\"",
                    commandName);
            if (commandSettings.isHidden()) {
                continue;
            }

            Class<? extends ICommand<?>> commandClass = e.getValue();
            ICommand<?> cmd = createCommand(commandClass);
            initializeCommand(ctx, cmd, system);

            CommandHelpPrinter.create()
                    .setLauncherName(ctx.getLauncherName())
                    .setModule(ctx.getModule())
                    .setModuleId(ctx.getModuleInstance().getModuleContext().getModuleId())
                    .setSubsystem(system)
                    .setCommandName(commandName)
                    .setCommand(cmd)
                    .printCommandHelp(out);

            out.println();
        }

        // Children are visited after the parent's own commands, which gives a depth-first order.
        for (ISubsystem child : system.getSubsystems().values()) {
            printSubsystemHelp(ctx, child, out);
        }
    }

    private void initializeCommand(ExecutionContext ctx, ICommand<?> cmd) {
        // Passing null leaves whatever subsystem ctx already holds unchanged.
        initializeCommand(ctx, cmd, null);
    }

    private void initializeCommand(ExecutionContext ctx, ICommand<?> cmd, ISubsystem system) {
        @SuppressWarnings("unchecked")
        Class<? extends ICommand<?>> clazz = (Class<? extends ICommand<?>>)cmd.getClass();
        // The command class and subsystem are stored in ctx before the injector is created from
        // it.
        ctx.setCommandClass(clazz);
        if ( system != null ) {
            ctx.setCommandSubsystem(system);
        }
        try {
            ctx.createCommandInjector().injectMembers(cmd);
        }
        catch ( Exception e ) {
            throw new SystemException(IMessagesList.Messages.commandInitializationException(clazz), e);
        }
    }

    private ICommand<?> createCommand(Class<? extends ICommand<?>> commandClass) {
        try {
            // Needs an accessible no-argument constructor; InstantiationException and
            // IllegalAccessException are wrapped in SystemException with the class in the message.
            return commandClass.newInstance();
        }
        catch ( InstantiationException | IllegalAccessException ex ) {
            String msg = IMessagesList.Messages.cannotCreateCommand(commandClass);
            throw new SystemException(msg, ex);
        }
    }
}
