/*
 * Turns the arguments left after the command path into field values on a new command object.
 * doWork creates the command class held in the context and goes to the command's help step when
 * the first remaining argument matches "help". Otherwise it asks CommandParametersCollector
 * whether the command takes named, positional or array parameters, or none. Each style has its own
 * setter, and all of them go through convertAndSet, which picks array, map or simple conversion
 * from the field's type and writes the result by reflection. The step then passes the filled
 * command to VerifyInstanceIdStep.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.definition.ArrayParam;
import com._1c.ring.framework.definition.Converter;
import com._1c.ring.framework.definition.ConverterException;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.ICommandsContainer;
import com._1c.ring.framework.definition.IParameterConverter;
import com._1c.ring.framework.definition.NamedParam;
import com._1c.ring.framework.definition.PositionalParam;
import com._1c.ring.framework.impl.convert.ConversionProperties;
import com._1c.ring.framework.impl.convert.DefaultConvertersRegistry;
import com._1c.ring.framework.impl.definition.CommandParametersCollector;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Шаг разбора параметров команды
 */
public class ParseCommandParamsStep
	extends Step
{
	private DefaultConvertersRegistry converters = new DefaultConvertersRegistry();
	/**
	 * Set by doWork before any setter runs, so getCommand returns null until doWork has been
	 * called.
	 */
	private ICommand<?> command;
	private String commandName;
	private ICommandsContainer container;

	/**
	 * Конструктор.
	 *
	 * @param commandName  имя команды.
	 * @param container  контейнер, содержащий команду.
	 */
	public ParseCommandParamsStep(@Nonnull String commandName, @Nonnull ICommandsContainer container)
	{
		Preconditions.checkArgument(!Strings.isNullOrEmpty(commandName), "commandName must not be null or empty");
		this.commandName = commandName;
		this.container = container;
	}

	@VisibleForTesting
	protected <T extends ICommand<?>> T getCommand()
	{
		// Unchecked cast: the type the caller asks for is not verified here, so a wrong type fails
		// at the caller's assignment.
		return (T)command;
	}

	@Override
	@Nonnull
	protected IStep doWork(@Nonnull ExecutionContext ctx)
			throws ExecutionException
	{
		Class<? extends ICommand<?>> commandClass = ctx.getCommandClass();
		Preconditions.checkState(commandClass != null, "commandClass must not be null");
		// The command is created before the help check so that the help step receives an instance.
		this.command = createCommand(commandClass);

		String[] rest = ctx.rest();
		// Only the first remaining argument is checked, so "help" further along is parsed as an
		// ordinary argument.
		if (rest.length > 0 && argIsAnyOf(rest[0], "help"))
		{
			return new PrintCommandHelpStep(getCommand(), commandName, container);
		}

		CommandParametersCollector collector = new CommandParametersCollector(commandClass);
		CommandParametersCollector.CommandParametersType parametersType = collector.getParametersType();
		switch (parametersType)
		{
		case NAMED:
			Map<String, Field> namedParams = collector.getNamedParamsFields();
			setNamedParams(this.command, namedParams, rest);
			break;
		case POSITIONAL:
			List<Field> positionalParams = collector.getPositionalParamsFields();
			setPositionalParams(this.command, positionalParams, rest);
			break;
		case ARRAY:
			Field arrayField = collector.getArrayParamField();
			setArrayParams(this.command, arrayField, rest);
			break;
		case NONE:
			// The remaining arguments are not examined for commands without parameters.
			break;
		default:
			throw new SystemException("Unknown command parameters type: " + parametersType);
		}
		return nextStep(this.command);
	}

	@VisibleForTesting
	String getCommandName()
	{
		return this.commandName;
	}

	@VisibleForTesting
	ICommandsContainer getContainer()
	{
		return this.container;
	}

	private IStep nextStep(ICommand<?> command)
	{
		return new VerifyInstanceIdStep(this.container, this.commandName, command);
	}
	
	private ICommand<?> createCommand(Class<? extends ICommand<?>> clazz)
	{
		try
		{
			// Needs an accessible no-argument constructor; any exception, including one thrown by
			// the constructor, is wrapped in SystemException.
			return clazz.newInstance();
		}
		catch (Exception ex)
		{
			throw new SystemException(IMessagesList.Messages.cannotCreateCommand(clazz), ex);
		}
	}

	private void setNamedParams(
			ICommand<?> command,
			Map<String, Field> namedParams,
			String[] rest)
	{
		// Validation covers the whole argument list before any field is written, so a duplicate or
		// unknown name fails before the command is changed.
		validateNamedParams(namedParams, rest);
		// A working copy: each matched name and its values are removed, so anything left at the
		// end, such as values before the first name, is reported.
		List<String> unusedParams = new ArrayList<String>(Arrays.asList(rest));
		for (Map.Entry<String, Field> e : namedParams.entrySet()) // по всем параметрам, которые мы должны задать
		{
			String paramName = e.getKey();
			String hparamName = hyp2(paramName);
			Field f = e.getValue();
			NamedParam np = f.getAnnotation(NamedParam.class);
			Optional<String[]> wrappedValues = findNamedParamValues(rest, paramName);
			if (!wrappedValues.isPresent()) // параметр не указан в строке
			{
				if (np.required()) // параметр обязательный, но не задан
				{
					String msg = IMessagesList.Messages.requiredParamIsNotSet(hyp2(np.name()));
					throw new BadCommandException(msg);
				}
				continue;
			}
			String[] values = wrappedValues.get();
			// List.remove(Object) drops only the first equal element, so a value repeated under
			// two names is removed once for each name.
			removeUsedParameters(unusedParams, paramName, values);
			if (values.length == 0) // параметр без значения
			{
				Class<?> ftype = f.getType();
				// A flag given with no values sets a boolean field by converting the text "true".
				if (ftype.equals(Boolean.class) || ftype.equals(boolean.class))
				{
					convertAndSet(command, f, np.name(), "true");
					continue;
				}
				String msg = np.required() ?
						IMessagesList.Messages.requiredParamIsNotSet(hparamName) :
						IMessagesList.Messages.paramWithoutValue(hparamName);
				throw new BadCommandException(msg);
			}
			// Array and map fields take every value; any other field needs exactly one.
			if (isArray(f) || isMap(f))
			{
				convertAndSet(command, f, np.name(), values);
			}
			else
			{
				if (values.length == 1)
				{
					convertAndSet(command, f, np.name(), values[0]);
				}
				else
				{
					// Values a and b give the text "a", "b". including the closing period.
					String specified = "\"" + Joiner.on("\", \"").join(values) + "\".";
					throw new BadCommandException(IMessagesList.Messages.singleValueRequired(hparamName, specified));
				}
			}
		}
		validateNoUnusedParams(unusedParams);
	}

	/**
	 * Collects the arguments after the first one equal to hyp2(name), stopping at the next
	 * argument for which has2Hyp holds. For [A, x, y, B, z], where A equals hyp2(name) and B is
	 * another has2Hyp argument, the result is [x, y]. A name with no values gives an empty array,
	 * and a missing name gives an empty Optional.
	 */
	private Optional<String[]> findNamedParamValues(String[] params, String name)
	{
		String hname = hyp2(name);
		List<String> result = new ArrayList<String>();
		boolean found = false;

		for (String value : params)
		{
			if (has2Hyp(value))
			{
				if (found)
				{
					break;
				}
				if (hname.equals(value))
				{
					found = true;
				}
			}
			else if (found)
			{
				result.add(value);
			}
		}

		return found ? Optional.of(result.toArray(new String[result.size()])) : Optional.empty();
	}

	private void validateNamedParams(Map<String, Field> namedParams, String[] rest)
	{
		validateDuplicateParams(rest);
		validateUnknownParams(namedParams, rest);
	}

	private void validateDuplicateParams(String[] rest)
	{
		Set<String> found = new HashSet<String>();
		for (String arg : rest)
		{
			// Names are compared after trim2Hyp, and Set.add returns false for a repeat.
			if (has2Hyp(arg) && !found.add(trim2Hyp(arg)))
			{
				throw new BadCommandException(IMessagesList.Messages.duplicateParameter(arg));
			}
		}
	}

	private void validateUnknownParams(Map<String, Field> namedParams, String[] rest)
	{
		for (String arg : rest)
		{
			// Keys are matched in their trim2Hyp form here, while findNamedParamValues compares
			// arguments against hyp2(key).
			if (has2Hyp(arg) && !namedParams.containsKey(trim2Hyp(arg)))
			{
				throw new BadCommandException(IMessagesList.Messages.unknownParameter(arg));
			}
		}
	}

	private void removeUsedParameters(List<String> unusedParams, String paramName, String[] values)
	{
		unusedParams.remove(hyp2(paramName));
		for (String value : values)
		{
			unusedParams.remove(value);
		}
	}

	private void validateNoUnusedParams(List<String> unusedParams)
	{
		if (!unusedParams.isEmpty())
		{
			// Only the first leftover argument is named in the error.
			throw new BadCommandException(IMessagesList.Messages.unknownParam(unusedParams.get(0)));
		}
	}

	private void setPositionalParams(
			ICommand<?> command,
			List<Field> positionalParams,
			String[] rest)
	{
		for (int fi = 0; fi < positionalParams.size(); fi++)
		{
			Field f = positionalParams.get(fi);
			PositionalParam pp = f.getAnnotation(PositionalParam.class);
			// The annotation's order indexes rest directly, and fi is only the field's position in
			// the list.
			int i = pp.order();
			// Any order outside rest gives notEnoughParams; arguments beyond the highest order are
			// not checked.
			if (i < 0 || i >= rest.length)
			{
				throw new BadCommandException(IMessagesList.Messages.notEnoughParams());
			}
			// Example: fields at list positions 0 and 1, the second a map, with rest [a, k1=v1,
			// k2=v2]. The map takes rest from index 1 and becomes {k1=v1, k2=v2}.
			if (fi == positionalParams.size() - 1 && isMap(f)) {
				// если это последний параметр команды, по которому мы конвертируем map'у,
				// то берем все остальные аргументы, независимо от того, какой у них order
				String[] mapValue = new String[rest.length - fi];
				System.arraycopy(rest, fi, mapValue, 0, mapValue.length);
				convertAndSet(command, f, pp.helpAlias(), mapValue);
			} else {
				String stringValue = rest[i];
				convertAndSet(command, f, pp.helpAlias(), stringValue);
			}
		}
	}

	private void setArrayParams(
			ICommand<?> command,
			Field arrayField,
			String[] rest)
	{
		ArrayParam pa = arrayField.getAnnotation(ArrayParam.class);
		// With no arguments, a required field fails and an optional one keeps its default value.
		if (rest.length == 0)
		{
			if (pa.required())
			{
				throw new BadCommandException(IMessagesList.Messages.notEnoughParams());
			}
			return;
		}
		// All arguments go to the single field as one String array.
		convertAndSet(command, arrayField, pa.helpAlias(), rest);
	}

	/**
	 * value must be a String[] for array and map fields and a String otherwise. The array check
	 * comes before the map check.
	 */
	private void convertAndSet(ICommand<?> target, Field field, String paramName, Object value)
	{
		try
		{
			Object values;
			if (isArray(field))
			{
				values = convertArrayValue(field, (String[])value);
			}
			else
			{
				if (isMap(field))
				{
					values = convertMapValue(paramName, (String[])value);
				}
				else
				{
					values = convertSimpleValue(field, (String)value);
				}
			}
			setFieldValue(target, field, values);
		}
		catch (ConverterException ex)
		{
			// Only ConverterException is wrapped with the name here; a BadCommandException from
			// map conversion passes through unchanged.
			String msg = hyp2(paramName) + ": " + ex.getMessage();
			throw new BadCommandException(msg, ex);
		}
	}

	private Object convertArrayValue(Field f, String[] values)
	{
		// Array.newInstance also builds primitive arrays, and Array.set unboxes each converted
		// value.
		Class<?> type = f.getType().getComponentType();
		Object objectValues = Array.newInstance(type, values.length);
		for (int i = 0; i < values.length; i++)
		{
			Object v = convertSimpleValue(f, values[i]);
			Array.set(objectValues, i, v);
		}
		return objectValues;
	}

	private Object convertMapValue(String paramName, String[] values)
	{
		Map<String, String> map = Maps.newHashMapWithExpectedSize(values.length);

		for (String value : values)
		{
			// The split limit of 2 keeps later '=' in the value: "a=b=c" gives key a and value
			// "b=c". A token without '=' fails, and a repeated key overwrites the earlier one.
			String[] parts = value.split("=", 2);
			if (parts.length != 2)
			{
				throw new BadCommandException(IMessagesList.Messages.cannotConvertParameterValue(hyp2(paramName), value));
			}
			map.put(parts[0], parts[1]);
		}

		return map;
	}

	private Object convertSimpleValue(Field f, String value)
	{
		IParameterConverter<?> converter;
		// An explicit @Converter takes precedence over the registry and is created again on each
		// call, so an array field gets one converter per element.
		Converter ca = f.getAnnotation(Converter.class);
		if (ca != null)
		{
			converter = createConverter(ca.value());
		}
		else
		{
			// Array fields are looked up by their element type.
			Class<?> type = isArray(f) ? f.getType().getComponentType() : f.getType();
			converter = converters.findFor(type);
			if (converter == null)
			{
				throw new SystemException(IMessagesList.Messages.converterNotFound(f));
			}
		}
		// Splits the field's properties into those the converter supports and the rest. Any
		// unsupported property is a SystemException listing them as "key = value" pairs joined by
		// "; ", with null shown as "null".
		ConversionProperties p = ConversionProperties.collect(f, converter.getSupportedProperties());
		if (p.hasUnsupported())
		{
			String props = Joiner.on("; ")
					.useForNull("null")
					.withKeyValueSeparator(" = ")
					.join(p.getUnsupported());
			throw new SystemException(IMessagesList.Messages.unsupportedProperties(converter.getClass(), props));
		}
		return converter.convert(value, p.getSupported());
	}

	private IParameterConverter<?> createConverter(Class<? extends IParameterConverter<?>> converterClass)
	{
		try
		{
			return converterClass.newInstance();
		}
		catch (Exception ex)
		{
			throw new SystemException(IMessagesList.Messages.cannotCreateConverter(converterClass), ex);
		}
	}

	private void setFieldValue(Object target, Field f, Object value)
	{
		// Lets private command fields be written.
		f.setAccessible(true);
		try
		{
			f.set(target, value);
		}
		catch (IllegalAccessException ex)
		{
			throw new SystemException(IMessagesList.Messages.cannotSetFieldValue(f));
		}
	}

	private boolean isArray(Field f)
	{
		return f.getType().isArray();
	}

	private boolean isMap(Field f)
	{
		return Map.class.isAssignableFrom(f.getType());
	}
}
