package com._1c.ring.framework.definition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Позиционный параметр команды.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PositionalParam
{
    /**
     * @return номер параметра в командной строке, начиная с 0
     */
    int order();

    /**
     * @return имя параметра в справке
     */
    String helpAlias();
}
