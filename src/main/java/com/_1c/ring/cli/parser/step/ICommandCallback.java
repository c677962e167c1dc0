package com._1c.ring.cli.parser.step;

/**
 * Обратная связь для отправки результата работы команды
 */
public interface ICommandCallback {

	/**
	 * Выполнено успешно, ошибок нет, нормальное завершение Java VM
	 */
	static final int OK_CODE = 0;
	/**
	 * Неправильно указана команда, отсутствует или задана команда, которой нет 
	 * в регистре доступных команд
	 */
	static final int BAD_COMMAND_CODE = -2;
	/**
	 * Системная ошибка выполнения команды, аварийное завершение Java VM
	 */
	static final int SYSTEM_ERROR_CODE = -50;
	/**
	 * Ошибка чтения-записи-ожидания потока ввода-вывода
	 */
	static final int IO_ERROR_CODE = -51;

	
	/**
	 * Отсылка результата выполнения команды
	 * @param code
	 */
	void sendReturnCode(int code);

}
