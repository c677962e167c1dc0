package com._1c.ring.framework.registry;

import com._1c.chassis.gears.env.Architecture;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.annotation.Nullable;

/**
 * Запрос модуля по имени и, если заданы, версии и архитектуре.
 */
public final class ModuleQuery
{
    private final String name;
    /**
     * Version and architecture are mutable. The with/for methods change this object, so a shared
     * query changes for every holder.
     */
    private Version version;
    private Architecture architecture;

    private ModuleQuery(String name)
    {
        this.name = name;
    }

    /**
     * Создает запрос по имени модуля.
     * @param name имя модуля
     * @return запрос
     */
    public static ModuleQuery forName(String name)
    {
        // Only the name is required. Version and architecture start as null, meaning any.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name must not be null or empty");
        return new ModuleQuery(name);
    }

    /**
     * Задает версию.
     * @param version версия или {@code null} для любой версии
     * @return этот запрос
     */
    public ModuleQuery withVersion(@Nullable Version version)
    {
        this.version = version;
        return this;
    }

    /**
     * Задает архитектуру.
     * @param architecture архитектура или {@code null} для любой архитектуры
     * @return этот запрос
     */
    public ModuleQuery forArchitecture(@Nullable Architecture architecture)
    {
        this.architecture = architecture;
        return this;
    }

    /**
     * @return имя модуля
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return версия или {@code null}
     */
    @Nullable
    public Version getVersion()
    {
        return version;
    }

    /**
     * @return архитектура или {@code null}
     */
    @Nullable
    public Architecture getArchitecture()
    {
        return architecture;
    }

    /**
     * Проверяет, подходит ли модуль под запрос.
     * @param id идентификатор модуля
     * @return {@code true}, если подходит
     */
    public boolean matches(ModuleId id)
    {
        return name.equals(id.getName()) && (version == null || version.equals(id.getVersion()))
                && (architecture == null || architecture == id.getArchitecture());
    }

    @Override
    public String toString()
    {
        // Unset parts are left out, for example demo:x86 when no version is set.
        return name + (version == null ? "" : "@" + version) + (architecture == null ? "" : ":" + architecture);
    }
}
