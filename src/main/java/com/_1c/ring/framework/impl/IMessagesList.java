/*
 * Declares the framework's localizable message templates. `Messages` is the instance created by
 * `LocalizableFactory`; calling a method returns that template's text with its arguments placed at
 * the `{0}`, `{1}` markers, which follow parameter order. `DefaultString` gives the text used as
 * the default.
 */
package com._1c.ring.framework.impl;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

import java.net.URI;

/**
 * Локализуемые сообщения фреймворка.
 */
@Localizable
public interface IMessagesList
{
    /**
     * Общий экземпляр сообщений.
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Invalid version \"{0}\": the version must consist of numbers separated by dots.")
    String invalidVersion(String text);

    @DefaultString("Module \"{0}\" is not found in the command registry.")
    String moduleNotFound(String query);

    /**
     * The hint shows the module query syntax, where the version part is optional and the
     * architecture follows a colon.
     */
    @DefaultString("Module \"{0}\" is registered for several architectures. Specify the architecture: <module>[@<version>]:<architecture>.")
    String architectureRequired(String query);

    /**
     * `modules` is passed as one preformatted string listing the matching candidates.
     */
    @DefaultString("Several modules match \"{0}\": {1}. Specify the module version and/or architecture.")
    String ambiguousModule(String query, String modules);

    @DefaultString("Module descriptor module.json is not found in {0}.")
    String descriptorNotFound(URI source);

    @DefaultString("Cannot read module descriptor in {0}: {1}")
    String cannotReadDescriptor(URI source, String details);

    @DefaultString("Cannot load command class \"{0}\".")
    String cannotLoadCommandClass(String className);

    @DefaultString("Command {0} mixes named, positional and array parameters.")
    String mixedParameters(Class<?> commandClass);

    @DefaultString("Value \"{0}\" cannot be converted to {1}.")
    String cannotConvert(String value, String type);
}
