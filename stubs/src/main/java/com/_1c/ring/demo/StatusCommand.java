// Stand-in module "demo" for trying ring: a real module is another program.
package com._1c.ring.demo;

import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.InstanceParam;
import com._1c.ring.framework.registry.Instance;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Выводит файлы каталога экземпляра приложения.
 */
public class StatusCommand implements ICommand<String>
{
    @InstanceParam
    private Instance instance;

    @Override
    public Optional<String> execute() throws CommandFailedException
    {
        try (Stream<Path> files = Files.list(instance.getRoot()))
        {
            return Optional.of("Instance " + instance.getName() + " (" + instance.getComponent() + "): "
                    + files.map(f -> f.getFileName().toString()).sorted().collect(Collectors.joining(", ")));
        }
        catch (IOException ex)
        {
            throw new CommandFailedException(4, "Cannot read instance " + instance.getName() + ".", ex);
        }
    }

    @Override
    public String getDescription()
    {
        return "Lists the files of an application instance.";
    }

    @Override
    public String getParameterDescription(String name)
    {
        return "";
    }
}
