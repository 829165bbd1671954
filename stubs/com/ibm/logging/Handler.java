/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes each record that passes its gate, formatted by the formatter that fits the record:
 * a Formatter for messages (types 1, 2 and 4), a TraceFormatter for the others, else the
 * first one.
 */
public abstract class Handler extends Gate implements IHandler {
    private static final IFormatter PLAIN = new Formatter();

    protected boolean deviceOpen = false;
    private Vector formatters = new Vector();

    /**
     * Adds the formatter, in place of one of the same name.
     */
    public void addFormatter(IFormatter formatter) {
        for (int i = 0; i < formatters.size(); i++) {
            String name = ((IFormatter) formatters.elementAt(i)).getName();
            if (name != null && name.equals(formatter.getName())) {
                formatters.setElementAt(formatter, i);
                return;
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
        IFormatter chosen = null;
        for (Enumeration e = ((Vector) formatters.clone()).elements(); e.hasMoreElements(); ) {
            IFormatter f = (IFormatter) e.nextElement();
            if (chosen == null)
                chosen = f;
            if (message != f instanceof TraceFormatter) {
                chosen = f;
                break;
            }
        }
        return (chosen == null ? PLAIN : chosen).format(record);
    }
}
