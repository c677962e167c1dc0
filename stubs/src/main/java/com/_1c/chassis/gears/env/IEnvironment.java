// Stand-in for an outside library (com._1c.chassis.gears.env): only the members that ring calls.
package com._1c.chassis.gears.env;

/**
 * Окружение процесса.
 */
public interface IEnvironment
{
    /**
     * Возвращает значение переменной окружения.
     * @param name имя переменной
     * @return значение или {@code null}, если переменная не задана
     */
    String getEnv(String name);

    /**
     * Возвращает архитектуру JVM.
     * @return архитектура
     * @throws UnsupportedArchitectureException архитектура не поддерживается
     */
    Architecture getArchitecture() throws UnsupportedArchitectureException;
}
