/*
 * Resolves the module named by the next argument, loads it, records it in the context and moves on
 * to ParseModuleHelpParamStep. With no argument it leads to the main help, and "help" in any case
 * leads to SelectHelpStep. Lookup goes through the command registry; if the registry requires an
 * architecture, the query is retried with the running environment's architecture. Lookup failures
 * are user errors and load failures are system errors. A module with native code built for X86_64
 * is rejected under an X86 JVM.
 */
package com._1c.ring.cli.parser.step;

import com._1c.chassis.gears.env.Architecture;
import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.env.UnsupportedArchitectureException;
import com._1c.ring.framework.impl.registry.IModuleInstance;
import com._1c.ring.framework.impl.registry.IModuleLoader;
import com._1c.ring.framework.impl.registry.ModuleLoadException;
import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.ModuleArchitectureRequiredException;
import com._1c.ring.framework.registry.ModuleId;
import com._1c.ring.framework.registry.ModuleLookupException;
import com._1c.ring.framework.registry.ModuleQuery;

import java.net.URI;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Шаг разбора модуля.
 */
public class ParseModuleParamStep
	extends Step
{
	@Inject
	private IRegistryInitializer registryInitializer;
	@Inject
	private IModuleLoader moduleLoader;
	@Inject
	private IEnvironment environment;
	
	@Override
	@Nonnull
	protected IStep doWork(@Nonnull ExecutionContext ctx)
			throws ExecutionException
	{
		if (!ctx.hasNext())
		{
			return new PrintMainHelpStep();
		}

		String moduleParam = ctx.next();
		if ("help".equalsIgnoreCase(moduleParam))
		{
			return new SelectHelpStep();
		}

		try
		{
			ModuleId moduleId = findModule(moduleParam);
			ICommandRegistry registry = registryInitializer.getCommandRegistry();
			URI moduleSource = registry.getModuleSource(moduleId);
			IModuleInstance instance = moduleLoader.loadModule(moduleId, moduleSource);
			// Stored before the architecture check, so the context holds the module even if that
			// check then throws.
			ctx.setModuleInstance(instance);
			validateModuleArchitecture(instance);
		}
		catch (ModuleLookupException ex)
		{
			throw new BadCommandException(ex.getMessage(), ex);
		}
		catch (ModuleLoadException ex)
		{
			String msg = IMessagesList.Messages.cannotLoadModule(moduleParam, ex.getMessage());
			throw new SystemException(msg, ex);
		}

		return new ParseModuleHelpParamStep();
	}
	
	private ModuleId findModule(String moduleParam)
	{
		ModuleQuery original = ModuleQueryBuilder.makeQuery(moduleParam);
		ICommandRegistry registry = registryInitializer.getCommandRegistry();

		try
		{
			return registry.findModule(original);
		}
		catch (ModuleArchitectureRequiredException ex)
		{
			// Keeps the parsed name and version and adds only the architecture. A second failure
			// from this lookup propagates.
			ModuleQuery autoArch = ModuleQuery.forName(original.getName())
					.withVersion(original.getVersion())
					.forArchitecture(environment.getArchitecture());
			return registry.findModule(autoArch);
		}
	}

	private void validateModuleArchitecture(IModuleInstance instance)
	{
		// Only modules that use native code are checked.
		if (!instance.getModuleContext().isUseNative())
		{
			return;
		}
		try
		{
			Architecture jvm = environment.getArchitecture();
			Architecture module = instance.getModuleContext().getModuleId().getArchitecture();
			// Only an X86 JVM with an X86_64 module is rejected; every other pair is accepted.
			if (jvm == Architecture.X86 && module == Architecture.X86_64)
			{
				throw new BadCommandException(IMessagesList.Messages.arch32Mismatch());
			}
		}
		catch (UnsupportedArchitectureException ex)
		{
			// An architecture that cannot be identified is only logged, and loading goes on.
			logger.warn(IMessagesList.Messages.cannotDetectArch(ex.getArchitecture()));
		}
	}
}
