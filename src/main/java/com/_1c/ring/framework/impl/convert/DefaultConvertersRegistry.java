/*
 * Provides a fixed table from field type to converter for String, int and Integer, boolean and
 * Boolean, and Path. `findFor` is an exact class lookup, so a field typed `Object` or
 * `CharSequence` gets `null`. Every converter here ignores conversion properties and reports an
 * empty supported set. An `IllegalArgumentException` during parsing becomes a `ConverterException`
 * with localized text naming the value and the target type.
 */
package com._1c.ring.framework.impl.convert;

import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.IParameterConverter;
import com._1c.ring.framework.impl.IMessagesList;
import com.google.common.collect.ImmutableMap;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Конвертеры по умолчанию для типов String, int, boolean и Path.
 */
public class DefaultConvertersRegistry
{
    private static final Map<Class<?>, IParameterConverter<?>> CONVERTERS;

    static
    {
        // `Integer.valueOf` throws `NumberFormatException`, a subclass of
        // `IllegalArgumentException`, for input such as `12a` or `3000000000`, which is out of int
        // range; the same converter serves both primitive and boxed fields.
        IParameterConverter<Integer> intConverter = new SimpleConverter<>("int", Integer::valueOf);
        IParameterConverter<Boolean> booleanConverter = new SimpleConverter<>("boolean", v -> {
            // `Boolean.valueOf` maps any text other than `true` to false, so this check makes
            // `yes` fail instead of silently becoming false; case is ignored, so `TRUE` gives
            // true.
            if (!"true".equalsIgnoreCase(v) && !"false".equalsIgnoreCase(v))
            {
                throw new IllegalArgumentException(v);
            }
            return Boolean.valueOf(v);
        });
        CONVERTERS = ImmutableMap.<Class<?>, IParameterConverter<?>>builder()
                .put(String.class, new SimpleConverter<>("String", Function.identity()))
                .put(int.class, intConverter)
                .put(Integer.class, intConverter)
                .put(boolean.class, booleanConverter)
                .put(Boolean.class, booleanConverter)
                .put(Path.class, new SimpleConverter<>("Path", Paths::get))
                .build();
    }

    /**
     * Ищет конвертер для типа.
     * @param type тип поля
     * @return конвертер или {@code null}, если тип не поддерживается
     */
    @Nullable
    public IParameterConverter<?> findFor(Class<?> type)
    {
        return CONVERTERS.get(type);
    }

    /**
     * Конвертер без свойств; ошибка разбора значения становится {@link ConverterException}.
     */
    private static class SimpleConverter<T> implements IParameterConverter<T>
    {
        private final String typeName;
        private final Function<String, T> parser;

        SimpleConverter(String typeName, Function<String, T> parser)
        {
            this.typeName = typeName;
            this.parser = parser;
        }

        @Override
        public Set<String> getSupportedProperties()
        {
            return Collections.emptySet();
        }

        @Override
        public T convert(String value, Map<String, String> properties)
        {
            try
            {
                return parser.apply(value);
            }
            catch (IllegalArgumentException ex)
            {
                // The message uses `typeName` rather than the class, so int and Integer fields
                // both report `int`.
                throw new ConverterException(IMessagesList.Messages.cannotConvert(value, typeName), ex);
            }
        }
    }
}
