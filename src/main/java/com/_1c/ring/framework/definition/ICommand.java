package com._1c.ring.framework.definition;

import java.util.Optional;

/**
 * Команда модуля.
 * @param <T> тип результата
 */
public interface ICommand<T>
{
    /**
     * Выполняет команду.
     * @return результат или пустое значение, если выводить нечего
     * @throws CommandFailedException ошибка выполнения команды
     */
    Optional<T> execute() throws CommandFailedException;

    /**
     * @return описание команды для справки
     */
    String getDescription();

    /**
     * Возвращает описание параметра для справки.
     * @param name имя параметра
     * @return описание параметра
     */
    String getParameterDescription(String name);
}
