package com._1c.ring.framework.context;

import com._1c.ring.framework.registry.ModuleId;

/**
 * Контекст загруженного модуля.
 */
public interface IModuleContext
{
    /**
     * @return идентификатор модуля
     */
    ModuleId getModuleId();

    /**
     * @return {@code true}, если модуль использует платформенно-зависимый код
     */
    boolean isUseNative();
}
