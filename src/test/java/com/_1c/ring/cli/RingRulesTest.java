/*
 * Checks the rules of the ring command line from end to end. Each test either calls parser and
 * registry classes directly or runs the whole program through RingRun, which captures the printed
 * output, the exit code and what went to stderr. ring(...) prepends the commands and instances
 * registries under stubs/, while RingRun.raw passes the arguments unchanged. Tests that need their
 * own registry write JSON into the per-test temporary folder with write and pass its path with
 * --commands or --instances. Most failures are checked with assertSyntaxError, which expects exit
 * code -2 and the message after "Details: " in the log.
 */
package com._1c.ring.cli;

import static com._1c.ring.cli.RingRun.ring;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com._1c.chassis.gears.env.Architecture;
import com._1c.chassis.gears.env.SystemEnvironment;
import com._1c.ring.cli.parser.step.BadCommandException;
import com._1c.ring.cli.parser.step.ModuleQueryBuilder;
import com._1c.ring.framework.registry.ModuleQuery;
import com._1c.ring.framework.registry.Version;
import com._1c.ring.framework.registry.VersionFormatException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Правила, на которых стоят задачи ring: разбор версий и модулей, поиск модуля, ошибки параметров,
 * идентификаторы подсистем, экземпляры.
 */
public class RingRulesTest
{
    /**
     * JUnit creates this folder before each test and deletes it after, so registry files written
     * by one test are never seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Uses contains rather than equality because the log holds more than the detail line, and the
     * expected text may be only the start of the message: the -l case passes the message without
     * its list of values. run.toString() as the assertion message shows the code, output and log
     * on failure.
     */
    private static void assertSyntaxError(String message, RingRun run)
    {
        assertEquals(run.toString(), -2, run.code);
        assertTrue(run.toString(), run.log.contains("Details: " + message));
    }

    /**
     * Writes the JSON as UTF-8 and returns the path for a --commands or --instances value; an
     * existing file of the same name is overwritten.
     */
    private String write(String name, String json) throws IOException
    {
        File file = new File(folder.getRoot(), name);
        Files.writeString(file.toPath(), json, StandardCharsets.UTF_8);
        return file.getPath();
    }

    @Test
    public void versionParsingAndOrder()
    {
        // Versions are expected to compare part by part as numbers: 1.10.0 is above 1.9.3 because
        // 10 > 9, though it sorts lower as text. A version that is a prefix of a longer one, such
        // as 2.0 against 2.0.1, is lower.
        assertTrue(Version.valueOf("1.10.0").compareTo(Version.valueOf("1.9.3")) > 0);
        assertTrue(Version.valueOf("2.0").compareTo(Version.valueOf("2.0.1")) < 0);
        assertEquals(Version.valueOf("1.2.3"), Version.valueOf("1.2.3"));
        assertEquals("1.2.3", Version.valueOf("1.2.3").toString());
        // Each malformed string must throw VersionFormatException with the input quoted in its
        // message. The malformed strings are empty, hold a non-digit part, have an empty part in
        // the middle or at the end, or carry a sign. fail throws AssertionError, which this catch
        // does not take, so accepting a bad string fails the test.
        for (String bad : new String[] { "", "1.x", "1..2", "1.2.", "-1" })
        {
            try
            {
                Version.valueOf(bad);
                fail(bad);
            }
            catch (VersionFormatException expected)
            {
                assertTrue(expected.getMessage().contains("\"" + bad + "\""));
            }
        }
    }

    @Test
    public void moduleQueryBuilder()
    {
        // A query has the form name@version:architecture, and the architecture name matches
        // regardless of case.
        ModuleQuery query = ModuleQueryBuilder.makeQuery("demo@1.2:X86");
        assertEquals("demo", query.getName());
        assertEquals(Version.valueOf("1.2"), query.getVersion());
        assertEquals(Architecture.X86, query.getArchitecture());
        // A query without a version gets null rather than a default version.
        assertNull(ModuleQueryBuilder.makeQuery("demo").getVersion());
        // Each pair holds an input and the start of the expected message, checked with startsWith.
        // "arm" is neither x86 nor x86_64.
        String[][] errors = { { "demo:arm", "The architecture is not supported or not specified." },
                { "demo@1.x", "The version is invalid or not specified." },
                { "@1.0:x86", "The module name is required." } };
        for (String[] error : errors)
        {
            try
            {
                ModuleQueryBuilder.makeQuery(error[0]);
                fail(error[0]);
            }
            catch (BadCommandException expected)
            {
                assertTrue(expected.getMessage(), expected.getMessage().startsWith(error[1]));
            }
        }
    }

    @Test
    public void moduleLookup() throws IOException
    {
        // An unknown name and a known name with a version the stub registry lacks give the same
        // error, and the query is quoted as typed, version included.
        assertSyntaxError("Module \"nodemo\" is not found in the command registry.", ring("nodemo", "help"));
        assertSyntaxError("Module \"demo@2.0.0\" is not found in the command registry.", ring("demo@2.0.0", "help"));
        // A 32-bit environment makes ring pick the x86 build of demo, which help names with its
        // version.
        assertTrue(ring(RingRun.x86(), "demo", "help").out.contains("(version 1.0.0 for x86 architecture)"));

        String source = new File("stubs/demo").getAbsolutePath();
        // Two x86_64 versions of one module: a bare name matches both and is refused with every
        // match listed, while naming the version picks one and runs it.
        String commands = write("commands.json", "[{\"name\": \"demo\", \"version\": \"1.0.0\", \"architecture\": \"x86_64\", "
                + "\"source\": \"" + source + "\"}, {\"name\": \"demo\", \"version\": \"2.0.0\", \"architecture\": "
                + "\"x86_64\", \"source\": \"" + source + "\"}]");
        assertSyntaxError("Several modules match \"demo\": demo@1.0.0:x86_64, demo@2.0.0:x86_64.",
                RingRun.raw(new SystemEnvironment(), "--commands", commands, "demo", "help"));
        RingRun run = RingRun.raw(new SystemEnvironment(), "--commands", commands, "demo@2.0.0", "sum", "1");
        // The command's result is printed as its text, and RingRun adds '\n' after each printed
        // message.
        assertEquals(run.toString(), "Sum of 1 numbers: 1\n", run.out);
    }

    @Test
    public void globalOptionErrors()
    {
        // raw is used so that no registry options are prepended and the parser sees exactly these
        // arguments.
        SystemEnvironment env = new SystemEnvironment();
        assertSyntaxError("Parameter -l must have one of the following values", RingRun.raw(env, "-l"));
        assertSyntaxError("Unsupported log level \"loud\".", RingRun.raw(env, "-l", "loud", "help"));
        // -x is repeated with another option between the two uses, and the repeat is still caught.
        assertSyntaxError("Duplicated parameter: -x.", RingRun.raw(env, "-x", "-l", "info", "-x", "help"));
        // ring already supplies --commands, so giving it again counts as a duplicate.
        assertSyntaxError("Duplicate parameter: --command.", ring("--commands", "other.json", "help"));
        assertSyntaxError("Parameter --instances must have a value.", RingRun.raw(env, "--instances"));
        assertSyntaxError("Unknown parameter: --verbose.", ring("--verbose", "help"));
    }

    @Test
    public void namedParameterErrors()
    {
        // greet declares --name (required), --shout, --times and --tags, so --age is refused.
        assertSyntaxError("Parameter --age is not supported.", ring("demo", "greet", "--name", "a", "--age", "3"));
        assertSyntaxError("Duplicate parameter: --name.", ring("demo", "greet", "--name", "a", "--name", "b"));
        assertSyntaxError("Required parameter --name is not set.", ring("demo", "greet", "--shout"));
        assertSyntaxError("Parameter --times does not have value.", ring("demo", "greet", "--name", "a", "--times"));
        // A single-valued parameter takes one value, and the message quotes every value given.
        assertSyntaxError("Parameter --times does not support multiple values. Specified values: \"1\", \"2\".",
                ring("demo", "greet", "--name", "a", "--times", "1", "2"));
        // A value not in key=value form is not accepted for the map-typed --tags.
        assertSyntaxError("Cannot convert value \"lang\" for parameter --tags.",
                ring("demo", "greet", "--name", "a", "--tags", "lang"));
        assertSyntaxError("--times: Value \"many\" cannot be converted to int.",
                ring("demo", "greet", "--name", "a", "--times", "many"));
        // A bare word is refused even before the named parameters, since greet has no positional
        // parameter.
        assertSyntaxError("Unknown parameter: stray.", ring("demo", "greet", "stray", "--name", "a"));
    }

    @Test
    public void positionalAndArrayCounts()
    {
        // divide needs both positional values, and sum's required array makes zero numbers also
        // "Not enough parameters".
        assertSyntaxError("Not enough parameters.", ring("demo", "divide", "7"));
        assertSyntaxError("Not enough parameters.", ring("demo", "sum"));
        // Positional parameters are named in messages by their helpAlias.
        assertSyntaxError("--dividend: Value \"seven\" cannot be converted to int.", ring("demo", "divide", "seven", "1"));
    }

    @Test
    public void supportedConverterPropertyReachesConverter()
    {
        // The case=capital converter property reaches WordConverter, so "bOB" becomes "Bob".
        assertEquals("Hello, Bob!\n", ring("demo", "greet", "--name", "bOB").out);
    }

    @Test
    public void subsystemIdErrors()
    {
        assertSyntaxError("Subsystem ID is not specified (parameter --warehouse is not found).",
                ring("demo", "warehouse", "--warehouse"));
        // shelf lies under warehouse, so giving only the shelf ID is not enough and the message
        // asks for --warehouse.
        assertSyntaxError("Subsystem ID is not defined for subsystem warehouse, use parameter --warehouse.",
                ring("demo", "warehouse", "shelf", "--shelf", "7", "label"));
        assertSyntaxError("Subsystem or command is not defined.", ring("demo", "warehouse", "--warehouse", "n"));
        // LabelCommand joins the upper-cased IDs of the subsystems from the root; here only
        // warehouse = "n" is set, giving "N".
        assertEquals("N\n", ring("demo", "warehouse", "--warehouse", "n", "label").out);
    }

    @Test
    public void instanceErrors() throws IOException
    {
        // The stub instance registry holds only "main", which the message lists.
        assertSyntaxError("Component instance \"test\" is not found in the registry. Available instances: main.",
                ring("demo", "--instance", "test", "status"));
        // "other" exists but belongs to a different component than the one demo expects.
        assertSyntaxError("Invalid component instance: \"other\". Expected component: \"demo-server\", "
                + "specified component: \"other-server\".", ring("demo", "--instance", "other", "status"));
        assertSyntaxError("Parameter --instance is not specified.", ring("demo", "status"));
        assertSyntaxError("Parameter --instance is not specified.", ring("demo", "--instance"));

        // "DEMO-server" differs from "demo-server" only in case. The instance is expected to pass
        // the component check and then fail with code -50 because its root "gone" does not exist.
        // The message shows that root resolved against the folder holding instances.json.
        String instances = write("instances.json", "[{\"name\": \"gone\", \"component\": \"DEMO-server\", \"root\": \"gone\"}]");
        RingRun run = RingRun.raw(new SystemEnvironment(), "--commands", "stubs/ring-commands.json", "--instances",
                instances, "demo", "--instance", "gone", "status");
        assertEquals(run.toString(), -50, run.code);
        assertTrue(run.log, run.log.contains("The component instance is invalid or does not exist: \""
                + new File(folder.getRoot(), "gone").getPath() + "\"."));
        // The only entry belongs to another component, so it is not offered as available.
        assertSyntaxError("Component instance \"main\" is not found in the registry. No instances available",
                RingRun.raw(new SystemEnvironment(), "--commands", "stubs/ring-commands.json", "--instances",
                        write("others.json", "[{\"name\": \"x\", \"component\": \"other\", \"root\": \".\"}]"), "demo", "--instance", "main", "status"));
    }
}
