package com.syrerio.util.logging;

import com.ibm.logging.FileHandler;
import com.ibm.logging.IConstants;
import com.ibm.logging.IFilter;
import com.ibm.logging.IFormatter;
import com.ibm.logging.IGate;
import com.ibm.logging.IHandler;
import com.ibm.logging.ILogObject;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.ibm.logging.IRecordType;
import com.ibm.logging.LogRecord;
import com.ibm.logging.MaskFilter;
import com.ibm.logging.mgr.IManageable;
import com.syrerio.util.OddJobs;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.j2sdk13.TimerTask;
import com.syrerio.util.lock.Lock;
import com.syrerio.util.lock.LockSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Logging Manager manages IHandler objects, maintains a hashtable of all the
 * IHandler objects in the local system, and provides methods that will create and
 * return IHandler Objects. It also maintains a hashtable of Message and Trace
 * Loggers that have been defined, IFormatter objects and IFilter objects.
 * It provides methods for creating and
 * returning ILogger Objects, IFormatter objects, and creating IFilter objects.
 */

public class LocalLogManager implements ILogManager,
                                        ILogConstants,
                                        IRecordType,
                                        IConstants {

  // Initial default values and attributes.
  private static String DEFAULT_DIR = null;
  /**
   * Used only for loggers that have no config node.
   */
  private static String DEFAULT_MSG_HANDLERS = "bootFile";
  private static String DEFAULT_TRC_HANDLERS = "bootFile";
  private static String MSG_FILE = "com.syrerio.util.logging.tms.FNG_log_msg";

  private String className = null;

  private static final String COPYRIGHT = "\nLicensed Materials - Property of ExampleCo\n\n5698-TKS\n\nCopyright ExampleCo 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo.\n";
  private static final String sClassRevision = "$Revision: @(#)72 1.1 util/src/com/syrerio/util/logging/LocalLogManager.java, mm_log, tks_1.1.0 00/12/11 22:29:09 $";

  /**
   * Read once when the class loads. When true, returnBootLoggers and ReplaceLogger return at once,
   * so the boot loggers stay in use and deferred loggers are never swapped.
   */
  private static boolean useBootLoggers = Boolean.getBoolean("com.syrerio.util.configuration.useBootLoggers");

  // Hashtables for logging elements.
  protected Hashtable traceLoggers;
  protected Hashtable messageLoggers;
  protected Hashtable handlers;
  protected Hashtable formatters; 
  protected Hashtable filters;

  private transient ClassLoader classLoader;
  protected transient String         hostName = null;

  // Loggers for the module.
  protected ILogger mLogger;
  protected ILogger tLogger;

  protected int tCount;
  protected int mCount;

  protected int tLoggerCount;
  protected int mLoggerCount;

  protected ILogger cfgMLogger;
  protected ILogger cfgTLogger;

  protected int deferTCount = 0;
  protected int deferMCount = 0;

  protected LoggerPrefListener loggerListener;
  protected HandlerPrefListener handlerListener;
  protected FormatterPrefListener formatterListener;
  protected FilterPrefListener filterListener;

  protected Lock llmLock = Lock.getLock("locallogmgr");

  /*
   * Constructor
   */

  public LocalLogManager () {
     llmLock.joinSet(LockSet.getLockSet("tkscore"));
     messageLoggers = new Hashtable();
     traceLoggers   = new Hashtable();
     handlers       = new Hashtable();
     formatters     = new Hashtable();
     filters        = new Hashtable();
     formatterListener = new FormatterPrefListener();
     loggerListener = new LoggerPrefListener();
     handlerListener= new HandlerPrefListener();
     filterListener = new FilterPrefListener();
     // Must precede the host lookup below, because its catch block reports through mLogger. Every
     // later lookup also traces through tLogger.
     createLogManagerLogger();
     classLoader = getClass().getClassLoader();
     className = getClass().getName();

     try {

       //
       // Resolve the local host name; it is set as the server of
       // every configured logger.
       //
       InetAddress address = InetAddress.getLocalHost();

       // The host name comes from a lookup of the numeric local address. On failure hostName stays
       // null, and setAttributes passes null to setServer.
       InetAddress addr = InetAddress.getByName(
          address.getHostAddress());

       hostName = addr.getHostName();

     } catch (Exception e) {
       mLogger.message(4L, className, "LocalLogManager",
		       "HOSTNAME_ERROR");
     }


     // Runs returnBootLoggers on a scheduled task with no delay rather than inline, so the boot
     // loggers are swapped for configured ones after construction completes. Until that task runs,
     // mLogger and tLogger are the boot loggers.
     OddJobs.schedule(new TimerTask() {
			 public void run() {
			   returnBootLoggers();
			 }
                       }, 0);
  }

  /**
   * Configures the given logger and tries to attach its Handler and
   * IFilter objects.
   * 
   * @param      l the logger.
   * @param      handlerNames comma, space, or tab delimited list of 
   * string representation of Handler Objects, used when cfg is null.
   * @param      cfg the configuration of the logger, may be null.
   * @param      type the type of the logger.
   * @param      name the name of the logger.
   */

  private void addHandlersAndFilters (ILogger l, String handlerNames, 
				      Properties cfg, int type,
				      String name) {
     String filterNames = null;

     if (cfg != null) {
        ((ILoggerCfg)l).setConfig(cfg);
        // With a config node, its handlerNames replaces the default even when absent. A configured
        // logger without handlerNames gets no handlers, not "bootFile".
        handlerNames = (String) cfg.get("handlerNames");
        filterNames  = (String) cfg.get("filterNames");
     }
     attachHandlers(l,handlerNames);
     attachFilters(l,filterNames);
     setAttributes(l,type,name);
  }

  /**
   * Tries to attach the given IFilter objects to the IGate object.
   * 
   * @param      gate the IGate.
   * @param      list comma, space, or tab delimited list of 
   * string representation of filter Objects.
   */

  private void attachFilters (IGate gate, String list) {
     if (list == null) 
        return;
     // Spaces, tabs and commas all separate names, and empty tokens are skipped. A name listed
     // twice is passed to addFilter twice.
     StringTokenizer tok = new StringTokenizer( list, " \t,");

     while (tok.hasMoreTokens()) {
        String filter = tok.nextToken();
        IFilter f = getFilter(filter);
        if (f != null) 
           gate.addFilter(f);  
     }
  }

  /**
   * Tries to attach the given IFormatter objects to the IHandler object.
   * 
   * @param      h the Handler.
   * @param      list comma, space, or tab delimited list of 
   * string representation of formatter objects.
   */

  private void attachFormatters (IHandler h, String list) {

     if (list == null)
        return;

     StringTokenizer tok = new StringTokenizer( list, " \t,");

     while (tok.hasMoreTokens()) {
        String formatter = tok.nextToken();
        // Formatters are cached only after a successful load. A name that fails to load is retried
        // on every attach.
        IFormatter f = (IFormatter)formatters.get(formatter) ;
        if (f == null) {
          f = loadFormatter(formatter);
          if (f!=null) {
            formatters.put(formatter,f);
            h.addFormatter(f);
          }
        } else {
          h.addFormatter(f);
        }
     }
  }

  /**
   * Tries to attach the given Handler objects to the given logger.
   * 
   * @param      l the logger.
   * @param      list comma, space, or tab delimited list of 
   * string representation of Handler Objects.
   */

  protected void attachHandlers (ILogger l, String list) {

     if (list == null)
        return;

     StringTokenizer tok = new StringTokenizer(list," \t,");
     IHandler h =null;
     String handlerName = null;

     while (tok.hasMoreTokens()) {
        handlerName = tok.nextToken();
        h = getHandler(handlerName);
        if (h != null) {
           ((ILoggerCfg)l).addHandler(h);
        }
     }
  }

  /*
   * create a new handler object for the given class name and
   * set it's configuration and add any formatters or filters
   * that are assigned to it.
   *
   * @param    cfg the configuration Properties for the handler
   * @param    name the name of the handler
   *
   * @return   IHandler the created handler
   */

  private IHandler createHandler (Properties cfg, String name) {

     IHandler h = null;
     // cfg is non-null here because getHandler checks it first.
     h = (IHandler) createLogObject(cfg, name);

     if (h!=null) {
        if (cfg.containsKey("fileName")) {
           String fileName = (String) cfg.get("fileName");
           File f = new File(fileName);

           // Only relative names are prefixed. With logDir "/var/log" and fileName "trace.log",
           // the handler gets "/var/log" + separator + "trace.log". The rewrite changes the
           // caller's Properties before setConfig, so the handler sees the full path.
           if (!f.isAbsolute() && DEFAULT_DIR != null) {
              String fullPath = new StringBuffer(DEFAULT_DIR).
                    append(File.separator).append(fileName).toString();
              if (((IGate)tLogger).isLogging()) {
                 tLogger.text(1024L, className, "createHandler",
                       "Using default fullPath {0}", fullPath);
              }
              cfg.put("fileName",fullPath);
           }
        }
        h.setConfig(cfg);
        String formatterNames = (String) cfg.get("formatterNames");
        attachFormatters(h, formatterNames);
        String filterNames = (String) cfg.get("filterNames");
        attachFilters(h, filterNames);
        ((IManageable)h).setName(name);
     }
     return h;
  }

  /*
   * Creates the loggers for the Logging Manager
   * The Message Logger is called bootLogger and the Trace Logger is 
   * called bootTrace.
   */

  private void createLogManagerLogger() {
     // Create Message Logger 
     mLogger = new MessageLogger("bootLogger","Boot straping Logger");
     ((ILoggerCfg)mLogger).setMessageFile(MSG_FILE);
     messageLoggers.put("bootLogger",mLogger);

     // DEFAULT_DIR is static and is overwritten by every manager constructed. createHandler uses
     // it to resolve relative handler file names.
     DEFAULT_DIR = System.getProperty("com.syrerio.util.logging.logDir");
     String fileName;

     if (DEFAULT_DIR == null) {
        fileName = "bootstrap.log";
     } else {
        fileName = new StringBuffer(DEFAULT_DIR).append(File.separator).append
                      ("bootstrap.log").toString(); 
     }

     // Create Log Handler shared by the boot Message and Trace Loggers
     IHandler h = new FileHandler("bootFile", "Bootstrap Log file", fileName);
     handlers.put("bootFile",h);
     ((ILoggerCfg)mLogger).addHandler(h);

     IFormatter f = new MessageFormatter("initialMsgFormatter");
     h.addFormatter(f);
     formatters.put("initialMsgFormatter",f);

     // Create Trace Logger
     tLogger = new TraceLogger("bootTrace","Logging Utility Trace Logger");
     traceLoggers.put("bootTrace",tLogger);
     ((ILoggerCfg)tLogger).addHandler(h);
     ((IGate)tLogger).setLogging(Boolean.getBoolean("com.syrerio.util.logging.bootTrace"));

     f = new TraceFormatter("initialTrcFormatter");
     h.addFormatter(f);
     formatters.put("initialTrcFormatter",f);

     // Deferred loggers wrap whatever these hold when they are created.
     cfgMLogger = mLogger;
     cfgTLogger = tLogger;
  }

  /**
   * Creates an object using the className entry of the configuration.
   * The object returned can belong to one of the following classes
   * 1. Formatter classes.
   * 2. Filter classes.
   * 3. Gate classes and its subclasses.
   * 4. Handler classes and it's subclasses.
   * 
   * @param      cfg configuration Properties containing the className.
   * @param      name name of the logging element.
   * @return     class instance represented by the classname; null if error
   * occurred or no className is configured.
   */

  private IManageable createLogObject (Properties cfg, String name) {

     IManageable logObject=null;
     // Returns null without a message when cfg is null or has no className. The local className
     // hides the field, so the messages below pass the configured class name as their source
     // class. A loaded class that is not IManageable fails the cast with a ClassCastException,
     // which is not caught here.
     if (cfg!= null && cfg.containsKey("className")) {
        String className = (String)cfg.get("className");	
        try {
           Class c;

           // Loads through this manager's own class loader. A null loader falls back to
           // Class.forName.
           if (classLoader != null) {
              c = classLoader.loadClass(className);
           } else {
              c = Class.forName(className);
           }
           logObject = (IManageable)c.newInstance();
        } catch (ClassNotFoundException e) {
           mLogger.message(4L, className,
              "createLogObject", "CLASS_NOT_FOUND_ERROR", 
              className, name);
           return null;
        } catch (InstantiationException e) {
           mLogger.message(4L,className,
              "createLogObject", "CLASS_INSTANTIATION_ERROR", 
              className, name);
           return null;
        } catch (IllegalAccessException e) {
           mLogger.message(4L, className,
              "createLogObject", "ILLEGAL_ACCESS_ERROR", 
              className, name);
           return null;
        }
     }
     return logObject;
  }
/**
 * Determine if a message logger should be created by default or under 
 * a separate thread.
 * @param name -- the name of the logger
 * @return boolean
 */

  protected boolean deferMessageLogger(String name) {
     // Example: "cfg.default" is deferred, "log.msgLogger" is not.
     return (name.startsWith("cfg.") || name.startsWith("directory."));
  }
/**
 * Determine if a trace logger should be created by default or under 
 * a separate thread.
 * @param name -- the name of the logger
 * @return boolean
 */

  protected boolean deferTraceLogger(String name) {
     // "util.dirwatcher" must match exactly; the other two are prefixes.
     return (name.startsWith("cfg.") || name.startsWith("directory.") ||
             name.equals("util.dirwatcher"));
  }
/**
 * Returns the preferences of the named element, inheriting values from
 * its group node when the name contains a dot.
 */

  protected Preferences getCoalescedPreferences(String name, String type) {

     String elementName = name;

     // Get the Node for the element.

     ExtendedPreferences elementPref;
     ExtendedPreferences pref;
     String fullName;
     int j = 1;
     // Only the first dot splits off the group, but every dot becomes a path level. With type
     // "message/", "a.b.c" reads node /com/syrerio/util/logging/message/a/b/c with depth 2. "x"
     // reads .../message/x with depth 1.
     int i = name.indexOf('.');

     if (i != -1) {
       j = 2;
       String groupName = name.substring(0,i);

       fullName = new StringBuffer(type)
                         .append(groupName).toString();
       // This result is overwritten below; only the element node returned by the second forName is
       // used.
       elementPref = (ExtendedPreferences)ExtendedPreferences
                                  .forName("/com/syrerio/util/logging/"+fullName);
       elementName = name.replace('.','/');
     }

     fullName = new StringBuffer(type).append(elementName).toString();

     elementPref = (ExtendedPreferences)ExtendedPreferences.
                                  forName("/com/syrerio/util/logging/"+fullName);

     pref = elementPref.inheritFromParents(j);
     return (Preferences) pref;
  }

  /**
   * Returns a properites object whose value is coalesced from the given type.
   * 
   * @param      name name of entity whose properites is tobe retrieved.
   * @param      cfgType type of entity.
   * @return     Properties for the given entity type.
   */

  private Properties getConfig (String name, int cfgType) {

     Properties p = null;
     Preferences pref = null;

     // Codes 1 to 5 select message, trace, handler, formatter and filter nodes. Any other code
     // leaves pref null, and getProperties then throws NullPointerException. Each call registers
     // the listener on the node again.
     switch (cfgType) {
        case 1:
          pref = getCoalescedPreferences(name, "message/");
          pref.addPropertyChangeListener((PropertyChangeListener)loggerListener);
          break;
        case 2:
          pref = getCoalescedPreferences(name, "trace/");
          pref.addPropertyChangeListener((PropertyChangeListener)loggerListener);
          break;
        case 3:
          pref = getCoalescedPreferences(name, "handler/");
          pref.addPropertyChangeListener(handlerListener);
          break;
        case 4:
          pref = getCoalescedPreferences(name, "formatter/");
          pref.addPropertyChangeListener(formatterListener);
          break;
        case 5:
          pref= getCoalescedPreferences(name, "filter/");
          pref.addPropertyChangeListener(filterListener);
          break;
     }

     // Null when the node has no keys. Otherwise "name" is set to the requested name, replacing
     // any stored "name" key.
     p = getProperties(pref);
     if (p != null)
        p.put("name", name);

     return p;
  }

  /**
   * Tries to return the configured Message Logger of the given name.
   *
   * @param        name of the logger
   * @return ILogger of the name given.
   * 
   */

  synchronized ILogger getConfiguredMessageLogger (String name) {
     ILogger l;

     // Retries until the exclusive lock is held. An interruption while waiting is ignored.
     while (true) {
        try {
           llmLock.acquireExclusive();
           break;
        } catch (InterruptedException e) { }
     }
     try {
        l = (ILogger) messageLoggers.get(name);

        // Creation happens under llmLock, so concurrent callers for one name share a single
        // logger. It is stored before handlers are attached. This object's monitor is taken
        // before llmLock, in the order getHandler takes them (monitor, then the preferences'
        // lock, which shares llmLock's set).
        if (l == null) {
            mLoggerCount++;
            if (((IGate)tLogger).isLogging()) {
               tLogger.text(131072L,"LocalLogManager",
                       "getConfiguredMessageLogger",
                       "MessageLogger is {0} and count is {1}",
                       name, new Integer(mLoggerCount));
            }

           Properties cfg = getConfig(name, 1);
           String handlerNames = DEFAULT_MSG_HANDLERS;
           l = (ILogger) createLogObject(cfg, name);
           // Falls back to a plain MessageLogger when no className is configured or loading
           // failed.
           if (l == null) {
              l = new MessageLogger(name);
               mLogger.message(2L,className,"getConfiguredMessageLogger",
                                        "DEFAULT_MLOGGER_WARN",name);
           }
           messageLoggers.put(name,l);
           addHandlersAndFilters(l, handlerNames, cfg, 1, name);
        }
     } finally {
        llmLock.release();
     }
     return l;
  }

  /**
   * Tries to return the configured Trace Logger of the given name.
   *
   * @param        name of the logger
   * @return ILogger of the name given.
   * 
   */

  synchronized ILogger getConfiguredTraceLogger (String name) {
     ILogger l;

     while (true) {
        try {
           llmLock.acquireExclusive();
           break;
        } catch (InterruptedException e) { }
     }
     try {
        l = (ILogger)traceLoggers.get(name);

        if (l == null) {
           tLoggerCount++;
           if (((IGate)tLogger).isLogging()) {
              tLogger.text (131072L, "LocalLogManager",
                       "getConfiguredTraceLogger",
                       "TraceLogger is {0} and count is {1}", 
                       name, new Integer(tLoggerCount));
           }

           Properties cfg = getConfig(name, 2);
           String handlerNames = DEFAULT_TRC_HANDLERS;
           l = (ILogger)createLogObject(cfg,name);
           if (l == null) {
              l = new TraceLogger(name);
              mLogger.message(2L,className,"getConfiguredTraceLogger",
                                        "DEFAULT_TLOGGER_WARN",name);
           }
           traceLoggers.put(name,l);
           addHandlersAndFilters(l,handlerNames,cfg,2,name);
        }
     } finally {
        llmLock.release();
     }
     return l;
  }

  /*
   * Returns the coalesced name of the preference
   *
   * @param   source the preference to get the name of
   * @param   type a string tokens telling the type of preference (eg. filter/)
   *
   */

  public String getElementName (Preferences source, String type) {

     String elementName = null;
     String name    = source.name();
     String fullPath= source.fullName();

     // Only the first occurrence of type counts. For ".../message/a/b" with name "b" the result is
     // "a.b"; for ".../message/x" it is "x". Null if type does not occur in the path.
     int index = fullPath.indexOf(type);
     if (index != -1) {
        index = index + type.length();
        String fullName = fullPath.substring(index);
        if (!fullName.equals(name)) {
           elementName = fullName.replace('/','.');
        } else {
           elementName = name;
        }
     }
     return elementName;
  }

  /**
   * Returns a IFilter object of the given name
   * 
   * @param      name name of entity whose properites is tobe retrieved.
   * @return      IFilter object of the given name.
   */

  public synchronized IFilter getFilter (String name) {
     IFilter f = (IFilter) filters.get(name);
     if (f != null) return f;

     Properties cfg = getConfig(name,5);

     if (cfg != null) {
        f = (IFilter)createLogObject(cfg, name);
        if (f != null) {
           ((ILogObject)f).setConfig(cfg);
           ((IManageable)f).setName(name);
           filters.put(name,f);
        }
     } else {
        // Nothing is cached when there is no config, so each later request for this name retries
        // the lookup and logs again.
        mLogger.message(4L,className,"getFilter","NO_CFG_DEFINED_ERROR",
                        name);
     }
     return f;
  }

  /**
   * Returns a enumeration of all IFilter objects.
   *
   * @return     Enumeration of all IFilter objects.
   */

  public Enumeration getFilters() {
     return filters.elements();

  }

  /**
   * Returns a enumeration of all IFormatter objects.
   *
   * @return    Enumeration of all IFormatter objects.
   */

  public Enumeration getFormatters () {
     return formatters.elements();
  }

  /*
   * Gets the gate object for the given element name and type.  Called
   * by getMask and setMask.
   *
   * @param    elementName the name of the logging element
   *
   * @param    type the type of logging element
   *
   * @return   IGate the specified gate or null if none could be found
   *
   */

  public IGate getGate(String elementName, int type) {

     IGate gate= null;

     switch (type) {
       case 1:

          // Types 1 and 2 go through the public getters, so they may create a logger, or a new
          // SwappableLogger for deferred names. Any other type gives null.
          gate = getMessageLogger(elementName);

          break;

       case 2:

          gate = getTraceLogger(elementName);

          break;

       case 3:

          gate = getHandler(elementName);

          break;
     }
     return gate;
  }

  /**
   * Returns a Handler object of the given name
   * 
   * @param      name name of entity whose properites is tobe retrieved.
   * @return      Handler object of the given name.
   */

  public synchronized IHandler getHandler (String name) {
     IHandler h = (IHandler)handlers.get(name);
     if (h!=null) return h;

     Properties cfg = getConfig(name,3);

     if (cfg != null) {
        h = createHandler(cfg, name);
        if (h != null) {
           handlers.put(name,h);
        }
     } else {
        mLogger.message(4L,className,"getHandler","NO_CFG_DEFINED_ERROR",
                        name);
     }
     return h;
  }

  /**
   * Returns a enumeration of all IHandler objects
   *
   * @returns Enumeration object containing all IHandler objects
   */

  public Enumeration getHandlers() { return handlers.elements();}

  /**
   * Queries a log object for its current mask.
   *
   * @param      elementName string represrentation of the log object.
   * @param      type type that the log object belongs to.
   */

  public long getMask(String elementName, int type) {
     IGate gate = getGate(elementName, type);
     long mask = 0;
     IFilter filter;
     if (gate != null) {
        for (Enumeration filters = gate.getFilters();
            filters.hasMoreElements(); ) {

           filter = (IFilter)filters.nextElement();
           if (filter instanceof MaskFilter) {
              // The last MaskFilter found wins. The result is 0 when the gate is null or has no
              // MaskFilter.
              mask = ((MaskFilter)filter).getMaskValue();
           }
        }
        return mask;
     }
     return mask;
  }

  /**
   * Returns the IFormatter object of the given name for a message handler.
   * 
   * @param      name name of entity whose properites is tobe retrieved.
   * @return      IFormatter object of the given name.
   */

  public synchronized IFormatter getMessageFormatter(String name) {

     IFormatter f = (IFormatter)formatters.get(name);
     if (f != null) return f;

     // Unlike loadFormatter, this falls back to a default formatter when there is no config or
     // className, and caches whatever it returns.
     Properties cfg = getConfig(name,4);
     f = (IFormatter)createLogObject(cfg, name);
     if (f == null) {
        f = new MessageFormatter(name);
        mLogger.message(2L,className,"getMessageFormatter",
                        "DEFAULT_MFORMATTER_WARN",name);
     }
     if (cfg != null) {
           f.setConfig(cfg);
     }
     ((IManageable)f).setName(name);
     formatters.put(name, f);
     return f;
  }

  /**
   * Returns the Logger object for the given name.
   * 
   * @param      name name of entity whose properites is tobe retrieved.
   * @return      ILogger object of the given name.
   */

  public ILogger getMessageLogger(String name) {
     // Counts every call, hits included, and is updated without llmLock.
     mCount++;
     if (((IGate)tLogger).isLogging()) {
        tLogger.text(131072L,"LocalLogManager",
                       "getMessageLogger",
                       "MessageLogger is {0} and count is {1}", 
                       name, new Integer(mCount));
     }

     ILogger l = (ILogger)messageLoggers.get(name);
     if (l != null) return l;

     //
     // Special configuration loggers are deferred: a stand-in logger
     // is returned now and the configured logger is swapped in later
     // by a scheduled task.
     //

     if (deferMessageLogger(name)) {
         // Each call for a deferred name that is not yet cached makes a new SwappableLogger and
         // schedules another ReplaceLogger. Once getConfiguredMessageLogger has stored the real
         // logger, the table lookup above returns it directly.
         SwappableLogger sl = new SwappableLogger(cfgMLogger);
         deferMCount++;
         if (((IGate)tLogger).isLogging()) {
              tLogger.text(131072L,"LocalLogManager",
                       "getMessageLogger",
                       "Deferred MessageLogger is {0} and count is {1}", 
                       name, new Integer(deferMCount));
         }
         if (!useBootLoggers) {
            OddJobs.schedule(new ReplaceLogger(this, sl, 1, name), 0);
         }
         return sl;
     }

     return getConfiguredMessageLogger(name);
  }

  /**
   * Returns the enumeration of all Message Logger objects in this
   * logging element
   * @return  Enumeration - all message loggers
   */

  public Enumeration getMessageLoggers () { return messageLoggers.elements();}

  /*
   * Given a Preferences node, get all of its keys and build a Properties Object.
   */

  private Properties getProperties (Preferences pref) {

     Properties p = null;
     // A node with no keys yields null rather than an empty Properties, so callers treat it as
     // unconfigured.
     String[] keys = pref.keys();

     if (keys.length != 0) {
        p = new Properties();

        for (int i=0; i<keys.length; i++) {

           String key = keys[i];
           String value = pref.get(key,null);
           p.put(key,value);
        }
        return p;
     }
     return p;
  }

  /**
   * Returns the IFormatter object of the given name for a trace handler.
   * 
   * @param      name name of entity whose properites is tobe retrieved.
   * @return      IFormatter object of the given name.
   */

  public synchronized IFormatter getTraceFormatter (String name) {

     IFormatter f = (IFormatter)formatters.get(name);
     if (f != null) return f;

     Properties cfg = getConfig(name,4);

     f = (IFormatter)createLogObject(cfg, name);
     if (f == null) {
        f = new TraceFormatter(name);
        mLogger.message(2L,className,"getMessageFormatter",
                        "DEFAULT_TFORMATTER_WARN",name);
     }
     if (cfg != null) {
        f.setConfig(cfg);
     }
     ((IManageable)f).setName(name);
     formatters.put(name, f);
     return f;
  }

  /**
   * Returns the ILogger object for the given name.
   * 
   * @param      name name of entity whose properites is to be retrieved.
   * @return      ILogger object of the given name.
   */

  public ILogger getTraceLogger (String name) {
     tCount++;
     if (((IGate)tLogger).isLogging()) {
        tLogger.text(131072L,"LocalLogManager",
                       "getTraceLogger",
                       "TraceLogger is {0} and count is {1}", 
                       name, new Integer(tCount));
     }
     ILogger l = (ILogger)traceLoggers.get(name);
     if (l != null) return l;

     if (deferTraceLogger(name)) {
        SwappableLogger sl = new SwappableLogger(cfgTLogger);
        deferTCount++;
        if (((IGate)tLogger).isLogging()) {
              tLogger.text(131072L,"LocalLogManager",
                       "getTraceLogger",
                       "Deferred TraceLogger is {0} and count is {1}", 
                       name, new Integer(deferTCount));
        }
        if (!useBootLoggers) {
           OddJobs.schedule(new ReplaceLogger(this, sl, 2, name), 0);
        }
        return sl;
     }
     return getConfiguredTraceLogger(name);
  }

  /**
   * Returns the enumeration of all Trace Logger objects in this
   * logging element
   * @return  Enumeration - all trace loggers
   */

  public Enumeration getTraceLoggers () { return traceLoggers.elements();}

  /**
   * Retrieves the formatter through the preferences, instantiates the formatter,
   * sets its configuration.
   *
   * @param     name the name of the formatter
   * @return          IFormatter object
   */

  private IFormatter loadFormatter(String name) {

     Properties cfg = getConfig(name,4);
     // Returns null without a message when the name has no config. Nothing is cached here;
     // attachFormatters caches, updateFormatters does not.
     if (cfg == null) return null;

     IFormatter f = (IFormatter)createLogObject(cfg,name);
     if (f!=null) {
        f.setConfig(cfg);
        ((IManageable)f).setName(name);
     }
     return f;
  }

  public static void main(String[] args) {
     try {

        // Test default Message Logger

        ILogger mLogger=LogManagerFactory.getMessageLogger("test.testLogger");
        mLogger.text(1L,"LocalLogManager","main","Testing LocalLogManager");

        ((ILoggerCfg)mLogger).setMessageFile("com.syrerio.util.logging."+"TestMsgs");
        mLogger.message(4L,"LocalLogManager","main","EXAMPLE");

        Integer two = new Integer(2);
        String language = "English";
        mLogger.message(1L,"LocalLogManager","main","TEST_INSERTS",two, language);

        // Test other message loggers

        ILogger logger=LogManagerFactory.getMessageLogger("test.listLogger");

        ((ILoggerCfg)logger).setMessageFile("com.syrerio.util.logging."+"TestListMsgs");
        logger.message(4L,"LocalLogManager","main","EXAMPLE");

        ILogManager manager = LogManagerFactory.getLogManager();
        manager.setMask("test.listLogger",4L,1);

        logger.message(1L,"LocalLogManager","main","TEST_INSERTS",two,language);

        ILogger tracer=LogManagerFactory.getTraceLogger("test.testTracer");
        ((IGate)tracer).setLogging(true);
        if(((IGate)tracer).isLogging()) {
           tracer.text(16384L,"LocalLogManager","main","Test Default tracer message");
           Exception ae = new Exception("Exception Example");
           tracer.exception(512L,"LocalLogManager","main",ae);
           tracer.stackTrace(16384L,"LocalLogManager","main");
        }

        // test other trace Loggers.

        ILogger testTracer=LogManagerFactory.getTraceLogger("test.TLogger");
        testTracer.entry(16384L,"LocalLogManager","main","Trace Sample");

        // Test Enumerations of all defined objects.

        Enumeration ml = manager.getMessageLoggers();
        while (ml.hasMoreElements()) {
            System.out.println((ILogger)ml.nextElement());
        }

        Enumeration tl = manager.getTraceLoggers();
        while (tl.hasMoreElements()) {
            System.out.println((ILogger)tl.nextElement());
        }

        Enumeration h = manager.getHandlers();
        while (h.hasMoreElements()) {
            System.out.println((IHandler)h.nextElement());
        }

        Enumeration f = manager.getFormatters();
        while (f.hasMoreElements()) {
            System.out.println((IFormatter)f.nextElement());
        }

        Thread.sleep(500);  //short sleep to allow all queued messages to be 
        //logged.
     } catch (Exception e) {
       e.printStackTrace();
     }
     System.exit(0);
  }

/**
	 * Converts a hex or integer string to a long value
	 * 
	 * @param value String representing string, hex or decimal value
	 * @return long
	 */
  private long maskLongValue(String value) {
     LogRecord r = new LogRecord();
     long mask = r.maskLongValue(value);
     return mask;
  }

  /**
   * Registers a logging element with the ILogManager.  Allows logging clients
   * to use instances of other classes that implement ILogger and IHandler.
   *
   * @param   element the element to register.  Must implement ILogObject.
   *          One of the following interfaces: IHandler, ILogger, IFormatter, IFilter.
   *
   */

  public void registerLoggingElement (ILogObject element) throws Exception {

     // A null name registers nothing and raises nothing. A duplicate name raises
     // ElementExistsException. An element implementing several interfaces goes only into the first
     // matching table.
     if (element instanceof ILogger && !(element instanceof TraceLogger)) {

        String name = ((IManageable)((ILogger)element)).getName();
        if (name != null) {
           if (messageLoggers.containsKey(name)) {
              throw new ElementExistsException("MLOGGER_EXISTS_ERROR",MSG_FILE,name,null);
           } else {
              messageLoggers.put(name, element);
           }
        }
     } else if (element instanceof TraceLogger) {

        String name = ((IManageable)((ILogger)element)).getName();
        if (name != null) {
           if (traceLoggers.containsKey(name)) {
              throw new ElementExistsException("TLOGGER_EXISTS_ERROR",MSG_FILE,name,null);
           } else {
              traceLoggers.put(name, element);
           }
        }
     } else if (element instanceof IHandler) {

        String name = ((IManageable)((IHandler)element)).getName();
        if (name != null) {
           if (handlers.containsKey(name)) {
              throw new ElementExistsException("HANDLER_EXISTS_ERROR",MSG_FILE,name,null);
           } else {
              handlers.put(name, element);
           }
        }
     } else if (element instanceof IFormatter) {

        String name = ((IManageable)((IFormatter)element)).getName();
        if (name != null) {
           if (formatters.containsKey(name)) {
              throw new ElementExistsException("FORMATTER_EXISTS_ERROR",MSG_FILE,name,null);
           } else {
              formatters.put(name, element);
           }
        }
     } else if (element instanceof IFilter) {

        String name = ((IManageable)((IFilter)element)).getName();
        if (name != null) {
           if (filters.containsKey(name)) {
              throw new ElementExistsException("FILTER_EXISTS_ERROR",MSG_FILE,name,null);
           } else {
              filters.put(name, element);
           }
        }
     } else {
        throw new NotLoggingElementException("NOT_LOGELEM_ERROR",MSG_FILE,null);
     }
  }
  /**
   * Returns loggers based on configuration preferences.
   *
   */
  public void returnBootLoggers () {
     if (useBootLoggers) {
        return;
     }

     // "log.msgLogger" and "log.managerTrace" are not deferred names, so they are configured
     // synchronously here. The trace lookup still reports through the boot trace logger, because
     // tLogger is replaced only afterwards.
     ILogger ml = getMessageLogger("log.msgLogger");
     ((ILoggerCfg)ml).setMessageFile(MSG_FILE);
     mLogger = ml;

     ILogger tl = getTraceLogger("log.managerTrace");
     tLogger = tl;

     // clean up remnants

     formatters.remove("initialMsgFormatter");
     formatters.remove("initialTrcFormatter");

     // Removal only drops the table entries. The "bootFile" handler stays in handlers, and loggers
     // that already wrap the boot loggers keep those references.
     messageLoggers.remove("bootLogger");

     traceLoggers.remove("bootTrace");

     // "cfg.default" is itself a deferred name, so these calls return SwappableLoggers built on
     // the boot loggers still held in cfgMLogger and cfgTLogger. They also schedule the real
     // lookup. Loggers deferred after this point wrap those SwappableLoggers.
     cfgMLogger = getMessageLogger("cfg.default");
     cfgTLogger = getTraceLogger("cfg.default");
  }

  /*
   * Sets the name and host name for the logging element.
   *
   * @param    l the logging element
   * @param    type the type of logging element
   * @param    name the name of the logging element
   *
   */

  protected void setAttributes (ILogger l, int type, String name) { 
     ((IManageable)l).setName(name);
     ((ILoggerCfg)l).setServer(hostName);
  }

  /**
   * Sets the mask masked filter for a log object.
   *
   * @param        elementName string represrentation of the log object.
   * @param        mask the new value for the mask.
   * @param        type type that the log object belongs to.
   * @return       true if mask has been set else return false.
   */

  public boolean setMask(String elementName, long mask, int type) {

     IGate gate = getGate(elementName, type);
     boolean ifSet = false;


     if (gate != null) {
        IFilter filter;
        for (Enumeration filters = gate.getFilters();
            filters.hasMoreElements(); ) {
           filter = (IFilter)filters.nextElement();
           if (filter instanceof MaskFilter) {
              ((MaskFilter)filter).setMaskValue(mask);
              ifSet=true;
           }
        }
        return ifSet;
     }
     return ifSet;
  }

  /*
   * Update the filters attached to a gate.  Remove old filters
   * and add new ones if necessary.
   */

   private void updateFilters(IGate gate, String filterNames){

      // Reconciles against a snapshot: listed filters already attached are kept, new ones are
      // added, and unlisted ones are removed. Current {A,B} with "B,C" adds C and removes A.
      Vector current = new Vector();
      Enumeration e = gate.getFilters();

      while (e.hasMoreElements()){
         current.addElement(e.nextElement());
      }

      if (filterNames!= null) {
         StringTokenizer st = new StringTokenizer(filterNames," \t,");

         while (st.hasMoreTokens()) {
            String name = st.nextToken();
            IFilter filter = getFilter(name);

            if (filter!= null) {
               if (current.contains(filter)){
                  current.removeElement(filter);
               } else {
                  gate.addFilter(filter);
               }
            }
         }
      }

      // Now remove the filters left in the 'current' vector.

      for (Enumeration e1=current.elements(); e1.hasMoreElements(); ) {

         IFilter filter = (IFilter)e1.nextElement();
         gate.removeFilter(filter);
      }
   }

  /*
   * Load the named formatters and add them to a handler.
   */

  private void updateFormatters(IHandler handler, String formatterNames) {

     if (formatterNames != null) {

        // Only adds. Each name loads a fresh formatter that is neither cached nor compared with
        // those already attached.
        StringTokenizer st = new StringTokenizer(formatterNames, " \t,");

        while (st.hasMoreTokens()) {
           String name = st.nextToken();
           IFormatter formatter = loadFormatter(name);

           if (formatter != null){
              handler.addFormatter(formatter);
           }
        }
     }
  }

  /*
   * Update the handlers attached to a logger.  Remove old handlers and
   * add new ones if necessary.
   */

   private void updateHandlers(ILogger logger, String handlerNames) {

      // First off, get the current set.

      Vector current = new Vector();
      // Same reconciliation as updateFilters: current {H1,H2} with "H2,H3" adds H3 and removes H1.
      Enumeration e = ((ILoggerCfg)logger).getHandlers();

      while (e.hasMoreElements()) {
         current.addElement(e.nextElement());
      }

      // Now get the set from the handlerNames parameter.

      if (handlerNames!= null) {
         StringTokenizer st = new StringTokenizer(handlerNames," \t,");

         while (st.hasMoreTokens()) {
            String name = st.nextToken();
            IHandler handler = getHandler(name); // This will put in the cache.

            if (handler != null){
               if (current.contains(handler)){
                  current.removeElement(handler);
               } else {
                  ((ILoggerCfg)logger).addHandler(handler);
               }
            }
         }
      }

      // Now remove the handlers left in the 'current' vector.

      for (Enumeration e1=current.elements();e1.hasMoreElements();) {

         IHandler handler = (IHandler)e1.nextElement();
         ((ILoggerCfg)logger).removeHandler(handler);
      }
  }

  static class ReplaceLogger extends TimerTask {

    LocalLogManager llm;
    SwappableLogger sl;
    int type;
    String name;

    ReplaceLogger (LocalLogManager llm, SwappableLogger sl, int type, String name) {
      this.llm  = llm;
      this.sl   = sl;
      this.type = type;
      this.name = name;
    }

    public void run () {
      // Checked again because tasks may already be queued.
      if (useBootLoggers) {
         return;
      }
      switch (type) {
        // 1 selects a message logger, 2 a trace logger; any other type does nothing.
        case 1:
          sl.setRealLogger(llm.getConfiguredMessageLogger(name));
          break;
        case 2:
          sl.setRealLogger(llm.getConfiguredTraceLogger(name));
          break;
      }
    }
  }

  class HandlerPrefListener implements PropertyChangeListener {

     public void propertyChange(PropertyChangeEvent evt) {

        Preferences source = (Preferences)evt.getSource();
        String key = evt.getPropertyName();
        String value = (String)evt.getNewValue();

        if (((IGate)tLogger).isLogging()) {
           tLogger.text(1024L,"HandlerPrefListener", "propertyChange",
                      "For event {0} the key is {1} and value is {2}",
                      new Object [] { source, key, value } );
        }

        // Removals (null new value) are ignored. Only elements already created are updated, and
        // setConfig receives just the changed key.
        if (value!=null) {
           String handlerName = getElementName(source, "handler/");
           IHandler h = (IHandler)handlers.get(handlerName);
           if (h!=null) {
              if (key.equals("formatterNames")) {
                 updateFormatters(h, value);
              } else if (key.equals("filterNames")) {
                 updateFilters(h, value);
              } else {
                 Properties config = new Properties();
                 // A relative fileName goes under logDir, as in createHandler.
                 if (key.equals("fileName") && !new File(value).isAbsolute() && DEFAULT_DIR != null)
                    value = DEFAULT_DIR + File.separator + value;
                 config.put(key,value);
                 h.setConfig(config);
              }
           }
        }
     }
  }

  class LoggerPrefListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {

       Preferences source = (Preferences)evt.getSource();
       String key = evt.getPropertyName();
       String value = (String)evt.getNewValue();
       if (((IGate)tLogger).isLogging()) {
           tLogger.text(1024L,"LoggerPrefListener", "propertyChange",
                "For event {0} the key is {1} and value is {2}",
                 new Object [] { source, key, value } );
       }
       if (value != null) {
          String loggerName = getElementName(source,"message/");
          ILogger l;
          // Message loggers are checked first; the trace table is tried only when the path has no
          // "message/".
          if (loggerName!=null) {
             l = (ILogger)messageLoggers.get(loggerName);
          } else {
             loggerName = getElementName(source,"trace/");
             l = (ILogger)traceLoggers.get(loggerName);
          }
          if (l != null) {
             if (key.equals("handlerNames")) {
                updateHandlers(l, value);
             } else if (key.equals("filterNames")) {
                updateFilters(l, value);
             } else {
                Properties config = new Properties();
                config.put(key,value);
                ((ILoggerCfg)l).setConfig(config);
             }
          }
       }
    }
  }

  class FormatterPrefListener implements PropertyChangeListener {

     public void propertyChange(PropertyChangeEvent evt) {

        Preferences source = (Preferences)evt.getSource();
        String key = evt.getPropertyName();
        String value = (String)evt.getNewValue();
        if (((IGate)tLogger).isLogging()) {
           tLogger.text(1024L,"FormatterPrefListener", "propertyChange",
                      "For event {0} the key is {1} and value is {2}",
                      new Object [] { source, key, value } );
        }
        if (value != null) {
           String formatterName = getElementName(source,"formatter/");
           IFormatter f = (IFormatter)formatters.get(formatterName);
           if (f!=null) {
              Properties config = new Properties();
              config.put(key,value);
              f.setConfig(config);
           }
        }
     }
  }

  class FilterPrefListener implements PropertyChangeListener {

     public void propertyChange(PropertyChangeEvent evt) {

        Preferences source = (Preferences)evt.getSource();
        String key = evt.getPropertyName();
        String value = (String)evt.getNewValue();
        if (((IGate)tLogger).isLogging()) {
           tLogger.text(1024L,"FilterPrefListener", "propertyChange",
                      "For event {0} the key is {1} and value is {2}",
                      new Object [] { source, key, value } );
        }
        if (value!=null) {
           String filterName = getElementName(source,"filter/");
           IFilter f = (IFilter)filters.get(filterName);
           if (f!=null) {
              Properties config = new Properties();
              config.put(key,value);
              ((ILogObject)f).setConfig(config);
           }
        }
     }
  }
}
