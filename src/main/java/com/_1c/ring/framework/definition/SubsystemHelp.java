package com._1c.ring.framework.definition;

/**
 * Справочные тексты подсистемы.
 */
public final class SubsystemHelp
{
    private final String idParamDescription;

    /**
     * Конструктор.
     * @param idParamDescription описание параметра идентификатора
     */
    public SubsystemHelp(String idParamDescription)
    {
        // Stored as given, without checks. It is only shown for a subsystem whose getIdParam is
        // not null.
        this.idParamDescription = idParamDescription;
    }

    /**
     * @return описание параметра идентификатора
     */
    public String getIdParamDescription()
    {
        return idParamDescription;
    }
}
