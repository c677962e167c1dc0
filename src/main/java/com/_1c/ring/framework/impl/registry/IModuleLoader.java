package com._1c.ring.framework.impl.registry;

import com._1c.ring.framework.registry.ModuleId;

import java.net.URI;

/**
 * Загрузчик модулей.
 */
public interface IModuleLoader
{
    /**
     * Загружает модуль из его источника.
     * @param moduleId идентификатор модуля
     * @param source каталог или jar модуля
     * @return загруженный модуль
     * @throws ModuleLoadException источник или описание модуля не читаются
     */
    IModuleInstance loadModule(ModuleId moduleId, URI source) throws ModuleLoadException;
}
