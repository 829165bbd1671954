package com.syrerio.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

/**
 *****************************************************************************
 *
 * Sends out a collection of events to a collection of listeners using
 * Java core reflection.  Event queuing is also supported.
 *
 * @version $Revision: @(#)65 1.1.1.1 util/src/com/syrerio/util/EventSender.java, mm_util, tks_1.1.0 01/05/09 16:29:12 $
 *
 *****************************************************************************
 */


public class EventSender {
  private static final String COPYRIGHT =
    "\nLicensed Materials - Property of Example\n" +
    "\n" +
    "5698-TKS\n" +
    "\n" +
    ("Copyright Example Corp. 1999, 2001 " +
     "All Rights Reserved\n") +
    "\n" +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule " +
    "Contract with Example Corp.\n";

  /**
   ***************************************************************************
   * The revision string, stored here to facilitate version tools.
   ***************************************************************************
   */


  private static final String sClassRevision =
    "$Revision: @(#)65 1.1.1.1 util/src/com/syrerio/util/EventSender.java, mm_util, tks_1.1.0 01/05/09 16:29:12 $";

  /**
   ***************************************************************************
   * The list of events to send out.  An event may be preceded by the
   * method it should be delivered to.
   ***************************************************************************
   */


  protected List events = 
    new ArrayList();

  /**
   ***************************************************************************
   * The default event method in the supplied listener interface for
   * this class of listener.
   ***************************************************************************
   */


  protected Method m;

  /**
   ***************************************************************************
   * The collection of listeners for this set of events.
   ***************************************************************************
   */


  protected Collection listeners = 
    new ArrayList();

  /**
   ***************************************************************************
   * Indicates whether events are currently queued up on this object.
   ***************************************************************************
   */


  protected boolean queued = 
    false;

  /**
   ***************************************************************************
   * The queue of event senders waiting for delivery.
   ***************************************************************************
   */


  protected static WaitableList sendQueue = 
    new WaitableList(Collections.synchronizedList(new ArrayList()));

  /**
   ***************************************************************************
   * The event sender thread that sends out queued events.
   ***************************************************************************
   */


  protected static EventSenderThread est = 
    new EventSenderThread(sendQueue);

  /**
   ***************************************************************************
   * Starts the event sender thread.
   ***************************************************************************
   */


  static
  {
    // The sender thread starts when the class is first loaded, so queue() works with no separate
    // start-up step.
    est.start();
  }

  /**
   ***************************************************************************
   * A simple thread designed to send out events currently
   * residing in queues of event senders.
   ***************************************************************************
   */


  static class EventSenderThread
    extends Thread
  {
    WaitableList wl;

    EventSenderThread(WaitableList wl)
    {
      super("event-sender-thread");
      // The delivery loop never ends on its own, so as a daemon it does not keep the JVM running
      // once all other threads have finished.
      setDaemon(true);
      this.wl = wl;
    }

    public void run()
    {
      try {
        while (true) {
          // Blocks until the shared queue holds a sender. In the code shown, entries are removed
          // only here, so index 0 still exists after the wait.
          wl.waitNonEmpty();
          EventSender es = (EventSender) wl.remove(0);
          // send() passes its queued check because it runs on this thread. It also waits for the
          // sender's lock, so it cannot start until the queue() call that added the sender has
          // returned.
          es.send();
          // queued is cleared only after delivery has finished, so addEvent and addListener keep
          // rejecting calls during delivery. Only InterruptedException is caught, so any other
          // exception escaping send() leaves run().
          synchronized (es) {
            es.queued = false;
          }
        }
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  /**
   ***************************************************************************
   * Constructs a new event sender without specifying a method up front.
   ***************************************************************************
   */


  public EventSender()
  {
    // With no default method, every event must be added with an explicit Method. Otherwise send()
    // calls invoke on null, and the resulting NullPointerException is caught and printed like any
    // listener failure.
    this(null);
  }

  /**
   ***************************************************************************
   * Constructs a new event sender from a class object, method name, and
   * event class name.
   *
   * @param listenerClass The listener interface to send events too.
   * @param methodName The method we send the events to.
   * @param eventClassName The class name of events we send to the
   *                       listeners.
   * 
   * @throws ClassNotFoundException If we cannot load the supplied class.
   * @throws NoSuchMethodException If the supplied method cannot be
   *                               found.
   ***************************************************************************
   */


  public EventSender(Class listenerClass, String methodName,
                     String eventClassName)
    throws NoSuchMethodException, ClassNotFoundException
  {
    // eventClassName must name a loadable class whose type is exactly the method's parameter type.
    // getMethod finds public methods only.
    this(listenerClass.getMethod(methodName,
                                 Class.forName(eventClassName)));
  }

  /**
   ***************************************************************************
   * Constructs a new event sender from a listener method.
   *
   * @param m The method we send the events to.
   ***************************************************************************
   */


  public EventSender(Method m)
  {
    this.m = m;
  }

  /**
   ***************************************************************************
   * Adds an event to the list of events.
   *
   * @param eo The first event object to send out.
   *
   * @throws IllegalStateException If this sender is currently queued
   *                               for delivery.
   ***************************************************************************
   */


  public synchronized void addEvent(EventObject eo)
  {
    if (queued) {
      throw new IllegalStateException();
    }
    events.add(eo);
  }

  /**
   ***************************************************************************
   * Adds an event to the list of events, optionally specifying a
   * different method to send this event to.
   *
   * @param eo The first event object to send out.
   * @param m Specifies a different method from the one with which the
   *          constructor was called with to deliver this event.
   *
   * @throws IllegalArgumentException If this sender is currently queued
   *                                  for delivery.
   ***************************************************************************
   */


  public synchronized void addEvent(EventObject eo, Method m)
  {
    // This overload reports the queued state with IllegalArgumentException rather than
    // IllegalStateException.
    if (queued) {
      throw new IllegalArgumentException();
    }
    if (m != null) {
      // The Method goes in just before its event as a marker. send() applies it to the next entry
      // only. A null m leaves no marker, so the default method is used.
      events.add(m);
    }
    events.add(eo);
  }

  /**
   ***************************************************************************
   * Adds a listener to the collection of listeners.
   *
   * @param el The event listener to add to the collection.
   *
   * @throws IllegalStateException If this sender is currently queued
   *                               for delivery.
   ***************************************************************************
   */


  public synchronized void addListener(EventListener el)
  {
    if (queued) {
      throw new IllegalStateException();
    }
    listeners.add(el);
  }

  /**
   ***************************************************************************
   * Adds all the listeners in the supplied collection to the
   * collection of listeners.
   *
   * @param c A collection of listeners.
   *
   * @throws IllegalStateException If this sender is currently queued
   *                               for delivery.
   ***************************************************************************
   */


  public synchronized void addListeners(Collection c)
  {
    if (queued) {
      throw new IllegalStateException();
    }
    Iterator i = c.iterator();
    while (i.hasNext()) {
      // A non-EventListener element throws ClassCastException partway through, and the listeners
      // before it stay added.
      addListener((EventListener) i.next());
    }
  }

  /**
   ***************************************************************************
   * A hook method you can use to asynchronously cancel the delivery of
   * an event.  The scope of the action is the entire thread sender object,
   * i.e. the single class of events specified by the constructor.  But
   * you can establish a unique string key for each event and check it
   * in this method.  Returns <tt>true</tt> by default.
   *
   * @param el The event listener we are sending the event to.
   * @param m The method corresponding to the event to send.
   * @param ev The event to send.
   *
   * @return True if the event should be sent, false if the event
   *         should be discarded.
   ***************************************************************************
   */


  protected boolean invokeListener(EventListener el, Method m,
                                   EventObject ev)
  {
    // Called once for each listener and event pair, just before invocation. m is the method that
    // will be used, which can be null when no default was given.
    return true;
  }

  /**
   ***************************************************************************
   * Answers whether this object is queued up for future event
   * transmission.
   *
   * @return True if the events have been queued up, false if no
   *         queueing has been performed.
   ***************************************************************************
   */


  public synchronized boolean isQueued()
  {
    return queued;
  }

  /**
   ***************************************************************************
   * Queues up this event sender object for future event transmission,
   * provided there are both events and listeners.  The queued events
   * are sent asynchronously.
   *
   * @throws IllegalStateException If this sender is already queued
   *                               for delivery.
   ***************************************************************************
   */


  public synchronized void queue()
  {
    if (queued) {
      throw new IllegalStateException();
    }
    // With no events or no listeners this does nothing. queued stays false, so the caller can go
    // on adding and call queue() again.
    if (events.size() > 0 && listeners.size() > 0) {
      sendQueue.add(this);
      queued = true;
    }
  }

  /**
   ***************************************************************************
   * A hook method you can use indicate that this listener will not
   * want any future events.  This is intended to be query at the time
   * event sending is taking place.  The default implementation always
   * returns <tt>false</tt>.
   *
   * @param el The event listener we are to send the set of events to.
   *
   * @return True to indicate that this listener should be removed
   *         from the collection of listeners.
   ***************************************************************************
   */


  protected boolean removeListener(EventListener el)
  {
    // Asked once per listener, after all events have been delivered to it. True removes the
    // listener through the iterator.
    return false;
  }

  /**
   ***************************************************************************
   * Synchronously sends every event in events to every listener by
   * using core reflection.  Important: You cannot alter the list of
   * listeners after you make this call.  If you really plan on
   * scheduling events at a later point you must use the queue()
   * method instead to ensure that this thread exclusivity is observed.
   * You cannot schedule events after the send() method is executed.
   *
   * @throws IllegalStateException If you call this method while queued
   *                               up for delivery from a thread other
   *                               than the event sender thread.
   ***************************************************************************
   */


  public synchronized void send()
  {
    // Sending on the caller's thread is allowed only while not queued. Once queued, only the
    // sender thread may deliver.
    if (queued && Thread.currentThread() != est) {
      throw new IllegalStateException();
    }
    // One argument array is reused for every invoke call, because each listener method takes a
    // single event.
    Object[] args = new Object[1];
    Iterator i = listeners.iterator();
    while (i.hasNext()) {
      EventListener el = (EventListener) i.next();
      Iterator j = events.iterator();
      while (j.hasNext()) {
        Object o = j.next();
        Method m;
        if (o instanceof Method) {
          m = (Method) o;
          // Consumes the event that follows the marker. addEvent always adds the event after its
          // Method, so a marker is never last.
          args[0] = j.next();
        } else {
          m = this.m;
          args[0] = o;
        }
        if (invokeListener(el, m, (EventObject) args[0])) {
          try {
            m.invoke(el, args);
          } catch (InvocationTargetException ite) {
            // A listener exception is printed to System.out, and delivery continues with the next
            // event and listener.
            ite.getTargetException().printStackTrace(System.out);
          } catch (Throwable t) {
            t.printStackTrace(System.out);
          }
        }
      }
      if (removeListener(el)) {
        // The events list is never cleared, so a second send() delivers the same events again to
        // the remaining listeners.
        i.remove();
      }
    }
  }
}
