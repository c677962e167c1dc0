/*
 * Prints usage help for one command to a PrintWriter. Callers fill an Invocation builder. Its
 * printCommandHelp checks that the launcher name, module id, module, command name and command were
 * set, then copies them into a new printer and runs it. The printer writes a usage line (launcher,
 * module id, an optional --instance placeholder, the subsystem path, the command name and an
 * argument synopsis), the command description, and then optional blocks describing subsystem ids
 * and parameters. One CommandParametersCollector, built from the command's class, supplies the
 * parameter type that both the synopsis and the parameter description switch on.
 */
package com._1c.ring.cli.parser.step;

import com._1c.ring.framework.definition.ArrayParam;
import com._1c.ring.framework.definition.CommandSettings;
import com._1c.ring.framework.definition.ICommand;
import com._1c.ring.framework.definition.IModule;
import com._1c.ring.framework.definition.ISubsystem;
import com._1c.ring.framework.definition.NamedParam;
import com._1c.ring.framework.definition.PositionalParam;
import com._1c.ring.framework.impl.definition.CommandParametersCollector;
import com._1c.ring.framework.registry.ModuleId;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Класс для вывода help по задаче. Вывод осуществляется в формате
 * <p>
 * {LAUNCHER} {MODULE_ID} [--instancev {FULL_INSTANCE_NAME](--id {FULL_ID_NAME} {SUB_SYSTEM_ARGS})* {COMMAND}
 * [{POSITIONAL_ARGUMENTS}] {PAREMETERS}
 * <p>
 * {DESCRIPTION}
 * <p>
 * [{SUB_SYSTEM_IDS_DESCRIPTION}]
 * <p>
 * [{PARAMETERS_DESCRIPTION}]
 */
public class CommandHelpPrinter {

	/**
	 * Values copied from the Invocation; subsystem may be null, and the others have passed the
	 * checks in Invocation.printCommandHelp.
	 */
	private String launcherName;
	private ModuleId moduleId;
	private IModule module;
	private ICommand<?> command;
	private String commandName;
	private ISubsystem subsystem;

	/**
	 * Конструктор.
	 * @return строитель класса
	 */
	@Nonnull
	public static Invocation create() {
		return new Invocation();
	}

	/**
	 * Private, so a printer is only built by Invocation.printCommandHelp after its state checks
	 * pass.
	 */
	private CommandHelpPrinter(Invocation i) {
		this.launcherName = i.launcherName;
		this.moduleId = i.moduleId;
		this.module = i.module;
		this.command = i.command;
		this.commandName = i.commandName;
		this.subsystem = i.subsystem;
	}

	@SuppressWarnings("unchecked")
	private void printCommandHelp(@Nonnull PrintWriter out) {
		Preconditions.checkArgument(out != null, "out must not be null");

		// getClass yields a raw ICommand class, so the cast is unchecked; the collector needs the
		// class to inspect its annotated fields.
		Class<? extends ICommand<?>> commandClass = (Class<? extends ICommand<?>>) command
				.getClass();

		// выводим лаунчер и идентификатор модуля
		out.print(launcherName);

		out.print(" ");
		out.print(moduleId.getName());

		// Built once and passed to both the synopsis and the description builders, so they read
		// the same parameter type and fields.
		CommandParametersCollector collector = new CommandParametersCollector(commandClass);

		// если требуется параметр экземпляра (--instance <имя>)
		if (collector.needInstanceParam(module)) {
			out.print(" ");
			out.print("--instance ");
			out.print("<");
			out.print(IMessagesList.Messages.instanceNamePlaceholder());
			out.print(">");
		}

		// выводим полное имя подсистемы (если она задана)
		boolean needId = false;
		// A null subsystem means no subsystem path in the usage line and no id block below.
		if (subsystem != null) {
			
			CommandSettings commandSettings = subsystem.getCommandSettings(commandName);
			// The subsystem must know this command name; otherwise an IllegalStateException is
			// thrown before anything after the path is printed.
			Preconditions.checkState(commandSettings != null, 
					"substem does not contain command \"%s\"", commandName);

			// needId decides both whether --id placeholders appear in the path and whether the id
			// description block is printed.
			needId = commandSettings.isSubsystemIdRequired();

			out.print(" ");
			out.print(getFullSubsystemPath(needId, subsystem));
		}

		out.print(" ");
		out.print(commandName);
		out.print(" ");
		// For commands without parameters the synopsis is empty, so the usage line ends with a
		// trailing space.
		out.println(getCommandArgumentsLine(collector));

		// печатаем короткое описание
		out.print("    ");
		out.println(command.getDescription());

		if (subsystem != null && needId) {
			// идентификаторы подсистемы
			out.println();
			// Reached only when needId is true, so the id block matches the placeholders printed
			// in the path.
			out.println(createSubsystemIdsDescription());
		}

		// описание параметров задачи
		String paramsDescr = createCommandParametersDescription(collector);
		// An empty description (the NONE case) prints neither the blank separator line nor a
		// block.
		if (!Strings.isNullOrEmpty(paramsDescr)) {
			out.println();
			out.println(paramsDescr);
		}
		// A trailing blank line ends the help output.
		out.println();
	}

	// путь к задаче
	private String getFullSubsystemPath(boolean needId, ISubsystem system) {
		StringBuilder sb = new StringBuilder(system.getName());
		String idParam = system.getIdParam();
		// An id placeholder is added only when ids are required and this level defines an id
		// param.
		if (needId && idParam != null)
			sb.append(" ").append(hyp2(idParam)).append(" <").append(IMessagesList.Messages.valuePlaceholder())
					.append(">");
		ISubsystem parent = system.getParent();
		while (parent != null) {
			StringBuilder ss = new StringBuilder(parent.getName());
			ss.append(" ");
			String parentIdParam = parent.getIdParam();
			if (needId && parentIdParam != null) {
				ss.append(hyp2(parentIdParam)).append(" <").append(IMessagesList.Messages.valuePlaceholder())
						.append("> ");
			}
			// Inserting at index 0 puts each older ancestor in front of its descendants.
			sb.insert(0, ss.toString());
			parent = parent.getParent();
		}
		return sb.toString();
	}
	
	// описание параметров подсистемы
	private String createSubsystemIdsDescription() {
		StringBuilder sb = new StringBuilder();
		String sep = System.lineSeparator();
		ISubsystem s = subsystem;

		String idParam = s.getIdParam();
		if (idParam != null) {
			sb.append(sep).append("    ").append(hyp2(idParam)).append(" ").append("<")
					.append(IMessagesList.Messages.valuePlaceholder()).append(">");
			sb.append(sep).append("        ");
			sb.append(IMessagesList.Messages.requiredParam()).append(" ");
			sb.append(s.getHelp().getIdParamDescription());
		}		
		s = subsystem.getParent();
		while (s != null) {
			idParam = s.getIdParam();
			if (idParam != null) {
				// Each entry starts with a line separator, which also separates the first entry
				// from the heading.
				StringBuilder ss = new StringBuilder(sep);
				ss.append("    ").append(hyp2(idParam)).append(" ").append("<")
						.append(IMessagesList.Messages.valuePlaceholder()).append(">");
				ss.append(sep).append("        ");
				ss.append(IMessagesList.Messages.requiredParam()).append(" ");
				ss.append(s.getHelp().getIdParamDescription());
				
				sb.insert(0, ss.toString());
			}
			s = s.getParent();
		}

		// The heading is inserted last at index 0 so it stays above all the prepended entries.
		sb.insert(0, "    " + IMessagesList.Messages.subsystemIdsDescription());

		return sb.toString();
	}
	
	// параметры задач
	private String createCommandParametersDescription(CommandParametersCollector collector) {
		
		// Dispatches on the same parameter type as getCommandArgumentsLine.
		CommandParametersCollector.CommandParametersType parametersType = collector.getParametersType();
		switch (parametersType) {
		case POSITIONAL:
			return createPositionalParamsDescription(command, collector.getPositionalParamsFields());
		case NAMED:
			return createNamedParamsDescription(command, collector.getNamedParamsFields());
		case ARRAY:
			return createArrayParamsDescription(command, collector.getArrayParamField());
		case NONE:
			return "";
		default:
			// Any type value not handled above fails loudly instead of printing incomplete help.
			throw new SystemException("Unknown command parameters type: " + parametersType);
		}
	}

	/**
	 * An array parameter yields a heading and one entry named by its help alias.
	 */
	private String createArrayParamsDescription(ICommand<?> command, Field arrayField) {
		


		StringBuilder sb = new StringBuilder();
		String sep = System.lineSeparator();
		
		sb.append("    ").append(IMessagesList.Messages.parametersDescription()).append(sep);
		
		ArrayParam pa = arrayField.getAnnotation(ArrayParam.class);
		String paramName = pa.helpAlias();
		sb.append("    ").append(paramName);
		// The description is looked up under the help alias, the same text shown in the synopsis.
		sb.append(sep).append("        ").append(command.getParameterDescription(paramName));
		
		return sb.toString();
	}

	/**
	 * Positional entries follow the order of the collector's field list, with a line separator
	 * between entries but none before the first.
	 */
	private String createPositionalParamsDescription(ICommand<?> command, List<Field> positionalParams){
		
		StringBuilder sb = new StringBuilder();
		String sep = System.lineSeparator();
		
		sb.append("    ").append(IMessagesList.Messages.parametersDescription()).append(sep);
		
		int i = 0;
		for (Field f : positionalParams) {

			if (i > 0)
				sb.append(sep);
			
			PositionalParam p = f.getAnnotation(PositionalParam.class);
			String paramName = p.helpAlias();
			sb.append("    ").append(paramName);
			sb.append(sep).append("        ").append(command.getParameterDescription(paramName));
			
			i++;
		}
		
		
		return sb.toString();
	}
	
	/**
	 * Entries follow the map's sorted key order and skip hidden parameters. If every parameter is
	 * hidden, only the heading is returned, and the heading is still printed.
	 */
	private String createNamedParamsDescription(ICommand<?> command, SortedMap<String, Field> namedParams){
		
		StringBuilder sb = new StringBuilder();
		String sep = System.lineSeparator();
		
		sb.append("    ").append(IMessagesList.Messages.parametersDescription()).append(sep);
		
		int i = 0;
		for (Map.Entry<String, Field> e : namedParams.entrySet()) {
			
			String paramName = e.getKey();
			NamedParam named = e.getValue().getAnnotation(NamedParam.class);
			if (named.hidden())
				continue;
			// i counts only printed entries, so a hidden first parameter leaves no leading blank
			// line.
			if (i > 0)
				sb.append(sep);
			
			sb.append("    ").append(hyp2(paramName)).append(" ").append("<").append(IMessagesList.Messages.valuePlaceholder()).append(">");
			sb.append(sep).append("        ");
			
			// Required parameters get the required marker before their description.
			if (named.required())
				sb.append(IMessagesList.Messages.requiredParam()).append(" ");

			// The description is looked up by the map key, the same name shown with the -- prefix.
			sb.append(command.getParameterDescription(paramName));
			
			i++;
		}
		
		return sb.toString();
	}	

	// описание аргументов/параметров
	private String getCommandArgumentsLine(CommandParametersCollector collector) {

		CommandParametersCollector.CommandParametersType parametersType = collector.getParametersType();
		switch (parametersType) {
		case POSITIONAL:
			return createPositionalParamsArgLine(collector.getPositionalParamsFields());
		case NAMED:
			return createNamedParamsArgLine();
		case ARRAY:
			return createArrayParamArgLine(collector.getArrayParamField());
		case NONE:
			return "";
		default:
			throw new SystemException("Unknown command parameters type: " + parametersType);
		}
	}

	/**
	 * Angle brackets mark a required array and square brackets an optional one; for example,
	 * optional alias files gives "[files...]".
	 */
	private String createArrayParamArgLine(Field arrayField) {
		StringBuilder sb = new StringBuilder();
		ArrayParam pa = arrayField.getAnnotation(ArrayParam.class);
		String left = pa.required()?"<":"[";
		String right = pa.required()?">":"]";
		sb.append(left).append(pa.helpAlias()).append("...").append(right);
		return sb.toString();
	}
	
	/**
	 * For example, help aliases src and dst give "<src> <dst>".
	 */
	private String createPositionalParamsArgLine(List<Field> positionalParams) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (Field f : positionalParams) {

			if (i > 0)
				sb.append(" ");
			
			PositionalParam p = f.getAnnotation(PositionalParam.class);
			sb.append("<").append(p.helpAlias()).append(">");
			
			i++;
		}
		return sb.toString();
	}
	
	/**
	 * Named parameters are collapsed into one placeholder; each one is listed in the description
	 * block.
	 */
	private String createNamedParamsArgLine() {
		return "<" + IMessagesList.Messages.paramsPlaceholder() + ">";
	}
	
	/**
	 * Adds the long-option prefix, so id becomes --id.
	 */
	private String hyp2(String name) {
		return "--" + name;
	}
	
	/**
	 * Collects the inputs for one help printout. Setters validate their argument, except
	 * setSubsystem (null allowed) and setModuleId (null only rejected at print time).
	 */
	public static class Invocation {

		private String launcherName;
		private ModuleId moduleId;
		private IModule module;
		private ICommand<?> command;
		private String commandName;
		private ISubsystem subsystem;
		
		/**
		 * Установка наименования ринга.
		 * @param launcherName имя ринга
		 * @return this
		 */
		public Invocation setLauncherName(String launcherName) {
			Preconditions.checkArgument(!Strings.isNullOrEmpty(launcherName),
					"launcherName must not be null or empty");
			this.launcherName = launcherName;
			return this;
		}

		/**
		 * Установка модуля.
		 * @param module даные модуля.
		 * @return this
		 */
		public Invocation setModule(IModule module) {
			Preconditions.checkArgument(module != null, "module must not be null");
			this.module = module;
			return this;
		}

		/**
		 * Установка задачи
		 * @param command данные задачи
		 * @return this
		 */
		public Invocation setCommand(ICommand<?> command) {
			Preconditions.checkArgument(command != null, "command must not be null");
			this.command = command;
			return this;
		}
		
		/**
		 * Установка имени задачи.
		 * @param commandName имя задачи
		 * @return this
		 */
		public Invocation setCommandName(String commandName) {
			Preconditions.checkArgument(!Strings.isNullOrEmpty(commandName),
					"commandName must not be null or empty");
			this.commandName = commandName;
			return this;
		}
		
		/**
		 * Установка подсистемы
		 * @param subsystem данные по подсистеме
		 * @return this
		 */
		public Invocation setSubsystem(@Nullable ISubsystem subsystem) {
			// Null means the command is not shown under any subsystem.
			this.subsystem = subsystem;
			return this;
		}

		/**
		 * Установка идентификатора модуля
		 * @param moduleId идентификатор модуля
		 * @return this
		 */
		public Invocation setModuleId(ModuleId moduleId) {
			// Not checked here; a null module id is rejected when printing.
			this.moduleId = moduleId;
			return this;
		}

		/**
		 * Печатает в поток out сформированый help.
		 * @param out поток вывода
		 */
		public void printCommandHelp(PrintWriter out) {
			Preconditions.checkState(!Strings.isNullOrEmpty(launcherName),
					"launcherName must be set");
			Preconditions.checkState(moduleId != null, "moduleId must be set");
			Preconditions.checkState(module != null, "module must be set");
			Preconditions.checkState(!Strings.isNullOrEmpty(commandName),
					"commandName must be set");
			Preconditions.checkState(command != null, "command must be set");
			// The output stream is checked only after all builder state checks.
			Preconditions.checkArgument(out != null, "out must not be null");
			
			// Each call creates a new printer from the builder's current values, so the builder
			// can be changed and printed again.
			new CommandHelpPrinter(this).printCommandHelp(out);
		}
	}
}
