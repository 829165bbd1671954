package com.syrerio.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * WorkQueue provides a framework for processing queued work items on a single thread.
 */
public abstract class WorkQueue extends Thread {
    private static final String COPYRIGHT =
        "\n" +

        "Licensed Materials - Property of IBM\n" + "\n" + 

        "5698-TKS\n" + "\n" + 

        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" + 

        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +

        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String 
    sClassRevision = 
        "$Revision: @(#)24 1.1 util/src/com/syrerio/util/WorkQueue.java, mm_util, tks_1.1.0 00/12/11 22:39:40 $";

    /**
     * The queue
     */
    protected WaitableList queue = new WaitableList(Collections.synchronizedList(new ArrayList()));
    
    /**
     * WorkQueue Constructor
     * @param queue The queue to use for the work items
     */
    public WorkQueue(WaitableList queue)
    {
        // This constructor leaves the thread name at the Thread default.
        this.queue = queue;
    }
    
    /**
     * WorkQueue Constructor
     * @param name The thread name
     */
    public WorkQueue(String name)
    {
        super(name);
        this.queue = new WaitableList(Collections.synchronizedList(new ArrayList()));
    }
    
    /**
     * WorkQueue Constructor
     * @param name The thread name
     * @param queue The queue to use for the work items
     */
    public WorkQueue(String name, WaitableList queue)
    {
        super(name);
        this.queue = queue;
    }

    /**
     * Process the work item.
     *
     * @param item The item to process
     */
    protected abstract void processWorkItem(Object item);
    
    /**
     * Add an item to be processed
     * @param o The item to add
     */
    public synchronized void queueWorkItem(Object o)
    {
        // synchronized serializes producers on this WorkQueue's monitor.
        queue.add(o);
    }
    
    /**
     * The thread code.
     */
    public void run()
    {
        // Items are handled one at a time in insertion order, always taking the first element of
        // the list.
        while (true)
        {
            // wait for work to do
            try
            {
                queue.waitNonEmpty();
            }
            catch (InterruptedException e)
            {
                // An interrupt while waiting ends the thread, and items still queued are left
                // unprocessed.
                return;
            }
            
            // handle current work item:
            processWorkItem(queue.remove(0));
        }
    }
}
