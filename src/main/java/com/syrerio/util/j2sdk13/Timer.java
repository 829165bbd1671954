package com.syrerio.util.j2sdk13;

import java.util.ArrayList;
import java.util.List;

/** A facility for threads to schedule tasks for one-time future execution
 * in a background thread.
 * <p>Corresponding to each <tt> Timer</tt> object is a single background
 * thread that is used to execute all of the timer's tasks, sequentially.
 * Timer tasks should complete quickly.  If a timer task takes excessive time 
 * to complete, it "hogs" the timer's task execution thread.  This can, in
 * turn, delay the execution of subsequent tasks, which may "bunch up" and
 * execute in rapid succession when (and if) the offending task finally
 * completes.
 * <p>By default, the task execution thread does not run as a <i>daemon
 * thread</i> so it is capable of keeping an application from terminating.
 *
 * This class does *not* offer real-time guarantees: it schedules tasks using
 * the <tt>Object.wait(long)</tt> method.
 *
 * This class is thread-safe: multiple concurrent threads can share a single
 * timer without the need for external synchronization.
 */



public class Timer {
	private static final String COPYRIGHT = 
	"\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

	private static final String sClassRevision="$Revision: @(#)26 1.1 util/src/com/syrerio/util/j2sdk13/Timer.java, mm_util, tks_1.1.0 00/12/11 22:40:00 $";

	/** Construct a new <tt>Timer</tt>.  
	 */
	public Timer() {
		this(false);
	}

	/** Construct a new <tt> Timer</tt> that runs an optionally daemon thread. 
	 *
	 * @param isDaemon specifies whether this Timer's associated thread
	 *  should be daemon thread
	 */

	public Timer(boolean isDaemon) {
		thread = new TimerThread(this);
		thread.setPriority(2);
		thread.setDaemon(isDaemon);
		// The thread starts inside the constructor, so scheduling works as soon as the Timer
		// exists.
		thread.start();
	}

	TimerThread thread;
	List tasks = new ArrayList();

	/**
	 * Static synchronized, so concurrent Timer constructions never share a thread name.
	 */
	static synchronized String nextThreadName() {
		return "timer-thread-" + (count++);
	}

	static int count = 0;

	/** Schedule <tt>task</tt> for execution after a specified delay.
	 *
	 * @param task	task to be scheduled
	 * @param delay	delay in milliseconds before task is to be executed
	 *
	 * @throws IllegalArgumentException if <i>delay</i> is negative
	 *         or <i>(delay + System.currentTimeMillis())</i> is negative.
	 */
  	public void schedule(TimerTask task, long delay) {
		// A huge delay can overflow into a negative when, which the second test rejects.
		long when = System.currentTimeMillis() + delay;
		if(delay < 0 || when < 0)
			throw new IllegalArgumentException();

		ScheduledTask newST = new ScheduledTask();
		newST.when = when;
		newST.what = task;
		
		synchronized(tasks) {
			// keep the list ordered by execution time
			int i;
			// Uses <= so tasks with equal times run in the order they were scheduled.
			for(i = 0;
				i < tasks.size() &&
				((ScheduledTask)tasks.get(i)).when <= newST.when;
				i++);
			tasks.add(i, newST);

			// Wakes the timer thread so it recomputes its sleep if the new task is now the
			// earliest.
			tasks.notify();
		}	
	}

	private static class ScheduledTask {
		long when;
		TimerTask what;
	}

	private static class TimerThread extends Thread {

		TimerThread(Timer owner) {
			super(Timer.nextThreadName());

			this.owner = owner;
			notCanceled = true;
		}

		public void run() {

			try {
				while(notCanceled) {
					ScheduledTask st;
		
					synchronized(owner.tasks) {
						st = owner.tasks.isEmpty()
							? null
							: (ScheduledTask)owner.tasks.get(0);
		
						// With no tasks the wait is about Long.MAX_VALUE ms, so the thread
						// effectively sleeps until notified.
						long sleep = (st==null
							? Long.MAX_VALUE
							: st.when) -
							System.currentTimeMillis();
							
						if (sleep > 0) {
							// The wait can end early on notify or spuriously, so the head is read
							// again and rechecked against the clock below.
							owner.tasks.wait(sleep);
							st = owner.tasks.isEmpty()
							? null
							: (ScheduledTask)owner.tasks.get(0);
						}
		
						if (st != null) {
							// Still too early: nothing runs this pass, and the loop recomputes the
							// sleep.
							if (st.when > System.currentTimeMillis())
								st = null;
							else owner.tasks.remove(0);
						}
					}
		
					if (st != null) {
						try {
							// Runs outside the tasks lock so the task and other threads can
							// schedule meanwhile. Exceptions are discarded so one failing task
							// cannot stop the thread; an Error still ends it.
							st.what.run();
						} catch (Exception e) {
							// eat it.
						}
					}
				}
			} catch (InterruptedException e) {
				// exit loop; the thread ends
			}
		}
		
		private final Timer owner;
		boolean notCanceled;
	} 
}
