package com._1c.ring.cli.parser.step;

import com._1c.chassis.gears.env.Architecture;
import com._1c.ring.framework.registry.ModuleQuery;
import com._1c.ring.framework.registry.Version;
import com._1c.ring.framework.registry.VersionFormatException;

/**
 * Вспомогательный класс для создания запросов по модулям из строкового представления.
 */
public final class ModuleQueryBuilder
{

    /**
     * Создает запрос по модулю из строкового представления.
     * @param param строка вида {@code <имя>[@<версия>][:<архитектура>]}
     * @return запрос по модулю
     * @throws BadCommandException Не задано имя модуля или заданы непарсабельные архитектура или версия модуля
     */
    public static ModuleQuery makeQuery(String param) throws BadCommandException
    {
        Version version = null;
        Architecture architecture = null;

        String rest = param;
        int index = rest.lastIndexOf(":");
        if(index != -1)
        {
            architecture = Architecture.findByName(rest.substring(index + 1));
            if(architecture == null)
                throw new BadCommandException(IMessagesList.Messages.invalidArch());
            rest = rest.substring(0, index);
        }
        index = rest.lastIndexOf("@");
        if(index != -1)
        {
            try
            {
                version = Version.valueOf(rest.substring(index + 1));
                // rest is shortened only after the version parses, so on failure the original text
                // is untouched.
                rest = rest.substring(0, index);
            }
            catch (VersionFormatException ex)
            {
                throw new BadCommandException(IMessagesList.Messages.invalidVersion());
            }
        }
        String name = rest;
        // Inputs such as "@1.0" or ":x86" leave an empty name and are rejected.
        if(name.isEmpty())
            throw new BadCommandException(IMessagesList.Messages.moduleNameAbsent());

        // A missing version or architecture is passed on as null.
        return ModuleQuery.forName(name).withVersion(version).forArchitecture(architecture);
    }

    private ModuleQueryBuilder()
    {
    }

}
