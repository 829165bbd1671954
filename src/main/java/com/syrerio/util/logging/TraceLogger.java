package com.syrerio.util.logging;

import com.ibm.logging.Gate;
import com.ibm.logging.LogObject;
import com.ibm.logging.Logger;
import com.ibm.logging.LoggerCfg;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logger that counts trace, exception and data calls whether or not logging is on, and reports the
 * counts in toString.
 */
public class TraceLogger extends Logger {
    //{{{begin static data
	/**
	 * static data
	 */
    private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)78 1.1 util/src/com/syrerio/util/logging/TraceLogger.java, mm_log, tks_1.1.0 00/12/11 22:30:11 $";
	//}}}end static data


	//{{{begin local data
	private long traceAttempts;

	private long exceptAttempts;

	private long dataAttempts;
	//}}}end local data


	//{{{begin Constructors
	/**
	 * Creates a logger with logging turned off.
	 */
	public TraceLogger() {
		super();
		// Starts disabled; nothing is written until setLogging(true) is called.
		setLogging(false);
	} // end Constructor


	/**
	 * @param name
	 */
	public TraceLogger(String name) {
		// Chains to the no-argument constructor, so named loggers also start disabled.
		this();
		setName(name);
	} // end Constructor


	/**
	 * @param name
	 * @param desc
	 */
	public TraceLogger(String name, String desc) {
		this(name);
		setDescription(desc);
	} // end Constructor
	//}}}end Constructors


	//{{{begin public methods
	/**
	 * Counts the attempt and logs the data.
	 *
	 * @param type
	 * @param className
	 * @param methodName
	 * @param data
	 */
	public void data(long type, Object className, String methodName, byte[] data) {

		// Counted before delegating, so the count includes calls made while logging is off.
		dataAttempts++;
		super.data(type, className, methodName, data);
	
	} // end data


    /**
     * Log excepts w/ the logRecord routine, thru Traces.
     *
     * @param type
     * @param loggingClass
     * @param loggingMethod
     * @param exception
     */
	public void exception(
		long type,
		Object loggingClass,
		String loggingMethod,
		Throwable exception) {

		try {
			// Counted even when logging is off.
			exceptAttempts++;

			if (isLogging) {
				StringWriter sw = new StringWriter();
				// The full stack trace becomes the record text, so it is formatted like any other
				// message.
				exception.printStackTrace(new PrintWriter(sw));
				String text = sw.toString();
				// Goes to the superclass directly, so this exception is not also counted as a
				// trace.
				super.logRecord(type, loggingClass, loggingMethod, text, null, null);
			}
		}
		catch (Throwable t) {
            System.out.println("Exception occurred when logging exception" + exception.getMessage() + " " + loggingClass + " " + loggingMethod + " using " + getName() + "because of " + t.getMessage());
		}
		
	} // end exception


	/**
	 * Counts the attempt and logs the record; failures are printed to stdout.
	 *
	 * @param type
	 * @param loggingClass
	 * @param loggingMethod
	 * @param text
	 * @param file
	 * @param parms
	 */
	protected void logRecord(long type, Object loggingClass, String loggingMethod, String text, String file, Object[] parms) {
	
		try {
			// Incremented before the call, so failed records are still counted.
			traceAttempts++;
			super.logRecord(type, loggingClass, loggingMethod, text, file, parms);
		}
		catch (Throwable t) {
			System.out.println("An exception occurred when logging " + text + " " + loggingClass + " " + loggingMethod + " using " + getName() + "because of " + t.getMessage());
		}

	} // end logRecord


	/**
	 * Describes the logger state and its counters.
	 *
	 * @return String
	 */
	public String toString() {
	
		// Example: "TraceLogger: main enabled, sync, con, 3 traces, 1 excepts, 0 data".
		StringBuffer buf = new StringBuffer();
		buf.append("TraceLogger: ");
		buf.append(getName());
		if (isLogging)
			buf.append(" enabled, ");
		else
			buf.append(" disabled, ");
		if (isSynchronous())
			buf.append("sync, ");
		else
			buf.append("async, ");
		if (getHandlers().hasMoreElements())
			buf.append("con, ");
		else
			buf.append("discon\n");

		buf.append(traceAttempts);
		buf.append(" traces, ");
		buf.append(exceptAttempts);
		buf.append(" excepts, ");
		buf.append(dataAttempts);
		buf.append(" data");

		return buf.toString();
	
	} // end toString
	//}}}end public methods

} // end TraceLogger
