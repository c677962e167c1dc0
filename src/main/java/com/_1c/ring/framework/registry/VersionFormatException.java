package com._1c.ring.framework.registry;

/**
 * Строка не является версией.
 */
public class VersionFormatException extends IllegalArgumentException
{
    /**
     * Конструктор.
     * @param message описание ошибки
     */
    public VersionFormatException(String message)
    {
        super(message);
    }
}
