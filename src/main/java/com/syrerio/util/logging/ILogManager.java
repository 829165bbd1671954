package com.syrerio.util.logging;

import com.ibm.logging.IFilter;
import com.ibm.logging.IFormatter;
import com.ibm.logging.IHandler;
import com.ibm.logging.ILogObject;
import com.ibm.logging.ILogger;

import java.util.Enumeration;

/**
 * Interface for management of Tivoli logging
 *
 */
public interface ILogManager {
   /**
    * Retrieves a IFilter object based on the name.
    * 
    * @param name the name of the IFilter instance.
    * @return the filter based on name.
    */
   public IFilter getFilter(String name);
   /**
    * Retrieves an enumeration of the current IFilter
    * objects.
    * 
    * @return an enumeration of filters.
    */
   public Enumeration getFilters();
   /**
    * Retrieves an enumeration of the current IFormatter
    * objects.
    * 
    * @return an enumeration of formatters.
    */
   public Enumeration getFormatters();
   /**
    * Retrieves an IHandler object based on the name.
    * 
    * @param name the name of the IHandler instance.
    * @return the IHandler based on the name. 
    */
   public IHandler getHandler(String name);
   /**
    * Retrieves an enumeration of the current IHandler
    * objects.
    * 
    * @return an enumeration of IHandler objects.
    */
   public Enumeration getHandlers();
   /**
    * Retrieves the mask for a given logging element
    * as a long integer.
    * 
    * @param name the name of the logging element.
    * @param objType the type of logging element.
    * @return the mask as an long integer.
    */
   public long getMask(String name, int objType);
   /**
    * Retrieves the IFormatter used for messages based on
    * the name.
    * 
    * @param name the name of the IFormatter instance.
    * @return the IFormatter used for messages for the given
    *         name.
    */
   public IFormatter getMessageFormatter(String name);   
   /**
    * Retrieves a message ILogger based on the name.
    * 
    * @param name the name of the ILogger to get
    * @return the message ILogger for the given name.
    */
   public ILogger getMessageLogger(String name);
   /**
    * Retrieves an enumeration of the current message
    * logger objects.
    * 
    * @return an enumeration of the message logger objects.
    */
   public Enumeration getMessageLoggers();
   /**
    * Retrieves the IFormatter used for traces based on
    * the name.
    * 
    * @param name the name of the IFormatter instance.
    * @return the IFormatter used for traces for the given
    *         name.
    */
   public IFormatter getTraceFormatter(String name);
   /**
    * Retrieves the trace ILogger for the given name. 
    * 
    * @param name the name of the instance of ILogger.
    * @return the ILogger used for the given name.
    */
   public ILogger getTraceLogger(String name);
   /**
    * Retrieves an enumeration of the current trace
    * ILogger objects.
    * 
    * @return an enumeration of the trace ILoggers.
    */
   public Enumeration getTraceLoggers(); 
   /**
    * Registers the passed in ILogObject.
    * 
    * @param o the ILogObject to be registered.
    */
   public void registerLoggingElement(ILogObject o) throws Exception;
   /**
    * Returns to the boot/default logging configuration.
    */
   public void returnBootLoggers();
   /**
    * Sets the mask associated with a given logging element.
    * 
    * @param name the name of the logging element.
    * @param mask the mask as a long integer.
    * @param objType the type of logging element.
    * @return true if able to set the mask, false otherwise.
    */
   public boolean setMask(String name, long mask, int objType);   

}
