/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * Turns a record into text.
 */
public interface IFormatter extends ILogObject {
    String format(ILogRecord record);
}
