package com._1c.ring.framework.registry;

/**
 * Модули с одним именем и версией различаются только архитектурой, а она не задана.
 */
public class ModuleArchitectureRequiredException extends ModuleLookupException
{
    /**
     * Конструктор.
     * @param message описание ошибки
     */
    public ModuleArchitectureRequiredException(String message)
    {
        // This is a subclass of ModuleLookupException, so catch it first to handle it separately.
        super(message);
    }
}
