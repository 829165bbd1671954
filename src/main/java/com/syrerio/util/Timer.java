package com.syrerio.util;

/**
 * Timer represents a thread wakeup activity.  The
 * <code>TimerService</code> manages the scheduling of timers.  Timers are
 * ordered according to their time to wake up the sleeping thread.  A timer is
 * composed of a time to wake the target thread, a reference to the target thread
 * itself, and a user defined object that is passed to the target thread upon
 * waking.  A timer may be canceled by calling the 
 * <code>TimerService.cancelWakeUp()</code> method.
 *
 * @see TimerService
 */
public class Timer implements Orderable
{
    private static final String COPYRIGHT =
        "\n" + 

        "Licensed Materials - Property of IBM\n" + "\n" + 

        "5698-TKS\n" + "\n" + 

        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" + 

        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 

        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String 
    sClassRevision = 
        "$Revision: @(#)62 1.1 util/src/com/syrerio/util/Timer.java, mm_util, tks_1.1.0 00/12/11 22:27:29 $";

    /**
     * system time in MS that timer should pop
     */
    private long popTime;

    /**
     * object waiting for timer to pop. This is the wakeup target.
     */
    private Wakeable sleeper;

    /**
     * base constructor for a timer
     * @param msec_delay the number of milliseconds in the future when the wakeUp method should be called.
     * @param wakeMeUp the object to receive the callback
     * @param userData an opaque object that will be passed to the callback method.
     */
    protected Timer(int msec_delay, Wakeable wakeMeUp, Object userData)
    {
        // popTime is an absolute wall-clock time in milliseconds. For example, a 500 ms delay
        // created at time 10000 pops at 10500. A zero or negative delay gives a time that is
        // already due.
        popTime = System.currentTimeMillis() + msec_delay;
        sleeper = wakeMeUp;
        usrData = userData;
    }

    /**
     * comparator function
     * @param other the other timer object to be compared with.
     * @return 0 if this object is "less" than <code>other</code>.
     * For Timers, "less" means that this object should happen sooner
     * than <code>other</code>.
     * @return 1 if this and <code>other</code> should happen simultaneously.
     * @return 2 if this object is "greater" than <code>other</code>
     * (happens later).
     */
    public int compare(Orderable other)
    {
        // Only Timers can be compared; any other Orderable throws ClassCastException here.
        Timer that = (Timer) other;
        // The result is 0, 1 or 2 rather than a signed value, and equal pop times give 1.
        if (this.popTime < that.popTime)
            return 0;
        else if (this.popTime == that.popTime)
            return 1;
        else
            return 2;
    }

    /**
     * get the wakeup time in ms of this timer instance.
     * This is only intended to let TimerService know when to wakeup.
     *
     * @return This timer's wakeup time in ms.
     */
    public long getPopTime()
    {
        return popTime;
    }

    /**
     * override of toString method for formatting/debug display.
     */
    public String toString()
    {
        StringBuffer b = new StringBuffer("Timer: poptime=");
        b.append(this.popTime);
        // The sleeper must be non-null or toString throws NullPointerException; userData is
        // optional and is left out when null.
        b.append(", sleeper=").append(this.sleeper.toString());
        if (this.usrData != null)
            b.append(", userData=").append(this.usrData.toString());
        return b.toString();
    }

    /**
     * wakeUp method to let the sleeper know it is time to wake up
     */
    public void wakeUp()
    {
        // Runs on whichever thread calls it, and the user data is passed through unchanged.
        sleeper.wakeUp(usrData);
    }

    /**
     * opaque object the sleeper wants passed to it when it gets called.
     */
    private Object usrData;
}
