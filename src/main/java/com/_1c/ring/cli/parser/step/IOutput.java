package com._1c.ring.cli.parser.step;

/**
 * Выводит сообщение.
 */
public interface IOutput
{

    /**
     * Выводит сообщение.
     * @param message что выводим
     */
    void println(CharSequence message);

}
