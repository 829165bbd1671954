/*
 * Runs a single call to wakeUp on the Timer given at construction, on its own thread once started.
 */
package com.syrerio.util;

class CallbackThread 
      extends Thread
{
	private static final String COPYRIGHT =  "\nLicensed Materials - Property of Example Vendor Inc.\n\n" +
											 "5698-TKS\n\n" +
											 "Copyright Example Vendor Inc. 1999, 2001 All Rights Reserved\n\n" +
											 "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
											 "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n";

	
	private Timer	wakeTimer	= null;
	
	public CallbackThread(Timer timer)
	{
		wakeTimer = timer;
	}
	
	/**
	 * Calls wakeUp once, then the thread ends.
	 */
	public void run()
	{
		wakeTimer.wakeUp();
	}
	
	private static final String sClassRevision =
	     "$Revision: @(#)57 1.1 util/src/com/syrerio/util/CallbackThread.java, mm_util, tks_1.1.0 00/12/11 22:26:42 $";
}
