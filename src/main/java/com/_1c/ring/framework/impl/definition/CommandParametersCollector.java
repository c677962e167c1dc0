/*
 * Uses reflection to scan a command class and every superclass up to `Object`, grouping fields by
 * parameter annotation. Named fields are keyed by parameter name in a sorted map, positional
 * fields are ordered by `order()`, and array fields are listed. The scan also records whether any
 * `Instance`-typed field carries `InstanceParam`. A command may use at most one parameter kind:
 * the constructor sets the kind, or `NONE` when there are no parameter fields, and throws
 * `IllegalStateException` when kinds are mixed.
 */
package com._1c.ring.framework.impl.definition;

import com._1c.ring.framework.definition.ArrayParam;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.InstanceParam;
import com._1c.ring.framework.definition.NamedParam;
import com._1c.ring.framework.definition.PositionalParam;
import com._1c.ring.framework.impl.IMessagesList;
import com._1c.ring.framework.registry.Instance;
import com.google.common.base.Preconditions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Собирает поля параметров класса команды и его предков.
 */
public class CommandParametersCollector
{
    /**
     * Вид параметров команды.
     */
    public enum CommandParametersType
    {
        NAMED,
        POSITIONAL,
        ARRAY,
        NONE
    }

    /**
     * Sorted by parameter name. Because the subclass is scanned first, a superclass field with the
     * same parameter name overwrites the subclass entry.
     */
    private final SortedMap<String, Field> namedParams = new TreeMap<>();
    private final List<Field> positionalParams = new ArrayList<>();
    private final List<Field> arrayParams = new ArrayList<>();
    private boolean instanceParam;
    private final CommandParametersType parametersType;

    /**
     * Конструктор.
     * @param commandClass класс команды
     * @throws IllegalStateException в команде смешаны виды параметров
     */
    public CommandParametersCollector(Class<? extends ICommand<?>> commandClass)
    {
        Preconditions.checkArgument(commandClass != null, "commandClass must not be null");
        // `getDeclaredFields` returns private fields but not inherited ones, so each class in the
        // hierarchy is scanned separately.
        for (Class<?> c = commandClass; c != null; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                NamedParam named = field.getAnnotation(NamedParam.class);
                if (named != null)
                {
                    namedParams.put(named.name(), field);
                }
                // A field carrying several parameter annotations is added to each matching
                // collection, which then counts as mixed kinds.
                if (field.isAnnotationPresent(PositionalParam.class))
                {
                    positionalParams.add(field);
                }
                if (field.isAnnotationPresent(ArrayParam.class))
                {
                    arrayParams.add(field);
                }
                // Both the exact `Instance` type and the annotation are required; once true, `|=`
                // keeps the flag set.
                instanceParam |= field.getType() == Instance.class && field.isAnnotationPresent(InstanceParam.class);
            }
        }
        // `List.sort` is stable, so fields with equal `order` keep their discovery order, subclass
        // first.
        positionalParams.sort(Comparator.comparingInt(f -> f.getAnnotation(PositionalParam.class).order()));

        List<CommandParametersType> kinds = new ArrayList<>();
        if (!namedParams.isEmpty())
        {
            kinds.add(CommandParametersType.NAMED);
        }
        if (!positionalParams.isEmpty())
        {
            kinds.add(CommandParametersType.POSITIONAL);
        }
        // Each array field adds its own entry, so two `ArrayParam` fields give [ARRAY, ARRAY] and
        // fail the check just like named plus positional.
        arrayParams.forEach(f -> kinds.add(CommandParametersType.ARRAY));
        // The message is built even when the check passes; `checkState` throws
        // `IllegalStateException` when more than one kind is found.
        Preconditions.checkState(kinds.size() <= 1, IMessagesList.Messages.mixedParameters(commandClass));
        parametersType = kinds.isEmpty() ? CommandParametersType.NONE : kinds.get(0);
    }

    /**
     * @return вид параметров команды
     */
    public CommandParametersType getParametersType()
    {
        return parametersType;
    }

    /**
     * @return поля именованных параметров по именам
     */
    public SortedMap<String, Field> getNamedParamsFields()
    {
        return namedParams;
    }

    /**
     * @return поля позиционных параметров по порядку
     */
    public List<Field> getPositionalParamsFields()
    {
        return positionalParams;
    }

    /**
     * @return поле параметра-массива
     */
    public Field getArrayParamField()
    {
        // Valid only when the kind is `ARRAY`; with no array field the list is empty and `get(0)`
        // throws `IndexOutOfBoundsException`.
        return arrayParams.get(0);
    }

    /**
     * Проверяет, нужен ли команде экземпляр приложения.
     * @param module модуль команды
     * @return {@code true}, если модуль работает с приложением, а команда имеет поле с {@link InstanceParam}
     */
    public boolean needInstanceParam(IModule module)
    {
        // A command with an `InstanceParam` field in a module that does not work with applications
        // gets no instance.
        return module.isApplicationModule() && instanceParam;
    }
}
