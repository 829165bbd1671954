/*
 * Holds the package's shared message logger and two helpers that turn objects into text for log
 * output.
 */
package com.syrerio.util.configuration.impl;

import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.logging.LogManagerFactory;

public class Logging
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Vendor" +
        "\n" +
        "\n5698-TKS" +
        "\n" +
        "\nCopyright Example Vendor 1999, 2001 All Rights Reserved" +
        "\n" +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
        "\nrestricted by GSA ADP Schedule Contract with Example Vendor." +
        "\n";
    private static final String sClassRevision =
        "$Revision: @(#)10 1.2 util/src/com/syrerio/util/configuration/impl/Logging.java, mm_config, tks_1.1.0 00/12/13 16:50:42 $";
    public static final String TRACE_LOGGER_GROUP = "cfg.";
    public final static String MESSAGE_BUNDLE 
        = "com.syrerio.util.configuration.impl.tms.FNG_cf_msg";
    /**
     * The logger name is the group prefix plus "utilMsgLogger", giving "cfg.utilMsgLogger".
     */
    public final static ILogger msgLogger = 
        LogManagerFactory.getMessageLogger(TRACE_LOGGER_GROUP + "utilMsgLogger");
        
    /**
     * Sets the message bundle once, when the class loads; the cast fails with ClassCastException
     * if the factory returns a logger that is not an ILoggerCfg.
     */
    static
    {
        ((ILoggerCfg)msgLogger).setMessageFile(MESSAGE_BUNDLE);
    }
    
    /**
     * Null elements leave an empty slot, so {"a", null, "b"} gives "[a,,b]" and an empty array
     * gives "[]"; a null array throws NullPointerException.
     */
    public static String arrayToString(Object[] objects)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i=0; i < objects.length; i++)
        {
            if (objects[i] != null)
                sb.append(objects[i]);
            if (i < objects.length - 1)
                sb.append(',');
        }
        sb.append(']');
        return sb.toString();
    }
    
    /**
     * Returns "null" for null, and if toString throws an Exception, returns the class name with a
     * note instead; Errors are not caught.
     */
    public static String safeToString(Object o)
    {
        if (o == null)
            return "null";
        try 
        {
            return o.toString();
        } catch (Exception e) {}
        return o.getClass().getName() + " (toString threw exception)";
    }
}
