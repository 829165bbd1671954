package com.syrerio.util.configuration.impl;

import com.syrerio.util.OddJobs;
import com.syrerio.util.j2sdk13.TimerTask;
import com.syrerio.util.lock.Lock;
import com.syrerio.util.lock.LockSet;

/**
 * A single shared lock serializing access to the preferences framework.
 */
public class PreferencesLock {
  private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n";
  private static final String sClassRevision = "$Revision: @(#)11 1.1 util/src/com/syrerio/util/configuration/impl/PreferencesLock.java, mm_config, tks_1.1.0 00/12/11 22:37:23 $";


  /** Holds the lock */
  static Lock pLock = Lock.getLock("preferences");


  /** Joins the preferences lock to the tkscore LockSet */
  static {
    pLock.joinSet(LockSet.getLockSet("tkscore"));
  }


  /** Track Thread.interrupt() received on a per-thread basis */
  static ThreadLocal interrupt = new ThreadLocal();


  /**
   * Acquires the Preferences lock in exclusive mode, blocking until it is
   * available.  An interrupt received while waiting is remembered and
   * re-asserted by {@link #release()}.
   */
  public static void acquire() {
    // Retries until the lock is held, so a caller always owns the lock on return. An interrupt
    // never aborts the wait; it is only recorded for this thread.
    while (true) {
      try {
        pLock.acquireExclusive();
        break;
      } catch(InterruptedException e) {
        interrupt.set(Boolean.TRUE);
      }
    }
  }


  /**
   * Releases the Preferences lock, then re-asserts any interrupt that
   * was received while acquiring it.
   */
  public static void release() {
    pLock.release();

    // The interrupt is re-asserted only after the lock has been released, and only for a thread
    // that was interrupted while waiting. The flag is cleared first, so the next acquire starts
    // clean.
    if (interrupt.get() != null) {
      interrupt.set(null);
      Thread.currentThread().interrupt();
    }
  }


  /*
   * Periodically repairs the Preferences lock.
   */
  static final long PLOCK_REPAIR_INTERVAL = 30000;
  static {
    OddJobs.schedule(new TimerTask() {
      public void run() {
        pLock.repair();
        // The task reschedules itself after each run, so repair recurs every PLOCK_REPAIR_INTERVAL
        // for as long as the scheduler runs.
        OddJobs.schedule(this, PLOCK_REPAIR_INTERVAL);
      }
    }, PLOCK_REPAIR_INTERVAL);
  }
}
