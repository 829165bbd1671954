package com.syrerio.util.logging;

import com.ibm.logging.Formatter;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.LogObject;

import java.text.MessageFormat;
import java.util.Properties;

/**
 * Renders one record as fields joined by the separator. Each optional field has a flag, and every
 * flag starts true. The time field has no flag.
 */
public class TraceFormatter extends com.ibm.logging.TraceFormatter {

	//{{{begin static data & fields
    private static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)77 1.1 util/src/com/syrerio/util/logging/TraceFormatter.java, mm_log, tks_1.1.0 00/12/11 22:30:01 $";

    private boolean logDate = true;

    private boolean logClass = true;

    private boolean logMethod = true;

    private boolean logThread = true;

    private boolean logServer = true;

    private boolean logClient = true;

    private boolean logAccount = true;

    private boolean logPrincipal = true;
    //}}}

    private String DEFAULT;


	//{{{begin Constructors
    /**
     * Construct and do nothing
     */
    public TraceFormatter() {

    } // end TraceFormatter


	/**
	 * Construct with a name.
	 *
	 * @param name
	 */
    public TraceFormatter(String name) {

		super.setName(name);

	} // end TraceFormatter
	//}}}end Constructors


	//{{{begin public methods
	/**
	 * format
	 *
	 * @param r
	 * @return
	 */
    public String format(ILogRecord r) {

		String sep = getSeparator();
		StringBuffer bfr = new StringBuffer(256);

		String attrib = null;
		if (logDate) {
			bfr.append(getDate(r.getTimeStamp()));
			bfr.append(sep);
		}

		// Time is always written, even when logDate is false, so each line has at least time,
		// separator and text.
		bfr.append(getTime(r.getTimeStamp()));
		bfr.append(sep);


		if (logClass) {
			// append(Object) writes "null" for a missing attribute, so a flagged field keeps its
			// column position.
			bfr.append(r.getAttribute("loggingClass"));
			bfr.append(sep);
		}

		if (logMethod) {
			bfr.append(r.getAttribute("loggingMethod"));
			bfr.append(sep);
		}

		if (logThread) {
			bfr.append(r.getAttribute("threadID"));
			bfr.append(sep);
		}

		if (logServer) {
			bfr.append(r.getAttribute("server"));
			bfr.append(sep);
		}

        // Client behaves like the fields above it: a missing value still yields "null" plus
        // separator. Account and principal below are skipped when absent, which shifts the columns
        // after them.
        if (logClient) {
			// Each of these attributes must be a String or null, or the cast throws
			// ClassCastException.
			attrib = (String) r.getAttribute("client");

			bfr.append(attrib + sep);
		}

		if (logAccount) {
			attrib = (String) r.getAttribute("account");

			if (attrib != null) {
				bfr.append(attrib + sep);
			}
		}

		if (logPrincipal) {
			attrib = (String) r.getAttribute("principal");

			if (attrib != null) {
				bfr.append(attrib + sep);
			}
		}

		// At most one of trace or hex data is written, and the trace wins when both are set.
		// Neither is followed by a separator, so the message text comes straight after it.
		String stackTrace = (String) r.getAttribute("throwableTrace"); // for try/catch
		byte[] data = (byte[]) r.getAttribute("hexData"); // for binary output

		if (stackTrace != null) {
			bfr.append(stackTrace);
		}
		else if (data != null) {
			bfr.append(bytesToHex(data));
		}

		// Message text is always last.
		bfr.append(getText(r));

		return bfr.toString();

	} // end format


	/**
	 * Get our internal configuration for the formatter
	 *
	 * @return
	 */
	public Properties getConfig() {
		// Adds the flags as "true"/"false" strings on top of the superclass properties, in the
		// form setConfig reads back.
		Properties props = super.getConfig();

		props.put("logDate", getLogDate());
		props.put("logClass", getLogClass());
		props.put("logMethod", getLogMethod());
		props.put("logThread", getLogThread());
		props.put("logServer", getLogServer());
		props.put("logClient", getLogClient());
		props.put("logAccount", getLogAccount());
		props.put("logPrincipal", getLogPrincipal());

		return props;
	} // end getConfig


	/**
	 *
	 * @return String
	 */
	public String getLogAccount() {

		// Returned as a string so the value round-trips through Properties and the matching
		// setter.
		String flag = (logAccount ? "true" : "false");

		return flag;

	} // end logAccount


		/**
	 *
	 * @return String
	 */
	public String getLogClass() {

		String flag = (logClass ? "true" : "false");

		return flag;

	} // end logClass


 /**
 *
 * @return String
 */
public String getLogClient() {

	String flag = (logClient ? "true" : "false");

	return flag;

} // end logClient


	/**
	 *
	 * @return String
	 */
	public String getLogDate() {

		String flag = (logDate ? "true" : "false");

		return flag;

	} // end logDate


	/**
	 *
	 * @return String
	 */
	public String getLogMethod() {

		String flag = (logMethod ? "true" : "false");

		return flag;

	} // end logMethod


   /**
   *
   * @return String
   */
	public String getLogPrincipal() {

		String flag = (logPrincipal ? "true" : "false");

		return flag;

	} // end logPrincipal


	/**
	 *
	 * @return String
	 */
	public String getLogServer() {

		String flag = (logServer ? "true" : "false");

		return flag;

	} // end logServer


    /**
    *
    * @return String
    */
	public String getLogThread() {

		String flag = (logThread ? "true" : "false");

		return flag;

	} // end logThread


    /**
     *
     * @param r
     * @return string
     */
     protected String getText(ILogRecord r) {

		// Get the text message and parms if any and test them
		StringBuffer bfr = new StringBuffer(256);
		String text = r.getText();
		String[] parms = r.getParameters();
		boolean isPlainText = false;

		// Plain output applies when there are no parameters, no text, or no '{' in the text.
		if (parms == null || parms.length == 0 || text == null || text.indexOf('{') < 0) {
			isPlainText = true;
		}

		// MessageFormat is used only when "{0}" appears. Text that holds only "{1}" falls back to
		// plain output. Example: "Opened {0} of {1}" with ["a","b"] gives "Opened a of b".
		if (!isPlainText && text.indexOf("{0}") >= 0) {
			try {
				bfr.append(MessageFormat.format(text, parms));
			}
			catch (IllegalArgumentException e) {
				// format throws before anything is appended, so the buffer is still empty for the
				// plain output.
				isPlainText = true; // fall back to plain text output
			}
		}
		else {
			isPlainText = true;
		}
		// Plain output is the text followed by ", param" for each parameter. "done" with ["x","y"]
		// gives "done, x, y", and a null text gives ", x, y".
		if (isPlainText) {
			if (text != null)
			{
				bfr.append(text);
			}
			if (parms != null) {
				for (int i = 0; i < parms.length; i++)
				{
					bfr.append(", ");
					bfr.append(parms[i]);
				}
			}
		}

		return bfr.toString();

	} // end getText


	/**
	 * Load configuration
	 *
	 * @param props
	 */
	public void setConfig(Properties props) {
		// The superclass is configured first. A missing key leaves that flag as it was.
		super.setConfig(props);
		String prop;
		if ((prop = props.getProperty("logDate")) != null) {
			setLogDate(prop);
		}
		if ((prop = props.getProperty("logClass")) != null) {
			setLogClass(prop);
		}
		if ((prop = props.getProperty("logMethod")) != null) {
			setLogMethod(prop);
		}
		if ((prop = props.getProperty("logThread")) != null) {
			setLogThread(prop);
		}
		if ((prop = props.getProperty("logServer")) != null) {
			setLogServer(prop);
		}
		if ((prop = props.getProperty("logClient")) != null) {
			setLogClient(prop);
		}
		if ((prop = props.getProperty("logAccount")) != null) {
			setLogAccount(prop);
		}
		if ((prop = props.getProperty("logPrincipal")) != null) {
			setLogPrincipal(prop);
		}
	} // end setConfig


	/**
	 *
	 * @param flag String
	 */
	public void setLogAccount(String flag) {
		
		boolean value;

		// Only the exact, case-sensitive "true" enables the field; anything else disables it. A
		// null flag throws NullPointerException. The other setters follow the same rule.
		if (flag.equals("true"))
			value = true;
		else
			value = false;

		logAccount = value;

	} // end setLogAccount


	/**
	 *
	 * @param flag String
	 */
	public void setLogClass(String flag) {
		
		boolean value;

		if (flag.equals("true"))
			value = true;
		else
			value = false;

		logClass = value;

	} // end setLogClass


    /**
    *
    * @param flag String
    */
	public void setLogClient(String flag) {
		
		boolean value;

		if (flag.equals("true"))
			value = true;
		else
			value = false;

		logClient = value;

	} // end setLogClient


	/**
	 *
	 * @param flag String
	 */
	public void setLogDate(String flag) {
		
		boolean value;

		if (flag.equals("true"))
			value = true;
		else
			value = false;

		logDate = value;

	} // end setLogDate


	/**
	 *
	 * @param flag String
	 */
	public void setLogMethod(String flag) {
		
		boolean value;

		if (flag.equals("true"))
			value = true;
		else
			value = false;

		logMethod = value;

	} // end setLogMethod


	/**
	 *
	 * @param flag String
	 */
	public void setLogPrincipal(String flag) {
		
		boolean value;

		if (flag.equals("true"))
			value = true;
		else
			value = false;

		logPrincipal = value;

	} // end setLogPrincipal


	/**
	 *
	 * @param flag String
	 */
	public void setLogServer(String flag) {
		
		boolean value;
		
		if (flag.equals("true"))
			value = true;
		else
			value = false;

		logServer = value;

	} // end setLogServer


	/**
	 *
	 * @param flag String
	 */
	public void setLogThread(String flag) {
		
		boolean value;
		
		if (flag.equals("true"))
			value = true;
		else
			value = false;

		logThread = value;

	} // end setLogThread


	/**
	 * Describe this formatter.
	 *
	 * @return String - the class label followed by the formatter name
	 */
	public String toString() {
		
		StringBuffer buf = new StringBuffer();
		buf.append("TraceFormatter : ");
		buf.append(getName());

		return buf.toString();
	
	} // end toString
	//}}}end public methods

} // end TraceFormatter
