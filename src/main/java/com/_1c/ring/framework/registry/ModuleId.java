/*
 * Value type that identifies a module by name, version and architecture. It is the key of the
 * command registry's map and the thing a ModuleQuery matches against, so equals and hashCode must
 * agree on all three fields.
 */
package com._1c.ring.framework.registry;

import com._1c.chassis.gears.env.Architecture;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Objects;

/**
 * Идентификатор модуля: имя, версия и архитектура.
 */
public final class ModuleId
{
    private final String name;
    private final Version version;
    private final Architecture architecture;

    /**
     * Конструктор.
     * @param name имя модуля
     * @param version версия модуля
     * @param architecture архитектура модуля
     */
    public ModuleId(String name, Version version, Architecture architecture)
    {
        // checkArgument throws IllegalArgumentException, so null or empty parts are rejected at
        // construction and the getters never return null.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name must not be null or empty");
        Preconditions.checkArgument(version != null, "version must not be null");
        Preconditions.checkArgument(architecture != null, "architecture must not be null");
        this.name = name;
        this.version = version;
        this.architecture = architecture;
    }

    /**
     * @return имя модуля
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return версия модуля
     */
    public Version getVersion()
    {
        return version;
    }

    /**
     * @return архитектура модуля
     */
    public Architecture getArchitecture()
    {
        return architecture;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ModuleId))
        {
            return false;
        }
        ModuleId other = (ModuleId)obj;
        // Name and version are compared with equals, architecture by reference. A null obj fails
        // the instanceof check and returns false.
        return name.equals(other.name) && version.equals(other.version) && architecture == other.architecture;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, version, architecture);
    }

    @Override
    public String toString()
    {
        return name + "@" + version + ":" + architecture;
    }
}
