package com.syrerio.util;

/**
 *****************************************************************************
 *
 * A first in first out queue mechanism that supports automatic sorting for
 * Orderable objects.  
 *
 * @version $Revision: @(#)59 1.1 util/src/com/syrerio/util/OrderedQueue.java, mm_util, tks_1.1.0 00/12/11 22:27:01 $
 *
 *****************************************************************************
 */


public class OrderedQueue
 extends Queue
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
    "$Revision: @(#)59 1.1 util/src/com/syrerio/util/OrderedQueue.java, mm_util, tks_1.1.0 00/12/11 22:27:01 $";

  /**
   ***************************************************************************
   * Create a new queue.
   ***************************************************************************
   */


  public OrderedQueue()
  {
    this(false);
  }
  
  /**
   ***************************************************************************
   * Create a new queue with the optional blocking property.<p>
   *
   * If blocking is set to true, the <tt>dequeue</tt> method blocks on the
   * current thread when there are no objects to dequeue until such time as
   * another thread places an object in the queue.  The default is set to
   * <tt>false</tt>.
   *
   * @param blocking <tt>true</tt> if enqueue and dequeue operations on the
   *                 object should block.
   ***************************************************************************
   */


  public OrderedQueue(boolean blocking)
  {
    super(blocking);
  }

  /**
   ***************************************************************************
   * Places an object in the queue.  Searching from the back of the queue,
   * the object is inserted right after the last element whose
   * <tt>compare</tt> method against the supplied object returns nonzero,
   * or at the front if there is no such element.
   *
   * @param o The object to add.
   ***************************************************************************
   */


  public synchronized void enqueue(Orderable o)
  {
    // This overloads, not overrides, the final Queue.enqueue(Object). A call through a reference
    // of static type Object takes the plain FIFO append instead.
    if (!q.isEmpty()) {
      int qSize =
        q.size();
      // Scans from the back for the last element whose compare against o is nonzero, and inserts o
      // right after it. For [A,B,C] with o.compare(C)==0 and o.compare(B)!=0, the result is
      // [A,B,o,C].
      for (int i = qSize - 1; i >= 0; i--) {
        Orderable curr =
          (Orderable) q.elementAt(i);
        if (o.compare(curr) != 0) {
          if (i == qSize - 1) {
            q.addElement(o);
          } else {
            q.insertElementAt(o, i + 1);
          }
          notify();
          return;
        }
      }
      // When compare returns 0 against every element, o goes to the front.
      q.insertElementAt(o, 0);
    } else {
      q.addElement(o);
    }
    // Each placement wakes one thread waiting in dequeue on this same monitor.
    notify();
  }
}
