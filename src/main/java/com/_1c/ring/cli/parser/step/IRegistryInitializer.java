package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.IInstanceRegistry;

/**
 * Holds the two registry file paths; each path is set before the matching getter is called, and
 * the getter reports file access problems as SystemException.
 */
public interface IRegistryInitializer
{

    /**
     * Устанавливает путь к файлу командного реестра.
     * @param commandRegistryFile путь к файлу
     */
    void setCommandRegistryFile(String commandRegistryFile);

    /**
     * Возвращает командный реестр.
     * @return командный реестр
     * @throws SystemException Ошибка доступа к файлу командного реестра
     */
    ICommandRegistry getCommandRegistry() throws SystemException;

    /**
     * Устанавливает путь к файлу реестра экземпляров.
     * @param instanceRegistryFile путь к файлу
     */
    void setInstanceRegistryFile(String instanceRegistryFile);

    /**
     * Возвращает реестр экземпляров.
     * @return реестр экземпляров
     * @throws SystemException Ошибка доступа к файлу реестра экземпляров
     */
    IInstanceRegistry getInstanceRegistry() throws SystemException;

}
