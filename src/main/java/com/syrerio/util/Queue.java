package com.syrerio.util;

import java.util.Vector;

/**
 *****************************************************************************
 *
 * A simple first in first out queue mechanism.
 *
 * @version $Revision: @(#)60 1.1 util/src/com/syrerio/util/Queue.java, mm_util, tks_1.1.0 00/12/11 22:27:10 $
 *
 *****************************************************************************
 */


public class Queue
{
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
    "$Revision: @(#)60 1.1 util/src/com/syrerio/util/Queue.java, mm_util, tks_1.1.0 00/12/11 22:27:10 $";

  /**
   ***************************************************************************
   * The underlying vector used for queue holding.  
   ***************************************************************************
   */
  

  protected Vector q =
    new Vector();

  /**
   ***************************************************************************
   * Specifies whether this queue blocks threads.  
   ***************************************************************************
   */

  private boolean blocking;

  /**
   ***************************************************************************
   * Creates a new queue.
   ***************************************************************************
   */


  public Queue()
  {
    blocking =
      false;
  }

  /**
   ***************************************************************************
   * Creates a new queue.<p>
   *
   * If blocking is set to true, the <tt>dequeue</tt> method blocks on the
   * current thread when there are no objects to dequeue until such time as
   * another thread places an object in the queue.  The default is set to
   * <tt>false</tt>.
   *
   * @param isBlocking <tt>true</tt> if enqueue and dequeue operations on the
   *                   object should block.
   ***************************************************************************
   */


  public Queue(boolean isBlocking)
  {
    blocking =
      isBlocking;
  }

  /**
   ***************************************************************************
   * Dequeues the first object in the queue.  This method blocks if,
   * and only if, this object was constructed in blocking mode.  Calling
   * this method on a nonblocking Queue returns <tt>null</tt>
   * immediately if no object is available.
   *
   * @return Returns the first object in the queue or <tt>null</tt>
   *         if no object is available and this Queue is not in
   *         blocking mode.
   ***************************************************************************
   */


  public final synchronized Object dequeue()
  {
    Object first =
      null;
    if (!q.isEmpty()) {
      first = q.firstElement();
      q.removeElementAt(0);
    } else if (blocking) {
      try {
        // wait() releases the lock so enqueue can run. An interrupt is kept in the thread's status,
        // and the method then falls through to the emptiness check.
        wait();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      // The queue can still be empty after waking, for example after an interrupt or spurious
      // wakeup, so even a blocking dequeue can return null.
      if (!q.isEmpty()) {
        first = q.firstElement();
        q.removeElementAt(0);
      }
    }
    return first;
  }

  /**
   ***************************************************************************
   * Dequeues the first object in the queue.  This method blocks if,
   * and only if, this object was constructed in blocking mode.  Calling
   * this method on a nonblocking Queue returns <tt>null</tt>
   * immediately if no object is available.
   *
   * @param msecWait How many milliseconds to wait if we are in blocking
   *                 mode and the queue is empty.
   *
   * @return Returns the first object in the queue or <tt>null</tt>
   *         if no object is available and this Queue is not in
   *         blocking mode.
   ***************************************************************************
   */


  public final synchronized Object dequeue(int msecWait)
  {
    Object first =
      null;
    if (!q.isEmpty()) {
      first = q.firstElement();
      q.removeElementAt(0);
    } else if (blocking) {
      try {
        // Object.wait treats 0 as no timeout and throws IllegalArgumentException for a negative
        // value, which is not caught here.
        wait(msecWait);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      if (!q.isEmpty()) {
        first = q.firstElement();
        q.removeElementAt(0);
      }
    }
    return first;
  }

  /**
   ***************************************************************************
   * Removes a specific object in the queue.  Only the first occurrence
   * will be removed.
   *
   * @param o The object to remove.
   *
   * @return Returns <tt>true</tt> if the object was removed from
   *         this queue, otherwise <tt>false</tt> if the object
   *         wasn't in the queue at the time of this call.
   ***************************************************************************
   */


  public final synchronized boolean dequeue(Object o)
  {
    // Matches with equals and removes only the first equal element.
    return q.removeElement(o);
  }

  /**
   ***************************************************************************
   * Places an object at the end of the queue.
   *
   * @param o The object to add to the queue.
   ***************************************************************************
   */


  public final synchronized void enqueue(Object o)
  {
    q.addElement(o);
    // Each item wakes one waiting taker. Several takers may wait, and one woken by an earlier item
    // may not have run yet, so every enqueue notifies.
    if (blocking) {
      notify();
    }
  }

  /**
   ***************************************************************************
   * Checks whether the queue is empty.  Note that a return value of
   * <tt>false</tt> does <i>not</i> guarantee that a subsequent call
   * to dequeue will not block or return <tt>null</tt> if dequeue was
   * called on an empty queue prior to this method call.
   *
   * @return <tt>true</tt> if the queue is empty.
   ***************************************************************************
   */


  public final synchronized boolean isEmpty()
  {
    return q.isEmpty();
  }

  /**
   ***************************************************************************
   * Returns the first object in the queue without removing it.
   *
   * @return The object at the head of queue without removing it.
   ***************************************************************************
   */


  public final synchronized Object peek()
  {
    Object first =
      null;
    if (!q.isEmpty()) {
      // null is returned both for an empty queue and for a stored null element.
      first = q.firstElement();
    }
    return first;
  }
}
