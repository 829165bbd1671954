package com.syrerio.util.logging;

/**  
 * Interface defintions for logging keys, file constants and utilities
*  <p>
 * @see java.util.Properties
 * 
 */


public interface ILogConstants {

    /**
     * @level 0
     */
     static final String LOG_PACKAGE = "/com/syrerio/util/logging/";

     // default log elements
     static final String DEFAULT_MSG = "message/";
     /**
      * These two prefixes name the default message and trace elements below LOG_PACKAGE.
      */
     static final String DEFAULT_TRC = "trace/";

     // new hierarchial address
     static final String DEFAULT_HANDLER = "handler/";
     /**
      * Handler, formatter and filter prefixes follow the same trailing-slash form.
      */
     static final String DEFAULT_FORMATTER = "formatter/";
     static final String DEFAULT_FILTER = "filter/"; 

     // log object types
     static final int MSG_LOGGER = 1;
     /**
      * These are int codes for element types. The five values must stay distinct.
      */
     static final int TRACE_LOGGER = 2;
     static final int HANDLER = 3;
     static final int FORMATTER = 4;
     static final int FILTER = 5; 

     // name of log attribute to retrieve for client account 
     static final String KEY_ACCOUNT = "account";

     // name of log attribute to retrieve for principal
     static final String KEY_PRINCIPAL = "principal"; 



}
