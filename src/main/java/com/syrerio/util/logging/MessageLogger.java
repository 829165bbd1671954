/*
 * Logger that counts its calls and can log a Throwable as a full record. Plain messages go through
 * the superclass. For a Throwable, the record is built here: a NestedException is unwrapped one
 * level, and the key, file and parameters of a LocalizedException are copied in. The stack trace
 * is stored as the "throwableTrace" attribute that MessageFormatter appends. Both paths catch
 * every Throwable and print a line to standard output instead of passing it on. toString reports
 * the two counters.
 */
package com.syrerio.util.logging;

import com.ibm.logging.ILoggable;
import com.ibm.logging.LogRecord;
import com.ibm.logging.LogUtil;
import com.ibm.logging.Logger;
import com.ibm.logging.NestedException;
import com.syrerio.util.ex.LocalizedException;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 *   This logger writes a message to its assigned handlers.
 *   Logger also writes Exceptions or Throwables to handlers.
 *
 */

public class MessageLogger extends Logger
{ 
  private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Sample Vendor\n" +
	"\n5698-TKS\n" +
	"\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n" +
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor\n";
  private static final String sClassRevision =
	"$Revision: @(#)75 1.1 util/src/com/syrerio/util/logging/MessageLogger.java, mm_log, tks_1.1.0 00/12/11 22:29:40 $";

  /**
   * Both counters are raised before delegating, so attempts that fail later are still counted.
   */
  private long logAttempts;   // # of logging attempts
  private long logExceptions; // # of exception logging attempts

//-------------------------------------------------------------------
// Behavior related methods (commands)
//-------------------------------------------------------------------

  public MessageLogger()
  { super(); }

  public MessageLogger(String name)
  { setName(name); }

  public MessageLogger(String name, String desc)
  { this(name);  // proper construction
    setDescription(desc);
  }

  protected void logRecord(long level, Object logClass, String method, String keyOrMsg, String msgFile, Object[] parms)
  {
    try
    {
      // Counted first, so a call that throws inside the superclass still shows up in toString.
      ++logAttempts;
      super.logRecord(level, logClass, method, keyOrMsg, msgFile, parms);
    }      
    catch (Throwable t)
    {
      System.out.println("An exception occurred when logging " + 
        keyOrMsg + " " + logClass + " " + method + " using " + getName() + 
        "because of " + t.getMessage());
    }
  }

  protected void logRecord(long level, Object logClass, String method, Throwable throwable)
  {
    try
    {
      ++logExceptions;

      // A String is used as the class name directly. Any other object gives the name of its
      // runtime class, and a null throws, which the catch below absorbs.
      String name = (logClass instanceof String ? (String)logClass : 
      logClass.getClass().getName());
    
      LogRecord logRecord = new LogRecord(level, name, method,
                                           getOrganization(),
                                           getProduct(),
                                           getComponent(),
                                           getClient(),
                                           getServer());

      // Only one level is unwrapped, and only when a nested exception exists. The wrapper's
      // message becomes the record text, while the trace and any localization come from the nested
      // exception.
      if ( throwable instanceof NestedException )
      { 
        Throwable ne = ( (NestedException)throwable ).getNestedException();
        if (ne != null)
        {
          logRecord.setText( throwable.getMessage() );
          throwable = ne;
        }
      }

      // This replaces any text set above. A NestedException wrapping a LocalizedException
      // therefore ends with the inner message key, not the wrapper's message.
      if (throwable instanceof LocalizedException)
      { 
        LocalizedException le = (LocalizedException)throwable;
        logRecord.setText(le.getMessageKey());
        logRecord.setMessageFile(le.getMessageFile());
        logRecord.setParameters(objectsToStrings(le.getParameters()));
      }
        
      // The whole trace is captured as one string so that the formatter can append it at the end
      // of the line.
      StringWriter sw = new StringWriter();
      throwable.printStackTrace(new PrintWriter(sw));
      logRecord.setAttribute("throwableTrace", sw.toString());

      log(logRecord);
    }
    catch (Throwable t)
    {
      System.out.println("Exception occurred when logging an exception " + 
        throwable.getMessage() + " " + logClass + " " + method + " using " + 
        getName() + "because of " + t.getMessage());
    }
  }

  /**
   * Returns null for a null array, and otherwise an array of the same length. For example, {null,
   * 5, null} becomes {msg, "5", msg}, where msg is the "NULL_OBJECT" catalog text. That text is
   * looked up once, at the first null, and reused. ILoggable values use toLogString and all others
   * use toString.
   */
  protected static String[] objectsToStrings(Object[] parms)
  {
    String nullMsg    = null;
  
    String[] inserts  = null;
    if (parms != null)
    { 
      inserts = new String[parms.length];
      for (int j = 0; j < parms.length; j++)
      {
        if (parms[j] == null)
        {
          if (nullMsg == null)
            nullMsg = LogUtil.msgs.getMessage("NULL_OBJECT");
          inserts[j] = nullMsg;
        }
        else if (parms[j] instanceof ILoggable)
          inserts[j] = ((ILoggable)parms[j]).toLogString();
        else
          inserts[j] = parms[j].toString();
      }
    }

    return(inserts);
  }

//-------------------------------------------------------------------
// Non-behavior related methods (queries)
//-------------------------------------------------------------------

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("MessageLogger : ");
    buf.append(getName());
    if (isLogging)
      buf.append(" enabled, ");
    else
      buf.append(" disabled, ");
    if (isSynchronous())
      buf.append("sync, ");
    else
      buf.append("async, ");
    // "con" means at least one handler is attached, and "discon" means none is.
    if (getHandlers().hasMoreElements())
      buf.append("con, ");
    else
      buf.append("discon, ");
    buf.append(logAttempts);
    buf.append(" msgs, ");
    buf.append(logExceptions);
    buf.append(" exceptions");
    return(buf.toString());
  }

}
