package com._1c.ring.framework.context;

/**
 * Управление журналом ring.
 */
public interface IFrameworkLogger
{
    /**
     * Уровень журнала.
     */
    enum Level
    {
        /**
         * Constant names must match logback level names. LogbackFrameworkLogger converts by
         * name(), and logback maps an unknown name to DEBUG.
         */
        TRACE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    /**
     * Устанавливает уровень журнала.
     * @param level уровень
     */
    void setLevel(Level level);

    /**
     * Включает вывод стеков исключений в журнал.
     */
    void enableStackTraces();
}
