/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.util.Enumeration;

/**
 * A logging element that lets a record pass while logging is on and every filter passes it.
 */
public interface IGate extends ILogObject {
    void addFilter(IFilter filter);
    Enumeration getFilters();
    boolean isLoggable(ILogRecord record);
    boolean isLogging();
    void removeAllFilters();
    void removeFilter(IFilter filter);
    void setLogging(boolean logging);
}
