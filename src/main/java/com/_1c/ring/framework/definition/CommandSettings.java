package com._1c.ring.framework.definition;

/**
 * Настройки команды в контейнере.
 */
public final class CommandSettings
{
    /**
     * Immutable. The flags are independent: a hidden command can still require subsystem ids, and
     * a visible one may need none.
     */
    private final boolean hidden;
    private final boolean subsystemIdRequired;

    /**
     * Конструктор.
     * @param hidden команда не выводится в справке
     * @param subsystemIdRequired команде нужны идентификаторы подсистем
     */
    public CommandSettings(boolean hidden, boolean subsystemIdRequired)
    {
        this.hidden = hidden;
        this.subsystemIdRequired = subsystemIdRequired;
    }

    /**
     * @return {@code true}, если команда не выводится в справке
     */
    public boolean isHidden()
    {
        return hidden;
    }

    /**
     * @return {@code true}, если команде нужны идентификаторы подсистем
     */
    public boolean isSubsystemIdRequired()
    {
        return subsystemIdRequired;
    }
}
