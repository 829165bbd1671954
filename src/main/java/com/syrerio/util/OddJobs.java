package com.syrerio.util;

import com.syrerio.util.j2sdk13.TimerTask;

/**
 *****************************************************************************
 *
 * Provides access to the application time services.
 *
 * @version $Revision: @(#)28 1.1 util/src/com/syrerio/util/OddJobs.java, mm_util, tks_1.1.0 00/12/11 22:40:20 $
 *
 *****************************************************************************
 */


public class OddJobs {
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    ("Copyright Example Corp. 1999, 2001 " +
     "All Rights Reserved\n") +
    "\n" +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule " +
    "Contract with Example Corp.\n";

  /**
   ***************************************************************************
   * The revision string, stored here to facilitate version tools.
   ***************************************************************************
   */


  private static final String sClassRevision =
    "$Revision: @(#)28 1.1 util/src/com/syrerio/util/OddJobs.java, mm_util, tks_1.1.0 00/12/11 22:40:20 $";

  /**
   ***************************************************************************
   * The system wide timer service.
   ***************************************************************************
   */


  static com.syrerio.util.j2sdk13.Timer t =
    new com.syrerio.util.j2sdk13.Timer(true);

  /**
   ***************************************************************************
   * Schedules a task at a later time.  The task is executed asynchronously.
   *
   * @param task The task to run.
   * @param delay How many milliseconds to delay the execution of the
   *              task.
   ***************************************************************************
   */


  public static void schedule(TimerTask task, long delay)
  {
    // Every caller shares the one static timer created with this class. delay is in milliseconds,
    // and the task runs on the timer's thread rather than the caller's.
    t.schedule(task, delay);
  }
}
