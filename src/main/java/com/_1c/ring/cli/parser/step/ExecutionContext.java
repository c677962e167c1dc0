package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.context.ICommandContext;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.definition.InstanceParam;
import com._1c.ring.framework.impl.context.CommandContext;
import com._1c.ring.framework.impl.definition.CommandParametersCollector;
import com._1c.ring.framework.impl.registry.IModuleInstance;
import com._1c.ring.framework.registry.ICommandRegistry;
import com._1c.ring.framework.registry.IInstanceRegistry;
import com._1c.ring.framework.registry.Instance;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.MembersInjector;
import com.google.inject.Provider;
import com.google.inject.Scopes;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.google.inject.util.Providers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Контекст выполнения задачи
 */
public class ExecutionContext {

	private Injector injector;
	private String launcherName;
	private String[] args;
	private int pos = 0;

	// module
	private IModuleInstance moduleInstance;

	// command
	private ISubsystem commandSubsystem;
	private Class<? extends ICommand<?>> commandClass;
	private Map<String, String> subSystemIds = new HashMap<>();
	private Instance instance;

	/**
	 * Конструктор.
	 * 
	 * @param injector
	 *            инжектор глобального контекста
	 * @param launcherName
	 *            имя лаунчера
	 * @param args
	 *            аргументы командной строки
	 */
	public ExecutionContext(Injector injector, String launcherName, String[] args) {
		Preconditions.checkArgument(injector != null, "injector must not be null");
		Preconditions.checkArgument(!Strings.isNullOrEmpty(launcherName),
				"launcherName must not be null or empty");
		this.injector = injector;
		this.launcherName = launcherName;
		// Arguments are normalized once here, so the cursor methods below only ever see trimmed,
		// non-empty strings.
		this.args = processArguments(args);
		// Field injection runs last, after launcherName and args have been assigned.
		this.injector.injectMembers(this);
	}

	/**
	 * Имя лаунчера
	 * 
	 * @return the launcherName
	 */
	public String getLauncherName() {
		Preconditions.checkState(!Strings.isNullOrEmpty(launcherName));
		return launcherName;
	}

	public Injector getInjector() {
		return injector;
	}

	public IModuleInstance getModuleInstance() {
		return moduleInstance;
	}

	public IModule getModule() {
		// Throws a NullPointerException until setModuleInstance has been called.
		return moduleInstance.getModule();
	}

	public void setModuleInstance(IModuleInstance moduleInstance) {
		this.moduleInstance = moduleInstance;
	}

	@VisibleForTesting
	ISubsystem getCommandSubsystem() {
		return commandSubsystem;
	}

	public void setCommandSubsystem(ISubsystem commandSubsystem) {
		this.commandSubsystem = commandSubsystem;
	}

	/**
	 * Класс команды
	 * 
	 * @return the commandClass
	 */
	@Nullable
	public Class<? extends ICommand<?>> getCommandClass() {
		return commandClass;
	}

	/**
	 * Установка класса задачи
	 * 
	 * @param commandClass класс задачи
	 */
	public void setCommandClass(Class<? extends ICommand<?>> commandClass) {
		Preconditions.checkArgument(commandClass != null, "commandClass must not be null");
		this.commandClass = commandClass;
	}

	/**
	 * Идентификаторы подсистем
	 * 
	 * @return the subSystemIds
	 */
	public Map<String, String> getSubsystemIds() {
		return subSystemIds;
	}

	/**
	 * Экземпляр, заданный параметром --instance
	 * 
	 * @return экземпляр
	 */
	public Instance getInstance() {
		return instance;
	}

	public void setInstance(Instance instance) {
		this.instance = instance;
	}

	/**
	 * Возвращает флаг наличия аргументов
	 * 
	 * @return <code>true</code> если есть not null аргументы
	 */
	public boolean hasNext() {
		// Because processArguments drops blank arguments, a true result always means a non-empty
		// next token.
		return args.length > pos;
	}

	/**
	 * Возвращает очередной аргумент
	 * 
	 * @return not null аргумент
	 */
	public String next() {
		// Returns null at the end of the arguments instead of throwing, so callers must check
		// hasNext or test for null.
		return (args.length > pos) ? args[pos++] : null;
	}

	/**
	 * Возвращает маркер аргументов на 1 шаг назад
	 */
	public void back() {
		// Stepping back is allowed only after at least one next() has moved the cursor.
		Preconditions.checkState(pos >= 1);
		pos -= 1;
	}

	/**
	 * Возвращает остальные аргументы
	 * 
	 * @return аргументы от текущей позиции и до конца
	 */
	public String[] rest() {
		Preconditions.checkState(args.length >= pos);
		// Returns a copy of the remaining arguments; the cursor is not moved.
		String[] r = new String[args.length - pos];
		if (r.length == 0)
			return r;
		System.arraycopy(args, pos, r, 0, r.length);
		return r;
	}

	@VisibleForTesting
	public int getPos() {
		return pos;
	}

	/**
	 * Создает Injector для создания задачи. Создание включает как непосредственно создание задачи,
	 * вводя в нее опции, так и ввод параметров через @Inject. {@code ICommandContext},
	 * {@code IInstanceRegistry}, {@code ICommandRegistry}, а так же все параметры с аннотацией
	 * {@code InstanceParam} типа {@code Instance} введены через Guice связываения (bind). Остальные
	 * аннотированные {@code Inject} параметры самостоятельно обрабатываются Guice, берясь из
	 * глобального Injector-а.
	 * 
	 * @return командный Injector
	 */
	@Nonnull
	public Injector createCommandInjector() {
		Preconditions.checkState(commandClass != null, "commandClass must not be null");
		Preconditions.checkState(moduleInstance != null, "moduleInstance must not be null");

		final ICommandContext cc = createCommandContext();
		CommandParametersCollector collector = new CommandParametersCollector(commandClass);
		// The instance listener is registered only when the command's fields need an instance for
		// this module.
		boolean needInstance = collector.needInstanceParam(moduleInstance.getModule());

		// The child injector inherits every global binding and adds only the command-specific
		// ones.
		return injector.createChildInjector(new AbstractModule() {

			@Override
			protected void configure() {

				bind(ICommandContext.class).toProvider(Providers.of(cc));

				// The providers are themselves injected by Guice, and the singleton scope makes
				// the registry lookup run at most once per command injector.
				bind(IInstanceRegistry.class).toProvider(new Provider<IInstanceRegistry>() {

					@Inject
					private IRegistryInitializer registryInitializer;

					@Override
					public IInstanceRegistry get() {
						return registryInitializer.getInstanceRegistry();
					}

				}).in(Scopes.SINGLETON);

				bind(ICommandRegistry.class).toProvider(new Provider<ICommandRegistry>() {

					@Inject
					private IRegistryInitializer registryInitializer;

					@Override
					public ICommandRegistry get() {
						return registryInitializer.getCommandRegistry();
					}

				}).in(Scopes.SINGLETON);

				// Without this listener, fields annotated with InstanceParam stay unset, because
				// Guice does not inject them on its own.
				if (needInstance) {
					//распределяем параметры типа instance
					bindListener(Matchers.any(), new InstanceParamTypeListener());
				}
			}
		});
	}

	private ICommandContext createCommandContext() {
		Preconditions.checkState(moduleInstance != null, "moduleInstance must not be null");
		CommandContext cc = new CommandContext(moduleInstance.getModuleContext(),
				moduleInstance.getModule());
		cc.setSubsystem(commandSubsystem);
		// The ids are copied when the context is created, so later changes to subSystemIds do not
		// reach this context.
		cc.getSubsystemIds().putAll(subSystemIds);
		return cc;
	}

	private String[] processArguments(String[] arguments) {
		// A null argument array is treated as an empty command line.
		if (arguments == null)
			return new String[0];
		List<String> result = new ArrayList<>(arguments.length);
		for (String arg : arguments) {
			if (Strings.isNullOrEmpty(arg)) {
				continue;
			}
			// Surrounding whitespace is trimmed, and arguments made only of whitespace are
			// dropped, for example " a " becomes "a" and "  " is removed.
			String fixed = arg.trim();
			if (!fixed.isEmpty()) {
				result.add(fixed);
			}
		}
		return result.toArray(new String[result.size()]);
	}

	// Guice listener для параметров типа команды и инъекцией их в instance поле
	private class InstanceParamTypeListener implements TypeListener {

		@Override
		public <T> void hear(TypeLiteral<T> typeLiteral, TypeEncounter<T> typeEncounter) {

			Class<?> clazz = typeLiteral.getRawType();

			// перебираем иерархию объекта, включая классы предков
			while (clazz != null) {

				// getDeclaredFields covers only one class, so the loop climbs superclasses to
				// reach inherited private fields too.
				for (Field field : clazz.getDeclaredFields()) {

					// A field must both have type Instance and carry InstanceParam; a field of a
					// subtype or of another type is ignored.
					if (field.getType() != Instance.class
							|| !field.isAnnotationPresent(InstanceParam.class))
						continue;

					typeEncounter.register(new InstanceInjector<T>(field));
				}

				clazz = clazz.getSuperclass();
			}
		}
	}

	// непосредственно ввод
	private class InstanceInjector<T> implements MembersInjector<T> {

		private final Field field;

		InstanceInjector(Field field) {
			this.field = field;
		}

		
		/**
		 * Инъекция параметра типа команды в поле instance
		 * @param t объект команды
		 */
		@Override
		public void injectMembers(T t) {
			try {
				// Needed because InstanceParam fields are usually private.
				field.setAccessible(true);
				// Injects the value of instance at injection time, so setInstance must be called
				// before the command is created.
				field.set(t, instance);
			} catch (IllegalAccessException e) {
				throw new SystemException(IMessagesList.Messages.cannotSetFieldValue(field), e);
			}
		}
	}
}
