package com._1c.ring.framework.context;

import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Контекст выполнения команды, доступный команде через {@code @Inject}.
 */
public interface ICommandContext
{
    /**
     * @return контекст модуля команды
     */
    IModuleContext getModuleContext();

    /**
     * @return модуль команды
     */
    IModule getModule();

    /**
     * @return подсистема команды или {@code null} для команды модуля
     */
    @Nullable
    ISubsystem getSubsystem();

    /**
     * @return идентификаторы подсистем: имя подсистемы - идентификатор
     */
    Map<String, String> getSubsystemIds();
}
