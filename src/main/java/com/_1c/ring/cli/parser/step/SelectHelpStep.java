/*
 * Chooses the help to print. The argument modules, in any case, selects the modules list; any
 * other argument, or none, selects the main help.
 */
package com._1c.ring.cli.parser.step;

import javax.annotation.Nonnull;

public class SelectHelpStep extends Step {
    @Override
    @Nonnull
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException {
        if ( ctx.hasNext() ) {
            String param = ctx.next();
            if ( argIsAnyOf(param, "modules") ) {
                return new PrintModulesListStep();
            }
        }
        return new PrintMainHelpStep();
    }

}
