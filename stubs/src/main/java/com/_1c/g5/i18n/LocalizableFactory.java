// Stand-in for an outside library (com._1c.g5.i18n): only the members that ring calls.
package com._1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

/**
 * Создает реализации интерфейсов локализуемых сообщений.
 */
public final class LocalizableFactory
{
    private LocalizableFactory()
    {
    }

    /**
     * Создает реализацию интерфейса, методы которой возвращают текст {@link DefaultString},
     * отформатированный с аргументами метода.
     * @param type интерфейс сообщений
     * @param <T> тип интерфейса
     * @return реализация интерфейса
     */
    public static <T> T create(Class<T> type)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> MessageFormat.format(method.getAnnotation(DefaultString.class).value(), args)));
    }
}
