package com.syrerio.util;

import java.util.Collection;
import java.util.Iterator;

/**
 * Allows a thread to wait on this collection until it has entries
 */
public class WaitableCollection implements Collection {
    private static final String COPYRIGHT =
        "\n" +

        "Licensed Materials - Property of IBM\n" + "\n" + 

        "5698-TKS\n" + "\n" + 

        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" + 

        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +

        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String 
    sClassRevision = 
        "$Revision: @(#)66 1.1 util/src/com/syrerio/util/WaitableCollection.java, mm_util, tks_1.1.0 00/12/11 22:28:07 $";

    /**
     * delegated collection
     */
    protected Collection coll;
    
    /**
     * Used only to signal waiters; only the waits test the wrapped collection while holding this
     * monitor.
     */
    protected final Object mutex = new Object();

    /**
     * @param coll The Collection to wrap
     */
    public WaitableCollection(Collection coll) {
        // The wrapped collection is used directly, not copied, so changes made through either
        // reference are seen through both.
        this.coll = coll;
    }

    /**
     * delegated method that notifies all waiters that
     * there is an entry in the queue
     *
     * @see Collection#add(Object)
     */
    public boolean add(Object o) {
        boolean b = coll.add(o);
        // Waiters are notified only when the collection reports a change, so adding a duplicate to
        // a set wakes no one.
        if (b)
        {
            synchronized (mutex)
            {
                // notifyAll wakes every waiter. Each one should recheck the collection, since
                // another thread may take the entry first.
                mutex.notifyAll();
            }
        }
        return b;
    }

    /**
     * delegated method that notifies all waiters that
     * there is an entry in the queue
     *
     * @see Collection#addAll(Collection)
     */
    public boolean addAll(Collection c) {
        // Notifies only if the collection changed, so an empty c wakes no one.
        boolean b = coll.addAll(c);
        if (b)
        {
            synchronized (mutex)
            {
                mutex.notifyAll();
            }
        }
        return b;
    }

    /**
     * delegated method
     *
     * @see Collection#clear()
     */
    public void clear() {
        // Removals and clear never notify; only additions wake waiters.
        coll.clear();
    }

    /**
     * delegated method
     *
     * @see Collection#contains(Object)
     */
    public boolean contains(Object o) {
        return coll.contains(o);
    }

    /**
     * delegated method
     *
     * @see Collection#containsAll(Collection)
     */
    public boolean containsAll(Collection c) {
        return coll.containsAll(c);
    }
    
    /**
     * delegated method
     *
     * @see Collection#equals(Object)
     */
    public boolean equals(Object o) {
        // Equality and hashing are delegated, so a wrapper equals the collection it wraps, but
        // that collection need not equal the wrapper.
        return coll.equals(o);
    }

    /**
     * delegated method
     *
     * @see Collection#hashCode()
     */
    public int hashCode() {
        return coll.hashCode();
    }

    /**
     * delegated method
     *
     * @see Collection#isEmpty()
     */
    public boolean isEmpty() {
        return (coll.isEmpty());
    }

    /**
     * delegated method
     *
     * @see Collection#iterator()
     */
    public Iterator iterator() {
        return coll.iterator();
    }

    /**
     * delegated method
     *
     * @see Collection#remove(Object)
     */
    public boolean remove(Object o) {
        return coll.remove(o);
    }

    /**
     * delegated method
     *
     * @see Collection#removeAll(Collection)
     */
    public boolean removeAll(Collection c) {
        return coll.removeAll(c);
    }
    
    /**
     * delegated method
     *
     * @see Collection#retainAll(Collection)
     */
    public boolean retainAll(Collection c) {
        return coll.retainAll(c);
    }

    /**
     * delegated method
     *
     * @see Collection#size()
     */
    public int size() {
        return coll.size();
    }

    /**
     * delegated method
     *
     * @see Collection#toArray()
     */
    public Object[] toArray() {
        return coll.toArray();
    }

    /**
     * delegated method
     *
     * @see Collection#toArray(Object[])
     */
    public Object[] toArray(Object[] a) {
        return coll.toArray(a);
    }

    /**
     * waits for a change in the collection (typically
     * by calling add($entry). This method calls wait()
     * on mutex and returns when notified.
     */
    public void waitNonEmpty() throws InterruptedException
    {
        // Tests and waits under the mutex that add notifies on, so no add is missed.
        synchronized(mutex)
        {
            while (coll.isEmpty())
                mutex.wait();
        }
    }

    /**
     * waits for a change in the collection (typically
     * by calling add($entry) or the timeout to expire before
     * resuming the caller.  This method calls
     * wait(timeout) on mutex and returns either when
     * notified or the timeout expires.  If timeout is
     * less than zero, this method operates like <code>
     * waitNonEmpty</code>.
     *
     * @param timeout The amount of time to wait in
     * milliseconds.  If timeout is less than zero, this
     * method operates like <code>waitNonEmpty</code>.
     */
    public void waitNonEmpty(long timeout) throws InterruptedException
    {
        // A negative timeout waits without limit. Zero also waits without limit, since
        // Object.wait(0) means no timeout.
        if (timeout <= 0)
            waitNonEmpty();
        else
            synchronized(mutex)
            {
                // Returns once there is an entry or after timeout ms, with no sign of which
                // happened, so callers should recheck the collection.
                long end = System.currentTimeMillis() + timeout;
                while (coll.isEmpty() && timeout > 0)
                {
                    mutex.wait(timeout);
                    timeout = end - System.currentTimeMillis();
                }
            }
    }
}
