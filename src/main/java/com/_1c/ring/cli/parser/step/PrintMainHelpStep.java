/*
 * Prints the general help of the launcher: usage lines for the help commands, the two global
 * options, the module name syntax and then the list of modules. All text is built in a string
 * buffer and handed to the injected output in one println. If building fails part way, nothing is
 * printed.
 */
package com._1c.ring.cli.parser.step;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.ring.framework.impl.registry.IModuleLoader;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Печатает общую справку по утилите
 */
public class PrintMainHelpStep extends Step {
    @Inject
    private IRegistryInitializer registryInitializer;

    @Inject
    private IModuleLoader moduleLoader;

    @Inject
    private IEnvironment environment;

    @Inject
    private IOutput output;

    @Override
    @Nonnull
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        // The launcher name is put into each usage line below.
        String main = ctx.getLauncherName();
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        out.println(IMessagesList.Messages.mainCommand(main));
        out.println();
        out.println(IMessagesList.Messages.helpCommand(main));
        out.println(IMessagesList.Messages.modulesHelpCommand(main));
        out.println(IMessagesList.Messages.versionCommand(main));
        out.println(IMessagesList.Messages.moduleHelpCommand(main));
        out.println(IMessagesList.Messages.subsystemHelpCommand(main));
        out.println(IMessagesList.Messages.commandHelpCommand(main));
        out.println();

        out.println(IMessagesList.Messages.ringOptions());
        out.println();

        // Each option name sits on its own line, with its description on the next line indented
        // eight spaces.
        out.println("  -l");
        out.print("        ");
        out.println(IMessagesList.Messages.levelParamDescription());
        out.println();

        out.println("  -x");
        out.print("        ");
        out.println(IMessagesList.Messages.stacksParamDescription());
        out.println();

        out.println(IMessagesList.Messages.moduleNameSyntaxTitle());
        out.print("  ");
        out.println(IMessagesList.Messages.moduleNameSyntax());
        out.println();

        printModulesList(out);
        out.println();
        output.println(sw.toString());

        return done();
    }

    private void printModulesList(PrintWriter out) {
        // The logger is the one inherited from Step; Step.execute injects the services before
        // doWork runs.
        ModulesListPrinter printer = new ModulesListPrinter(logger, registryInitializer, environment,
                moduleLoader);
        printer.printModulesList(out);
    }

}
