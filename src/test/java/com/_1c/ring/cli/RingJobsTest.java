/*
 * End-to-end tests of the ring command line. Each test runs the CLI through RingRun with a set of
 * arguments and checks the exit code, the captured output and the log. Together they cover main,
 * module, subsystem and command help, and running commands with named and positional parameters.
 * They also cover JSON output switched on by an environment variable, subsystem IDs, application
 * instances, choosing a module by version and architecture, global options and --version. The exit
 * codes checked are 0 for success, -2 for usage errors, 3 for command failures and -50 for
 * unexpected errors.
 */
package com._1c.ring.cli;

import static com._1c.ring.cli.RingRun.ring;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com._1c.chassis.gears.env.SystemEnvironment;

import org.junit.Test;

/**
 * Одна проверка на каждую задачу ring, через настоящую связку {@link Main} на модуле-заглушке.
 */
public class RingJobsTest
{
    /**
     * Checks only the exit code and that each fragment occurs somewhere in out, in any order.
     * run.toString() is the failure message, so a failing check shows the whole run.
     */
    private static void assertRun(RingRun run, int code, String... outParts)
    {
        assertEquals(run.toString(), code, run.code);
        for (String part : outParts)
        {
            assertTrue(run.toString(), run.out.contains(part));
        }
    }

    @Test
    public void mainHelp()
    {
        // Running with no arguments and with just help must give the same main help.
        for (RingRun run : new RingRun[] { ring(), ring("help") })
        {
            assertRun(run, 0, "Syntax: ring [-l <log level>]", "To view module help, type \"ring <module> help\".",
                    "<module> parameter syntax:", "Available modules:", "  demo@1.0.0:x86_64 - Stand-in module");
        }
    }

    @Test
    public void modulesList()
    {
        RingRun run = ring("help", "modules");
        // Both architectures of demo 1.0.0 are listed, x86_64 first. The negative check confirms
        // that help modules prints the list alone, without the syntax section.
        assertRun(run, 0, "Available modules:\n\n  demo@1.0.0:x86_64 - Stand-in module for trying ring\n"
                + "  demo@1.0.0:x86 - Stand-in module for trying ring");
        assertFalse(run.out.contains("Syntax"));
    }

    @Test
    public void moduleHelp()
    {
        RingRun run = ring("demo", "help");
        assertRun(run, 0, "Description of module \"demo\" (version 1.0.0 for x86_64 architecture):",
                "ring demo greet <params>", "ring demo divide <dividend> <divisor>", "ring demo sum <numbers...>",
                "ring demo --instance <instance name> status", "ring demo warehouse label",
                "ring demo warehouse --warehouse <value> shelf --shelf <value> label");
        // These names must not appear anywhere in module help.
        assertFalse(run.out.contains("recount"));
        assertFalse(run.out.contains("internal"));
    }

    @Test
    public void subsystemHelp()
    {
        RingRun run = ring("demo", "warehouse", "help");
        assertRun(run, 0, "List of available commands of subsystem warehouse of module \"demo\"",
                "ring demo warehouse label", "List of available subsystems of subsystem warehouse:\n\n    shelf");
    }

    @Test
    public void commandHelp()
    {
        RingRun run = ring("demo", "greet", "help");
        assertRun(run, 0, "Description of command \"greet\" of module \"demo\"", "    Greets a person.",
                "    --name <value>\n        Required parameter. Name of the person", "    --times <value>");
    }

    @Test
    public void runCommandWithParameters()
    {
        // The expected output shows --shout upper-casing and --times 2 repeating the line. Tags
        // given as x=1 lang=en print as LANG=EN, X=1. divide 7 2 prints 3, and sum counts and adds
        // its positional numbers.
        assertRun(ring("demo", "greet", "--name", "bob", "--shout", "--times", "2", "--tags", "x=1", "lang=en"), 0,
                "HELLO, BOB! LANG=EN, X=1\nHELLO, BOB! LANG=EN, X=1\n");
        assertRun(ring("demo", "divide", "7", "2"), 0, "3\n");
        assertRun(ring("demo", "sum", "1", "2", "3"), 0, "Sum of 3 numbers: 6\n");
    }

    @Test
    public void jsonResult()
    {
        RingRun run = ring(new SystemEnvironment()
        {
            @Override
            public String getEnv(String name)
            {
                // Only E1C_RING_JSON_OUTPUT is forced to TRUE; every other variable comes from the
                // real environment. The sum result is then expected as indented JSON instead of
                // the text line.
                return "E1C_RING_JSON_OUTPUT".equals(name) ? "TRUE" : super.getEnv(name);
            }
        }, "demo", "sum", "1", "2", "3");
        assertRun(run, 0, "{\n  \"count\" : 3,\n  \"total\" : 6\n}");
    }

    @Test
    public void subsystemIds()
    {
        assertRun(ring("demo", "warehouse", "--warehouse", "north", "shelf", "--shelf", "7", "label"), 0, "NORTH-7\n");
        // With both IDs the label combines them as NORTH-7. Omitting --shelf must fail with -2 and
        // name the missing parameter in the log.
        RingRun run = ring("demo", "warehouse", "--warehouse", "north", "shelf", "label");
        assertRun(run, -2);
        assertTrue(run.log, run.log.contains("Subsystem ID is not defined for subsystem shelf, use parameter --shelf."));
    }

    @Test
    public void applicationInstance()
    {
        // The instance named main of component demo-server is expected to list data.txt and
        // server.conf.
        assertRun(ring("demo", "--instance", "main", "status"), 0, "Instance main (demo-server): data.txt, server.conf\n");
    }

    @Test
    public void moduleSelection()
    {
        // A fully qualified module runs regardless of the environment. On an x86 environment,
        // demo:x86 also resolves, but asking for the x86_64 module there is rejected with -2.
        assertRun(ring("demo@1.0.0:x86", "divide", "9", "3"), 0, "3\n");
        assertRun(ring(RingRun.x86(), "demo:x86", "divide", "9", "3"), 0, "3\n");
        RingRun run = ring(RingRun.x86(), "demo@1.0.0:x86_64", "divide", "9", "3");
        assertRun(run, -2);
        assertTrue(run.log, run.log.contains("Cannot use an x86_64 module on an x86 JVM."));
    }

    @Test
    public void globalOptions()
    {
        RingRun quiet = ring("demo", "divide", "1", "0");
        // Without -l the failing division must leave the log empty.
        assertEquals(quiet.toString(), "", quiet.log);
        // raw gets the registry paths explicitly. With -l trace and -x, the log must hold step
        // timings, the exception class after the message, and a stack frame from the demo command.
        RingRun run = RingRun.raw(new SystemEnvironment(), "-l", "trace", "-x", "--instances",
                "stubs/ring-instances.json", "--commands", "stubs/ring-commands.json", "demo", "divide", "1", "0");
        assertRun(run, 3);
        assertTrue(run.log, run.log.contains("time(ParseModuleParamStep#execute(ctx))"));
        assertTrue(run.log, run.log.contains("Cannot divide 1 by 0.\ncom._1c.ring.cli.parser.step.CommandException"));
        assertTrue(run.log, run.log.contains("\tat com._1c.ring.demo.DivideCommand.execute"));
    }

    @Test
    public void errorsAndExitCodes()
    {
        RingRun syntax = ring("demo", "nothing");
        assertRun(syntax, -2);
        // The whole log must match exactly, including the trailing newline.
        assertEquals("Invalid command syntax, type \"ring help\". Details: "
                + "Neither subsystem nor command is defined for name \"nothing\".\n", syntax.log);
        // The command's failure maps to exit code 3, with the ArithmeticException message shown as
        // the reason.
        assertRun(ring("demo", "divide", "7", "0"), 3, "Cannot divide 7 by 0.\nReason: / by zero\n");
        // A registry file that does not exist is an unexpected error, with exit code -50.
        RingRun system = RingRun.raw(new SystemEnvironment(), "--commands", "stubs/none.json", "demo", "help");
        assertRun(system, -50);
        assertTrue(system.log, system.log.startsWith("Unexpected error: Cannot read registry file \"stubs/none.json\""));
    }

    @Test
    public void version()
    {
        RingRun run = RingRun.raw(new SystemEnvironment(), "--version");
        assertEquals(0, run.code);
        // Accepts a three-part numeric version with an optional -SNAPSHOT suffix.
        assertTrue(run.out, run.out.matches("\\d+\\.\\d+\\.\\d+(-SNAPSHOT)?\n"));
    }
}
