package com._1c.ring.framework.definition;

/**
 * Значение параметра не конвертируется в тип поля.
 */
public class ConverterException extends RuntimeException
{
    /**
     * Конструктор.
     * @param message описание ошибки
     */
    public ConverterException(String message)
    {
        // Unchecked, so it can pass through Function-based parsers and through callers that do not
        // declare it.
        super(message);
    }

    /**
     * Конструктор.
     * @param message описание ошибки
     * @param cause причина
     */
    public ConverterException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
