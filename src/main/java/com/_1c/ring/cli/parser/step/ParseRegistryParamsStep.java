/*
 * Reads up to three leading registry options. Each one either sets the commands or instances
 * registry file on the registry initializer or is pushed back. Flags record which options were
 * seen, so a repeat is rejected. After the options, a remaining token for which hasHyp holds is
 * reported as unknown, and anything else is left for ParseModuleParamStep.
 */
package com._1c.ring.cli.parser.step;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Шаг разбора параметров репозиториев (реестров).
 */
public class ParseRegistryParamsStep
	extends Step
{
	@Inject
	private IRegistryInitializer registryInitializer;
	
	/**
	 * Per-instance flags; ParseRingSettingsParamsStep creates a new step for each run.
	 */
	private boolean commandRegistryDefined;
	private boolean instanceRegistryDefined;
	
	@Override
	@Nonnull
	protected IStep doWork(@Nonnull ExecutionContext ctx)
			throws ExecutionException
	{
		if (!ctx.hasNext())
		{
			return new PrintMainHelpStep();
		}
		parseRegistryParam(ctx);
		parseRegistryParam(ctx);
		// A third attempt after the two possible options lets a repeated option reach its
		// duplicate check instead of passing as unknown.
		parseRegistryParam(ctx);
		checkForUnknownParam(ctx);
		return new ParseModuleParamStep();
	}

	private void parseRegistryParam(ExecutionContext ctx)
	{
		if (!ctx.hasNext())
		{
			return;
		}
		String param = ctx.next();
		if (paramIs(param, "commands"))
		{
			if (this.commandRegistryDefined)
			{
				throw new BadCommandException(IMessagesList.Messages.commands2());
			}
			String value = ctx.next();
			// A null value, taken as the end of the arguments, is reported as a missing value.
			if (value == null)
			{
				throw new BadCommandException(IMessagesList.Messages.commandsWithoutValue());
			}
			this.commandRegistryDefined = true;
			registryInitializer.setCommandRegistryFile(value);
		}
		else if (paramIs(param, "instances"))
		{
			if (this.instanceRegistryDefined)
			{
				throw new BadCommandException(IMessagesList.Messages.instances2());
			}
			String value = ctx.next();
			if (value == null)
			{
				throw new BadCommandException(IMessagesList.Messages.instancesWithoutValue());
			}
			this.instanceRegistryDefined = true;
			registryInitializer.setInstanceRegistryFile(value);
		}
		else
		{
			// An unrecognised token is pushed back, so later attempts read the same token and push
			// it back again.
			ctx.back();
		}
	}

	private void checkForUnknownParam(ExecutionContext ctx)
	{
		if (!ctx.hasNext())
		{
			return;
		}
		String param = ctx.next();
		// A token for which hasHyp holds looks like an option that is not recognised here, so it
		// is rejected rather than taken as a module name.
		if (hasHyp(param))
		{
			throw new BadCommandException(IMessagesList.Messages.unknownParam(param));
		}
		ctx.back();
	}
}
