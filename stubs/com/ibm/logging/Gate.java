/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A logging element that passes a record while logging is on and all its filters pass it.
 */
public class Gate extends LogObject implements IGate {
    protected boolean isLogging = true;
    private Vector filters = new Vector();

    public void addFilter(IFilter filter) { filters.addElement(filter); }
    public Enumeration getFilters() { return ((Vector) filters.clone()).elements(); }
    public void removeAllFilters() { filters.removeAllElements(); }
    public void removeFilter(IFilter filter) { filters.removeElement(filter); }
    public boolean isLogging() { return isLogging; }
    public void setLogging(boolean logging) { isLogging = logging; }

    public boolean isLoggable(ILogRecord record) {
        if (!isLogging)
            return false;
        for (Enumeration e = getFilters(); e.hasMoreElements(); )
            if (!((IFilter) e.nextElement()).isLoggable(record))
                return false;
        return true;
    }

    /**
     * Key isLogging: "true" or "false".
     */
    public void setConfig(Properties config) {
        super.setConfig(config);
        if (config.getProperty("isLogging") != null)
            setLogging(Boolean.valueOf(config.getProperty("isLogging")).booleanValue());
    }
}
