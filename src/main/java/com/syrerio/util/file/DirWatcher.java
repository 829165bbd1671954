package com.syrerio.util.file;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.Throttle;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class that maintains a list of listeners for changes in directories.
 *
 */
public class DirWatcher extends Thread {
    private static final String COPYRIGHT = 
	"\n" +
	"Licensed Materials - Property of Example Vendor\n" +
	"\n" +
	"5698-TKS\n" +
	"\n" +
	"Copyright Example Vendor 1999, 2001 All Rights Reserved\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Example Vendor.\n";

    private static final String sClassRevision =
	"$Revision: @(#)21 1.1 util/src/com/syrerio/util/file/DirWatcher.java, mm_util, tks_1.1.0 00/12/11 22:39:09 $";
	
    static ILogger trcLogger = LogManagerFactory.getTraceLogger("util.dirwatcher");

    private static final int DEFAULT_THROTTLE_OPS = 100;
    private static final long DEFAULT_THROTTLE_INTERVAL = 60000;

    /* The current throttle */
    Throttle t;

    /* A mapping (String -> WatchedDir) of directories being watched */
    HashMap watchedDirs = new HashMap();

    /* A mapping (String -> (IDirListener | IDirListener[])) of listeners for a directory */
    HashMap dirListeners = new HashMap();

    /**
     * Constructor for the DirWatcher.  Creates a new DirWatcher with
     * the default name (dirwatcher).
     *
     * @param   t    throttle for checking directory changes
     */
    public DirWatcher( Throttle t ) {
	this( "dirwatcher", t );
    }

    /**
     * Constructor for the DirWatcher.  Creates a new DirWatcher with
     * the specified name and default throttle.  The throttle allows
     * 100 operations per minute.
     *
     * @param   name  the name of the thread
     */
    public DirWatcher( String name ) {
	// The default throttle permits 100 operations per 60000 ms interval.
	this(name, new Throttle(DEFAULT_THROTTLE_OPS, DEFAULT_THROTTLE_INTERVAL));
    }

    /**
     * Constructor for the DirWatcher.  Creates a new DirWatcher with
     * the specified name and throttle.
     *
     * @param   name  the name of the thread
     * @param   t     throttle for checking directory changes
     */
    public DirWatcher( String name, Throttle t ) {
	super(name);
	this.t = t;
    }

    /**
     * Stops watching the specified directory for the listener.  The listener
     * will no longer receive directory change events for the specified directory.
     * If no more listeners exist for the directory, it also removes the directory
     * from the list of directories being watched.
     *
     * @param   dirName   the name of the directory to stop watching
     * @param   idl       the directory change listener
     */
    public void remove( String dirName, IDirListener idl ) {
        synchronized( this ) {
	    // A listener entry is either a single IDirListener or an array of at least two. A
	    // one-element array left after removal collapses back to the single listener.
	    Object o = dirListeners.get( dirName );
	    if (o != null) {
		Object newO = null;
		if (o instanceof IDirListener[]) {
		    List l = new ArrayList( Arrays.asList( (IDirListener[]) o ) );
		    // List.remove drops only the first occurrence, so a listener added twice is still
		    // registered once after one call.
		    l.remove( idl );
		    switch (l.size()) {
			case 0:
			    break;
			case 1:
			    newO = l.get( 0 );
			    break;
			default:
			    newO = l.toArray( new IDirListener[l.size()] );
			    break;
		    }
		} else if (o != idl) {
		    // a single listener stays unless it is the one removed
		    newO = o;
		}
		// When no listener remains, the directory also leaves watchedDirs, so the next pass of run
		// no longer checks it.
		if (newO == null) {
		    dirListeners.remove( dirName );
		    watchedDirs.remove( dirName );
		} else {
		    dirListeners.put( dirName, newO );
		}
	    }
	}
    }
    
    /**
     * Main processing method for the DirWatcher class.  This method
     * will check for changes in the directories that are being watched
     * and send out DirEvents 
     */
    public void run() {
	while (true) {
	    // Refresh set of dirs being watched
	    HashSet dirNames;
	    // The key set is copied under the lock, so a pass iterates a snapshot while watch and
	    // remove change the maps from other threads.
	    synchronized( this ) {
		Set s = watchedDirs.keySet();
		dirNames = new HashSet( s.size() );
		dirNames.addAll( s );
		
		if (((IGate) trcLogger).isLogging()) {
		    trcLogger.text( 1024L,
		                    this,
		                    "run", 
				    "refreshed dirNames: " + dirNames.size() + " entries");
		}
	    }
	    
	    for (Iterator dirNameIterator = dirNames.iterator(); dirNameIterator.hasNext();) {
		// wait for throttle
		while (true) {
		    try {
			if (((IGate) trcLogger).isLogging()) {
			    trcLogger.text( 524288L,
				            this,
				            "run", 
					    "waiting on throttle "+t );
			}
			t.waitUntilPermitted();
			break;
		    } catch (InterruptedException e) {
			if (((IGate) trcLogger).isLogging()) {
			    trcLogger.text( 1024L,
		        	            this,
					    "run", 
					    "throttle changed to "+t);
			}
		    }
		}

		// get the next watched dir and check for events
		String dirName;
		WatchedDir wd;
		// Directories removed since the snapshot are skipped. If every remaining one was removed,
		// wd stays null and nothing is checked.
		synchronized( this ) {
		    dirName = (String) dirNameIterator.next();
		    wd = (WatchedDir) watchedDirs.get( dirName );
		    while (wd == null && dirNameIterator.hasNext()) {
			dirName = (String) dirNameIterator.next();
			wd = (WatchedDir) watchedDirs.get( dirName );
		    }
		}

		// if there are any events, send them to the appropriate listeners
		if (wd != null) {
		    // check returns null when nothing changed and otherwise a non-empty collection.
		    Collection events = wd.check();
		    if (((IGate) trcLogger).isLogging()) {
			if (events != null) {
			    trcLogger.text( 1024L,
			                    this,
					    "run", 
					    "got "+events.size()+" events to send for "+dirName);
			} else {
			    trcLogger.text( 1048576L,
			                    this,
					    "run", 
					    "no events for "+dirName);
			}
		    }
		    if ((events != null) && (events.size() > 0)) {
			// Find listeners while synchronized
			Object o = null;
			// Only the lookup holds the lock. Listeners run without it, so dirChange may call
			// watch or remove on this watcher.
			synchronized(this) {
			    o = dirListeners.get( dirName );
			}

			// Use a Set to avoid multiply adding the same listener
			Set listeners = new HashSet();
			// watch stores a listener added twice twice in the array; collecting into the set
			// means it still receives each event once.
			if (o != null) {
			    if (o instanceof IDirListener) {
				listeners.add( o );
			    } else if (o instanceof IDirListener[]) {
				IDirListener[] idls = (IDirListener[]) o;
				for (int i = 0; i < idls.length; i++) {
				    listeners.add( idls[i] );
				}
			    }
			}

			if (((IGate) trcLogger).isLogging()) {
			    trcLogger.text( 1024L,
			                    this,
					    "run", 
					    "sending events to "+listeners.size()+" listeners");
			}
			// Each listener gets every event of this check before the next listener starts. The
			// events come from a HashSet, so their order is not defined.
			for (Iterator listenerIterator = listeners.iterator(); listenerIterator.hasNext();) {
			    IDirListener idl = (IDirListener) listenerIterator.next();
			    for (Iterator eventIterator = events.iterator(); eventIterator.hasNext();) {
				DirEvent de = (DirEvent) eventIterator.next();
				if (((IGate) trcLogger).isLogging()) {
				    trcLogger.text( 1024L,
				                    this,
						    "run", 
						    "invoking "+idl+" with "+de);
				}
				try {
				    idl.dirChange(de);
				} catch (Throwable t) {
				    // a failing listener must not stop delivery to the others
				}
			    }
			}
		    }
		}
	    }

	    // With nothing watched, no throttle wait happens, so sleeping one throttle interval keeps
	    // the loop from spinning. An interrupt only ends the sleep early.
	    if (dirNames.isEmpty()) {
		// wait the appropriate amount of time (throttle interval)
		try {
		    Thread.sleep(t.getInterval());
		} catch (InterruptedException ie) {}
		}
	}
    }
    
    /*
     * Sets the throttle to the specified throttle and interrupts this
     * thread when complete.
     *
     * @param   t   the new throttle for checking directory changes
     */
    public void setThrottle( Throttle t ) {
	this.t = t;
	if (((IGate) trcLogger).isLogging()) {
	    trcLogger.text( 1024L,
	                    this,
	                    "setThrottle", 
			    "throttle for "+getName()+" set to "+t);
	}
	// This wakes run if it is blocked in the throttle wait or the idle sleep, so the new throttle
	// takes effect at once.
	interrupt();
    }
    
    /**
     * Starts watching the specified directory for the specified listener.
     * Whenever a change is detected within the directory, this listener
     * will be called with a descriptor of the change.
     *
     * @param   dirName   the name of the directory to watch
     * @param   idl       the directory change listener
     */
    public void watch( String dirName, IDirListener idl ) {
        synchronized( this ) {
	    WatchedDir wd = (WatchedDir) watchedDirs.get( dirName );
	    if (wd == null) {
		// A new WatchedDir records the current contents, so entries already present never produce
		// FILE_CREATED.
		wd = new WatchedDir( dirName );
		watchedDirs.put( dirName, wd );
	    }
	    Object o = dirListeners.get( dirName );
	    Object newO = null;
	    // A lone listener is stored directly, and an array appears only with the second. Example:
	    // add A gives A, add B gives [A, B], add C gives [A, B, C].
	    if (o == null) {
		newO = idl;
	    } else if (o instanceof IDirListener) {
		newO = new IDirListener[2];
		((IDirListener[]) newO)[0] = (IDirListener) o;
		((IDirListener[]) newO)[1] = idl;
	    } else {
		List l = new ArrayList( Arrays.asList( (IDirListener[]) o ) );
		l.add( idl );
		switch (l.size()) {
		    case 1:
			newO = l.get( 0 );
			break;
		    default:
			newO = l.toArray( new IDirListener[l.size()] );
			break;
		}
	    }
	    dirListeners.put( dirName, newO );
	}
    }
    
    /**
     * A class for wrapping up a File object with a pointer to the
     * directory name and a map of contents.
     */
    static class WatchedDir extends File {
	/* The name of the directory */
	String dirName;
	
	/* A map of file contents (Name -> Long(last modified time)).  Used for maintaining the state in the directory. */
	Map files = new HashMap();
	
	/* A set of subdirectory contents */
	Set subdirs = new HashSet();
	
	/**
	 * Constructor for WatchedDir.  Creates a new WatchedDir object using
	 * the specified dirName to instantiate the File object. 
	 *
	 * @param   dirName		name of the directory to watch
	 */
	WatchedDir( String dirName ) {
	    super( dirName );
	    this.dirName = dirName;

	    // File.list returns null when the path is not a readable directory. The initial state is
	    // then empty, and entries found later are reported as created.
	    String[] children = list();
	    if (children != null) {
		for (int i = 0; i < children.length; i++) {
		    File f = new File(this, children[i]);
		    // Entries that are neither regular files nor directories are never tracked or
		    // reported.
		    if (f.isFile()) {
			long lastMod = f.lastModified();
			files.put( children[i], new Long(lastMod));
			if (((IGate) trcLogger).isLogging()) {
			    trcLogger.text( 1048576L,
		        		    this,
		                	    "<init>", 
			       		    "initial mod time for "+f.getAbsolutePath()+": "+lastMod);
			}
		    } else if (f.isDirectory()) {
			subdirs.add( children[i] );
		    }
		}
	    }
	}

	/**
	 * Checks the directory for changes (since the last time it was checked) and
	 * returns a Collection of DirEvents that should be propagated.  This set may
	 * be null, but will never be empty.
	 *
	 * @return  Collection of DirEvent objects
	 */
	public synchronized Collection check() {
	    if (((IGate) trcLogger).isLogging()) {
		trcLogger.text( 1048576L,
	    			this,
	             		"check", 
		    		"checking "+dirName);
	    }

	    // The result set is created only when the first event appears, which is why check never
	    // returns an empty collection.
	    Set result = null;
	    
	    String[] children = list();
	    Map newFiles = new HashMap();
	    Set newSubdirs = new HashSet();
	    
	    if (children != null) {
		for (int i = 0; i < children.length; i++) {
		    File f = new File(this, children[i]);
		    
		    int event = -1;
		    if (f.isFile()) {
			Long fileMod = (Long) files.get( children[i] );
			long newMod = f.lastModified();
			String logStatus = null;
			if (fileMod != null) {
			    // Any difference counts, so a timestamp that moves backwards is also reported as
			    // FILE_MODIFIED.
			    if (fileMod.longValue() != newMod) {
				event = DirEvent.FILE_MODIFIED;
				fileMod = new Long(newMod);
				logStatus = "(changed)";
			    } else {
				logStatus = "(unchanged)";
			    }
			} else {
			    event = DirEvent.FILE_CREATED;
			    fileMod = new Long(newMod);
			    logStatus = "(created)";
			}
			if (((IGate) trcLogger).isLogging()) {
			    trcLogger.text( 1048576L,
					    this,
		        		    "check", 
			       		    "file "+f.getAbsolutePath()+" last modified at "+newMod+" "+logStatus);
			}
			// A changed or new file records its new time, so the same change is not reported on
			// the next check.
			newFiles.put( children[i], fileMod );
		    } else if (f.isDirectory()) {
			String logStatus = null;
			if (!subdirs.contains( children[i] )) {
			    event = DirEvent.SUBDIR_CREATED;
			    logStatus = "(created)";
			} else {
			    logStatus = "(unchanged)";
			}
			if (((IGate) trcLogger).isLogging()) {
			    trcLogger.text( 1048576L,
					    this,
		        		    "check", 
			       		    "directory "+f.getAbsolutePath()+" "+logStatus);
			}
			newSubdirs.add( children[i] );
		    }
		    
		    if (event != -1) {
			if (result == null) {
			    result = new HashSet();
			}
			result.add( new DirEvent( this, dirName, children[i], event ) );
		    }
		}
	    }
	    
	    // Calculate any deletions
	    files.keySet().removeAll( newFiles.keySet() );
	    subdirs.removeAll( newSubdirs );
	    
	    // After the removals, files and subdirs hold only names seen last time and missing now.
	    // Example: known files {a, b}, now {b, c}: c gives FILE_CREATED, a gives FILE_DELETED. If
	    // list() returned null, every known entry is reported deleted.
	    for (Iterator fileNameIterator = files.keySet().iterator(); fileNameIterator.hasNext();) {
		if (result == null) {
		    result = new HashSet();
		}
		String name = (String) fileNameIterator.next();
		result.add( new DirEvent( this, dirName, name, DirEvent.FILE_DELETED ) );
		if (((IGate) trcLogger).isLogging()) {
		    trcLogger.text( 1048576L,
			    	    this,
		        	    "check", 
			       	    "file "+dirName+File.separator+name+" deleted");
		}
	    }
	    
	    for (Iterator subdirIterator = subdirs.iterator(); subdirIterator.hasNext();) {
		if (result == null) {
		    result = new HashSet();
		}
		String name = (String) subdirIterator.next();
		result.add( new DirEvent( this, dirName, name, DirEvent.SUBDIR_DELETED ) );
		if (((IGate) trcLogger).isLogging()) {
		    trcLogger.text( 1048576L,
			    	    this,
		        	    "check", 
			       	    "directory "+dirName+File.separator+name+" deleted");
		}
	    }
	    
	    // The old maps were cut down by the deletion step, so the fresh snapshot replaces them for
	    // the next check.
	    files = newFiles;
	    subdirs = newSubdirs;
	    
	    return result;
	}
	
	public boolean equals( Object o ) {
	    return this.getName().equals(((WatchedDir) o).getName());
	}
    
	public String toString() {
	    return "{WatchedDir: dirName="+this.getAbsolutePath()+"}";
	}
    }
}
