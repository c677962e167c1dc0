package com._1c.ring.cli.parser.step;

import com.google.common.base.Preconditions;

/**
 * Базовый класс для выброса исключений с кодом возврата
 */
public class CommandException extends ExecutionException {
	
	private final int code;
	
	/**
	 * Конструктор
	 * @param code код ошибки
	 * @param message человекочитаемое сообщение
	 * @param cause причина
	 */
	public CommandException(int code, String message, Throwable cause) {
		super(message, cause);
		// Zero is rejected because it is the success return code; a command exception must always
		// carry a nonzero exit code.
		Preconditions.checkArgument(code != 0, "code must not be 0");
		this.code = code;
	}

	/**
	 * Возращает код возарата при внешней ошибке
	 * @return
	 */
	public int getCode() {
		return code;
	}

	
}
