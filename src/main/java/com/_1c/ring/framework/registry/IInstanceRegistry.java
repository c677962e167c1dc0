package com._1c.ring.framework.registry;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Реестр экземпляров приложений.
 */
public interface IInstanceRegistry
{
    /**
     * Ищет экземпляр по имени.
     * @param name имя экземпляра
     * @return экземпляр или {@code null}, если его нет
     */
    @Nullable
    Instance findByName(String name);

    /**
     * Возвращает экземпляры компонента.
     * @param component компонент, без учета регистра
     * @return экземпляры компонента
     */
    List<Instance> findByType(String component);
}
