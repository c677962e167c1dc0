// Stand-in for an outside library (com._1c.chassis.gears.env): only the members that ring calls.
package com._1c.chassis.gears.env;

/**
 * Окружение текущего процесса: переменные окружения и разрядность JVM.
 */
public class SystemEnvironment implements IEnvironment
{
    @Override
    public String getEnv(String name)
    {
        return System.getenv(name);
    }

    @Override
    public Architecture getArchitecture()
    {
        String dataModel = System.getProperty("sun.arch.data.model");
        if ("32".equals(dataModel))
        {
            return Architecture.X86;
        }
        if ("64".equals(dataModel))
        {
            return Architecture.X86_64;
        }
        throw new UnsupportedArchitectureException(dataModel);
    }
}
