/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;

/**
 * A logger. Every call goes through logRecord, which subclasses override; the record then
 * passes the gate and filters in log and goes to each handler.
 */
public class Logger extends LoggerCfg implements ILogger {

    public void text(long type, Object source, String method, String text) {
        logRecord(type, source, method, text, null, null);
    }
    public void text(long type, Object source, String method, String text, Object parm1) {
        logRecord(type, source, method, text, null, new Object[] { parm1 });
    }
    public void text(long type, Object source, String method, String text, Object parm1, Object parm2) {
        logRecord(type, source, method, text, null, new Object[] { parm1, parm2 });
    }
    public void text(long type, Object source, String method, String text, Object[] parms) {
        logRecord(type, source, method, text, null, parms);
    }

    public void message(long type, Object source, String method, String key) {
        logRecord(type, source, method, key, getMessageFile(), null);
    }
    public void message(long type, Object source, String method, String key, Object parm1) {
        logRecord(type, source, method, key, getMessageFile(), new Object[] { parm1 });
    }
    public void message(long type, Object source, String method, String key, Object parm1, Object parm2) {
        logRecord(type, source, method, key, getMessageFile(), new Object[] { parm1, parm2 });
    }
    public void message(long type, Object source, String method, String key, Object[] parms) {
        logRecord(type, source, method, key, getMessageFile(), parms);
    }

    public void msg(long type, Object source, String method, String key, String messageFile) {
        logRecord(type, source, method, key, messageFile, null);
    }
    public void msg(long type, Object source, String method, String key, String messageFile, Object parm1) {
        logRecord(type, source, method, key, messageFile, new Object[] { parm1 });
    }
    public void msg(long type, Object source, String method, String key, String messageFile, Object parm1, Object parm2) {
        logRecord(type, source, method, key, messageFile, new Object[] { parm1, parm2 });
    }
    public void msg(long type, Object source, String method, String key, String messageFile, Object[] parms) {
        logRecord(type, source, method, key, messageFile, parms);
    }

    public void entry(long type, Object source, String method) {
        logRecord(type, source, method, "Entry", null, null);
    }
    public void entry(long type, Object source, String method, Object parm1) {
        logRecord(type, source, method, "Entry", null, new Object[] { parm1 });
    }
    public void entry(long type, Object source, String method, Object parm1, Object parm2) {
        logRecord(type, source, method, "Entry", null, new Object[] { parm1, parm2 });
    }
    public void entry(long type, Object source, String method, Object[] parms) {
        logRecord(type, source, method, "Entry", null, parms);
    }

    public void exit(long type, Object source, String method) {
        logRecord(type, source, method, "Exit", null, null);
    }
    public void exit(long type, Object source, String method, byte retValue) { exit(type, source, method, (Object) String.valueOf(retValue)); }
    public void exit(long type, Object source, String method, char retValue) { exit(type, source, method, (Object) String.valueOf(retValue)); }
    public void exit(long type, Object source, String method, double retValue) { exit(type, source, method, (Object) String.valueOf(retValue)); }
    public void exit(long type, Object source, String method, float retValue) { exit(type, source, method, (Object) String.valueOf(retValue)); }
    public void exit(long type, Object source, String method, int retValue) { exit(type, source, method, (Object) String.valueOf(retValue)); }
    public void exit(long type, Object source, String method, long retValue) { exit(type, source, method, (Object) String.valueOf(retValue)); }
    public void exit(long type, Object source, String method, short retValue) { exit(type, source, method, (Object) String.valueOf(retValue)); }
    public void exit(long type, Object source, String method, boolean retValue) { exit(type, source, method, (Object) String.valueOf(retValue)); }
    public void exit(long type, Object source, String method, Object retValue) {
        logRecord(type, source, method, "Exit", null, new Object[] { retValue });
    }

    public void exception(long type, Object source, String method, Throwable exception) {
        logRecord(type, source, method, exception);
    }

    /**
     * Logs the current call stack.
     */
    public void stackTrace(long type, Object source, String method) {
        LogRecord r = newRecord(type, source, method);
        r.setAttribute("throwableTrace", trace(new Throwable("Stack trace")));
        log(r);
    }

    public void data(long type, Object source, String method, byte[] data) {
        LogRecord r = newRecord(type, source, method);
        r.setAttribute("hexData", data);
        log(r);
    }

    /**
     * Hands the record to each handler if it passes this logger's gate and its key is not
     * suppressed.
     */
    public void log(ILogRecord record) {
        if (!isLoggable(record))
            return;
        if (record.getMessageFile() != null && getSuppressedKeys().contains(record.getText()))
            return;
        for (Enumeration e = getHandlers(); e.hasMoreElements(); )
            ((IHandler) e.nextElement()).logRecord(record, isSynchronous());
    }

    /**
     * Makes a record of the text, or of the key in msgFile, with its inserts, and logs it.
     */
    protected void logRecord(long type, Object source, String method, String textOrKey, String msgFile, Object[] parms) {
        LogRecord r = newRecord(type, source, method);
        r.setText(textOrKey);
        r.setMessageFile(msgFile);
        if (parms != null) {
            String[] inserts = new String[parms.length];
            for (int i = 0; i < parms.length; i++) {
                if (parms[i] == null)
                    inserts[i] = LogUtil.msgs.getMessage("NULL_OBJECT");
                else if (parms[i] instanceof ILoggable)
                    inserts[i] = ((ILoggable) parms[i]).toLogString();
                else
                    inserts[i] = parms[i].toString();
            }
            r.setParameters(inserts);
        }
        log(r);
    }

    /**
     * Logs an exception: its text and its stack trace.
     */
    protected void logRecord(long type, Object source, String method, Throwable throwable) {
        LogRecord r = newRecord(type, source, method);
        r.setAttribute("throwableTrace", trace(throwable));
        log(r);
    }

    private LogRecord newRecord(long type, Object source, String method) {
        String name = source instanceof String ? (String) source : source.getClass().getName();
        return new LogRecord(type, name, method, getOrganization(), getProduct(),
                             getComponent(), getClient(), getServer());
    }

    private static String trace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
