// Stand-in module "demo" for trying ring: a real module is another program.
package com._1c.ring.demo;

import com._1c.ring.framework.context.ICommandContext;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.ISubsystem;

import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Составляет метку места хранения из идентификаторов подсистем, начиная с корня.
 */
public class LabelCommand implements ICommand<String>
{
    @Inject
    private ICommandContext context;

    @Override
    public Optional<String> execute()
    {
        ISubsystem subsystem = context.getSubsystem();
        return Optional.of(subsystem.getIdDependentSystems().stream()
                .map(s -> context.getSubsystemIds().getOrDefault(s.getName(), "?").toUpperCase())
                .collect(Collectors.joining("-")));
    }

    @Override
    public String getDescription()
    {
        return "Prints the storage label made of the subsystem IDs.";
    }

    @Override
    public String getParameterDescription(String name)
    {
        return "";
    }
}
