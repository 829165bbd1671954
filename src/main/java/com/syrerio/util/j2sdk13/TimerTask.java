package com.syrerio.util.j2sdk13;

/** A task that can be scheduled for one-time execution by a Timer.
 */



public abstract class TimerTask implements Runnable {
	/**
	 * Runs on its timer's single thread, so a slow run delays all later tasks; any Exception from
	 * run is discarded.
	 */
	private static final String COPYRIGHT = 
		"\nLicensed Materials - Property of IBM\n\n5698-TKS\n\nCopyright IBM Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
	private static final String sClassRevision="$Revision: @(#)27 1.1 util/src/com/syrerio/util/j2sdk13/TimerTask.java, mm_util, tks_1.1.0 00/12/11 22:40:11 $";
	
	/**
	 * The task to run
	 */

 	public abstract void run();
}
