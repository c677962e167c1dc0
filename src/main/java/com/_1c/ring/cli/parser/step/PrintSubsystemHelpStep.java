/*
 * Prints the help of the subsystem given at construction. It writes a title with the subsystem
 * name and the module id, then the full help of each command that is not hidden, then only the
 * names of its visible direct child subsystems in sorted order. Unlike the module help, it does
 * not descend into the children. Commands are instantiated, injected through the context with this
 * subsystem set, and printed by CommandHelpPrinter into a buffer that goes to output once.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.registry.ModuleId;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BinaryOperator;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Печатает справку по подсистеме
 */
public class PrintSubsystemHelpStep extends Step {
    /**
     * Subsystem whose help is printed; non-null after construction.
     */
    private final ISubsystem system;
    @Inject
    private IOutput output;

    /**
     * Конструктор
     *
     * @param system подсистема
     */
    public PrintSubsystemHelpStep(@Nonnull ISubsystem system) {
        Preconditions.checkArgument(system != null, "system must not be null");
        this.system = system;
    }

    @Override
    @Nonnull
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        Preconditions.checkArgument(ctx != null, "ctx must not be null");
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        printSubsystemHelp(ctx, system, out, null);
        output.println(sw.toString());
        return done();
    }

    @VisibleForTesting
    ISubsystem getSystem() {
        return system;
    }

    private void printSubsystemHelp(ExecutionContext ctx, ISubsystem system, PrintWriter out,
            ISubsystem parent) {
        IModule module = ctx.getModule();
        ModuleId moduleId = ctx.getModuleInstance().getModuleContext().getModuleId();

        String title = IMessagesList.Messages.subSystemTitle(system.getName(), moduleId.getName(),
                moduleId.getVersion(), moduleId.getArchitecture());
        out.println(title);
        out.println();

        for (Map.Entry<String, Class<? extends ICommand<?>>> e : system.getCommands().entrySet()) {
            String commandName = e.getKey();
            CommandSettings commandSettings = system.getCommandSettings(commandName);
            // Every command key must have settings in this subsystem; a missing entry stops the
            // help with IllegalStateException.
            Preconditions.checkState(commandSettings != null, "subsystem does not contain command \"%s\"",
                    commandName);
            // Hidden commands are skipped without being instantiated.
            if (commandSettings.isHidden()) {
                continue;
            }

            Class<? extends ICommand<?>> commandClass = e.getValue();
            ICommand<?> cmd = createCommand(commandClass);
            // Injection happens before printing, so CommandHelpPrinter sees an initialized
            // command.
            initializeCommand(ctx, cmd, system);

            CommandHelpPrinter.create()
                    .setLauncherName(ctx.getLauncherName())
                    .setModule(module)
                    .setModuleId(ctx.getModuleInstance().getModuleContext().getModuleId())
                    .setSubsystem(system)
                    .setCommandName(commandName)
                    .setCommand(cmd)
                    .printCommandHelp(out);

            out.println();
        }

        // get ordered and filtered
        BinaryOperator<ISubsystem> mergeFunction = (s1, s2) -> {
            throw new IllegalStateException(
                    "Conflict between subsystems " + s1.getName() + " and " + s2.getName());
        };
        // Hidden children are dropped and the rest go into a TreeMap, which sorts names by
        // String.compareTo. For example, children named b, A and a hidden c give the list A, b,
        // since uppercase letters sort before lowercase.
        Map<String, ISubsystem> innerSubsystems = system.getSubsystems().entrySet().stream()
                .filter(e -> !e.getValue().isHidden())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, mergeFunction, TreeMap::new));

        // print ordered and filtered
        if (!innerSubsystems.isEmpty()) {
            out.println(IMessagesList.Messages.subSystemChildTitle(system.getName()));
            out.println();
            innerSubsystems.keySet().forEach(name -> {
                out.print("    ");
                out.println(name);
            });
        }
    }

    private void initializeCommand(ExecutionContext ctx, ICommand<?> cmd, ISubsystem system) {
        @SuppressWarnings("unchecked")
        Class<? extends ICommand<?>> clazz = (Class<? extends ICommand<?>>)cmd.getClass();
        ctx.setCommandClass(clazz);
        // Unlike the module help, the subsystem is always set here, since every command printed
        // belongs to it.
        ctx.setCommandSubsystem(system);
        try {
            ctx.createCommandInjector().injectMembers(cmd);
        }
        catch ( Exception e ) {
            throw new SystemException(IMessagesList.Messages.commandInitializationException(clazz), e);
        }
    }

    private ICommand<?> createCommand(Class<? extends ICommand<?>> commandClass) {
        try {
            // Needs an accessible no-argument constructor; the two reflective failures become
            // SystemException naming the class.
            return commandClass.newInstance();
        }
        catch ( InstantiationException | IllegalAccessException ex ) {
            String msg = IMessagesList.Messages.cannotCreateCommand(commandClass);
            throw new SystemException(msg, ex);
        }
    }
}
