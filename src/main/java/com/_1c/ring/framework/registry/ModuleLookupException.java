package com._1c.ring.framework.registry;

/**
 * Модуль не найден в командном реестре или найден неоднозначно.
 */
public class ModuleLookupException extends RuntimeException
{
    /**
     * Конструктор.
     * @param message описание ошибки
     */
    public ModuleLookupException(String message)
    {
        // This exception is unchecked, so the throws clauses on the registry interfaces are
        // informational.
        super(message);
    }
}
