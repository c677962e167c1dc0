package com._1c.ring.framework.registry;

import java.net.URI;
import java.util.Collection;

/**
 * Командный реестр: зарегистрированные модули и их источники.
 */
public interface ICommandRegistry
{
    /**
     * @return идентификаторы всех зарегистрированных модулей
     */
    Collection<ModuleId> getModules();

    /**
     * Ищет единственный модуль, подходящий под запрос.
     * @param query запрос
     * @return идентификатор модуля
     * @throws ModuleArchitectureRequiredException модули различаются только архитектурой, а она не задана
     * @throws ModuleLookupException модуль не найден или найдено несколько модулей
     */
    ModuleId findModule(ModuleQuery query) throws ModuleLookupException;

    /**
     * Возвращает источник модуля: каталог или jar.
     * @param moduleId идентификатор модуля
     * @return адрес источника
     * @throws ModuleLookupException модуль не зарегистрирован
     */
    URI getModuleSource(ModuleId moduleId) throws ModuleLookupException;
}
