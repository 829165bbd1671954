package com.syrerio.util.logging;

import com.ibm.logging.ILogRecord;

/**
 *   This custom IHandler adds the ability to count
 *   the number of messages that are queued or sent
 *   synchrounously to the ConsoleHandler instance
 *
 */

public class ConsoleHandler extends com.ibm.logging.ConsoleHandler
{ 
  private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Sample Vendor\n" +
	"\n5698-TKS\n" +
	"\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n" +
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor\n";
  private static final String sClassRevision =
	"$Revision: @(#)68 1.1 util/src/com/syrerio/util/logging/ConsoleHandler.java, mm_log, tks_1.1.0 00/12/11 22:28:27 $";

  /**
   * Counts only what passes through logRecord here; both counters start at zero and are never
   * reset.
   */
  private long queued;    // messages on async queue
  private long sync;      // messages synchronously logged

//-------------------------------------------------------------------
// Behavior related methods (commands)
//-------------------------------------------------------------------

  public ConsoleHandler()
  { super(); }
  
  public ConsoleHandler(String name)
  { super(name); }

  /**
   * Counts the record before handing it to the superclass, so a record counts even if the
   * superclass then drops it or fails.
   */
  public void logRecord(ILogRecord logRec, boolean synchronous)
  {
    synchronized (this) {
      if (synchronous)
        ++sync;
      else
        ++queued;
    }

    super.logRecord(logRec, synchronous);
  }

//-------------------------------------------------------------------
// Non-behavior related methods (queries)
//-------------------------------------------------------------------

  public String toString()
  {
    // Produces, e.g., "ConsoleHandler : con1 open, 3 queued msgs, 2 sync msgs".
    StringBuffer buf = new StringBuffer();
    buf.append("ConsoleHandler : ");
    buf.append(getName());
    if (deviceOpen)
      buf.append(" open, ");
    else
      buf.append(" closed, ");
    buf.append(queued);
    buf.append(" queued msgs, ");
    buf.append(sync);
    buf.append(" sync msgs");
    return(buf.toString());
  }
}
