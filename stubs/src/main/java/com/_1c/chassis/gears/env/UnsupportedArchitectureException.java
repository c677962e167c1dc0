// Stand-in for an outside library (com._1c.chassis.gears.env): only the members that ring calls.
package com._1c.chassis.gears.env;

/**
 * Архитектура JVM не поддерживается.
 */
public class UnsupportedArchitectureException extends RuntimeException
{
    private final String architecture;

    /**
     * Конструктор.
     * @param architecture архитектура в том виде, в каком ее сообщила JVM
     */
    public UnsupportedArchitectureException(String architecture)
    {
        super("Unsupported architecture: " + architecture);
        this.architecture = architecture;
    }

    /**
     * Возвращает архитектуру в том виде, в каком ее сообщила JVM.
     * @return архитектура
     */
    public String getArchitecture()
    {
        return architecture;
    }
}
