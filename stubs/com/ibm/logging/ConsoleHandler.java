/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * Writes records to System.out, one per line.
 */
public class ConsoleHandler extends Handler {

    public ConsoleHandler() { }

    public ConsoleHandler(String name) {
        setName(name);
    }

    protected void write(ILogRecord record) {
        deviceOpen = true;
        System.out.println(format(record));
    }
}
