// Stand-in for an outside library (com._1c.chassis.gears.env): only the members that ring calls.
package com._1c.chassis.gears.env;

import javax.annotation.Nullable;

/**
 * Архитектура процессора.
 */
public enum Architecture
{
    X86("x86"),
    X86_64("x86_64");

    private final String name;

    Architecture(String name)
    {
        this.name = name;
    }

    /**
     * Ищет архитектуру по имени без учета регистра.
     * @param name имя архитектуры
     * @return архитектура или {@code null}, если имя неизвестно
     */
    @Nullable
    public static Architecture findByName(String name)
    {
        for (Architecture architecture : values())
        {
            if (architecture.name.equalsIgnoreCase(name))
            {
                return architecture;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
