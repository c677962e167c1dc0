/*
 * Finishes command processing and reports the exit code. execute injects this step's output and
 * terminator, then maps the optional problem to an exit code and a message. After that it closes
 * the context's module instance and sends the final code to the ICommandCallback. A
 * BadCommandException or an unclassified throwable is logged as an error with BAD_COMMAND_CODE or
 * SYSTEM_ERROR_CODE. A CommandException keeps its own code, and its message is printed through
 * IOutput together with its causes and suppressed exceptions.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.definition.CommandFailedException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Последний этап.
 * Пытается закрыть открытый экземпляр модуля и посылает код завершения в терминатор.
 * Выводит сообщение об ошибке, указанной в {@link #problem}.
 *
 * Ошибка закрытия модуля устанавливает код завершения работы в значение -51.
 */
public class LastStep implements IStep
{
    /**
     * The field is package-visible and not final, so another logger can be put in its place. It
     * uses the logger name shared by all steps.
     */
    @VisibleForTesting
    Logger logger = LoggerFactory.getLogger(STEP_LOGGER_NAME);

    @Inject
    private IOutput output;

    @Inject
    private ICommandCallback terminator;

    private final Optional<Throwable> problem;

    public LastStep()
    {
        this.problem = Optional.empty();
    }

    public LastStep(Throwable problem)
    {
        // Optional.of throws NullPointerException for a null problem, so a run without an error
        // must use the no-argument constructor.
        this.problem = Optional.of(problem);
    }

    @Override
    public void execute(@Nonnull ExecutionContext ctx)
    {
        int exitCode = ICommandCallback.OK_CODE;

        try
        {
            ctx.getInjector().injectMembers(this);
        }
        catch (Throwable th)
        {
            // A failed injection is logged and sets SYSTEM_ERROR_CODE, and a present problem below
            // replaces that code.
            exitCode =  ICommandCallback.SYSTEM_ERROR_CODE;
            logger.error(IMessagesList.Messages.systemException(getMessage(th)), th);
        }

        if(problem.isPresent())
        {
            Throwable th = problem.get();
            if(th instanceof BadCommandException)
            {
                exitCode =  ICommandCallback.BAD_COMMAND_CODE;
                logger.error(IMessagesList.Messages.badCommand(getMessage(th), ctx.getLauncherName()), th);
            }
            else if(th instanceof CommandException)
            {
                CommandException ce = (CommandException)th;
                // The command's own code is kept. The stack trace goes only to the debug log, and
                // the user sees the formatted message.
                exitCode =  ce.getCode();
                logger.debug(ce.getMessage(), ce);
                output.println(getCommandFailedMessage(ce));
            }
            else
            {
                exitCode =  ICommandCallback.SYSTEM_ERROR_CODE;
                logger.error(IMessagesList.Messages.systemException(getMessage(th)), th);
            }
        }

        int closeResult = closeModuleInstance(ctx);
        // A close failure sets the exit code only when nothing failed earlier. For example, a
        // CommandException with code 3 still exits with 3 even if closing the module throws an
        // IOException.
        if(closeResult != ICommandCallback.OK_CODE && exitCode == ICommandCallback.OK_CODE)
        {
            exitCode = closeResult;
        }
        terminator.sendReturnCode(exitCode);
    }

    @VisibleForTesting
    String getCommandFailedMessage(CommandException ex)
    {
        // The first line is the exception's own message. Suppressed exceptions follow with a
        // two-space indent, then the cause chain with one more space per level.
        final StringBuilder sb = new StringBuilder(getMessage(ex));

        List<Throwable> suppressed = new ArrayList<>(4);
        Collections.addAll(suppressed, ex.getSuppressed());

        Throwable cause = ex.getCause();
        if(cause instanceof CommandFailedException)
        {
            // The wrapped CommandFailedException's message already became the CommandException's
            // message. Only its suppressed exceptions are merged here, and the chain continues
            // from its own cause.
            Collections.addAll(suppressed, cause.getSuppressed());
            // Пропускаем служебное исключение, выброшенное только для
            // получения в CommandException известного нам кода завершения.
            cause = cause.getCause();
        }

        for (Throwable th : suppressed)
        {
            sb.append(System.lineSeparator());
            sb.append("  ").append(IMessagesList.Messages.causedBy()).append(" ").append(getMessage(th));
        }
        if (cause != null)
        {
            // The chain starts with cause itself at level 0. If cause A wraps B, the lines are
            // "Reason: A" and " Reason: B", and a suppressed exception of A is indented by two
            // spaces.
            List<Throwable> chain = Throwables.getCausalChain(cause);
            int level = 0;
            for (Throwable th : chain)
            {
                sb.append(System.lineSeparator());
                sb.append(Strings.repeat(" ", level)).append(IMessagesList.Messages.causedBy()).append(" ").append(getMessage(th));
                for (Throwable causeSuppressed : th.getSuppressed())
                {
                    sb.append(System.lineSeparator());
                    sb.append(Strings.repeat(" ", level + 2)).append(IMessagesList.Messages.causedBy()).append(" ").append(getMessage(causeSuppressed));
                }
                level++;
            }
        }
        return sb.toString();
    }

    private String getMessage(Throwable th)
    {
        String message = th.getMessage();
        // A null or empty message falls back to toString(), which yields at least the class name.
        return Strings.isNullOrEmpty(message) ? th.toString() : message;
    }

    private int closeModuleInstance(ExecutionContext ctx)
    {
        try
        {
            // When there is no module instance, nothing is closed and the result is OK_CODE.
            if(ctx.getModuleInstance() != null)
            {
                ctx.getModuleInstance().close();
            }
        }
        catch (IOException ie)
        {
            logger.warn(IMessagesList.Messages.systemException(ie.getLocalizedMessage()), ie);
            // The close failure is logged only as a warning, and only IOException is mapped to
            // IO_ERROR_CODE.
            return ICommandCallback.IO_ERROR_CODE;
        }
        return ICommandCallback.OK_CODE;
    }
}
