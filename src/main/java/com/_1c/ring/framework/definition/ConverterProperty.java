package com._1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Свойство конвертации значения параметра.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Repeatable(ConverterProperty.List.class)
public @interface ConverterProperty
{
    /**
     * @return имя свойства
     */
    String name();

    /**
     * @return значение свойства
     */
    String value();

    /**
     * Контейнер повторяющихся свойств.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface List
    {
        /**
         * @return свойства
         */
        ConverterProperty[] value();
    }
}
