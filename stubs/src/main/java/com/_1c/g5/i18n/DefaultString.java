// Stand-in for an outside library (com._1c.g5.i18n): only the members that ring calls.
package com._1c.g5.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Текст сообщения по умолчанию в формате {@link java.text.MessageFormat}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DefaultString
{
    /**
     * @return текст сообщения
     */
    String value();
}
