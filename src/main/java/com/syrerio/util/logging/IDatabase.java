package com.syrerio.util.logging;

/**
 * User implemented methods to enable logging to database.  The
 * interface defines methods to configure init parms.
 * <p> 
 *
 */
public interface IDatabase extends IReadLogRecords {

     /**  
      * execute user defined methods 
      * @param count - nr log recs to write to database
      * @param wakeupTime - time frame (secs) to force execution
      */ 
     public void execute(int count, long wakeupTime);

     /**
      * Sets the time after which logs are purged.
      *
      * @param purgeLogsAfter - time after which logs are purged
      * @param timeUnit - time unit, e.g. java.util.Calendar.HOUR
      */
     public void setPurgeLogsAfter(long purgeLogsAfter, int timeUnit);

     /**
      * Sets the query string.
      * @param query the query string.
      */
     public void setQuery(String query); 

     /**
      * Sets the wakeup time for the handler.
      *
      * @param wakeupTime the wakeup time.
      */
     public void setWakeupTime(int wakeupTime);
}
