/*
 * Declares every command-line text as an annotated method whose default text holds numbered
 * placeholders, with {n} matching the method's parameters in declaration order. The Messages
 * constant is the single implementation, obtained from LocalizableFactory. Callers such as
 * LastStep, ModuleQueryBuilder and ModulesListPrinter reach every text through
 * IMessagesList.Messages. A new message therefore needs a method here with its @DefaultString, and
 * it is read through that constant.
 */
package com._1c.ring.cli.parser.step;

import com._1c.chassis.gears.env.Architecture;
import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.ring.framework.registry.Version;

import java.lang.reflect.Field;
import java.nio.file.Path;

/**
 * Локализуемые сообщения обработки команд.
 */
@Localizable
public interface IMessagesList
{

    /**
     * Interface fields are implicitly public static final, so this instance is built once when the
     * interface is initialised and is shared by all callers.
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("params")
    String paramsPlaceholder();

    @DefaultString("Required parameter.")
    String requiredParam();

    @DefaultString("value")
    String valuePlaceholder();

    @DefaultString("Subsystem IDs description:")
    String subsystemIdsDescription();

    @DefaultString("Parameters description:")
    String parametersDescription();

    @DefaultString("instance name")
    String instanceNamePlaceholder();

    /**
     * The launcher name is {1} but appears first in the text, and the details {0} come after it.
     * LastStep passes the problem's message and then ctx.getLauncherName().
     */
    @DefaultString("Invalid command syntax, type \"{1} help\". Details: {0}")
    String badCommand(String details, String launcherName);

    /**
     * LastStep fills this with a throwable's message, or with its toString() when the message is
     * null or empty, for both a failed injection and an unclassified problem.
     */
    @DefaultString("Unexpected error: {0}")
    String systemException(String details);

    /**
     * LastStep puts this text and a space before every suppressed exception and cause line,
     * indenting each line by its nesting level.
     */
    @DefaultString("Reason:")
    String causedBy();

    /**
     * ModuleQueryBuilder throws this in a BadCommandException when the text after the last ':' is
     * not an architecture name that Architecture.findByName knows.
     */
    @DefaultString("The architecture is not supported or not specified.")
    String invalidArch();

    /**
     * ModuleQueryBuilder uses this when Version.valueOf rejects the text after the last '@', for
     * example "worker@x".
     */
    @DefaultString("The version is invalid or not specified.")
    String invalidVersion();

    @DefaultString("The module name is required. Syntax: <module name>[@<version>][:<architecure>]")
    String moduleNameAbsent();

    @DefaultString("Available modules:")
    String modulesListTitle();

    /**
     * ModulesListPrinter logs this as a warning when the registry cannot give a module's source,
     * and then skips that module.
     */
    @DefaultString("Configuration error in module \"{0}\". Skipping the module.")
    String moduleConfigurationInvalid(String moduleName);

    /**
     * ModulesListPrinter logs this as an error when a listed module fails to load, and the listing
     * continues with the next module.
     */
    @DefaultString("Cannot load module \"{0}\": {1}")
    String cannotLoadModule(String moduleName, String details);

    @DefaultString("Cannot read registry file \"{0}\": {1}")
    String cannotReadRegistry(String file, String details);

    /**
     * Takes the reflective Field object rather than a field name.
     */
    @DefaultString("Cannot find value converter for field {0}.")
    String converterNotFound(Field field);

    /**
     * Takes the converter's Class object.
     */
    @DefaultString("Cannot create converter: {0}.")
    String cannotCreateConverter(Class<?> converterClass);

    @DefaultString("Cannot set value for field {0}.")
    String cannotSetFieldValue(Field field);

    @DefaultString("Cannot create command: {0}.")
    String cannotCreateCommand(Class<?> commandClass);

    @DefaultString("Required parameter {0} is not set.")
    String requiredParamIsNotSet(String paramName);

    @DefaultString("Not enough parameters.")
    String notEnoughParams();

    @DefaultString("Parameter {0} does not have value.")
    String paramWithoutValue(String paramName);

    @DefaultString("Duplicate parameter: {0}.")
    String duplicateParameter(String paramName);

    @DefaultString("Parameter {0} is not supported.")
    String unknownParameter(String paramName);

    /**
     * The parameter part is {0} and the rejected value is {1}.
     */
    @DefaultString("Cannot convert value \"{1}\" for parameter {0}. The value must have the following format: \"key=value\".")
    String cannotConvertParameterValue(String paramPart, String parameterValue);

    /**
     * The properties arrive as one string that the caller has already joined.
     */
    @DefaultString("Converter {0} does not support properties: {1}.")
    String unsupportedProperties(Class<?> converterClass, String propertiesList);

    /**
     * The values also arrive as one string that the caller has already joined.
     */
    @DefaultString("Parameter {0} does not support multiple values. Specified values: {1}")
    String singleValueRequired(String paramName, String values);

    @DefaultString("Subsystem or command is not defined.")
    String notDefined();

    @DefaultString("Neither subsystem nor command is defined for name \"{0}\".")
    String notDefinedForName(String path);

    @DefaultString("Subsystem ID is not specified (parameter {0} is not found).")
    String subsystemIdIsNotSet(String subsystemIdParam);

    /**
     * Takes a Path rather than an instance name.
     */
    @DefaultString("The component instance is invalid or does not exist: \"{0}\".")
    String invalidInstance(Path modulePath);

    @DefaultString("Component instance \"{0}\" is not found in the registry.")
    String instanceNotFound(String instance);

    @DefaultString("No instances available for current module.")
    String noInstances();

    @DefaultString("Available instances: {0}.")
    String instancesList(String list);

    @DefaultString("Cannot use an x86_64 module on an x86 JVM.")
    String arch32Mismatch();

    @DefaultString("Cannot detect JVM architecture: \"{0}\".")
    String cannotDetectArch(String dataModel);

    @DefaultString("Unknown parameter: {0}.")
    String unknownParam(String arg);

    @DefaultString("Duplicate parameter: --command.")
    String commands2();

    @DefaultString("Duplicate parameter: --instances.")
    String instances2();

    @DefaultString("Parameter --commands must have a value.")
    String commandsWithoutValue();

    @DefaultString("Parameter --instances must have a value.")
    String instancesWithoutValue();

    /**
     * The wording is close to duplicateParameter, and both take the parameter name as {0}.
     */
    @DefaultString("Duplicated parameter: {0}.")
    String duplicatedParameter(String param);

    @DefaultString("Parameter -l must have one of the following values: trace, debug, info, warn, or error.")
    String levelIsNotDefined();

    @DefaultString("Unsupported log level \"{0}\". Valid values are: trace, debug, info, warn, error")
    String unknownLogLevel(String level);

    /**
     * Takes the joined command names plus Version and Architecture objects for the module.
     */
    @DefaultString("Description of command \"{0}\" of module \"{1}\" (version {2} for {3} architecture):")
    String commandTitle(String joinNames, String moduleName, Version version, Architecture architecture);

    @DefaultString("Unexpected exception while initializing command {0} occurred.")
    String commandInitializationException(Class<?> commandClass);

    @DefaultString("Syntax: {0} [-l <log level>] [-x] <module> [--instance <instance name>] [subsystem [subsystem_id]...] <command> [params...]")
    String mainCommand(String launcherName);

    /**
     * {0} appears twice, so the one launcher name fills both places.
     */
    @DefaultString("To view this help, type \"{0}\" or \"{0} help\".")
    String helpCommand(String launcherName);

    @DefaultString("To view list of available modules, type \"{0} help modules\".")
    String modulesHelpCommand(String launcherName);

    @DefaultString("To view the program version, type \"{0} --version\".")
    String versionCommand(String launcherName);

    @DefaultString("To view module help, type \"{0} <module> help\".")
    String moduleHelpCommand(String launcherName);

    @DefaultString("To view subsystem help, type \"{0} <module> [subsystem ...] <subsystem> help\".")
    String subsystemHelpCommand(String launcherName);

    @DefaultString("To view command help, type \"{0} <module> [subsystem ...] <command> help\".")
    String commandHelpCommand(String launcherName);

    @DefaultString("ring startup options:")
    String ringOptions();

    @DefaultString("Log level. Defines the amount of data displayed during the command execution. Available values: trace, debug, info, warn, and error.")
    String levelParamDescription();

    @DefaultString("Display additional debug information.")
    String stacksParamDescription();

    @DefaultString("<module> parameter syntax:")
    String moduleNameSyntaxTitle();

    /**
     * The concatenated literals form one text with no placeholders. Its examples show the forms
     * that ModuleQueryBuilder parses: name, name@version, name:architecture and
     * name@version:architecture.
     */
    @DefaultString("The <module> parameter must include a module version and/or architecture if the command registry contains multiple entries for a single module name. "
            +
            "This is possible if multiple component versions are installed on the server. "
            +
            "If a single module with the specified name is installed, you can skip the version and architecture. "
            +
            "Syntax: <module>[@<version>][:<architecture>]. " +
            "Examples: worker@1.0.0:x86, manager@2.3.4, manager:x86_64, manager.")
    String moduleNameSyntax();

    @DefaultString("Description of module \"{0}\" (version {1} for {2} architecture):")
    String moduleTitle(String moduleName, Version version, Architecture architecture);

    @DefaultString("List of available commands:")
    String commandsListTitle();

    /**
     * Four arguments: the subsystem ID, then the module name, version and architecture.
     */
    @DefaultString("List of available commands of subsystem {0} of module \"{1}\" (version {2} for {3} architecture):")
    String subSystemTitle(String subSystemId, String moduleName, Version version, Architecture architecture);

    @DefaultString("List of available subsystems of subsystem {0}:")
    String subSystemChildTitle(String subSystemId);

    @DefaultString("Parameter --instance is not specified.")
    String instanceNotSet();

    /**
     * The text shows {2} (the module's component, expectedComponent) before {1} (the given
     * instance's component, instanceComponent).
     */
    @DefaultString("Invalid component instance: \"{0}\". Expected component: \"{2}\", specified component: \"{1}\".")
    String invalidInstanceComponent(String instance, String instanceComponent, String expectedComponent);

    /**
     * {0} is the subsystem and {1} is the parameter to use.
     */
    @DefaultString("Subsystem ID is not defined for subsystem {0}, use parameter {1}.")
    String idForSubsystemIsNotSet(String subSystemId, String subsystemIdParam);

}
