// Stand-in module "demo" for trying ring: a real module is another program.
package com._1c.ring.demo;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

/**
 * Конвертирует слово в регистр, заданный свойством {@code case}: {@code upper}, {@code lower} или
 * {@code capital}.
 */
public class WordConverter implements IParameterConverter<String>
{
    @Override
    public Set<String> getSupportedProperties()
    {
        return ImmutableSet.of("case");
    }

    @Override
    public String convert(String value, Map<String, String> properties)
    {
        String letterCase = properties.getOrDefault("case", "lower");
        switch (letterCase)
        {
        case "upper":
            return value.toUpperCase();
        case "lower":
            return value.toLowerCase();
        case "capital":
            return value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
        default:
            throw new ConverterException("Unknown letter case: " + letterCase);
        }
    }
}
