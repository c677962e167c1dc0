package com._1c.ring.cli;

import com._1c.chassis.gears.env.Architecture;
import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.SystemEnvironment;
import com.google.common.collect.ObjectArrays;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Запуск ring через {@link Main#run} на заглушках из stubs/: вывод, код завершения и журнал
 * (stderr) перехватываются.
 */
public final class RingRun
{
    /**
     * Что напечатано в вывод.
     */
    public final String out;
    /**
     * Что напечатано в журнал.
     */
    public final String log;
    /**
     * Код завершения.
     */
    public final int code;

    private RingRun(String out, String log, int code)
    {
        this.out = out;
        this.log = log;
        this.code = code;
    }

    /**
     * Запускает ring с реестрами stubs/ в окружении процесса.
     */
    public static RingRun ring(String... args)
    {
        return ring(new SystemEnvironment(), args);
    }

    /**
     * Запускает ring с реестрами stubs/ в заданном окружении.
     */
    public static RingRun ring(IEnvironment environment, String... args)
    {
        // The stub registries are prepended. A test that passes --commands again gets a duplicate
        // parameter error.
        return raw(environment, ObjectArrays.concat(new String[] { "--commands", "stubs/ring-commands.json",
                "--instances", "stubs/ring-instances.json" }, args, String.class));
    }

    /**
     * Запускает ring с аргументами как есть.
     */
    public static RingRun raw(IEnvironment environment, String... args)
    {
        StringBuilder out = new StringBuilder();
        // This starts at MIN_VALUE so that a run which never reports a code cannot pass for code
        // 0.
        int[] code = { Integer.MIN_VALUE };
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // This replaces the process-wide System.err, so anything written to stderr during the run
        // ends up in log.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try
        {
            // Each message becomes one line ending in '\n', whatever the platform separator, so
            // expected output uses "\n".
            Main.run(args, message -> out.append(message).append('\n'), c -> code[0] = c, environment);
        }
        finally
        {
            // Restoring in finally keeps stderr from staying captured after Main.run throws.
            System.setErr(err);
        }
        return new RingRun(out.toString(), log.toString(StandardCharsets.UTF_8), code[0]);
    }

    /**
     * Окружение 32-разрядной JVM.
     */
    public static IEnvironment x86()
    {
        // Only the architecture is overridden; environment variables still come from the process.
        return new SystemEnvironment()
        {
            @Override
            public Architecture getArchitecture()
            {
                return Architecture.X86;
            }
        };
    }

    @Override
    public String toString()
    {
        return "code " + code + "\nout:\n" + out + "log:\n" + log;
    }
}
