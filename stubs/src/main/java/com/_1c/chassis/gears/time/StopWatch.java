// Stand-in for an outside library (com._1c.chassis.gears.time): only the members that ring calls.
package com._1c.chassis.gears.time;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

/**
 * Секундомер.
 */
public final class StopWatch
{
    private final ChronoUnit unit;
    private final long start = System.nanoTime();
    private long stop = -1;

    private StopWatch(ChronoUnit unit)
    {
        this.unit = unit;
    }

    /**
     * Создает запущенный секундомер.
     * @param unit единица измерения времени
     * @return секундомер
     */
    public static StopWatch newStartedInstance(ChronoUnit unit)
    {
        return new StopWatch(unit);
    }

    /**
     * Останавливает секундомер.
     */
    public void stop()
    {
        stop = System.nanoTime();
    }

    /**
     * Возвращает прошедшее время в единицах секундомера.
     * @return прошедшее время до остановки или до текущего момента
     */
    public long getElapsed()
    {
        long end = stop < 0 ? System.nanoTime() : stop;
        return Duration.ofNanos(end - start).dividedBy(unit.getDuration());
    }
}
