/*
 * Immutable dotted numeric version. valueOf parses it into an int array, and that array drives
 * equality, hashing, ordering and printing.
 */
package com._1c.ring.framework.registry;

import com._1c.ring.framework.impl.IMessagesList;
import com.google.common.base.Joiner;
import com.google.common.primitives.Ints;

import java.util.Arrays;

/**
 * Версия модуля из числовых частей, разделенных точками, например {@code 1.2.3}.
 */
public final class Version implements Comparable<Version>
{
    private final int[] parts;

    private Version(int[] parts)
    {
        this.parts = parts;
    }

    /**
     * Разбирает версию.
     * @param text строка вида {@code 1.2.3}
     * @return версия
     * @throws VersionFormatException строка не является версией
     */
    public static Version valueOf(String text) throws VersionFormatException
    {
        // Limit -1 keeps trailing empty items, so "1.2." fails instead of parsing as 1.2. An empty
        // string yields one empty item and fails too, and null throws NullPointerException.
        String[] items = text.split("\\.", -1);
        int[] parts = new int[items.length];
        for (int i = 0; i < items.length; i++)
        {
            // At most nine ASCII digits keep every part below Integer.MAX_VALUE, so parseInt
            // cannot overflow. Leading zeros pass, so "1.01" equals "1.1" and prints as 1.1.
            if (!items[i].matches("\\d{1,9}"))
            {
                throw new VersionFormatException(IMessagesList.Messages.invalidVersion(text));
            }
            parts[i] = Integer.parseInt(items[i]);
        }
        return new Version(parts);
    }

    @Override
    public int compareTo(Version other)
    {
        // Compares element by element, and a prefix sorts first: 1.2 < 1.2.0 < 1.10, while 1.2 and
        // 1.2.0 are not equal.
        return Arrays.compare(parts, other.parts);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof Version && Arrays.equals(parts, ((Version)obj).parts);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(parts);
    }

    @Override
    public String toString()
    {
        return Joiner.on('.').join(Ints.asList(parts));
    }
}
