package com._1c.ring.framework.definition;

import java.util.Map;
import java.util.Set;

/**
 * Конвертер строкового значения параметра в тип поля.
 * @param <T> тип результата
 */
public interface IParameterConverter<T>
{
    /**
     * @return имена поддерживаемых свойств конвертации
     */
    Set<String> getSupportedProperties();

    /**
     * Конвертирует значение.
     * @param value строковое значение
     * @param properties свойства конвертации
     * @return значение типа поля
     * @throws ConverterException значение не конвертируется
     */
    T convert(String value, Map<String, String> properties) throws ConverterException;
}
