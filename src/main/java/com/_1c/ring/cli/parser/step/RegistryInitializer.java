/*
 * Keeps the two registry file paths and loads each registry from JSON only on its first `get`,
 * caching the result. Setters must therefore be called before the first `get`, since a cached
 * registry is never reloaded. An I/O error or an invalid path string becomes a `SystemException`
 * whose message carries the file name and the cause's message.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.impl.registry.JsonCommandRegistry;
import com._1c.ring.framework.impl.registry.JsonInstanceRegistry;
import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.IInstanceRegistry;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Хранит пути к файлам реестров; каждый реестр читается из файла один раз, при первом обращении.
 */
public class RegistryInitializer implements IRegistryInitializer
{
    private String commandRegistryFile;
    private String instanceRegistryFile;
    /**
     * `null` means not loaded yet; a failed read leaves the field `null`, so a later call tries
     * the file again.
     */
    private ICommandRegistry commandRegistry;
    private IInstanceRegistry instanceRegistry;

    @Override
    public void setCommandRegistryFile(String commandRegistryFile)
    {
        this.commandRegistryFile = commandRegistryFile;
    }

    @Override
    public ICommandRegistry getCommandRegistry() throws SystemException
    {
        if (commandRegistry == null)
        {
            commandRegistry = read(commandRegistryFile, JsonCommandRegistry::new);
        }
        return commandRegistry;
    }

    @Override
    public void setInstanceRegistryFile(String instanceRegistryFile)
    {
        this.instanceRegistryFile = instanceRegistryFile;
    }

    @Override
    public IInstanceRegistry getInstanceRegistry() throws SystemException
    {
        if (instanceRegistry == null)
        {
            instanceRegistry = read(instanceRegistryFile, JsonInstanceRegistry::new);
        }
        return instanceRegistry;
    }

    /**
     * Both registry types share one error-wrapping path; `reader` is a constructor taking a `Path`
     * that may throw `IOException`.
     */
    private static <T> T read(String file, IRegistryReader<T> reader)
    {
        try
        {
            return reader.read(Paths.get(file));
        }
        catch (IOException | InvalidPathException ex)
        {
            throw new SystemException(IMessagesList.Messages.cannotReadRegistry(file, ex.getMessage()), ex);
        }
    }

    /**
     * Needed because `java.util.function.Function` cannot throw the checked `IOException` that the
     * registry constructors declare.
     */
    private interface IRegistryReader<T>
    {
        T read(Path file) throws IOException;
    }
}
