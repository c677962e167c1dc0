/*
 * Loads application instances from a JSON registry file into a list in file order and answers
 * lookups with a linear scan. Instance roots are resolved against the registry file's folder and
 * normalized.
 */
package com._1c.ring.framework.impl.registry;

import com._1c.ring.framework.registry.IInstanceRegistry;
import com._1c.ring.framework.registry.Instance;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Реестр экземпляров из JSON-файла вида
 * {@code [{"name": "main", "component": "demo-server", "root": "instances/main"}]}.
 */
public class JsonInstanceRegistry implements IInstanceRegistry
{
    private final List<Instance> instances = new ArrayList<>();

    /**
     * Читает реестр.
     * @param file путь к файлу реестра
     * @throws IOException файл не читается
     */
    public JsonInstanceRegistry(Path file) throws IOException
    {
        RegistryFile registryFile = new RegistryFile(file);
        for (JsonNode entry : registryFile.getEntries())
        {
            // Absent fields read as empty strings, so every instance has a non-null name and
            // component.
            instances.add(new Instance(entry.path("name").asText(), entry.path("component").asText(),
                    registryFile.resolve(entry.path("root").asText())));
        }
    }

    @Override
    @Nullable
    public Instance findByName(String name)
    {
        // Exact, case-sensitive match. With duplicate names the first entry in the file wins, and
        // no match returns null.
        return instances.stream().filter(i -> i.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public List<Instance> findByType(String component)
    {
        // Unlike findByName, this comparison ignores case; no match gives an empty list.
        return instances.stream().filter(i -> i.getComponent().equalsIgnoreCase(component)).collect(Collectors.toList());
    }
}
