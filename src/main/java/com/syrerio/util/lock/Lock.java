package com.syrerio.util.lock;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>This class provides a mechanism for threads to share, or maintain 
 * exclusive holds on a named Lock with the ability to specify a timeout.</p>
 *
 * <p>Locks can be grouped into a LockSet; a Lock that has joined a set
 * delegates its acquire and release operations to that set.</p>
 * 
 * <p>Locks are reentrant, it can be acquired multiple times by the thread which
 * holds it. The acquiring thread must later release the lock exactly as many times is was acquired.</p>
 *
 * <p>Locks cannot be upgraded: requesting exclusive access while holding the lock
 * with shared access raises an UnsupportedOperationException.</p>
 */

public class Lock {
	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
	private static final String sClassRevision="$Revision: @(#)30 1.1 util/src/com/syrerio/util/lock/Lock.java, mm_util, tks_1.1.0 00/12/11 22:40:41 $";
	
	protected static final boolean recordStackTrace = false;

	/**
	 * Only locks made by getLock are registered here; the constructors never add to it.
	 */
	protected static Map locks = new HashMap();

	protected String name;
		public String getName() {
			return name;
		}
	/**
	 * Guards holders, waiters, holdType, set and opsInProgress.
	 */
	protected final Object synch = new Object();
	/**
	 * holders has one entry per hold, so a thread holding twice appears twice. waiters is a FIFO
	 * queue; only its head may take the lock.
	 */
	protected List holders = new ArrayList(10), 
			waiters = new ArrayList(10);

	/**
	 * Meaningful only while holders is non-empty; release never resets it.
	 */
	protected int holdType = SHARED;	// indicates the way the lock is held	

	/**
	 * The {@link com.syrerio.util.lock.LockSet LockSet} in which this Lock resides. A 
	 * lock can live in at most one set.  It cannot be placed in a set if 
	 * it is held or waited on, OR if any threads are acquiring 
	 * or releasing a hold on this Lock.
	 */

	protected LockSet set = null;
		public LockSet getSet() { 
			return set; 
		}

	/**
	 * Raised before set is read in acquire, so joinSet throws rather than redirect an acquire
	 * already under way.
	 */
	protected int opsInProgress = 0;
	protected Exception lastAcquirerStack;

	/**
	 * Exclusive access indicates that the calling {@link java.lang.Thread} 
	 * is requesting exclusive access of a particular Lock.
	 * <br>
	 */
	static protected final int EXCLUSIVE = 1;	// exclusive access

	/**
	 * Shared access indicates that the requesting {@link java.lang.Thread}
	 * is requesting non-exclusive access of a particular Lock.
	 */
	static protected final int SHARED = 2;		// shared access

	/**
	 * Shared by the Lock and LockSet name generators, so both draw numbers from one sequence, e.g.
	 * lock-1 then lockset-2.
	 */
	static protected int count = 0;

	/**
	 * Default access object constructor. Will create a lock and assign a default name. 
	 * The lock will not have a user-assigned name, it will have
	 * a generic name like <tt>lock-115</tt>.
	 */

	public Lock() {
		this(null);
	}

	/**
	 * For internal use only.
	 */

	protected Lock(String name) {
		// A generated-name lock is not put in the locks table, so find cannot return it.
		if(name == null) name = generateName();
		this.name = name;
	}

	/**
	 * The main method used for acquiring the lock with a timeout. 
	 * The lock is requested on behalf of thread <tt>t</tt> and must
	 * be later released for the same thread.
	 * <br>
	 * <br><tt>type</tt> may be one of <code>Lock.SHARED</code> or <code>Lock.EXCLUSIVE</code>.
	 * If the specified thread can acquire the lock, control returns immediately. If not,
	 * the specified thread is queued until one of the following events:
	 * <ol>
	 * 	<li> the timeout expires
	 *	<li> the requesting thread is interrupted.
	 * </ol>
	 * If the first event occurs, the method returns and the requesting thread
	 * is not granted the lock. If the second event occurs, an InterruptedException is thrown
	 * and again the requesting thread is not granted the lock.
	 * <br>
	 * <br>A negative timeout means to wait forever.  A zero timeout 
	 * means to return immediately whether the acquire succeeded or not.
	 *
	 * @param t thread that is to acquire the lock
	 * @param type either Lock.SHARED or Lock.EXCLUSIVE
	 * @param timeout timeout milliseconds, 0 to return immediately, negative for infinite timeout
	 *
	 * @exception InterruptedException if the current thread was interrupted whilst waiting to acquire the lock
	 */

	protected void acquire(Thread t, int type, long timeout)
			throws InterruptedException {
		// check type
		if(type != EXCLUSIVE && type != SHARED)
			throw new IllegalArgumentException();

		synchronized(synch) {	// note which lock we're about to mess around with
			opsInProgress ++;
		}

		try {				// mess around with that lock
			if(set != null)
				set.acquire(t, type, timeout);
			else
				acquire2(t, type, timeout);
		} finally {
			synchronized(synch) {	// quit meddling.
				opsInProgress --;
			}
		}
	}

	protected void acquire2(Thread t, int type, long timeout)
			throws InterruptedException {
		Thread thisThread = Thread.currentThread();

		synchronized(synch) {
			// Check to see if t already holds the lock.
			// If it does, just record another hold and return.
			// Only the same type, or shared within an exclusive hold, is allowed.
			
			if(isOwned(t, holdType)) {
				// Reentry allows the same type, or shared inside exclusive. Asking for exclusive
				// while holding shared throws. A reentrant hold skips the queue and never blocks.
				if(type != holdType && (type != SHARED || holdType != EXCLUSIVE))
					throw new UnsupportedOperationException();
				// A shared hold taken inside an exclusive one leaves holdType EXCLUSIVE.
				holders.add(t);

				return;
			}

			// At this point, I have established that I do not yet
			// own this lock.  I'll need to wait until someone else
			// gives up his/her hold(s).
			// Compute the time when I'll stop waiting if I timeout.

			long now = System.currentTimeMillis();
			long endTime;
			// Negative means no limit. Zero sets endTime in the past, so the caller gets one check
			// at the queue head and then gives up. A timeout that would push now + timeout past
			// Long.MAX_VALUE is rejected.
			if (timeout < 0) {
				endTime = Long.MAX_VALUE;
			} else if (timeout == 0) {
				endTime = now - 1;	// will end immediately
			} else if (Long.MAX_VALUE - now < timeout) {
				// bad long!
				throw new IllegalArgumentException();
			} else
				endTime = now + timeout;

			// wait in line for my turn to acquire this lock 

			waiters.add(thisThread);

			// Strict FIFO: a shared request queued behind an exclusive one waits even while the
			// lock is held shared.
			while (true) {
				// If I'm at the head of the waiters list AND
				// (nobody has a hold
				// OR
				// I want a shared hold AND the shared holds are holds I want to 
				// share).  This is not the final check:  if I don't get this 
				// condition before timing out, I'll give up.

				if(waiters.get(0) == thisThread) {
					if (holders.isEmpty() || (type == SHARED && holdType==SHARED))
						break;
				}
				// note waits could possibly wake up before the timeout period has elapsed.

				try {
					// With no limit, only a notify or an interrupt ends the wait.
					if (timeout < 0)
						synch.wait();
					else {
						// how much longer to wait?
						long waitTime = endTime - System.currentTimeMillis();
						if (waitTime > 0)
							// haven't timed out: really need to wait
							synch.wait(waitTime);
						else {
							// give up waiting for my turn
							waiters.remove(thisThread);
							// Leaving the queue may make another thread the head, so everyone is
							// woken to recheck. Without this, the new head could sleep although it
							// could proceed.
							synch.notifyAll();
							return;
						}
					}
				} catch (InterruptedException e) {
					// I got interrupted while sleeping.
					// Give up my turn and signal that I've done so.
					waiters.remove(thisThread);
					// Same wakeup as on timeout, so the queue does not stall behind the
					// interrupted thread.
					synch.notifyAll();
					throw e;
				}
			}

			// If I get here, it must be my turn to acquire the lock and no one 
			// else has it. Remove myself from the head of the waiting list.  

			waiters.remove(0);

			// Establish my lock.
			holders.add(t);

			// The first holder fixes the type. A shared holder then wakes all waiters so the next
			// shared request at the head can join.
			holdType = type;

			// Note that if I now hold it shared, other share holders can join right in.
			if (type == SHARED)
				synch.notifyAll();	
		}
	}

	/**
	 * Convenience method for acquiring the lock exclusively without a timeout (e.g., wait indefinitely).
	 *
	 * @exception InterruptedException if the current thread was interrupted whilst waiting to acquire the lock
	 */

	public void acquireExclusive() throws InterruptedException {
		// An infinite wait is reachable only through the no-argument overloads; the timed public
		// variants reject negatives.
		acquire(Thread.currentThread(), EXCLUSIVE, -1);
	}

	/**
	 * A method for acquiring the lock exclusively with a timeout.
	 *
	 * @param timeout timeout milliseconds
	 *
	 * @exception InterruptedException if the current thread was interrupted whilst waiting to acquire the lock
	 */

	public void acquireExclusive(long timeout) throws InterruptedException {
		if(timeout < 0)
			throw new IllegalArgumentException();
		acquire(Thread.currentThread(), EXCLUSIVE, timeout);
	}

	/**
	 * A method for allowing another thread to acquire the lock exclusively 
	 * with a timeout.
	 *
	 * @param timeout timeout milliseconds
	 *
	 * @exception InterruptedException if the current thread was interrupted whilst waiting to acquire the lock
	 */

	protected void acquireExclusive(Thread t, long timeout) 
			throws InterruptedException {
		if(timeout < 0)
			throw new IllegalArgumentException();
		acquire(t, EXCLUSIVE, timeout);
	}

	/**
	 * Convenience method for acquiring the lock shared 
	 * without a timeout (e.g., wait indefinitely).
	 *
	 * @exception InterruptedException if the current thread was interrupted whilst waiting to acquire the lock
	 */

	public void acquireShared() throws InterruptedException {
		acquire(Thread.currentThread(), SHARED, -1);
	}

	/**
	 * A method for acquiring the lock shared with a timeout.
	 *
	 * @param timeout timeout milliseconds
	 *
	 * @exception InterruptedException if the current thread was interrupted whilst waiting to acquire the lock
	 */

	public void acquireShared(long timeout) throws InterruptedException {
		if(timeout < 0)
			throw new IllegalArgumentException();
		acquire(Thread.currentThread(), SHARED, timeout);
	}

	/**
	 * A method for allowing another thread to acquire the shared lock 
	 * with a timeout.
	 *
	 * @param timeout timeout milliseconds
	 *
	 * @exception InterruptedException if the current thread was interrupted whilst waiting to acquire the lock
	 */

	protected void acquireShared(Thread t, long timeout) 
			throws InterruptedException {
		if(timeout < 0)
			throw new IllegalArgumentException();
		acquire(t, SHARED, timeout);
	}

	/**
	 * Retrieves a Lock instance for the given name.  This method will return null if the lock name does not exist.
	 *
	 * @param name name for the Lock, unique within the JVM.
	 */

	public synchronized static Lock find(String name) {
		// Returns only locks created by getLock; LockSets live in their own table and are never
		// found here.
		return (Lock) locks.get(name);
	}

	static protected synchronized String generateName() {
		return "lock-" + (++count);
	}

	/**
	 * Retrieves a Lock instance for the given name, creating it if needed.
	 *
	 * @param name name for the Lock, unique within the JVM.
	 */

	public synchronized static Lock getLock(String name) {
		Lock l = (Lock) locks.get(name);
		if(l == null) {
			l = new Lock(name);
			locks.put(name, l);
		}
		return l;
	}

	/**
	 * Access the set of Lock names that exist in this JVM.
	 */

	public synchronized static Set getNames() {
		// A copy, so callers can neither change the table nor be affected by later additions.
		HashSet result = new HashSet();
		Set keys = locks.keySet();
		Iterator i = keys.iterator();
		while(i.hasNext())
			result.add(i.next());
		return result;
	}

	/**
	 * Determines whether thread <i>t</i> holds this lock with the given hold type
	 * ({@link #SHARED SHARED} or {@link #EXCLUSIVE EXCLUSIVE}).
	 */

	protected boolean isOwned(Thread t, int type) {
		synchronized(synch) {
			if(set == null) {
				// An exclusive query fails unless the lock is held exclusively. A shared query is
				// true for any hold, exclusive included.
				if(type == EXCLUSIVE && holdType != EXCLUSIVE) 
					return false;
				return holders.lastIndexOf(t) >= 0;
			}
			else return set.isOwned(t, type);
		}
	}

	/**
	 * Convenience method to determine if this <b>Lock</b> is owned in an exclusive manner.
	 */

	public boolean isOwnedExclusive() {
		return isOwnedExclusive(Thread.currentThread());
	}

	/**
	 * Method to determine if a Thread object <i>t</i> owns this <b>Lock</b> in an exclusive manner.
	 *
	 * @param t	Thread that we are examining
	 */

	protected boolean isOwnedExclusive(Thread t) {
		return isOwned(t, EXCLUSIVE);
	}

	/**
	 * Convenience method to determine if this <b>Lock</b> is owned in a shared manner.
	 */

	public boolean isOwnedShared() {
		return isOwnedShared(Thread.currentThread());
	}

	/**
	 * Method to determine if a <i>Thread</i> object <i>t</i> owns this <b>Lock</b> in a shared
	 * manner
	 *
	 * @param t	Thread that we are examining
	 */

	protected boolean isOwnedShared(Thread t) {
		return isOwned(t, SHARED);
	}

	/**
	 * Entry point to add a <b>Lock</b> to a <b>LockSet</b>
	 *
	 * @param ls	target <b>LockSet</b>
	 * @exception IllegalStateException if the <b>Lock</b> is held, waited on, or being acquired or released
	 */

	public void joinSet(LockSet ls) throws IllegalStateException {
		synchronized(synch) {
			// Passing null detaches from the set. A different set simply replaces the current one.
			// The lock's own holders and waiters go unused while it is in a set.
			if ( !holders.isEmpty() 
					|| !waiters.isEmpty() 
					|| opsInProgress > 0)
				throw new IllegalStateException(
					"lock held or being acquired or released");
			set = ls;
		}
	}

	/**
	 * Convenience method to release the current thread's hold on this
	 * <b>Lock</b> instance.
	 */

	public void release() {
		release(Thread.currentThread());
	}

	/**
	 * Method to release thread <i>t</i>'s hold on a lock. This release method only decrements the number of
	 * holds the thread has on the lock. When the number of holds reaches zero, the next thread in the
	 * waitlist can acquire the lock. The lock must always be released exactly the same number of times it
	 * was acquired. Nothing happens if <i>t</i> does not hold the lock.
	 *
	 * @param	t thread to release
	 */

	public void release(Thread t) {
		synchronized(synch) {
			if(set != null) 
				set.release(t);
			else {
				// Removes one hold. A thread with no hold is a no-op.
				int i = holders.lastIndexOf(t);
				if(i >= 0) {
					holders.remove(i);
					// Waiters wake only when the last hold goes, not on each partial release.
					if (holders.size() == 0)
						synch.notifyAll();
				}
			}
		}
	}

	/**
	 * A convenience method to release all holds the current thread has on the lock.
	 */

	public void releaseAll() {
		releaseAll(Thread.currentThread());
	}

	/**
	 * Like release but completely releases.
	 * It releases the lock completely regardless of how many times the thread (<i>t</i>) acquires the lock. 
	 *
	 * @param t thread to release
	 */

	public void releaseAll(Thread t) {
		synchronized(synch) {
			// Releases one hold per pass until t holds none; release re-enters synch, which Java
			// monitors allow.
			if(set == null) 
				while(isOwned(t, holdType))
					release(t);
			else
				set.releaseAll(t);
		}
	}

	/**
	 * A stronger version of release.  Removes all dead threads from
	 * the holders and waiters lists.
	 */
	
	public void repair() {
		// Removes holds and queue entries of threads that died, so a dead holder cannot block the
		// lock forever.
		synchronized(synch) {
			if(set == null) {
				boolean wakeup = false;		
				Iterator i;	// in the holders.iterator

				i = holders.iterator();	
				while(i.hasNext()) {
					if(!((Thread) i.next()).isAlive()) {
						i.remove();
						wakeup = true;
					}
				}
 
				Iterator i2;	// in the waiters.iterator
   			
				i2 = waiters.iterator();
				while(i2.hasNext()) {
					if(!((Thread) i2.next()).isAlive()) {
						i2.remove();
						wakeup = true;
					}	
				}
			// Waiters must recheck, since a removed holder or head may let one proceed.
			if (wakeup)
				synch.notifyAll();
			} 
			else 
				set.repair();	
			}
	}

	/**
	 * Counts t's holds, e.g. 3 after three acquires and no releases.
	 */
	protected int timesHeld(Thread t) {
		synchronized(synch) {
			int result = 0;
			Iterator i = holders.iterator();
			while(i.hasNext()) {
				if(i.next() == t) result++;
			}
			return result;
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		synchronized(synch) {
			sb.append("name: ").append(name).append("; synch:").append(synch);
			// Takes the set's monitor while holding this lock's, the same member-then-set order
			// used by release and repair.
			if(set != null) {
				sb.append("; member of: [");
				sb.append(set.toString()).append("]");
			} 
			else {
				if(holders.size() > 0) {
					if(holdType == EXCLUSIVE)
						sb.append("; exclusive access: [");
					else
						sb.append("; shared access: [");
					String prefix = "";
					for(int i = 0; i < holders.size(); i++) {
						sb.append(prefix);
						sb.append(((Thread) holders.get(i)).getName());
						prefix = ", ";
					}
					sb.append("]");
				}
				if(waiters.size() > 0) {
					sb.append("; waiting: [");
					String prefix = "";
					for(int i = 0; i < waiters.size(); i++) {
						sb.append(prefix);
						sb.append(((Thread) waiters.get(i)).getName());
						prefix = ", ";
					}
					sb.append("]");
				}
				if(lastAcquirerStack != null) {
					CharArrayWriter caw = new CharArrayWriter();
					lastAcquirerStack.printStackTrace(new PrintWriter(caw));
					sb.append("; last acquired by: ");
					sb.append(caw.toCharArray());
				}
			}
		}
		return sb.toString();
	}
}
