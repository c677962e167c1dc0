package com._1c.ring.framework.registry;

/**
 * Описание модуля ссылается на класс, который нельзя загрузить.
 */
public class ModuleInstantiationException extends RuntimeException
{
    /**
     * Конструктор.
     * @param message описание ошибки
     */
    public ModuleInstantiationException(String message)
    {
        // This exception is unchecked so it can leave the Module constructor. ModuleLoader then
        // closes the loader through its RuntimeException catch.
        super(message);
    }

    /**
     * Конструктор.
     * @param message описание ошибки
     * @param cause причина
     */
    public ModuleInstantiationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
