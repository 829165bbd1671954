package com.syrerio.util.logging;

import com.ibm.logging.ILogRecord;
import com.ibm.logging.ILogger;

/**
 *  <code>SwappableLogger</code> implements a logger class such that it can be 'plugged' into another object that extends ILogger.
 */
public class SwappableLogger extends com.syrerio.util.logging.SwappableLoggerCfg implements ILogger {
// Class Constants
    private final static String sClassRevision = "$Revision: @(#)86 1.1 util/src/com/syrerio/util/logging/SwappableLogger.java, mm_log, tks_1.1.0 00/12/11 22:31:35 $";
// Instance Variables
	private ILogger realLogger;

/**
 * Creates a swappable logger that is based on a real logger.  Any methods called that are not implemented in this class (non ILogger methods) get passed down to the realLogger.
  *
 * @param realLogger com.ibm.logging.ILogger
 */
public SwappableLogger(ILogger realLogger) {
	super(realLogger);
	this.realLogger = realLogger;
}

/**
 * Logs binary data.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param data java.lang.byte[] Binary data
 */
public void data(long recordClass, Object sourceObject, String sourceMethod, byte[] data) {
    realLogger.data(recordClass, sourceObject, sourceMethod, data);
}

/**
 * Logs entry into a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 */
public void entry(long recordClass, Object sourceObject, String sourceMethod) {
    realLogger.entry(recordClass, sourceObject, sourceMethod);
}

/**
 * Logs entry into a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param parm1 java.lang.Object method parameter
 */
public void entry(long recordClass, Object sourceObject, String sourceMethod, Object parm1) {
    realLogger.entry(recordClass, sourceObject, sourceMethod, parm1);
}

/**
 * Logs entry into a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param parm1 java.lang.Object method parameter
 * @param parm2 java.lang.Object method parameter
 */
public void entry(long recordClass, Object sourceObject, String sourceMethod, Object parm1, Object parm2) {
    realLogger.entry(recordClass, sourceObject, sourceMethod, parm1, parm2);
}

/**
 * Logs entry into a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param parms java.lang.Object[] method parameters
 */
public void entry(long recordClass, Object sourceObject, String sourceMethod, Object[] parms) {
    realLogger.entry(recordClass, sourceObject, sourceMethod, parms);
}

/**
 * Logs an exception.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param exception java.lang.Throwable exception thrown
 */
public void exception(long recordClass, Object sourceObject, String sourceMethod, Throwable exception) {
    realLogger.exception(recordClass, sourceObject, sourceMethod, exception);
}

/**
 * Logs exit from a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 */
public void exit(long recordClass, Object sourceObject, String sourceMethod) {
    realLogger.exit(recordClass, sourceObject, sourceMethod);
}

/**
 * Logs exit from a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param retValue byte value returned
 */
public void exit(long recordClass, Object sourceObject, String sourceMethod, byte retValue) {
    realLogger.exit(recordClass, sourceObject, sourceMethod, retValue);
}
	
/**
 * Logs exit from a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param retValue char value returned
 */
public void exit(long recordClass, Object sourceObject, String sourceMethod, char retValue) {
    realLogger.exit(recordClass, sourceObject, sourceMethod, retValue);
}
	
/**
 * Logs exit from a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param retValue double value returned
 */
public void exit(long recordClass, Object sourceObject, String sourceMethod, double retValue) {
    realLogger.exit(recordClass, sourceObject, sourceMethod, retValue);
}
	
/**
 * Logs exit from a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param retValue float value returned
 */
public void exit(long recordClass, Object sourceObject, String sourceMethod, float retValue) {
    realLogger.exit(recordClass, sourceObject, sourceMethod, retValue);
}
	
/**
 * Logs exit from a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param retValue int value returned
 */
public void exit(long recordClass, Object sourceObject, String sourceMethod, int retValue) {
    realLogger.exit(recordClass, sourceObject, sourceMethod, retValue);
}
	
/**
 * Logs exit from a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param retValue long value returned
 */
public void exit(long recordClass, Object sourceObject, String sourceMethod, long retValue) {
    realLogger.exit(recordClass, sourceObject, sourceMethod, retValue);
}
	
/**
 * Logs exit from a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param retValue Object value returned
 */
public void exit(long recordClass, Object sourceObject, String sourceMethod, Object retValue) {
    realLogger.exit(recordClass, sourceObject, sourceMethod, retValue);
}
	
/**
 * Logs exit from a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param retValue short value returned
 */
public void exit(long recordClass, Object sourceObject, String sourceMethod, short retValue) {
    realLogger.exit(recordClass, sourceObject, sourceMethod, retValue);
}
	
/**
 * Logs exit from a method.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param retValue boolean value returned
 */
public void exit(long recordClass, Object sourceObject, String sourceMethod, boolean retValue) {
    realLogger.exit(recordClass, sourceObject, sourceMethod, retValue);
}

/**
 * Returns the logger behind the SwappableLogger
 * @return ILogger
 */
public ILogger getRealLogger() {
	return realLogger;
}

/**
 * Log a log record.
 *
 * @param record A log record to log
 */
public void log(ILogRecord record) {
    realLogger.log(record);
}

/**
 * Logs an event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param key java.lang.String message key
 */
public void message(long recordClass, Object sourceObject, String sourceMethod, String key) {
if (loggerCfgSet || messageFile == null)
    realLogger.message(recordClass, sourceObject, sourceMethod, key);
else
    msg(recordClass, sourceObject, sourceMethod, key, messageFile);
}

/**
 * Logs an event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param key java.lang.String message key
 * @param parm1 java.lang.Object message parameter
 */
public void message(long recordClass, Object sourceObject, String sourceMethod, String key, Object parm1) {
if (loggerCfgSet || messageFile == null)
    realLogger.message(recordClass, sourceObject, sourceMethod, key, parm1);
else
    msg(recordClass, sourceObject, sourceMethod, key, messageFile, parm1);
}

/**
 * Logs an event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param key java.lang.String message key
 * @param parm1 java.lang.Object message parameter
 * @param parm2 java.lang.Object message parameter
 */
public void message(long recordClass, Object sourceObject, String sourceMethod, String key, Object parm1, Object parm2) {
if (loggerCfgSet || messageFile == null)
    realLogger.message(recordClass, sourceObject, sourceMethod, key, parm1, parm2);
else
    msg(recordClass, sourceObject, sourceMethod, key, messageFile, parm1, parm2);
}

/**
 * Logs an event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param key java.lang.String message key
 * @param parms java.lang.Object[] message parameters
 */
public void message(long recordClass, Object sourceObject, String sourceMethod, String key, Object[] parms) {
if (loggerCfgSet || messageFile == null)
    realLogger.message(recordClass, sourceObject, sourceMethod, key, parms);
else
    msg(recordClass, sourceObject, sourceMethod, key, messageFile, parms);
}

/**
 * Logs an event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param key java.lang.String message key
 * @param messageFile java.lang.String message file
 */
public void msg(long recordClass, Object sourceObject, String sourceMethod, String key, String messageFile) {
    realLogger.msg(recordClass, sourceObject, sourceMethod, key, messageFile);
}

/**
 * Logs an event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param key java.lang.String message key
 * @param messageFile java.lang.String message file
 * @param parm1 java.lang.Object message parameter
 */
public void msg(long recordClass, Object sourceObject, String sourceMethod, String key, String messageFile, Object parm1) {
    realLogger.msg(recordClass, sourceObject, sourceMethod, key, messageFile, parm1);
}

/**
 * Logs an event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param key java.lang.String message key
 * @param messageFile java.lang.String message file
 * @param parm1 java.lang.Object message parameter
 * @param parm2 java.lang.Object message parameter
 */
public void msg(long recordClass, Object sourceObject, String sourceMethod, String key, String messageFile, Object parm1, Object parm2) {
    realLogger.msg(recordClass, sourceObject, sourceMethod, key, messageFile, parm1, parm2);
}

/**
 * Logs an event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param key java.lang.String message key
 * @param messageFile java.lang.String message file
 * @param parms java.lang.Object[] message parameters
 */
public void msg(long recordClass, Object sourceObject, String sourceMethod, String key, String messageFile, Object[] parms) {
    realLogger.msg(recordClass, sourceObject, sourceMethod, key, messageFile, parms);
}

/**
 * Sets the realLogger (behind the SwappableLogger). If using a SwappableLogger in another object, use this method to update the SwappableLogger with a new real logger.
 * @param logger ILogger
 */
public void setRealLogger(ILogger logger) {
	realLogger = logger;
	super.setRealLoggerCfg(logger);
}

/**
 * Logs a stack trace.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 */
public void stackTrace(long recordClass, Object sourceObject, String sourceMethod) {
    realLogger.stackTrace(recordClass, sourceObject, sourceMethod);
}

/**
 * Logs a text event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param text java.lang.String message text
 */
public void text(long recordClass, Object sourceObject, String sourceMethod, String text) {
    realLogger.text(recordClass, sourceObject, sourceMethod, text);
}

/**
 * Logs a text event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param text java.lang.String message text
 * @param parm1 java.lang.Object message parameter
 */
public void text(long recordClass, Object sourceObject, String sourceMethod, String text, Object parm1) {
    realLogger.text(recordClass, sourceObject, sourceMethod, text, parm1);
}

/**
 * Logs a text event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param text java.lang.String message text
 * @param parm1 java.lang.Object message parameter
 * @param parm2 java.lang.Object message parameter
 */
public void text(long recordClass, Object sourceObject, String sourceMethod, String text, Object parm1, Object parm2) {
    realLogger.text(recordClass, sourceObject, sourceMethod, text, parm1, parm2);
}

/**
 * Logs a text event.
 *
 * @param recordClass long record class
 * @param sourceObject java.lang.Object source as instance
 * @param sourceMethod java.lang.String source as class name, method name, etc
 * @param text java.lang.String message text
 * @param parms java.lang.Object[] message parameters
 */
public void text(long recordClass, Object sourceObject, String sourceMethod, String text, Object[] parms) {
    realLogger.text(recordClass, sourceObject, sourceMethod, text, parms);
}
}
