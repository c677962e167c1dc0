/*
 * Takes over the Logback root logger when constructed. It removes all existing appenders and
 * attaches one console appender writing only the message text to stderr, with exception output
 * suppressed by `%nopex`, and sets level INFO. `enableStackTraces` switches to a pattern that
 * appends exceptions with `%ex`. Each pattern change builds a fresh encoder and restarts the
 * appender.
 */
package com._1c.ring.framework.impl.context;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.ConsoleAppender;
import com._1c.ring.framework.context.IFrameworkLogger;

import org.slf4j.LoggerFactory;

/**
 * Журнал ring на logback: строки сообщений без оформления в stderr, уровень INFO и без стеков
 * исключений, пока они не включены.
 */
public class LogbackFrameworkLogger implements IFrameworkLogger
{
    /**
     * The cast holds only when SLF4J is bound to Logback classic.
     */
    private final Logger root = (Logger)LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
    private final ConsoleAppender<ILoggingEvent> appender = new ConsoleAppender<>();

    /**
     * Конструктор. Заменяет настройки корневого логгера.
     */
    public LogbackFrameworkLogger()
    {
        root.detachAndStopAllAppenders();
        appender.setContext(root.getLoggerContext());
        appender.setTarget("System.err");
        setPattern("%msg%n%nopex");
        root.addAppender(appender);
        setLevel(Level.INFO);
    }

    @Override
    public void setLevel(Level level)
    {
        // The enum constant names equal Logback's level names, so `toLevel` maps them by name,
        // e.g. `WARN` to Logback `WARN`.
        root.setLevel(ch.qos.logback.classic.Level.toLevel(level.name()));
    }

    @Override
    public void enableStackTraces()
    {
        setPattern("%msg%n%ex");
    }

    private void setPattern(String pattern)
    {
        LoggerContext context = root.getLoggerContext();
        // A new encoder is started before use, because Logback encoders must be started before
        // they can encode events.
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        encoder.setPattern(pattern);
        encoder.start();
        // The appender is stopped before the encoder is swapped and restarted afterwards, so
        // events are encoded with the new pattern.
        appender.stop();
        appender.setEncoder(encoder);
        appender.start();
    }
}
