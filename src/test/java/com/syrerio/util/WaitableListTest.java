/*
 * Checks that waitNonEmpty does not miss an item added between its emptiness check and its wait.
 * It wraps an ArrayList whose first isEmpty call adds the item from another thread and then still
 * answers true.
 */
package com.syrerio.util;

import java.util.ArrayList;

import junit.framework.TestCase;

public class WaitableListTest extends TestCase {

    /**
     * The taker finds the list empty, and an item is added before it starts to wait: the item
     * is still handed over.
     */
    public void testItemAddedDuringEmptyCheckIsHandedOver() throws InterruptedException {
        final WaitableList[] wl = new WaitableList[1];
        wl[0] = new WaitableList(new ArrayList() {
            boolean first = true;

            public boolean isEmpty() {
                if (first) {
                    first = false;
                    // The producer adds through the WaitableList rather than the raw list, so
                    // whatever wake-up add gives happens here, before the taker starts to wait.
                    Thread producer = new Thread() {
                        public void run() {
                            wl[0].add("item");
                        }
                    };
                    producer.start();
                    try {
                        producer.join(300);
                    } catch (InterruptedException e) {
                    }
                    return true;    // the answer from before the add
                }
                return super.isEmpty();
            }
        });
        final Object[] taken = new Object[1];
        Thread taker = new Thread() {
            public void run() {
                try {
                    wl[0].waitNonEmpty();
                    taken[0] = wl[0].remove(0);
                } catch (InterruptedException e) {
                }
            }
        };
        taker.setDaemon(true);
        taker.start();
        // Had the item been missed, the taker would wait forever; it is a daemon and taken stays
        // null.
        taker.join(3000);
        assertEquals("item", taken[0]);
    }
}
