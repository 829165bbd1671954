/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * Writes the records a logger hands it, formatted by the formatter that fits each record.
 */
public interface IHandler extends IGate {
    void addFormatter(IFormatter formatter);
    void logRecord(ILogRecord record, boolean synchronous);
}
