/*
 * Tests parser steps directly, without Main. context(...) builds an ExecutionContext whose Guice
 * injector binds IOutput to append printed messages to output and binds ICommandCallback to append
 * exit codes to codes. A test runs steps and then reads both lists. They are instance fields, and
 * JUnit makes a new instance for each test, so the lists start empty in every test.
 */
package com._1c.ring.cli.parser.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com._1c.chassis.gears.env.Architecture;
import com._1c.chassis.gears.env.SystemEnvironment;
import com._1c.ring.framework.context.IModuleContext;
import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.definition.ConverterProperty;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.NamedParam;
import com._1c.ring.framework.impl.registry.IModuleInstance;
import com._1c.ring.framework.registry.ModuleId;
import com._1c.ring.framework.registry.Version;
import com.google.inject.Guice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.junit.Test;

/**
 * Правила шагов, недостижимые через модуль-заглушку: свойства конвертера, сообщение и код упавшей
 * команды, ошибка закрытия модуля, порядок списка модулей.
 */
public class StepRulesTest
{
    private final List<CharSequence> output = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();

    /**
     * Команда с неподдерживаемым свойством конвертера.
     */
    public static class UnsupportedPropertyCommand implements ICommand<String>
    {
        /**
         * The command never runs. It only offers a radix property on an int parameter, which the
         * parameter step must refuse.
         */
        @NamedParam(name = "count")
        @ConverterProperty(name = "radix", value = "16")
        private int count;

        @Override
        public Optional<String> execute()
        {
            return Optional.empty();
        }

        @Override
        public String getDescription()
        {
            return "";
        }

        @Override
        public String getParameterDescription(String name)
        {
            return "";
        }
    }

    private ExecutionContext context(String... args)
    {
        return new ExecutionContext(Guice.createInjector(binder -> {
            binder.bind(IOutput.class).toInstance(output::add);
            binder.bind(ICommandCallback.class).toInstance(codes::add);
        }), "ring", args);
    }

    @Test
    public void unsupportedConverterPropertyIsRefused()
    {
        ExecutionContext ctx = context("--count", "10");
        ctx.setCommandClass(UnsupportedPropertyCommand.class);
        try
        {
            // Reaching fail means the property was accepted. The expected SystemException names
            // the refused properties as name = value.
            new ParseCommandParamsStep("count", null).doWork(ctx);
            fail();
        }
        catch (SystemException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("does not support properties: radix = 16."));
        }
    }

    @Test
    public void failedCommandMessageAndCodes()
    {
        // The expected single message lists the command's message, then its suppressed exception
        // with two spaces of indent, then the cause with none. The cause's suppressed exception
        // follows with two spaces and the cause's own cause with one. Lines are joined with the
        // platform line separator.
        IOException io = new IOException("disk is full", new IllegalStateException("quota"));
        io.addSuppressed(new IOException("cleanup failed"));
        CommandFailedException failed = new CommandFailedException(5, "Backup failed.", io);
        failed.addSuppressed(new IllegalArgumentException("retry failed"));
        // The code 5 carried by CommandException becomes the first reported exit code.
        new LastStep(new CommandException(5, failed.getMessage(), failed)).execute(context());
        String n = System.lineSeparator();
        assertEquals(Arrays.asList("Backup failed." + n + "  Reason: retry failed" + n + "Reason: disk is full" + n
                + "  Reason: cleanup failed" + n + " Reason: quota"), output);

        ExecutionContext ctx = context();
        // The instance's close always throws. LastStep without an exception then reports -51, and
        // with a BadCommandException it still reports -2.
        ctx.setModuleInstance(new IModuleInstance()
        {
            @Override
            public IModule getModule()
            {
                return null;
            }

            @Override
            public IModuleContext getModuleContext()
            {
                return null;
            }

            @Override
            public void close() throws IOException
            {
                throw new IOException("locked");
            }
        });
        new LastStep().execute(ctx);
        new LastStep(new BadCommandException("bad")).execute(ctx);
        assertEquals(Arrays.asList(5, -51, -2), codes);
    }

    @Test
    public void modulesListOrder()
    {
        List<ModuleId> ids = new ArrayList<>();
        for (String id : new String[] { "beta@1.0:x86_64", "Alpha@1.0:x86_64", "alpha@2.0:x86_64", "alpha@2.0:x86" })
        {
            // Splits "name@version:arch" on '@' and ':' into the three parts of a ModuleId.
            String[] parts = id.split("[@:]");
            ids.add(new ModuleId(parts[0], Version.valueOf(parts[1]), Architecture.findByName(parts[2])));
        }
        // With x86 as the current architecture, the expected order puts alpha 2.0 before Alpha 1.0
        // and both before beta. Among equal name and version, x86 comes before x86_64.
        ids.sort(new ModulesListPrinter.ModuleIdComparator(new SystemEnvironment()
        {
            @Override
            public Architecture getArchitecture()
            {
                return Architecture.X86;
            }
        }));
        assertEquals("[alpha@2.0:x86, alpha@2.0:x86_64, Alpha@1.0:x86_64, beta@1.0:x86_64]", ids.toString());
    }
}
