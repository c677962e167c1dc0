package com._1c.ring.framework.impl.registry;

/**
 * Источник или описание модуля не читаются.
 */
public class ModuleLoadException extends Exception
{
    /**
     * Конструктор.
     * @param message описание ошибки
     */
    public ModuleLoadException(String message)
    {
        // This exception is checked, unlike the lookup and instantiation exceptions, so loadModule
        // callers must handle it.
        super(message);
    }

    /**
     * Конструктор.
     * @param message описание ошибки
     * @param cause причина
     */
    public ModuleLoadException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
