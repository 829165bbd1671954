/*
 * Delivers configuration events, tagged by type as property or node changes, through the
 * EventSender base, with hooks that order, trace and prune listeners. addListener puts
 * ShadowedPreferences listeners first and refuses new listeners once queued. invokeListener and
 * removeListener single out BasePreferences listeners, and send marks itself in progress for its
 * whole run.
 */
package com.syrerio.util.configuration.impl;

import com.ibm.logging.ILogger;
import com.syrerio.util.EventSender;
import com.syrerio.util.configuration.NodeChangeEvent;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Method;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

class ConfigEventSender extends EventSender
{
	private static final String COPYRIGHT =
		"\nLicensed Materials - Property of Example Systems\n"+
		"\n"+
		"5698-TKS\n" +
		"\n" +
		"Copyright Example Systems 1999, 2001 All Rights Reserved\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Systems.\n";

	private static final String sClassRevision =
		"$Revision: @(#)95 1.2.1.2 util/src/com/syrerio/util/configuration/impl/ConfigEventSender.java, mm_config, tks_1.1.0 01/05/09 16:30:14 $";
	
	static ILogger trcLogger=LogManagerFactory.getTraceLogger("cfg.eventsender");

	static final int DONT_CARE=-1;
	static final int PROPERTY_CHANGE=1;
	static final int NODE_CHANGE=2;
	
	int type;
	Thread t=Thread.currentThread();
	boolean sendInProgress;
	
	ConfigEventSender(int type)
	{
		super();
		this.type=type;
	}
	
	ConfigEventSender(Method m, int type)
	{
		super(m);
		this.type=type;
	}

	public synchronized void addListener(EventListener el)
	{
		if(queued)
			throw new IllegalStateException();
			
		// ShadowedPreferences listeners are called before any other listeners.
		if(el instanceof ShadowedPreferences)
			((List)listeners).add(0, el);
		else
			listeners.add(el);
	}

	/**
	 * Builds the trace text: "name: old->new" for a property change, the node name for a node
	 * change, toString otherwise.
	 */
	protected String eventToString(EventObject eo)
	{
		if(eo instanceof PropertyChangeEvent)
		{
			PropertyChangeEvent pce=(PropertyChangeEvent)eo;
			return pce.getPropertyName()+": "+pce.getOldValue()+"->"+pce.getNewValue();
		}
		if(eo instanceof NodeChangeEvent)
			return ((NodeChangeEvent)eo).getNodeName();
		return eo.toString();
	}

	/**
	 * BasePreferences listeners get true with no call made; any other listener gets a trace line
	 * and true only while the sender is queued, otherwise false.
	 */
	protected boolean invokeListener(EventListener el, Method m, EventObject eo)
	{
		if(el instanceof BasePreferences)
			return true;

		if(isQueued())
		{
			if(trcLogger.isLogging())
				trcLogger.text(48L, this, "invokeListener", eo.getSource()+": "+el+"."+m.getName()+"("+eventToString(eo)+")");
			return true;
		}
		else
			return false;
	}
	
	public boolean isSendInProgress()
	{
		return sendInProgress;
	}
	
	protected boolean removeListener(EventListener el)
	{
		// Signal to remove this listener.
		return (el instanceof BasePreferences);
	}
	
	/**
	 * The flag is cleared in finally, so isSendInProgress turns false even if delivery throws;
	 * this method and addListener both synchronize on the sender, so no other thread can add a
	 * listener during a send.
	 */
	public synchronized void send()
	{
		sendInProgress=true;
		try
		{
			super.send();
		}
		finally
		{
			sendInProgress=false;
		}
	}

}
