package com._1c.ring.framework.registry;

import java.nio.file.Path;

/**
 * Экземпляр приложения.
 */
public final class Instance
{
    private final String name;
    private final String component;
    private final Path root;

    /**
     * Конструктор.
     * @param name имя экземпляра
     * @param component компонент (тип приложения)
     * @param root каталог экземпляра
     */
    public Instance(String name, String component, Path root)
    {
        // Values are stored without checks. JsonInstanceRegistry passes a root that is already
        // resolved and normalized.
        this.name = name;
        this.component = component;
        this.root = root;
    }

    /**
     * @return имя экземпляра
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return компонент (тип приложения)
     */
    public String getComponent()
    {
        return component;
    }

    /**
     * @return каталог экземпляра
     */
    public Path getRoot()
    {
        return root;
    }
}
