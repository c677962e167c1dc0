package com._1c.ring.framework.definition;

import javax.annotation.Nullable;

/**
 * Модуль: команды и подсистемы верхнего уровня.
 */
public interface IModule extends ICommandsContainer
{
    /**
     * @return краткое описание модуля
     */
    String getShortDescription();

    /**
     * @return подробное описание модуля
     */
    String getDetailedDescription();

    /**
     * @return {@code true}, если модуль работает с экземплярами приложения
     */
    boolean isApplicationModule();

    /**
     * @return тип (компонент) приложения или {@code null} для модуля без приложения
     */
    @Nullable
    String getApplicationType();
}
