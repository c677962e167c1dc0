package com._1c.ring.cli.parser.step;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Базовый класс исключений, содержаших информацию для пользователя и сопутствующей отладкой.
 */
public abstract class ExecutionException extends RuntimeException {

	/**
	 * Конструктор
	 * 
	 * @param message
	 *            человекочитаемое описание причины ошибки
	 */
	public ExecutionException(String message) {
		super(message);
		// Every execution exception must carry a user-facing message; an empty or null message
		// fails here.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(message));
	}

	/**
	 * Конструктор
	 * 
	 * @param message
	 *            человекочитаемое описание причины ошибки
	 * @param cause
	 *            техническая причина
	 */
	public ExecutionException(String message, Throwable cause) {
		super(message, cause);
		Preconditions.checkArgument(!Strings.isNullOrEmpty(message));
		// The two-argument form always requires a cause; use the one-argument constructor when
		// there is none.
		Preconditions.checkArgument(cause != null);
	}
}
