/*
 * Prints only the list of modules, using ModulesListPrinter with the injected registry
 * initializer, environment and module loader and the logger from Step. The text is buffered and
 * sent to the injected output in one call.
 */
package com._1c.ring.cli.parser.step;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.ring.framework.impl.registry.IModuleLoader;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class PrintModulesListStep extends Step {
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
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        printModulesList(out);
        // Adds a trailing blank line after the list, as the main help does.
        out.println();
        output.println(sw.toString());

        return done();
    }

    private void printModulesList(PrintWriter out) {
        ModulesListPrinter printer = new ModulesListPrinter(logger, registryInitializer, environment,
                moduleLoader);
        printer.printModulesList(out);
    }
}
