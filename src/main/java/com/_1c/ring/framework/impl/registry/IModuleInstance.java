package com._1c.ring.framework.impl.registry;

import com._1c.ring.framework.context.IModuleContext;
import com._1c.ring.framework.definition.IModule;

import java.io.Closeable;

/**
 * Загруженный модуль. Закрытие освобождает его загрузчик классов.
 */
public interface IModuleInstance extends Closeable
{
    /**
     * @return описание модуля
     */
    IModule getModule();

    /**
     * @return контекст модуля
     */
    IModuleContext getModuleContext();
}
