package com.syrerio.util;

/**
 * Wakeable is an interface which must be implemented by a class that
 * uses the <code>TimerService</code> to queue up a wakeup.  The wakeUp
 * method will be called after a specified delay, and receives the
 * parameter passed to scheduleWakeUp.  Threads should be aware that the
 * wakeUp method may be executed in the TimerService thread context, which
 * means that the method signature should be defined as
 * "public synchronized void wakeUp(Object param)" - the synchronized
 * keyword will insure thread safety.
 *
 * @see TimerService
 */
public interface Wakeable
{
    /**
     * Wakeup method called by the sleep queue when delay has expired.
     * @param param user defined opaque parameter passed to scheduleWakeUp.
     */
    void wakeUp(Object param);
}
