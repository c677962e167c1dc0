package com._1c.ring.framework.definition;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Подсистема модуля.
 */
public interface ISubsystem extends ICommandsContainer
{
    /**
     * @return имя подсистемы
     */
    String getName();

    /**
     * @return родительская подсистема или {@code null} для подсистемы верхнего уровня
     */
    @Nullable
    ISubsystem getParent();

    /**
     * @return имя параметра идентификатора подсистемы без префикса {@code --} или {@code null}
     */
    @Nullable
    String getIdParam();

    /**
     * @return {@code true}, если подсистема не выводится в справке
     */
    boolean isHidden();

    /**
     * @return справочные тексты подсистемы
     */
    SubsystemHelp getHelp();

    /**
     * @return эта подсистема и ее предки, имеющие параметр идентификатора, начиная с корня
     */
    List<ISubsystem> getIdDependentSystems();
}
