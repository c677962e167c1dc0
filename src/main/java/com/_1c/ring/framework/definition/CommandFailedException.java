package com._1c.ring.framework.definition;

/**
 * Ошибка выполнения команды с кодом завершения.
 */
public class CommandFailedException extends Exception
{
    /**
     * The code is stored as given. A failure reported with code 0 would look like success to
     * whatever launched the process.
     */
    private final int code;

    /**
     * Конструктор.
     * @param code код завершения, не 0
     * @param message описание ошибки
     */
    public CommandFailedException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    /**
     * Конструктор.
     * @param code код завершения, не 0
     * @param message описание ошибки
     * @param cause причина
     */
    public CommandFailedException(int code, String message, Throwable cause)
    {
        super(message, cause);
        this.code = code;
    }

    /**
     * @return код завершения
     */
    public int getCode()
    {
        return code;
    }
}
