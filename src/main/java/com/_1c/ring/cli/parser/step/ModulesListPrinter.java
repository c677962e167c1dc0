package com._1c.ring.cli.parser.step;

import com._1c.chassis.gears.env.Architecture;
import com._1c.chassis.gears.env.IEnvironment;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.impl.registry.IModuleInstance;
import com._1c.ring.framework.impl.registry.IModuleLoader;
import com._1c.ring.framework.impl.registry.ModuleLoadException;
import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.ModuleId;
import com._1c.ring.framework.registry.ModuleInstantiationException;
import com._1c.ring.framework.registry.ModuleLookupException;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;

/**
 * Выводит список доступных модулей.
 */
public class ModulesListPrinter
{
    private Logger logger;
    private IRegistryInitializer registryInitializer;
    private IEnvironment environment;
    private IModuleLoader moduleLoader;

    public ModulesListPrinter(Logger logger, IRegistryInitializer registryInitializer,
                              IEnvironment environment, IModuleLoader moduleLoader)
    {
        this.logger = logger;
        this.registryInitializer = registryInitializer;
        this.environment = environment;
        this.moduleLoader = moduleLoader;
    }

    public void printModulesList(PrintWriter out)
    {
        out.println(IMessagesList.Messages.modulesListTitle());
        ICommandRegistry registry = registryInitializer.getCommandRegistry();
        for (ModuleId moduleId : listModules(registry, environment))
        {
            String name = moduleId.getName();
            URI moduleSource;
            try
            {
                moduleSource = registry.getModuleSource(moduleId);
            }
            catch (ModuleLookupException ex)
            {
                // Источник модуля не найден: считаем конфигурацию модуля ошибочной и пропускаем его.
                logger.warn(IMessagesList.Messages.moduleConfigurationInvalid(name));
                continue;
            }

            // try-with-resources closes every loaded module, even after its description has been
            // printed.
            try (IModuleInstance mi = moduleLoader.loadModule(moduleId, moduleSource))
            {
                // The blank line comes first, so a module that fails to load leaves no partial
                // line of its own.
                out.println();
                IModule module = mi.getModule();
                out.print("  ");
                out.print(moduleId);

                String desc = module.getShortDescription();
                if (!Strings.isNullOrEmpty(desc))
                {
                    out.print(" - ");
                    out.print(desc);
                }
            }
            catch (IOException | ModuleLoadException | ModuleInstantiationException ex)
            {
                logger.error(IMessagesList.Messages.cannotLoadModule(name, ex.getMessage()), ex);
            }
        }
    }

    private List<ModuleId> listModules(ICommandRegistry registry, IEnvironment env)
    {
        List<ModuleId> ids = new ArrayList<>(registry.getModules());
        ids.sort(new ModuleIdComparator(env));
        return ids;
    }

    /**
     * Класс для сортировки списка зарегистрированных модулей.
     * Сортировку производим по следующим признакам в порядке убывания приоритета:
     * <ul>
     * <li>Имя в алфавитном порядке без учета регистра</li>
     * <li>Версия (от большей к меньшей)</li>
     * <li>Архитектура (сначала текущая архитектура машины, иначе - в порядке сравнения архитектур).</li>
     * <li>Имя с учетом регистра.</li>
     * </ul>
     */
    static class ModuleIdComparator implements Comparator<ModuleId>
    {
        private final IEnvironment env;

        ModuleIdComparator(IEnvironment env)
        {
            this.env = env;
        }

        @Override
        public int compare(ModuleId m1, ModuleId m2)
        {
            Preconditions.checkArgument(m1 != null, "m1 must not be null");
            Preconditions.checkArgument(m2 != null, "m2 must not be null");

            int c = m1.getName().compareToIgnoreCase(m2.getName());
            if(c == 0)
            {
                // Пусть сначала будут более новые версии.
                c = -1 * m1.getVersion().compareTo(m2.getVersion());
                if(c == 0)
                {
                    Architecture current = env.getArchitecture();
                    // On equal name and version, a module for the current machine architecture
                    // sorts first; otherwise architectures are compared with each other. On the
                    // same architecture, names that differ only in letter case go by exact spelling.
                    c = m1.getArchitecture() == m2.getArchitecture()
                            ? m1.getName().compareTo(m2.getName()) : current.equals(m1.getArchitecture())
                            ? -1 : current.equals(m2.getArchitecture())
                            ? 1 : m1.getArchitecture().compareTo(m2.getArchitecture());
                }
            }
            return normalize(c);
        }

        private int normalize(int v)
        {
            // Never returns 0, so two equal ids are each reported as less than the other and the
            // comparator is not consistent with equals; the listing relies on ids being distinct.
            return v > 0 ? 1 : -1;
        }
    }
}
