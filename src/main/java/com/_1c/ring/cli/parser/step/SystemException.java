package com._1c.ring.cli.parser.step;

/**
 * Системная ошибка выполнения: код завершения -50.
 */
public class SystemException extends ExecutionException
{
    /**
     * Конструктор.
     * @param message человекочитаемое описание причины ошибки
     */
    public SystemException(String message)
    {
        // Used for environment failures such as an unreadable registry file. Bad user input uses
        // BadCommandException (-2) instead.
        super(message);
    }

    /**
     * Конструктор.
     * @param message человекочитаемое описание причины ошибки
     * @param cause техническая причина
     */
    public SystemException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
