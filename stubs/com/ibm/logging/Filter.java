/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * A filter that passes every record.
 */
public class Filter extends LogObject implements IFilter {

    public Filter() { }

    public boolean isLoggable(ILogRecord record) {
        return true;
    }
}
