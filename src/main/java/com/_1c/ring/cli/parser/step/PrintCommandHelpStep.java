/*
 * Prints the detailed help of one command resolved from a module or a subsystem. doWork looks up
 * the command's settings in the container. Unless the command is hidden, it writes a title line
 * and the help from CommandHelpPrinter into an in-memory buffer, which goes to the injected output
 * in one call. Before printing, the command object is registered in the execution context and
 * injected, so the printer sees an initialized command.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.ICommandsContainer;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.registry.ModuleId;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Печатает справку по команде
 */
public class PrintCommandHelpStep extends Step {
    @Inject
    private IOutput output;

    /**
     * Command instance shown in the help; initializeCommand injects its members in place.
     */
    private ICommand<?> cmd;
    private String commandName;
    private ICommandsContainer container;

    /**
     * Конструктор
     * @param cmd  команда
     * @param commandName  имя команды
     * @param sub  контейнер с командами
     */
    public PrintCommandHelpStep(@Nonnull ICommand<?> cmd, @Nonnull String commandName,
            @Nonnull ICommandsContainer sub) {
        // Only cmd and commandName are checked here; doWork later reads the settings for
        // commandName from the container.
        Preconditions.checkArgument(cmd != null, "cmd must not be null");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(commandName), "commandName must not be null or empty");

        this.cmd = cmd;
        this.commandName = commandName;
        this.container = sub;
    }

    @Override
    @Nonnull
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        // A null result fails checkState with IllegalStateException, which Step.execute turns into
        // a LastStep carrying the error.
        CommandSettings commandSettings = container.getCommandSettings(commandName);
        Preconditions.checkState(commandSettings != null, "command settings was not found");
        // For a hidden command nothing is written, and the empty buffer is still passed to output.
        if (!commandSettings.isHidden()) {
            printCommandHelp(ctx, out);
        }
        output.println(sw.toString());
        return done();
    }

    private void printCommandHelp(ExecutionContext ctx, PrintWriter out) {
        IModule module = ctx.getModule();
        ModuleId moduleId = ctx.getModuleInstance().getModuleContext().getModuleId();

        out.println(IMessagesList.Messages.commandTitle(commandName, moduleId.getName(),
                moduleId.getVersion(), moduleId.getArchitecture()));
        out.println();

        // Runs after the title and before CommandHelpPrinter, so the printer gets a command whose
        // members are already injected.
        initializeCommand(ctx);

        CommandHelpPrinter.create()
                .setLauncherName(ctx.getLauncherName())
                .setModule(module)
                .setModuleId(moduleId)
                .setSubsystem(container instanceof ISubsystem ? (ISubsystem)container : null)
                .setCommandName(commandName)
                .setCommand(cmd)
                .printCommandHelp(out);
    }

    private void initializeCommand(ExecutionContext ctx) {
        @SuppressWarnings("unchecked")
        Class<? extends ICommand<?>> clazz = (Class<? extends ICommand<?>>)cmd.getClass();
        // The command class and, for a subsystem container, the subsystem are stored in ctx before
        // createCommandInjector is called on it.
        ctx.setCommandClass(clazz);
        if ( container instanceof ISubsystem ) {
            ctx.setCommandSubsystem((ISubsystem)container);
        }
        try {
            ctx.createCommandInjector().injectMembers(cmd);
        }
        catch ( Exception e ) {
            // Any injection failure is rethrown as SystemException with the command class in the
            // message.
            throw new SystemException(IMessagesList.Messages.commandInitializationException(clazz), e);
        }
    }

}
