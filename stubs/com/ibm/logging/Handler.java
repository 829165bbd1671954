/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.util.Vector;

/**
 * Writes each record that passes its gate, formatted by the formatter added last among those
 * that fit the record: a Formatter for messages (types 1, 2 and 4), a TraceFormatter for the
 * others; else by the first one.
 */
public abstract class Handler extends Gate implements IHandler {
    private static final IFormatter PLAIN = new Formatter();

    protected boolean deviceOpen = false;
    private Vector formatters = new Vector();

    /**
     * Adds the formatter last, dropping one of the same name.
     */
    public void addFormatter(IFormatter formatter) {
        for (int i = 0; i < formatters.size(); i++) {
            String name = ((IFormatter) formatters.elementAt(i)).getName();
            if (name != null && name.equals(formatter.getName())) {
                formatters.removeElementAt(i);
                break;
            }
        }
        formatters.addElement(formatter);
    }

    /**
     * Records are written at once whether the logger is synchronous or not.
     */
    public void logRecord(ILogRecord record, boolean synchronous) {
        if (isLoggable(record)) {
            synchronized (this) {
                write(record);
            }
        }
    }

    /**
     * Writes one record to the device.
     */
    protected abstract void write(ILogRecord record);

    public String toString() {
        return getClass().getName() + " : " + getName();
    }

    protected String format(ILogRecord record) {
        boolean message = (record.getType() & 7) != 0;
        Vector all = (Vector) formatters.clone();
        for (int i = all.size() - 1; i >= 0; i--) {
            IFormatter f = (IFormatter) all.elementAt(i);
            if (message != f instanceof TraceFormatter)
                return f.format(record);
        }
        return (all.isEmpty() ? PLAIN : (IFormatter) all.firstElement()).format(record);
    }
}
