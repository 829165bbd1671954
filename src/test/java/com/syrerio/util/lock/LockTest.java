package com.syrerio.util.lock;

import junit.framework.TestCase;

public class LockTest extends TestCase {

    /** The names can be listed and found while other threads create locks. */
    public void testNamesListedWhileLocksAreMade() throws Exception {
        Lock.getLock("made-0");
        Thread maker = new Thread() {
            public void run() {
                for (int i = 0; i < 200000; i++)
                    Lock.getLock("made-" + i);
            }
        };
        maker.start();
        // listing copies every name under the lock, so it stops after a while and the maker ends
        long end = System.currentTimeMillis() + 2000;
        while (maker.isAlive() && System.currentTimeMillis() < end) {
            Lock.getNames();
            assertNotNull(Lock.find("made-0"));
        }
        maker.join();
    }
}
