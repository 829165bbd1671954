package com.syrerio.util;

import com.syrerio.util.lock.Lock;

/**
 * A read/write lock: many readers or one writer. A thread may take the
 * write lock again while it holds it. Waits are not ended by an interrupt;
 * the thread's interrupt status is restored once the lock is held.
 */
public class RWLock extends Lock {

    public void lockRead() {
        lock(false);
    }

    public void lockWrite() {
        lock(true);
    }

    /**
     * Releases one hold of the calling thread; nothing happens if it holds none.
     */
    public void unlock() {
        release();
    }

    private void lock(boolean write) {
        boolean interrupted = false;
        while (true) {
            try {
                if (write)
                    acquireExclusive();
                else
                    acquireShared();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted)
            Thread.currentThread().interrupt();
    }
}
