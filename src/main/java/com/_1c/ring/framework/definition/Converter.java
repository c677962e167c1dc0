package com._1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Конвертер значения параметра, заменяющий конвертер по умолчанию.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Converter
{
    /**
     * @return класс конвертера
     */
    Class<? extends IParameterConverter<?>> value();
}
