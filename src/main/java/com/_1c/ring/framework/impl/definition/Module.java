/*
 * Represents a whole module descriptor. The constructor reads three top-level text fields, then
 * lets CommandsContainer load the top-level commands and subsystems with a null parent.
 */
package com._1c.ring.framework.impl.definition;

import com._1c.ring.framework.definition.IModule;
import com.fasterxml.jackson.databind.JsonNode;

import javax.annotation.Nullable;

/**
 * Модуль, построенный по описанию {@code module.json}.
 */
public class Module extends CommandsContainer implements IModule
{
    private final String shortDescription;
    private final String detailedDescription;
    private final String applicationType;

    /**
     * Конструктор.
     * @param root корневой узел описания модуля
     * @param loader загрузчик классов модуля
     * @throws com._1c.ring.framework.registry.ModuleInstantiationException класс команды не загружается
     */
    public Module(JsonNode root, ClassLoader loader)
    {
        // textValue yields null when a field is absent or is not a JSON string, so any of these
        // three fields may be null.
        this.shortDescription = root.path("shortDescription").textValue();
        this.detailedDescription = root.path("detailedDescription").textValue();
        this.applicationType = root.path("applicationType").textValue();
        // Runs last, after the fields are set. A command class that cannot be loaded makes the
        // constructor throw ModuleInstantiationException.
        load(root, loader, null);
    }

    @Override
    public String getShortDescription()
    {
        return shortDescription;
    }

    @Override
    public String getDetailedDescription()
    {
        return detailedDescription;
    }

    @Override
    public boolean isApplicationModule()
    {
        // True for any JSON string value of "applicationType"; false when the field is absent or
        // of another JSON type.
        return applicationType != null;
    }

    @Override
    @Nullable
    public String getApplicationType()
    {
        return applicationType;
    }
}
