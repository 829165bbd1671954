package com.syrerio.util;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class TimerServiceTest extends TestCase {

    /** Timers queued out of order wake in the order of their times. */
    public void testTimersWakeInTimeOrder() throws InterruptedException {
        final List woken = new ArrayList();
        Wakeable w = new Wakeable() {
            public synchronized void wakeUp(Object param) {
                woken.add(param);
                notifyAll();
            }
        };
        TimerService.scheduleWakeUp(300, w, "C");
        TimerService.scheduleWakeUp(100, w, "A");
        TimerService.scheduleWakeUp(200, w, "B");
        synchronized (w) {
            long end = System.currentTimeMillis() + 5000;
            while (woken.size() < 3 && System.currentTimeMillis() < end)
                w.wait(100);
        }
        TimerService.terminate();
        assertEquals("[A, B, C]", woken.toString());
    }
}
