/*
 * Exercises the threaded helpers: a WorkQueue subclass fed from the test thread, blocking and
 * timed dequeues on Queue and OrderedQueue, and an EventSender delivering either at once or on its
 * own thread. It also covers a Throttle that lets one call through and then makes callers wait,
 * and OddJobs running a task on a timer thread. Most cases poll with short sleeps up to a bound,
 * so a failure shows as a wrong count or value rather than a hang.
 */
package com.syrerio.util;

import com.syrerio.util.j2sdk13.TimerTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

/**
 * Work queues, queues, event delivery, throttles and one-off jobs.
 */
public class QueuesTest extends TestCase {

    /** Every item queued from another thread is processed once, none lost. */
    public void testWorkQueueProcessesEveryItem() throws Exception {
        // 200000 items make it likely that the worker is taking while the test thread is still
        // putting. An item added during a take must neither be lost nor reach processWorkItem as
        // null.
        final int n = 200000;
        final Set seen = Collections.synchronizedSet(new HashSet());
        final int[] nulls = new int[1];
        WorkQueue worker = new WorkQueue("worker") {
            protected void processWorkItem(Object item) {
                if (item == null)
                    nulls[0]++;
                seen.add(item);
            }
        };
        worker.setDaemon(true);
        worker.start();
        for (int i = 0; i < n; i++)
            worker.queueWorkItem(Integer.valueOf(i));
        // Polls every 50 ms for at most 100 rounds, about 5 s, and stops early once all n items
        // have been seen.
        for (int i = 0; i < 100 && seen.size() < n; i++)
            Thread.sleep(50);
        assertEquals(n, seen.size());
        assertEquals(0, nulls[0]);
    }

    public void testQueuesKeepOrder() throws Exception {
        final Queue q = new Queue(true);
        q.enqueue("x");
        q.enqueue("y");
        assertEquals("x", q.dequeue());
        assertEquals("y", q.dequeue());
        // The queue is empty, so the timed dequeue gives null after 100 ms. The untimed dequeue
        // below blocks instead, until the other thread enqueues "late".
        assertNull(q.dequeue(100));
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                q.enqueue("late");
            }
        }.start();
        assertEquals("late", q.dequeue());
    }

    /** Two takers wait on an empty blocking queue; two items put in at once reach both. */
    public void testEveryWaitingTakerGetsAnItem() throws Exception {
        // An Orderable whose compare always returns 2, meaning it sorts after whatever it is
        // compared with. The OrderedQueue run enqueues this same object twice.
        Orderable later = other -> 2;
        Queue[] queues = {new Queue(true), new OrderedQueue(true)};
        for (int k = 0; k < queues.length; k++) {
            final Queue q = queues[k];
            final List got = Collections.synchronizedList(new ArrayList());
            Thread[] takers = new Thread[2];
            for (int i = 0; i < takers.length; i++) {
                takers[i] = new Thread() {
                    public void run() {
                        got.add(q.dequeue());
                    }
                };
                takers[i].setDaemon(true);
                takers[i].start();
            }
            // Both takers must be parked inside dequeue before anything is put in. Otherwise one
            // could take its item before the other waits, and two takers waiting at once would
            // never arise.
            for (int i = 0; i < takers.length; i++)
                while (takers[i].getState() != Thread.State.WAITING)
                    Thread.sleep(10);
            // Both items go in back to back under a lock on q itself. The assertion below still
            // needs each of the two waiting takers to come away with one item.
            synchronized (q) {
                if (q instanceof OrderedQueue) {
                    ((OrderedQueue) q).enqueue(later);
                    ((OrderedQueue) q).enqueue(later);
                } else {
                    q.enqueue("x");
                    q.enqueue("y");
                }
            }
            // Each join waits at most 3 s. A taker still waiting is a daemon, so it does not hold
            // the JVM open, and it shows up as got holding fewer than 2.
            for (int i = 0; i < takers.length; i++)
                takers[i].join(3000);
            assertEquals(q.getClass().getName(), 2, got.size());
        }
    }

    public void testEventsSentNowOrQueued() throws Exception {
        final List got = Collections.synchronizedList(new ArrayList());
        PropertyChangeListener l = e -> got.add(e.getPropertyName() + " on " + Thread.currentThread().getName());
        EventSender es = new EventSender(PropertyChangeListener.class, "propertyChange", "java.beans.PropertyChangeEvent");
        es.addListener(l);
        es.addEvent(new PropertyChangeEvent(this, "now", null, null));
        // send delivers on the calling thread, so the listener records the test's own thread,
        // named main.
        es.send();
        assertEquals("[now on main]", got.toString());

        es = new EventSender(PropertyChangeListener.class, "propertyChange", "java.beans.PropertyChangeEvent");
        es.addListener(l);
        es.addEvent(new PropertyChangeEvent(this, "later", null, null));
        // queue hands delivery to another thread, which the expected text names
        // event-sender-thread. The loop below polls for it for up to about 2 s.
        es.queue();
        for (int i = 0; i < 100 && got.size() < 2; i++)
            Thread.sleep(20);
        assertEquals("[now on main, later on event-sender-thread]", got.toString());
    }

    public void testThrottlePermitsAndWaits() throws Exception {
        Throttle t = new Throttle(1, 300);
        // With arguments 1 and 300, the first check passes and a second check at once fails.
        // waitUntilPermitted then blocks for at least 250 ms.
        assertTrue(t.isPermitted());
        assertFalse(t.isPermitted());
        long start = System.currentTimeMillis();
        t.waitUntilPermitted();
        assertTrue(System.currentTimeMillis() - start >= 250);
        // The slot was just used again, so a wait of only 50 ms ends with false.
        assertFalse(t.waitUntilPermitted(50));
    }

    /** Refuses once, as if its slot were taken until just after the check. */
    static class RefusingThrottle extends Throttle {
        boolean refused;
        RefusingThrottle() {
            super(1, 1000);
        }
        /**
         * The first call reports no slot and sets refused. Later calls ask the real Throttle,
         * whose slot on this new instance has not been used, so they are permitted.
         */
        public boolean isPermitted() {
            if (refused)
                return super.isPermitted();
            refused = true;
            return false;
        }
    }

    /** The slot frees between the refused check and the wait: the waits must still end. */
    public void testThrottleWaitEndsWhenSlotFreesBetweenChecks() throws Exception {
        // Each wait meets one refusal and then a free slot. If a wait slept on the refusal with
        // nothing to wake it, the thread would still be alive after the 3 s join.
        Thread waiter = new Thread() {
            public void run() {
                try {
                    new RefusingThrottle().waitUntilPermitted();
                    new RefusingThrottle().waitUntilPermitted(5000);
                } catch (InterruptedException e) {
                }
            }
        };
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(3000);
        assertFalse(waiter.isAlive());
    }

    public void testOddJobRunsOnTimerThread() throws Exception {
        final String[] ran = new String[1];
        // The task runs 50 ms later and records the name of the thread it runs on.
        OddJobs.schedule(new TimerTask() {
            public void run() {
                ran[0] = Thread.currentThread().getName();
            }
        }, 50);
        for (int i = 0; i < 100 && ran[0] == null; i++)
            Thread.sleep(20);
        // ran[0] is the failure message, so a failure shows the thread name found, or null if the
        // task did not run within about 2 s.
        assertTrue(ran[0], ran[0].startsWith("timer-thread-"));
    }
}
