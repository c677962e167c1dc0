/*
 * Walks the command path one token at a time, from the module down through nested subsystems,
 * until a command name is found. Each token is looked up first as a command and then as a
 * subsystem. A command ends the walk by storing its class in the context and returning
 * ParseCommandParamsStep. A subsystem may take an optional identifier pair and then becomes the
 * container for a recursive call. A "help" token right after a subsystem name leads to that
 * subsystem's help instead.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.ICommandsContainer;
import com._1c.ring.framework.definition.ISubsystem;
import com.google.common.base.Strings;

import javax.annotation.Nonnull;

/**
 * Шаг разбора пути к команде.
 */
public class ParseCommandPathStep
	extends Step
{
	@Override
	@Nonnull
	protected IStep doWork(@Nonnull ExecutionContext ctx)
			throws ExecutionException
	{
		return invokeCommandsContainer(ctx, ctx.getModule());
	}
	
	private IStep invokeCommandsContainer(ExecutionContext ctx, ICommandsContainer cc)
	{
		// Running out of tokens before reaching a command, for example when the path ends at a
		// subsystem, is an error.
		if (!ctx.hasNext())
		{
			throw new BadCommandException(IMessagesList.Messages.notDefined());
		}

		String param = ctx.next();
		// A command name wins over a subsystem with the same name.
		Class<? extends ICommand<?>> commandClass = cc.getCommand(param);
		if (commandClass != null)
		{
			ctx.setCommandClass(commandClass);
			return new ParseCommandParamsStep(param, cc);
		}

		ISubsystem system = cc.getSubsystem(param);
		if (system == null)
		{
			throw new BadCommandException(IMessagesList.Messages.notDefinedForName(param));
		}
		
		String[] rest = ctx.rest();
		// Only the token right after the subsystem name is checked, and before any identifier is
		// read.
		if (rest.length > 0 && argIsAnyOf(rest[0], "help"))
		{
			return new PrintSubsystemHelpStep(system);
		}

		parseSubsystemIdentity(ctx, system);
		return invokeCommandsContainer(ctx, system);
	}

	private void parseSubsystemIdentity(ExecutionContext ctx, ISubsystem sub)
	{
		// Subsystems without an id parameter skip this. With no tokens left it returns, and the
		// recursive call then reports notDefined.
		if (Strings.isNullOrEmpty(sub.getIdParam()) || !ctx.hasNext())
		{
			return;
		}
		String param = ctx.next();
		if (paramIs(param, sub.getIdParam()))
		{
			if (!ctx.hasNext())
			{
				throw new BadCommandException(IMessagesList.Messages.subsystemIdIsNotSet(param));
			}
			String value = ctx.next();
			// Stored under the subsystem's name, so a later subsystem with the same name would
			// overwrite it.
			ctx.getSubsystemIds().put(sub.getName(), value);
		}
		else
		{
			// Pushed back so the token is read again as the next path element.
			ctx.back();
		}
	}
}
