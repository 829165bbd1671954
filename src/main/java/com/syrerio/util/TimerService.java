package com.syrerio.util;

/**
 * TimerService is a thread that implements a sleep queue service.  The service
 * queue is a list of targets waiting for their wakeup time.  When a thread
 * queues up a wakeup time, a <code>Timer</code> object is returned, which can
 * be used to cancel the wakeup request.
 *
 * @see Timer
 */
public class TimerService extends Thread
{
    private static final String COPYRIGHT =
        "\n" +
        
        "Licensed Materials - Property of IBM\n" +
        "\n" + 
        "5698-TKS\n" +
        "\n" + 
        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + 
        "\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String sClassRevision =
        "$Revision: @(#)63 1.1 util/src/com/syrerio/util/TimerService.java, mm_util, tks_1.1.0 00/12/11 22:27:38 $";

    /**
     * running indicates the state of the TimerService.  running will
     * change to false in the terminate method, and then the TimerService
     * thread will leave its service loop.  **NEVER** call the thread's
     * Thread.stop() or stop(java.lang.Throwable) methods, as that could
     * leave the queue in an inconsistent state.
     */
    private static boolean running = false;

    /**
     * started is a flag that indicates whether the TimerService has been started.
     * This flag is needed to keep track of whether a wakeup request can be honored
     * or if an automatic initialization of the TimerService is needed.
     */
    private static boolean started = false;

    /**
     * waiting is a condition variable indicating whether the TimerService is waiting in
     * lock.wait()
     */
    private static boolean waiting = false;

    /**
     * queue of timers ordered by pop time (the soonest timer first).
     */
    private static OrderedQueue timerQ = new OrderedQueue();

    /**
     * instance of TimerService
     */
    private static TimerService inst = null;

    /**
     * lock object for static and instance synchronization
     */
    private static Object lock = new Object();

    /**
     * constructor.  all construction work is done in the run method,
     * which is executed in a separate thread of control.
     */
    private TimerService()
    {
    }

    /**
     * cancelWakeUp method cancels a timer that is queued.  The Timer object is returned when
     * the scheduleWakeUp() method is called, and can be used to cancel the request at any time.
     * @param t The Timer object to be cancelled.
     * @return true if the timer request was cancelled.  If the timer request has expired and
     * the wakeUp method has been called, the function returns false.
     */
    public static boolean cancelWakeUp(Timer t)
    {
        boolean retval;
        // The head is read before the dequeue so that the service thread is woken to recompute its
        // wait if it was sleeping until this timer's pop time.
        synchronized(lock)
        {
            /* find out if this is the first element in the Q */
            boolean wasFirst = (t == (Timer)timerQ.peek());
            // Returns false when the timer is no longer queued, for example after the service took
            // it off to fire.
            retval = timerQ.dequeue(t);
            /* If it was the first element in the Q, notify the service thread */
            if (wasFirst && waiting)
                lock.notify();
        }
        return retval;
    }

    /**
     * initialize method starts up the TimerService thread if it is not running.
     */
    public static void initialize()
    {
        synchronized(lock)
        {
            // started is set under the lock before the thread is created, so a second caller does
            // not start another service thread; it waits for the starting one instead.
            if (!started)
            {
                started = true;
                inst = new TimerService();
                inst.start();
            }
            if (!running)
            {
                try
                {
                    // Blocks until run() sets waiting and notifies. An interrupt is ignored and
                    // simply ends the wait.
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /**
     * isReady method indicates whether the TimerService is ready to accept timer requests
     */
    public static boolean isReady()
    {
        boolean retval;
        synchronized(lock)
        {
            // Ready only while the service thread is parked in a wait. It is false between waits,
            // for example while a timer is being dispatched.
            retval = started && waiting;
        }
        return retval;
    }

    /**
     * run method is the thread entry point.
     */
    public void run()
    {
        /* set the thread name so it's easier to find in debug dumps */
        setName("TimerService");
        
        /* A timer popped later than its popTime */
        boolean delayed = false;

        /* set the started and running flags */
        started = true;
        // running is set before the handshake, so scheduleWakeUp sees it as true once initialize()
        // returns.
        running = true;

        /* wakeup the calling (initialize) thread */
        synchronized(lock)
        {
            /* notify condition variable */
            waiting = true;
            // Releases the threads that are blocked in initialize().
            lock.notifyAll();

            /* wait for notification */
            try
            {
                // The first notify comes from a scheduleWakeUp that puts a timer at the head of
                // the queue, from cancelWakeUp or from terminate. Timers queued before this point,
                // left from before a terminate or added once running was set, are served at once.
                if (timerQ.isEmpty())
                    lock.wait();
            }
            catch (InterruptedException e)
            {
            }
        }
        
        // Each pass either waits or takes at most one due timer. Callbacks run outside the lock so
        // other threads can schedule or cancel while a callback runs. A thread left over from
        // before a terminate stops, and leaves the flags to the service started after it.
        while (running && inst == this)
        {
            /* select the "soonest" timer.  entries are ordered by time due. */
            Timer t = null;
            long delay = -1;
            synchronized(lock)
            {
                if (!timerQ.isEmpty())
                {
                    delayed = false;
                    t = (Timer)timerQ.peek();
                    // Time left until the head timer pops. For example, a pop time of 10500 at a
                    // current time of 10200 gives a 300 ms wait.
                    delay = t.getPopTime() - System.currentTimeMillis();
                    // A due timer is taken off the queue while the lock is still held, so
                    // cancelWakeUp then returns false for it.
                    if (delay <= 0)
                    {
                        t = (Timer)timerQ.dequeue();
                        // Only a timer strictly past its pop time is marked delayed.
                        if (delay < 0)
                            delayed = true;
                    }
                    else
                    {
                        waiting = true;
                        try
                        {
                            // A notify from schedule or cancel ends this wait early, and the next
                            // pass recomputes the head and the delay.
                            lock.wait(delay);
                        }
                        catch (InterruptedException e)
                        {
                        }
                        if (inst == this)
                            waiting = false;
                        // Nothing fires on this pass even if the full delay elapsed; the next pass
                        // finds the timer due.
                        t = null;
                    }
                }
                else
                {
                    waiting = true;
                    try
                    {
                        // The queue is empty, so this sleeps until a timer is added at the head or
                        // terminate() notifies.
                        lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                    if (inst == this)
                        waiting = false;
                }
            }

            /* if we have a timer entry that has popped, call its wakeup routine */
            if (t != null)
            {
                // An overdue callback gets its own thread so it does not hold up the timers behind
                // it. On-time callbacks run on this service thread.
                if (delayed)
                {
                    CallbackThread cb =
                            new CallbackThread(t);
                    cb.start();
                }
                else
                    t.wakeUp();
            }
        }
    }

    /**
     * scheduleWakeUp method queues a wakeup request with the TimerService.
     * @param msec_delay The time delta in milliseconds before the callback is made.
     * @param wakeMeUp The target thread
     * @return t A Timer object that can be used to cancel the wakeup request.
     */
    public static Timer scheduleWakeUp(int msec_delay, Wakeable wakeMeUp)
    {
        // With no user data, the callback receives null.
        return scheduleWakeUp(msec_delay, wakeMeUp, null);
    }

    /**
     * scheduleWakeUp method queues a wakeup request with the TimerService.
     * @param msec_delay The time delta in milliseconds before the callback is made.
     * @param wakeMeUp The target thread
     * @param userData A opaque object that is passed to the callback method.
     * @return t A Timer object that can be used to cancel the wakeup request.
     */
    public static Timer scheduleWakeUp(int msec_delay, Wakeable wakeMeUp, Object userData)
    {
        /* If the service isn't running, initialize it! */
        if (!running)
            initialize();

        /* if the service failed to initialize, return null */
        if (!running)
            return null;

        /*
         * allocate a timer and compute the calculated wake time.
         */
        Timer t = new Timer(msec_delay, wakeMeUp, userData);
        
        /*
         * queue the new entry, Waking something up if
         * necessary.
         */
        synchronized(lock)
        {
            // The enqueue and the head check share one lock, so the service thread cannot take the
            // timer between them.
            timerQ.enqueue(t);
            boolean isFirst = (t == (Timer)timerQ.peek());
            // The service is woken only if the new timer is now the soonest; otherwise its current
            // wait still ends in time.
            if (isFirst && waiting)
                lock.notify();
        }

        return t;
    }
 
    /**
     * terminate method provides a way to shut down the TimerService.
     */
    public static void terminate()
    {
        synchronized(lock)
        {
            /* If running is true, then the service is running and
               needs to be told to exit.
            */
            if (running == true)
            {
                // The loop tests running on each pass, so clearing it here ends the loop once the
                // service thread wakes. started goes with it, so a scheduleWakeUp from now on
                // starts a new service instead of waiting for this one.
                running = false;
                started = false;
                if (waiting)
                {
                    lock.notify();
                    // yield gives the woken thread a chance to run; it does not wait for that
                    // thread to exit.
                    Thread.yield();
                }
            }
        }
        // These flags are cleared after the lock is released, so a later scheduleWakeUp calls
        // initialize() and starts a new service thread.
        started = false;
        running = false;
        waiting = false;
    }


} // class TimerService
