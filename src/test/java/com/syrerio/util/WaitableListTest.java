package com.syrerio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

public class WaitableListTest extends TestCase {

    /** Two takers wait on the list: each item added is handed to exactly one of them. */
    public void testEachItemGoesToOneTaker() throws InterruptedException {
        final WaitableList wl = new WaitableList(Collections.synchronizedList(new ArrayList()));
        final List taken = Collections.synchronizedList(new ArrayList());
        Thread[] takers = new Thread[2];
        for (int i = 0; i < takers.length; i++) {
            takers[i] = new Thread() {
                public void run() {
                    try {
                        wl.waitNonEmpty();
                        taken.add(wl.remove(0));
                    } catch (Exception e) {
                        taken.add(e);
                    }
                }
            };
            takers[i].start();
        }
        for (int i = 0; i < takers.length; i++)
            while (takers[i].getState() != Thread.State.WAITING)
                Thread.sleep(10);

        wl.add("a");
        Thread.sleep(300);
        assertEquals("[a]", taken.toString());
        wl.add("b");
        for (int i = 0; i < takers.length; i++)
            takers[i].join(5000);
        assertEquals("[a, b]", taken.toString());
    }
}
