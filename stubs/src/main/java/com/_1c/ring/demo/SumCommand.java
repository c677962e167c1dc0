// Stand-in module "demo" for trying ring: a real module is another program.
package com._1c.ring.demo;

import com._1c.ring.framework.definition.ArrayParam;
import com._1c.ring.framework.definition.ICommand;

import java.util.Arrays;
import java.util.Optional;

/**
 * Складывает числа: параметр-массив и результат-объект.
 */
public class SumCommand implements ICommand<SumCommand.Result>
{
    @ArrayParam(helpAlias = "numbers", required = true)
    private int[] numbers;

    @Override
    public Optional<Result> execute()
    {
        return Optional.of(new Result(numbers.length, Arrays.stream(numbers).sum()));
    }

    @Override
    public String getDescription()
    {
        return "Adds integers up.";
    }

    @Override
    public String getParameterDescription(String name)
    {
        return "Integers to add.";
    }

    /**
     * Сумма чисел.
     */
    public static class Result
    {
        private final int count;
        private final int total;

        Result(int count, int total)
        {
            this.count = count;
            this.total = total;
        }

        /**
         * @return количество слагаемых
         */
        public int getCount()
        {
            return count;
        }

        /**
         * @return сумма
         */
        public int getTotal()
        {
            return total;
        }

        @Override
        public String toString()
        {
            return "Sum of " + count + " numbers: " + total;
        }
    }
}
