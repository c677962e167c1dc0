package com._1c.ring.cli.parser.step;

import javax.annotation.Nonnull;

/**
 * Этап обработки команды.
 */
public interface IStep
{
    /**
     * Имя логгера для этапов обработки.
     */
    String STEP_LOGGER_NAME = "com._1c.ring.cli.parser.steps";

    /**
     * Выполняет обработку.
     * @param ctx Контекст обработки.
     */
    void execute(@Nonnull ExecutionContext ctx);
}
