/*
 * Consumes leading global flags, each at most once, dispatching through a map from the flag text
 * to its handler, then moves on to ParseRegistryParamsStep. "-x" turns on stack traces in the
 * framework logger, and "-l" takes the next token as a log level name. Parsing stops at the first
 * token that is not a known flag, and that token is pushed back for the next step.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.context.IFrameworkLogger;
import com.google.common.collect.ImmutableMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Шаг разбора глобальных параметров ring.
 */
public class ParseRingSettingsParamsStep
	extends Step
{
	@Inject
	private IFrameworkLogger frameworkLogger;
	
	/**
	 * Flags already applied; a second occurrence fails before its handler runs.
	 */
	private Set<String> parsedParams = new HashSet<String>();
	/**
	 * Built when the step is created, with handlers bound to this instance. Keys must match
	 * exactly, so "-X" is not recognised.
	 */
	private Map<String, Consumer<ExecutionContext>> parsers = ImmutableMap.<String, Consumer<ExecutionContext>>builder()
		.put("-x", this::parseStackTraceParam)
		.put("-l", this::parseLogLevelParam)
		.build();

	@Override
	@Nonnull
	protected IStep doWork(@Nonnull ExecutionContext ctx)
			throws ExecutionException
	{
		if (!ctx.hasNext())
		{
			return new PrintMainHelpStep();
		}
		parseNextParam(ctx);
		return new ParseRegistryParamsStep();
	}
	
	private void parseNextParam(ExecutionContext ctx)
	{
		if (!ctx.hasNext())
		{
			return;
		}
		String param = ctx.next();
		if (parsers.containsKey(param))
		{
			if (this.parsedParams.contains(param))
			{
				throw new BadCommandException(IMessagesList.Messages.duplicatedParameter(param));
			}
			this.parsedParams.add(param);
			parsers.get(param).accept(ctx);
			// One recursion level per flag; since each flag can be applied only once, the depth
			// stays small.
			parseNextParam(ctx);
		}
		else
		{
			ctx.back();
		}
	}

	private void parseStackTraceParam(ExecutionContext ctx)
	{
		frameworkLogger.enableStackTraces();
	}

	private void parseLogLevelParam(ExecutionContext ctx)
	{
		if (!ctx.hasNext())
		{
			throw new BadCommandException(IMessagesList.Messages.levelIsNotDefined());
		}
		// The level token is consumed even when it turns out to be invalid, and the error is
		// thrown before any level is set.
		frameworkLogger.setLevel(parseLevel(ctx.next()));
	}

	private IFrameworkLogger.Level parseLevel(String v)
	{
		// Any casing of a constant's name matches, and unmatched text is a BadCommandException.
		for (IFrameworkLogger.Level l : IFrameworkLogger.Level.values())
		{
			if (l.name().equalsIgnoreCase(v))
			{
				return l;
			}
		}
		throw new BadCommandException(IMessagesList.Messages.unknownLogLevel(v));
	}
}
