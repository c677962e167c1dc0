package com._1c.ring.framework.impl.registry;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Файл реестра: JSON-массив записей, пути в которых заданы относительно каталога файла.
 */
final class RegistryFile
{
    private final Path folder;
    private final JsonNode entries;

    /**
     * Читает файл реестра.
     * @param file путь к файлу
     * @throws IOException файл не читается или не является JSON-массивом
     */
    RegistryFile(Path file) throws IOException
    {
        // The path is made absolute first so getParent() is not null for a bare name such as
        // "ring-commands.json".
        this.folder = file.toAbsolutePath().getParent();
        this.entries = new ObjectMapper().readTree(file.toFile());
        // An object or scalar at the top level is rejected, and each registry class then iterates
        // the array entries.
        if (!entries.isArray())
        {
            throw new IOException(file + ": JSON array expected");
        }
    }

    /**
     * @return записи реестра
     */
    Iterable<JsonNode> getEntries()
    {
        return entries;
    }

    /**
     * Разрешает путь записи относительно каталога файла.
     * @param path путь из записи
     * @return абсолютный путь
     */
    Path resolve(String path)
    {
        // With folder /opt/ring, "demo" becomes /opt/ring/demo and "../x" becomes /opt/x. An
        // absolute entry path ignores the folder.
        return folder.resolve(path).normalize();
    }
}
