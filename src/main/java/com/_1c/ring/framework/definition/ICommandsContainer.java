package com._1c.ring.framework.definition;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Контейнер команд и подсистем. Отображения сохраняют порядок описания модуля.
 */
public interface ICommandsContainer
{
    /**
     * Возвращает класс команды.
     * @param name имя команды
     * @return класс команды или {@code null}, если команды нет
     */
    @Nullable
    Class<? extends ICommand<?>> getCommand(String name);

    /**
     * Возвращает подсистему.
     * @param name имя подсистемы
     * @return подсистема или {@code null}, если подсистемы нет
     */
    @Nullable
    ISubsystem getSubsystem(String name);

    /**
     * Возвращает настройки команды.
     * @param name имя команды
     * @return настройки или {@code null}, если команды нет
     */
    @Nullable
    CommandSettings getCommandSettings(String name);

    /**
     * @return классы команд по именам
     */
    Map<String, Class<? extends ICommand<?>>> getCommands();

    /**
     * @return подсистемы по именам
     */
    Map<String, ISubsystem> getSubsystems();
}
