package com._1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Параметр команды, получающий все аргументы в виде массива.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ArrayParam
{
    /**
     * @return имя параметра в справке
     */
    String helpAlias();

    /**
     * @return {@code true}, если нужен хотя бы один аргумент
     */
    boolean required() default false;
}
