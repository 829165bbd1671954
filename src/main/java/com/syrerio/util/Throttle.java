package com.syrerio.util;

/**
 *****************************************************************************
 *
 * Provides a thread-safe throttling mechanism to limit the rate at which
 * calls occur at runtime without requiring additional thread support.
 * Under the hood each call to an object of this class executes in
 * constant time and uses a corresponding constant amount of memory.
 *
 * @version $Revision: @(#)25 1.1 util/src/com/syrerio/util/Throttle.java, mm_util, tks_1.1.0 00/12/11 22:39:50 $
 *
 *****************************************************************************
 */


public class Throttle {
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
    "$Revision: @(#)25 1.1 util/src/com/syrerio/util/Throttle.java, mm_util, tks_1.1.0 00/12/11 22:39:50 $";

  /**
   ***************************************************************************
   * The time interval we are using to enforce a rate of permittedTimes /
   * intervalTime.
   ***************************************************************************
   */


  protected long interval;

  /**
   ***************************************************************************
   * The times at which this operation was last permitted.  The throttle
   * filters execution of a task so as to guarantee that a new operation is
   * only permitted once the oldest recorded time, times[next], lies at
   * least interval milliseconds in the past.
   ***************************************************************************
   */


  protected long[] times;

  /**
   ***************************************************************************
   * Tells us where in the times[] array the next operation should go.  This
   * index begins at zero.
   ***************************************************************************
   */


  protected int next;

  /**
   ***************************************************************************
   * Creates a new throttle with the specified operation limit.
   *
   * @param permittedOps How many operations to permit during the specified
   *                     time interval.
   * @param interval The period of time in milliseconds in which the operation
   *                 is permitted at most permittedTimes.
   ***************************************************************************
   */


  public Throttle(int permittedOps, long interval) {
    // A zero-length times array or zero interval would make times[next] or the rate meaningless,
    // so both are rejected.
    if (permittedOps <= 0) {
      throw new IllegalArgumentException("permittedOps <= 0");
    }
    if (interval <= 0) {
      throw new IllegalArgumentException("interval <= 0");
    }
    this.interval =
      interval;
    // Slots start at 0, far in the past of currentTimeMillis, so the first permittedOps calls are
    // allowed at once.
    times =
      new long[permittedOps];
    next =
      0;
  }

  /**
   ***************************************************************************
   * Returns the operation time interval in milliseconds.
   *
   * @return How many milliseconds the calling frequency is bounded.
   ***************************************************************************
   */


  public long getInterval() {
    return interval;
  }

  /**
   ***************************************************************************
   * Returns how many operations will be permitted during the specified time
   * interval.
   *
   * @return How many operations we permit in this time frame.
   ***************************************************************************
   */


  public int getPermittedOps() {
    return times.length;
  }

  /**
   ***************************************************************************
   * Returns the next array index and increments the trip index counter.  The
   * counter wraps around after it exceeds array bounds so that it can continue
   * to be used over a runtime as infinitely as possible.
   *
   * @return The next index to use in the times[] array member.
   ***************************************************************************
   */


  protected int incNext() {
    int ret =
      next;
    // Wraps so times works as a ring. next always indexes the oldest recorded permit.
    if (++next >= times.length) {
      next =
        0;
    }
    return ret;
  }

  /**
   ***************************************************************************
   * Tells the calling thread whether the operation it wishes to perform
   * is allowed.
   *
   * @return True if the operation is allowed, false if the time interval
   *         for this operation has not passed.
   ***************************************************************************
   */


  public boolean isPermitted() {
    synchronized (times) {
      long now =
        System.currentTimeMillis();
      // With 3 ops per 1000 ms and permits at t=0, 100 and 200, a call at t=500 checks the t=0
      // slot and is refused. A call at t=1000 is allowed and overwrites that slot.
      if (now - times[next] < interval) {
        return false;
      }
      // incNext() returns the old next before advancing, so the oldest entry is the one
      // overwritten.
      times[incNext()] = now;
      return true;
    }
  }

  /**
   ***************************************************************************
   * Returns a string representation of this throttle.
   *
   * @return A string representation of this throttle.
   ***************************************************************************
   */


  public String toString() {
    return String.valueOf(times.length) + "ops/" +
      interval + "ms, next op allowed in " +
      untilPermitted() + "ms";
  }

  /**
   ***************************************************************************
   * Tells how many milliseconds until the next operation is permitted,
   * or 0 if the operation is already permitted.
   *
   * @return How many milliseconds until the next call can go through.
   ***************************************************************************
   */


  public long untilPermitted() {
    synchronized (times) {
      long now =
        System.currentTimeMillis();
      if (now - times[next] < interval) {
        // For example, with interval 1000 and the oldest permit 400 ms ago, this returns 600.
        return interval - (now - times[next]) ;
      }
      return 0;
    }
  }

  /**
   ***************************************************************************
   * Waits (blocks) until the next operation is permitted.
   ***************************************************************************
   */


  public void waitUntilPermitted() throws InterruptedException {
    while (true) {
      // The monitor on times must be held to call times.wait. isPermitted re-locks the same
      // monitor, which Java allows.
      synchronized (times) {
        if (isPermitted()) {
          break;
        } else {
          // The lock on times is released while waiting, and the loop then retries isPermitted.
          // The slot may have freed since isPermitted, and wait(0) would never return.
          long wait = untilPermitted();
          if (wait > 0)
            times.wait(wait);
        }
      }
    }
  }

  /**
   ***************************************************************************
   * Waits (blocks) until the next operation is permitted, or until a given
   * maximum wait time expires.
   *
   * @return True if the operation is permitted, false if we reached the
   *         time limit.
   ***************************************************************************
   */


  public boolean waitUntilPermitted(int millis) throws InterruptedException {
    // The deadline is fixed once, so time spent waiting counts against millis.
    long end =
      System.currentTimeMillis() + millis;
    synchronized (times) {
      while (true) {
        if (isPermitted()) {
          return true;
        } else {
          long now =
            System.currentTimeMillis();
          // The deadline is checked only after a refusal. With millis <= 0, a call that is
          // permitted right now still returns true.
          if (now >= end) {
            return false;
          }
          // Sleeps until the next permit or the deadline, whichever comes first. end - now is
          // positive here; a slot that freed since isPermitted gives 0, and no wait.
          long wait = Math.min(untilPermitted(), end - now);
          if (wait > 0)
            times.wait(wait);
        }
      }
    }
  }
}
