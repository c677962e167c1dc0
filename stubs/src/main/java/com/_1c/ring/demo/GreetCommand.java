// Stand-in module "demo" for trying ring: a real module is another program.
package com._1c.ring.demo;

import com._1c.ring.framework.definition.Converter;
import com._1c.ring.framework.definition.ConverterProperty;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.NamedParam;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

/**
 * Приветствует по имени: именованные параметры.
 */
public class GreetCommand implements ICommand<String>
{
    @NamedParam(name = "name", required = true)
    @Converter(WordConverter.class)
    @ConverterProperty(name = "case", value = "capital")
    private String name;

    @NamedParam(name = "shout")
    private boolean shout;

    @NamedParam(name = "times")
    private int times = 1;

    @NamedParam(name = "tags")
    private Map<String, String> tags;

    @Override
    public Optional<String> execute()
    {
        String line = "Hello, " + name + "!";
        if (tags != null)
        {
            line += " " + Joiner.on(", ").withKeyValueSeparator("=").join(new TreeMap<>(tags));
        }
        if (shout)
        {
            line = line.toUpperCase();
        }
        return Optional.of(Strings.repeat(line + System.lineSeparator(), times).trim());
    }

    @Override
    public String getDescription()
    {
        return "Greets a person.";
    }

    @Override
    public String getParameterDescription(String name)
    {
        switch (name)
        {
        case "name":
            return "Name of the person; written with a capital letter.";
        case "shout":
            return "Greet in capital letters.";
        case "times":
            return "How many times to greet, 1 by default.";
        default:
            return "Tags to add, as key=value pairs.";
        }
    }
}
