/*
 * Base of every parser step. execute injects the step's members, runs doWork, logs the elapsed
 * time and then executes whichever step doWork returned. A command line is thus processed as a
 * chain of steps, each calling the next.
 */
package com._1c.ring.cli.parser.step;

import com._1c.chassis.gears.time.StopWatch;
import com.google.common.base.Preconditions;

import java.time.temporal.ChronoUnit;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Базовый шаг. Отвечает за все не логические действия: логирование, инжекцию.
 */
public abstract class Step implements IStep {
	protected Logger logger = LoggerFactory.getLogger(STEP_LOGGER_NAME);

	@Override
	public void execute(@Nonnull ExecutionContext context) {
		IStep next;
		StopWatch sw = StopWatch.newStartedInstance(ChronoUnit.MILLIS);
		try {
			context.getInjector().injectMembers(this);
			
			next=doWork(context);
			Preconditions.checkState(next != null, "next step is undefined");
		} catch (Throwable th) {
			// Any failure, including a null next step, ends the chain with a LastStep that carries
			// the error.
			next = new LastStep(th);
		} finally {
			sw.stop();
			if (logger != null) {
				logger.trace("time({}#execute(ctx)) = {} ms.", this.getClass().getSimpleName(),
						sw.getElapsed());
			}
		}
		// Called outside the try block, so this step does not catch failures raised by the next
		// step.
		next.execute(context);
	}

	/**
	 * Изменение контекста. Может кинуть ошибку.
	 */
	@Nonnull
	abstract protected IStep doWork(@Nonnull ExecutionContext ctx) throws ExecutionException;

	/**
	 * Создает последний шаг
	 * @return последний
	 */
	@Nonnull
	protected IStep done(){
		return new LastStep();
	}

	protected boolean paramIs(String param, String name) {
		// Compares with the double-hyphen form, ignoring case: paramIs("--Level", "level") is
		// true.
		return hyp2(name).equalsIgnoreCase(param);
	}

	protected String hyp(String name) {
		return "-" + name;
	}

	protected String hyp2(String name) {
		return "--" + name;
	}

	protected boolean hasHyp(String param) {
	    return param.startsWith("-");
    }

	protected boolean has2Hyp(String param) {
        return param.startsWith("--");
    }

	protected String trim2Hyp(String param) {
	    // Only a leading double hyphen is removed: "--x" gives "x", while "-x" is returned as is.
	    return param.startsWith("--")?param.substring(2):param;
    }

	protected boolean argIsAnyOf(String arg, String ...values) {
	    for(String v:values) if(v.equalsIgnoreCase(arg)) return true;
	    return false;
    }
}
