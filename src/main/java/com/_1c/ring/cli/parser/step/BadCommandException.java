package com._1c.ring.cli.parser.step;

/**
 * Ошибка синтаксиса командной строки: код завершения -2.
 */
public class BadCommandException extends ExecutionException
{
    /**
     * Конструктор.
     * @param message человекочитаемое описание причины ошибки
     */
    public BadCommandException(String message)
    {
        // Callers tell this error from SystemException (-50) only by its type, which carries exit
        // code -2.
        super(message);
    }

    /**
     * Конструктор.
     * @param message человекочитаемое описание причины ошибки
     * @param cause техническая причина
     */
    public BadCommandException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
