/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * A logger. Each call makes a record of the given type for the source (a class name or an
 * object) and method, and hands it to the logger's handlers. message looks its key up in the
 * logger's message file, msg in the file given; text is logged as it stands.
 */
public interface ILogger extends ILoggerCfg {
    void text(long type, Object source, String method, String text);
    void text(long type, Object source, String method, String text, Object parm1);
    void text(long type, Object source, String method, String text, Object parm1, Object parm2);
    void text(long type, Object source, String method, String text, Object[] parms);
    void message(long type, Object source, String method, String key);
    void message(long type, Object source, String method, String key, Object parm1);
    void message(long type, Object source, String method, String key, Object parm1, Object parm2);
    void message(long type, Object source, String method, String key, Object[] parms);
    void msg(long type, Object source, String method, String key, String messageFile);
    void msg(long type, Object source, String method, String key, String messageFile, Object parm1);
    void msg(long type, Object source, String method, String key, String messageFile, Object parm1, Object parm2);
    void msg(long type, Object source, String method, String key, String messageFile, Object[] parms);
    void entry(long type, Object source, String method);
    void entry(long type, Object source, String method, Object parm1);
    void entry(long type, Object source, String method, Object parm1, Object parm2);
    void entry(long type, Object source, String method, Object[] parms);
    void exit(long type, Object source, String method);
    void exit(long type, Object source, String method, byte retValue);
    void exit(long type, Object source, String method, char retValue);
    void exit(long type, Object source, String method, double retValue);
    void exit(long type, Object source, String method, float retValue);
    void exit(long type, Object source, String method, int retValue);
    void exit(long type, Object source, String method, long retValue);
    void exit(long type, Object source, String method, Object retValue);
    void exit(long type, Object source, String method, short retValue);
    void exit(long type, Object source, String method, boolean retValue);
    void exception(long type, Object source, String method, Throwable exception);
    void stackTrace(long type, Object source, String method);
    void data(long type, Object source, String method, byte[] data);
    void log(ILogRecord record);
}
