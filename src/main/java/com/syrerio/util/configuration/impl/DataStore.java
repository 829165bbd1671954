package com.syrerio.util.configuration.impl;

import com.ibm.logging.ILogger;
import com.syrerio.util.WaitableList;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base for a store of persisted preferences for one function. Readiness changes reach listeners
 * asynchronously, on one daemon thread shared by all stores.
 */
public abstract class DataStore
{
	private static final String COPYRIGHT = "\nLicensed Materials - Property of Example Systems\n"+
		"\n"+
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final String sClassRevision = "$Revision: @(#)06 1.1 util/src/com/syrerio/util/configuration/impl/DataStore.java, mm_config, tks_1.1.0 00/12/11 22:36:25 $";
	
	static ILogger trcLogger = LogManagerFactory.getTraceLogger("cfg.misc");

	// Authority levels returned by getAuthority().
	public static final int PERMANENT_MASTER=1;
	public static final int TEMPORARY_MASTER=2;
	public static final int SHADOW=3;
	
	protected String									function;
	
	protected boolean ready;
	// Previously-queued ready (true, false)
	protected boolean queuedReady;
	
	/**
	 * rls is guarded by this. setReady copies it under the same lock.
	 */
	protected Set rls = new HashSet();
	
	protected DataStore(String function)
	{
		this.function=function;
	}

	// Registers a listener for readiness changes.
	public void addReadyListener(ReadyListener rl)
	{
		synchronized(this)
		{
			rls.add(rl);
		}
	}

	public abstract int getAuthority(Object resource, String pathName);
	
	public String getFunction()
	{
		return function;
	}

	public boolean isReady(Object resource, String pathName)
	{
		// resource and pathName are ignored; readiness is global to the store.
		return ready;
	}

	public abstract Object[] listResources()
		throws IOException;

	public void removeReadyListener(ReadyListener rl)
	{
		synchronized(this)
		{
			rls.remove(rl);
		}
	}
	
	public abstract void removeResource(Object resource)
		throws IOException;
	
	public abstract PersistedPreferences root(Object resource);

	public abstract void setAuthority(Object resource, String pathName, int auth);

	public void setFunction(String function)
	{
		this.function=function;
	}

	public void setReady(boolean newReady)
	{
		if(trcLogger.isLogging()) trcLogger.entry(0L, this, "setReady", function, new Boolean(newReady));
		synchronized(this)
		{
			// Only a change against the last queued value is enqueued, so repeated calls with the
			// same value give one event. ready itself changes later, on the handler thread.
			if(newReady!=queuedReady)
			{
				queuedReady=newReady;
				// Snapshot the listeners for the handler thread.
				List listeners=new ArrayList(rls.size());
				listeners.addAll(rls);
				readyQueue.add(new Object[] { this, new Boolean(newReady), listeners });
			}
		}
		if(trcLogger.isLogging()) trcLogger.exit(0L, this, "setReady");
	}

	public static interface ReadyListener extends EventListener
	{
		int getPriority();
		void notReady(ReadyEvent re);
		void ready(ReadyEvent re);
	}

	public static class ReadyEvent extends EventObject
	{
		public ReadyEvent(Object source)
		{
			super(source);
		}
	}

	/**
	 * Higher priority comes first. For example, listeners with priorities 0, -2 and 5 are
	 * delivered as 5, 0, -2.
	 */
	protected static Comparator sortByPriority=new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			// A reverse sort.
			int p1=((ReadyListener)o1).getPriority();
			int p2=((ReadyListener)o2).getPriority();
			return p1>p2 ? -1 : p2>p1 ? 1 : 0;
		}
	};
	
	/**
	 * readyQueue contains elements of the form Object[]{ DataStore, Boolean ready, List listeners }.
	 * A single daemon thread delivers them sequentially, in order.
	 *
	 * The field ready reflects the delivered transitions; queuedReady reflects the queued ones.
	 * isReady returns ready, not queuedReady.
	 * setReady enqueues if newReady!=queuedReady.
	 */
	static WaitableList readyQueue= new WaitableList(Collections.synchronizedList(new ArrayList()));
	
	static
	{
		// Started when the class loads. It is a daemon, so it doesn't keep the JVM alive.
		new ReadyHandler(readyQueue).start();
	}
	
	static class ReadyHandler extends Thread
	{
		WaitableList wl;
		ReadyHandler(WaitableList wl)
		{
			super("config-datastore-ready-handler");
			setDaemon(true);
			this.wl=wl;
		}
		public void run()
		{
			for(;;)
			{
				try
				{
					// One thread consumes the queue, so events for all stores are delivered one at
					// a time, in enqueue order.
					wl.waitNonEmpty();
				}
				catch(InterruptedException ie)
				{
				}
				Object[] oa=(Object[])wl.remove(0);
				DataStore ds=(DataStore)oa[0];
				boolean newReady=((Boolean)oa[1]).booleanValue();
				List listeners=(List)oa[2];
				ReadyEvent re=new ReadyEvent(ds);
				// Only the snapshot is sorted; rls is untouched.
				Collections.sort(listeners, sortByPriority);
				
				Iterator i=listeners.iterator();
				while(i.hasNext())
				{
					ReadyListener rl=(ReadyListener)i.next();
					// Listeners with positive priority run while isReady still reports the old
					// value. From the first listener at priority zero or lower onward, isReady
					// reports the new value.
					if(rl.getPriority()<=0)
						ds.ready=newReady;
					if(newReady)
						rl.ready(re);
					else
						rl.notReady(re);
				}
				// with no such listener, isReady reports the new value once all have run
				ds.ready=newReady;
			}
		}
	}

}
