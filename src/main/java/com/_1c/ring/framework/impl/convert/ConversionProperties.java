package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterProperty;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Свойства конвертации поля, разделенные на поддерживаемые конвертером и неподдерживаемые.
 */
public final class ConversionProperties
{
    /**
     * LinkedHashMaps keep annotation order. If a property name repeats, the later value overwrites
     * the earlier one.
     */
    private final Map<String, String> supported = new LinkedHashMap<>();
    private final Map<String, String> unsupported = new LinkedHashMap<>();

    private ConversionProperties()
    {
    }

    /**
     * Собирает свойства {@link ConverterProperty} поля.
     * @param field поле параметра
     * @param supportedNames имена свойств, поддерживаемых конвертером
     * @return свойства поля
     */
    public static ConversionProperties collect(Field field, Set<String> supportedNames)
    {
        ConversionProperties properties = new ConversionProperties();
        // getAnnotationsByType also unwraps the ConverterProperty.List container, so single and
        // repeated annotations are both found. A field without them yields two empty maps.
        for (ConverterProperty p : field.getAnnotationsByType(ConverterProperty.class))
        {
            (supportedNames.contains(p.name()) ? properties.supported : properties.unsupported).put(p.name(), p.value());
        }
        return properties;
    }

    /**
     * @return {@code true}, если есть неподдерживаемые свойства
     */
    public boolean hasUnsupported()
    {
        return !unsupported.isEmpty();
    }

    /**
     * @return поддерживаемые свойства: имя - значение
     */
    public Map<String, String> getSupported()
    {
        return supported;
    }

    /**
     * @return неподдерживаемые свойства: имя - значение
     */
    public Map<String, String> getUnsupported()
    {
        return unsupported;
    }
}
