/*
 * Entry point that either prints the version or starts command-line parsing. A lone `--version`
 * argument prints the trimmed `version.txt` resource and reports the OK code. Any other input
 * builds a Guice injector that shares the given output, callback and environment with a
 * Logback-based logger, a module loader and a registry initializer pointed at the two registry
 * files. The arguments then go to the first parsing step together with the launcher name. `main`
 * supplies the console, `System::exit` and the process environment, while `run` accepts any
 * implementations of these.
 */
package com._1c.ring.cli;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.SystemEnvironment;
import com._1c.ring.cli.parser.step.ExecutionContext;
import com._1c.ring.cli.parser.step.ICommandCallback;
import com._1c.ring.cli.parser.step.IOutput;
import com._1c.ring.cli.parser.step.IRegistryInitializer;
import com._1c.ring.cli.parser.step.ParseRingSettingsParamsStep;
import com._1c.ring.cli.parser.step.RegistryInitializer;
import com._1c.ring.framework.context.IFrameworkLogger;
import com._1c.ring.framework.impl.context.LogbackFrameworkLogger;
import com._1c.ring.framework.impl.registry.IModuleLoader;
import com._1c.ring.framework.impl.registry.ModuleLoader;
import com.google.common.io.Resources;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Точка входа ring.
 */
public final class Main
{
    /**
     * Имя лаунчера.
     */
    public static final String LAUNCHER_NAME = "ring";
    /**
     * Командный реестр по умолчанию, в рабочем каталоге.
     */
    public static final String COMMAND_REGISTRY_FILE = "ring-commands.json";
    /**
     * Реестр экземпляров по умолчанию, в рабочем каталоге.
     */
    public static final String INSTANCE_REGISTRY_FILE = "ring-instances.json";

    private Main()
    {
    }

    /**
     * Запускает ring и завершает JVM с кодом завершения команды.
     * @param args аргументы командной строки
     */
    public static void main(String[] args)
    {
        // Here the callback is `System::exit`, so the JVM ends when the return code is sent; `run`
        // itself never exits.
        run(args, System.out::println, System::exit, new SystemEnvironment());
    }

    /**
     * Разбирает и выполняет командную строку.
     * @param args аргументы командной строки
     * @param output вывод результатов
     * @param callback получатель кода завершения
     * @param environment окружение процесса
     */
    public static void run(String[] args, IOutput output, ICommandCallback callback, IEnvironment environment)
    {
        // Only exactly one argument equal to `--version` takes this path; `ring --version x` or
        // `ring m --version` goes through normal parsing.
        if (args.length == 1 && "--version".equals(args[0]))
        {
            output.println(readVersion());
            callback.sendReturnCode(ICommandCallback.OK_CODE);
            // The return is needed because a callback other than `System::exit` does not end the
            // process, and parsing would otherwise continue.
            return;
        }
        // The file names are relative, so they resolve against the working directory; nothing is
        // read here, because the initializer loads each registry on first request.
        IRegistryInitializer registryInitializer = new RegistryInitializer();
        registryInitializer.setCommandRegistryFile(COMMAND_REGISTRY_FILE);
        registryInitializer.setInstanceRegistryFile(INSTANCE_REGISTRY_FILE);
        // Objects bound with `toInstance` are the same objects in every step that uses this
        // injector; `ModuleLoader` is bound by class, so Guice constructs it on injection.
        Injector injector = Guice.createInjector(new AbstractModule()
        {
            @Override
            protected void configure()
            {
                bind(IOutput.class).toInstance(output);
                bind(ICommandCallback.class).toInstance(callback);
                bind(IEnvironment.class).toInstance(environment);
                // Constructing this logger immediately replaces the root logger's appenders,
                // before any step runs.
                bind(IFrameworkLogger.class).toInstance(new LogbackFrameworkLogger());
                bind(IModuleLoader.class).to(ModuleLoader.class);
                bind(IRegistryInitializer.class).toInstance(registryInitializer);
            }
        });
        new ParseRingSettingsParamsStep().execute(new ExecutionContext(injector, LAUNCHER_NAME, args));
    }

    private static String readVersion()
    {
        try
        {
            // The resource is looked up next to the `Main` class on the classpath; `trim` removes
            // a trailing newline from the file.
            return Resources.toString(Resources.getResource(Main.class, "version.txt"), StandardCharsets.UTF_8).trim();
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }
}
