/*
 * Turns a module source into a loaded module. It opens a URLClassLoader over the source, finds
 * module.json among that source's own resources, parses it and builds a Module whose command
 * classes come from the same loader. The loader is closed on any failure. On success the returned
 * ModuleInstance owns the loader and closes it in close(). The same ModuleInstance also serves as
 * the module's context.
 */
package com._1c.ring.framework.impl.registry;

import com._1c.ring.framework.context.IModuleContext;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.impl.IMessagesList;
import com._1c.ring.framework.impl.definition.Module;
import com._1c.ring.framework.registry.ModuleId;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Загружает модуль через загрузчик классов над его источником и читает описание {@code module.json}.
 */
public class ModuleLoader implements IModuleLoader
{
    private static final String DESCRIPTOR = "module.json";

    @Override
    public IModuleInstance loadModule(ModuleId moduleId, URI source) throws ModuleLoadException
    {
        URLClassLoader loader;
        try
        {
            // The framework's own loader is the parent, so framework types seen by module classes
            // resolve to the same classes. toURL throws IllegalArgumentException for a URI that is
            // not absolute and MalformedURLException when no URL handler fits.
            loader = new URLClassLoader(new URL[] { source.toURL() }, getClass().getClassLoader());
        }
        catch (IOException | IllegalArgumentException ex)
        {
            // No loader exists yet at this point, so there is nothing to close.
            throw new ModuleLoadException(IMessagesList.Messages.cannotReadDescriptor(source, ex.getMessage()), ex);
        }
        try
        {
            // findResource searches only the source URL, not the parent loader, so a module.json
            // elsewhere on the framework classpath is not picked up.
            URL descriptor = loader.findResource(DESCRIPTOR);
            if (descriptor == null)
            {
                throw new ModuleLoadException(IMessagesList.Messages.descriptorNotFound(source));
            }
            JsonNode root = readDescriptor(descriptor, source);
            // Module loads command classes through this loader and may throw
            // ModuleInstantiationException. useNative reads as false when it is absent.
            return new ModuleInstance(moduleId, new Module(root, loader), root.path("useNative").asBoolean(), loader);
        }
        catch (ModuleLoadException | RuntimeException ex)
        {
            // Both checked load failures and runtime ones such as ModuleInstantiationException
            // close the loader before propagating. A failure to close is attached as suppressed,
            // so the original exception stays primary.
            try
            {
                loader.close();
            }
            catch (IOException closeEx)
            {
                ex.addSuppressed(closeEx);
            }
            throw ex;
        }
    }

    private JsonNode readDescriptor(URL descriptor, URI source) throws ModuleLoadException
    {
        try
        {
            // I/O and JSON syntax errors both surface as IOException and are wrapped with the
            // source in the message.
            return new ObjectMapper().readTree(descriptor);
        }
        catch (IOException ex)
        {
            throw new ModuleLoadException(IMessagesList.Messages.cannotReadDescriptor(source, ex.getMessage()), ex);
        }
    }

    private static class ModuleInstance implements IModuleInstance, IModuleContext
    {
        private final ModuleId moduleId;
        private final IModule module;
        private final boolean useNative;
        private final URLClassLoader loader;

        ModuleInstance(ModuleId moduleId, IModule module, boolean useNative, URLClassLoader loader)
        {
            this.moduleId = moduleId;
            this.module = module;
            this.useNative = useNative;
            this.loader = loader;
        }

        @Override
        public IModule getModule()
        {
            return module;
        }

        @Override
        public IModuleContext getModuleContext()
        {
            // The instance is its own context, exposing the module ID and the useNative flag.
            return this;
        }

        @Override
        public ModuleId getModuleId()
        {
            return moduleId;
        }

        @Override
        public boolean isUseNative()
        {
            return useNative;
        }

        @Override
        public void close() throws IOException
        {
            loader.close();
        }
    }
}
