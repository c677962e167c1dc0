// Stand-in module "demo" for trying ring: a real module is another program.
package com._1c.ring.demo;

import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.PositionalParam;

import java.util.Optional;

/**
 * Делит одно целое число на другое: позиционные параметры; деление на ноль завершается кодом 3.
 */
public class DivideCommand implements ICommand<Integer>
{
    @PositionalParam(order = 0, helpAlias = "dividend")
    private int dividend;

    @PositionalParam(order = 1, helpAlias = "divisor")
    private int divisor;

    @Override
    public Optional<Integer> execute() throws CommandFailedException
    {
        try
        {
            return Optional.of(dividend / divisor);
        }
        catch (ArithmeticException ex)
        {
            throw new CommandFailedException(3, "Cannot divide " + dividend + " by " + divisor + ".", ex);
        }
    }

    @Override
    public String getDescription()
    {
        return "Divides two integers.";
    }

    @Override
    public String getParameterDescription(String name)
    {
        return "dividend".equals(name) ? "The number to divide." : "The number to divide by.";
    }
}
