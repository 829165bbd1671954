package com.syrerio.util.logging;

import com.ibm.logging.IFilter;
import com.ibm.logging.IFormatter;
import com.ibm.logging.IHandler;
import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.impl.MetadataPreferences;

public class LogManagerFactory 
{

  private static final String COPYRIGHT =
	"\nLicensed Materials - Property of Sample Vendor\n" +
	"\n5698-TKS\n" +
	"\nCopyright Sample Vendor 1999, 2001 All Rights Reserved\n" +
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor\n";
  private static final String sClassRevision =
	"$Revision: @(#)73 1.1 util/src/com/syrerio/util/logging/LogManagerFactory.java, mm_log, tks_1.1.0 00/12/11 22:29:19 $";

  // Only one instance of LogManager will be used.
  private static volatile ILogManager manager = null;

  // By default the LocalLogManager implementation will be used.
  private static String DEFAULT_CLASS = "com.syrerio.util.logging.LocalLogManager";

  //setLogManagerClass for implementation change
  private static String className = null;
  
  // Lock for limiting LogManagerFactory to a single instance
  private static final Object managerLock = new Object();

  /**
   *   Cached class object of LogManagerFactory and the loader for it
   */
  static Class logManagerFactoryClass;
  /**
   * Turns a checked ClassNotFoundException into NoClassDefFoundError, so callers need no try
   * block.
   */
  static Class classForName(String arg) {
    Throwable throwable;
    try {
      return Class.forName(arg);
    } catch (ClassNotFoundException classnotfoundexception) {
      throwable = classnotfoundexception;
    }
    throw new NoClassDefFoundError(throwable.getMessage());
  }

  /**
   *   Delegates to {@link ILogManager#getFilter}.
   *
   *   @param  name - the name for the IFilter object
   *   @return the requested filter
   */
  public static IFilter getFilter(String name)
  {
	// Creates the manager on first use; the same guard comes before every delegating getter below.
	if (manager == null)
	  getLogManager();
	  
	return(manager.getFilter(name));
  }

  /**
   *   Delegates to {@link ILogManager#getHandler}.
   *
   *   @param  name - the name for the IHandler object
   *   @return the requested handler
   */
  public static IHandler getHandler(String name)
  {
	if (manager == null)
	  getLogManager();
	
    return(manager.getHandler(name));
  }
  
  /**
   *   Returns an instance of the set ILogManager object.
   *
   *   @return an ILogMananger object, if an object cannot
   *           be found then the default ILogManager is used
   */
  public static ILogManager getLogManager()
  { 
	// Once the manager exists, callers return here without taking the lock.
	if (manager != null)
	  return manager;
	else { 
	  
	  // only synchronize while the manager has not been created yet
      synchronized(managerLock) {
		  
        // Check again if the same condition exists
		// just in case it was set asynchonously before we entered the this lock
		if (manager == null)
		{
          // If the class name was never set then set the class name to the default.
          if (className == null)
          { 
		    // Fixing className here means a later setLogManagerClass call returns false and has no
		    // effect.
		    className = DEFAULT_CLASS;
		    // set the value of "PACKAGE" metadata property to "com.syrerio.util.logging"
		    MetadataPreferences.setVariable("PACKAGE", "com.syrerio.util.logging");
		  }
		  
		  // whew, now we can create the ILogMnager object, unless loading the preferences for
		  // setVariable re-entered this method and created it already
		  if (manager == null)
		    instantiateLogManager(className);
		}
	  }
	}
	return(manager);
  }

  /**
   *   Delegates to {@link ILogManager#getMessageFormatter}.
   *
   *   @param  name - the name for the IFormatter object
   *   @return the requested formatter
   */
  public static IFormatter getMessageFormatter(String name)
  {
	if (manager == null)
	  getLogManager();

	return(manager.getMessageFormatter(name));
  }

  /**
   *   Delegates to {@link ILogManager#getMessageLogger}.
   *
   *   @param  name - the name for the ILogger object
   *   @return the requested logger
   */
  public static ILogger getMessageLogger(String name)
  {
	if (manager == null)
	  getLogManager();

    return(manager.getMessageLogger(name));
  }

  /**
   *   Delegates to {@link ILogManager#getTraceFormatter}.
   *
   *   @param  name - the name for the IFormatter object
   *   @return the requested formatter
   */
  public static IFormatter getTraceFormatter(String name)
  {
	if (manager == null)
	  getLogManager();
	  
	return(manager.getTraceFormatter(name));
  }

  /**
   *   Delegates to {@link ILogManager#getTraceLogger}.
   *
   *   @param  name - the name for the ILogger object
   *   @return the requested logger
   */
  public static ILogger getTraceLogger(String name)
  {
	if (manager == null)
	  getLogManager();

    return(manager.getTraceLogger(name));
  }
  
  /**
   *   Creates a new instance of an ILogMangaer implementation 
   *   and sets the local reference for the ILogManager object 
   */
  private static void instantiateLogManager(String logManager)
  { 
	// Uses the loader that loaded this class, so an implementation visible only to that loader is
	// still found; a null loader means the bootstrap loader, which Class.forName handles instead.
	try {
	  // load through the class loader of this class when there is one
      Class cls = ( logManagerFactoryClass != null ? logManagerFactoryClass : (logManagerFactoryClass = classForName("com.syrerio.util.logging.LogManagerFactory")));
      ClassLoader classloader = cls.getClassLoader();
      if(classloader != null)
        cls = classloader.loadClass(logManager);
      else
        cls = Class.forName(logManager);
      
	  manager = (ILogManager)(cls.newInstance());

	}
	catch (ClassNotFoundException cnfe) {
	  
	  // Check if we were just using the default. If so we are in trouble.
	  if (DEFAULT_CLASS.equals(logManager))
	  { throw new RuntimeException(cnfe.getMessage()); }
	  
	  // An unknown class name falls back to the default. Retrying the default fails with a
	  // RuntimeException rather than recursing again.
	  instantiateLogManager(DEFAULT_CLASS);
	}
    catch (ClassCastException cce) {
	  
	  // Check if we were just using the default. If so we are in trouble.
	  if (DEFAULT_CLASS.equals(logManager))
	  { throw new RuntimeException(cce.getMessage()); }
	  
	  // A class that does not implement ILogManager also falls back to the default.
	  instantiateLogManager(DEFAULT_CLASS);
	}
	catch (Exception e) {
	  
	  System.err.println("Error creating new " + logManager + " for ILogManager ");
	  
	  // As above: a manager that cannot be made falls back to the default.
	  if (DEFAULT_CLASS.equals(logManager))
	  { throw new RuntimeException(e.toString()); }
	  instantiateLogManager(DEFAULT_CLASS);
	}
  }

  /**
   *   Sets the className property with the className passed as a parameter
   *   @param  logManagerClassName of the ILogManager implementaion 
   *   @return true if the classname is set, false the logManagerClassName is already set
   */
  public static boolean setLogManagerClass(String logManagerClassName)
  {
    // Under the lock getLogManager holds, so the first getLogManager and this call don't both
    // decide the class.
    synchronized(managerLock) {
		// Only the first call that finds className null takes effect; every later call returns false.
		boolean retValue = true;
	
        // check to see if the class name has already been set
		if (className != null)
		{ retValue = false; }
		else {
		    // A null name chooses the default manager. Either way the "PACKAGE" metadata variable
		    // matches the package of the chosen manager.
		    if (logManagerClassName != null)
            {	
			      // the class name has not been set yet for this process
			      className = logManagerClassName;
			
              // If this is the DistributedLogManager set 
              // the value of "PACKAGE" metadata property to "com.syrerio.core.logging"
              if (className.equals("com.syrerio.core.logging.DistributedLogManager"))
			      MetadataPreferences.setVariable("PACKAGE", "com.syrerio.core.logging");
			}
            else { 
			 // If the className parm was null then set the className to the default value
			  className = DEFAULT_CLASS;
		  
              // set the value of "PACKAGE" metadata property to "com.syrerio.util.logging"
			  MetadataPreferences.setVariable("PACKAGE", "com.syrerio.util.logging");
			}
			// This call only matters before the first getLogManager, since that call fixes className.
			retValue = true;
		}	
	
		return retValue;
    }
  }
}
