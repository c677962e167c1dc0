/*
 * Checks whether the next argument is `help` and, if so, continues with the module help step.
 * Otherwise it puts the argument back with `back()` and continues with instance id parsing, which
 * is also the path when no arguments remain.
 */
package com._1c.ring.cli.parser.step;

import javax.annotation.Nonnull;

/**
 * Шаг разбора запроса справки по модулю: {@code <модуль> help}.
 */
public class ParseModuleHelpParamStep extends Step
{
    @Override
    @Nonnull
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException
    {
        if (ctx.hasNext())
        {
            if (argIsAnyOf(ctx.next(), "help"))
            {
                return new PrintModuleHelpStep();
            }
            ctx.back();
        }
        return new ParseInstanceIdStep();
    }
}
