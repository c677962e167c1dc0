/*
 * Maps each module ID listed in a JSON registry file to the URI of its source, resolved against
 * the file's folder. The constructor fills the map once. findModule narrows the keys with a
 * ModuleQuery and reduces the result to exactly one ID or a lookup exception. getModuleSource then
 * turns the chosen ID into its URI.
 */
package com._1c.ring.framework.impl.registry;

import com._1c.chassis.gears.env.Architecture;
import com._1c.ring.framework.impl.IMessagesList;
import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.ModuleArchitectureRequiredException;
import com._1c.ring.framework.registry.ModuleId;
import com._1c.ring.framework.registry.ModuleLookupException;
import com._1c.ring.framework.registry.ModuleQuery;
import com._1c.ring.framework.registry.Version;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.base.Joiner;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Командный реестр из JSON-файла вида
 * {@code [{"name": "demo", "version": "1.0.0", "architecture": "x86_64", "source": "demo"}]}.
 */
public class JsonCommandRegistry implements ICommandRegistry
{
    /**
     * Insertion-ordered, so getModules lists modules in file order. An entry that repeats an
     * earlier ID replaces its source but keeps the earlier position.
     */
    private final Map<ModuleId, URI> sources = new LinkedHashMap<>();

    /**
     * Читает реестр.
     * @param file путь к файлу реестра
     * @throws IOException файл не читается
     */
    public JsonCommandRegistry(Path file) throws IOException
    {
        RegistryFile registryFile = new RegistryFile(file);
        for (JsonNode entry : registryFile.getEntries())
        {
            // A missing or malformed "version" makes Version.valueOf throw VersionFormatException,
            // which ends the constructor. If findByName yields null, ModuleId rejects it with
            // IllegalArgumentException.
            ModuleId id = new ModuleId(entry.path("name").asText(), Version.valueOf(entry.path("version").asText()),
                    Architecture.findByName(entry.path("architecture").asText()));
            sources.put(id, registryFile.resolve(entry.path("source").asText()).toUri());
        }
    }

    @Override
    public Collection<ModuleId> getModules()
    {
        return sources.keySet();
    }

    @Override
    public ModuleId findModule(ModuleQuery query)
    {
        // Only exact name matches pass, so every found ID has the queried name.
        List<ModuleId> found = sources.keySet().stream().filter(query::matches).collect(Collectors.toList());
        if (found.isEmpty())
        {
            throw new ModuleLookupException(IMessagesList.Messages.moduleNotFound(query.toString()));
        }
        if (found.size() == 1)
        {
            return found.get(0);
        }
        if (query.getArchitecture() == null && found.stream().map(ModuleId::getVersion).distinct().count() == 1)
        {
            throw new ModuleArchitectureRequiredException(IMessagesList.Messages.architectureRequired(query.toString()));
        }
        throw new ModuleLookupException(IMessagesList.Messages.ambiguousModule(query.toString(), Joiner.on(", ").join(found)));
    }

    @Override
    public URI getModuleSource(ModuleId moduleId)
    {
        URI source = sources.get(moduleId);
        if (source == null)
        {
            throw new ModuleLookupException(IMessagesList.Messages.moduleNotFound(moduleId.toString()));
        }
        return source;
    }
}
