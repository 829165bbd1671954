/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * Decides whether a record passes a gate.
 */
public interface IFilter extends ILogObject {
    boolean isLoggable(ILogRecord record);
}
