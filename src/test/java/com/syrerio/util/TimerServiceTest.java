package com.syrerio.util;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class TimerServiceTest extends TestCase {

    /** Threads that schedule while the service is still starting all get a timer. */
    public void testSchedulersDuringStartAllGetTimers() throws Exception {
        TimerService.terminate();
        Thread.sleep(200);
        final Wakeable w = param -> { };
        final int[] nulls = new int[1];
        final java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(1);
        Thread[] schedulers = new Thread[8];
        for (int i = 0; i < schedulers.length; i++) {
            schedulers[i] = new Thread() {
                public void run() {
                    try {
                        go.await();
                    } catch (InterruptedException e) {
                    }
                    if (TimerService.scheduleWakeUp(10, w) == null)
                        synchronized (nulls) {
                            nulls[0]++;
                        }
                }
            };
            schedulers[i].start();
        }
        go.countDown();
        for (int i = 0; i < schedulers.length; i++)
            schedulers[i].join(3000);
        assertEquals(0, nulls[0]);
    }

    /** Records the params it is woken with. */
    static class Recorder implements Wakeable {
        final List woken = new ArrayList();

        public synchronized void wakeUp(Object param) {
            woken.add(param);
            notifyAll();
        }

        /** Waits up to 5 s for n wake-ups, then stops the service and lists them. */
        synchronized String awaitWoken(int n) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (woken.size() < n && System.currentTimeMillis() < end)
                wait(100);
            TimerService.terminate();
            return woken.toString();
        }
    }

    /** Timers queued out of order wake in the order of their times. */
    public void testTimersWakeInTimeOrder() throws InterruptedException {
        Recorder w = new Recorder();
        TimerService.scheduleWakeUp(300, w, "C");
        TimerService.scheduleWakeUp(100, w, "A");
        TimerService.scheduleWakeUp(200, w, "B");
        assertEquals("[A, B, C]", w.awaitWoken(3));
    }

    /** A service started while timers are still queued wakes them and the ones scheduled after. */
    public void testRestartWithQueuedTimersWakesThem() throws InterruptedException {
        Recorder w = new Recorder();
        TimerService.scheduleWakeUp(100, w, "queued");
        TimerService.terminate();
        TimerService.scheduleWakeUp(200, w, "after");
        assertEquals("[queued, after]", w.awaitWoken(2));
    }
}
