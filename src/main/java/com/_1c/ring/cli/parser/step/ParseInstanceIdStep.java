/*
 * For application modules, reads an optional instance selector before the command path, finds the
 * named instance in the instance registry and stores it in the context. Non-application modules,
 * and tokens that are not the instance option, go straight on to ParseCommandPathStep, with a
 * peeked token pushed back. When the name is unknown, the error lists the registered instances of
 * the module's application type.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.registry.IInstanceRegistry;
import com._1c.ring.framework.registry.Instance;

import java.nio.file.Files;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Шаг разбора идентификатора инстанса приложения.
 */
public class ParseInstanceIdStep
	extends Step
{
	@Inject
	private IRegistryInitializer registryInitializer;
	
	@Override
	@Nonnull
	protected IStep doWork(@Nonnull ExecutionContext ctx)
			throws ExecutionException
	{
		IModule module = ctx.getModule();
		if (!module.isApplicationModule())
		{
			return nextStep();
		}

		// An application module needs at least one more token even without an instance option,
		// because the command path must follow.
		if (!ctx.hasNext())
		{
			throw new BadCommandException(IMessagesList.Messages.notEnoughParams());
		}

		String param = ctx.next();
		if (!paramIs(param, "instance"))
		{
			ctx.back();
			return nextStep();
		}

		if (!ctx.hasNext())
		{
			throw new BadCommandException(IMessagesList.Messages.instanceNotSet());
		}
		
		String instanceName = ctx.next();
		IInstanceRegistry registry = registryInitializer.getInstanceRegistry();
		Instance instance = registry.findByName(instanceName);
		if (instance == null)
		{
			// The message is instanceNotFound, a space, then either noInstances or the names
			// joined by ", "; instances a and b give "a, b".
			StringBuilder sb = new StringBuilder(IMessagesList.Messages.instanceNotFound(instanceName));
			sb.append(" ");
			List<Instance> available = registry.findByType(module.getApplicationType());
			if (available.isEmpty())
			{
				sb.append(IMessagesList.Messages.noInstances());
			}
			else
			{
				String names = available.stream().map(Instance::getName).collect(Collectors.joining(", "));
				sb.append(IMessagesList.Messages.instancesList(names));
			}
			throw new BadCommandException(sb.toString());
		}

		// Checked after the registry lookup and before the context is set. A registered instance
		// whose root is not a directory aborts with SystemException rather than
		// BadCommandException.
		validateInstanceExist(instance);
		ctx.setInstance(instance);
		return nextStep();
	}

	private void validateInstanceExist(final Instance instance)
	{
		// doPrivileged runs the directory check with this code's own permissions when a security
		// manager is active; Files.isDirectory returns false for a missing path instead of
		// throwing.
		if (!AccessController.doPrivileged((PrivilegedAction<Boolean>)() -> Files.isDirectory(instance.getRoot())))
		{
			String msg = IMessagesList.Messages.invalidInstance(instance.getRoot());
			throw new SystemException(msg);
		}
	}

	private IStep nextStep()
	{
		return new ParseCommandPathStep();
	}
}
