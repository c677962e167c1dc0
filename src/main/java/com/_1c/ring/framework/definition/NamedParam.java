package com._1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Именованный параметр команды: {@code --<имя> <значение>}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NamedParam
{
    /**
     * @return имя параметра без префикса {@code --}
     */
    String name();

    /**
     * @return {@code true}, если параметр обязателен
     */
    boolean required() default false;

    /**
     * @return {@code true}, если параметр не выводится в справке
     */
    boolean hidden() default false;
}
