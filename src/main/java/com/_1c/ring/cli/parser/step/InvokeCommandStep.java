/*
 * Runs one command as a processing step and prints its result. doWork times invokeCommand, which
 * injects the command's members from the context's command injector, executes the command and
 * prints any present result through IOutput. The result is printed as indented JSON when
 * E1C_RING_JSON_OUTPUT equals "true" in any letter case, and through toString() otherwise. A
 * failing command becomes a CommandException, which the calling steps pass on to LastStep.
 */
package com._1c.ring.cli.parser.step;

import com._1c.chassis.gears.env.IEnvironment;
import com._1c.chassis.gears.time.StopWatch;
import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.definition.ICommand;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.inject.Injector;

import java.time.temporal.ChronoUnit;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Вызывает команду и выводит её результат.
 */
public class InvokeCommandStep extends Step
{

    @Inject
    private IEnvironment environment;

    @Inject
    private IOutput output;

    private ICommand<?> command;

    public InvokeCommandStep(ICommand<?> command)
    {
        // A null command throws IllegalArgumentException here, so invokeCommand never needs to
        // check it.
        Preconditions.checkArgument(command != null);
        this.command = command;
    }

    @Nonnull
    @Override
    protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException
    {
        // The finally block stops this stopwatch and logs the elapsed milliseconds at trace level
        // even when the command throws.
        StopWatch sw = StopWatch.newStartedInstance(ChronoUnit.MILLIS);
        try
        {
            return invokeCommand(ctx);
        }
        finally
        {
            sw.stop();
            logger.trace("time(InvokeCommandStep#doWork(ctx)) = {} ms.", sw.getElapsed());
        }
    }

    private IStep invokeCommand(ExecutionContext ctx) throws ExecutionException
    {
        try
        {
            Injector commandInjector = ctx.createCommandInjector();
            // Injection has to happen before execute(), because the command relies on fields that
            // the command injector sets.
            commandInjector.injectMembers(command);

            Optional<?> result = command.execute();
            // An empty Optional prints nothing, and the step still ends with done().
            if(result.isPresent())
            {
                Object value = result.get();
                // The settings are rebuilt on each call, so the variable's value at that moment
                // decides the output format.
                IInvocationSettings invocationSettings = new EnvInvocationSettings(environment);
                String resultStr = invocationSettings.useJsonOutput()
                        ? formatJson(value)
                        : formatString(value);
                output.println(resultStr);
            }

            return done();
        }
        catch (CommandFailedException ex)
        {
            // Ошибка выполнения команды должна завершить работу вызывающих и быть обработана LastStep
            throw new CommandException(ex.getCode(), ex.getMessage(), ex);
        }
    }

    private String formatString(Object result) throws ExecutionException
    {
        return result.toString();
    }

    private String formatJson(Object result) throws ExecutionException
    {
        try
        {
            ObjectMapper mapper = new ObjectMapper();

            mapper.enable(SerializationFeature.INDENT_OUTPUT);
            // Map entries with null values are dropped, dates are written as text rather than
            // numbers, and NON_EMPTY also omits null and empty properties.
            mapper.disable(SerializationFeature.WRITE_NULL_MAP_VALUES);
            mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
            mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

            return mapper.writeValueAsString(result);
        }
        catch (JsonProcessingException ex)
        {
            // The full stack trace goes only to the debug log, while the caller receives a
            // SystemException with the message.
            logger.debug(ex.getMessage(), ex);
            throw new SystemException(ex.getMessage());
        }
    }

    /**
     * Поставляет вызываемую команду.
     * @return команда
     */
    @VisibleForTesting
    ICommand<?> getCommand()
    {
        return command;
    }


    static class EnvInvocationSettings implements IInvocationSettings
    {
        static final String ENV_VAR = "E1C_RING_JSON_OUTPUT";

        private final IEnvironment environment;

        EnvInvocationSettings(IEnvironment environment)
        {
            this.environment = environment;
        }

        @Override
        public boolean useJsonOutput()
        {
            // "true".equalsIgnoreCase(null) is false, so an unset variable means plain text.
            // "TRUE" turns JSON on, while "1" or "yes" do not.
            return "true".equalsIgnoreCase(environment.getEnv(ENV_VAR));
        }
    }

    interface IInvocationSettings
    {
        public boolean useJsonOutput();
    }
}
