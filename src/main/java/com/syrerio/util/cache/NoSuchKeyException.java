package com.syrerio.util.cache;

import com.syrerio.util.ex.LocalizedException;

/**
 * NoSuchKeyException is an exception thrown when a cache's GET method is unsuccessfull
 * in finding an entity based on the input key.
 */
public class NoSuchKeyException extends LocalizedException {
    private static final String COPYRIGHT =
        "\n" +

        "Licensed Materials - Property of IBM\n" + "\n" + 

        "5698-TKS\n" + "\n" + 

        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" + 

        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +

        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String 
    sClassRevision = 
        "$Revision: @(#)34 1.1 util/src/com/syrerio/util/cache/NoSuchKeyException.java, mm_util, tks_1.1.0 00/12/11 22:41:23 $";
        
    /**
     * base constructor
     */
    public NoSuchKeyException()
    {
        // All null: there is no message key, resource file or cause.
        super(null, null, null);
    }

    /**
     * constructor with key and msgFile, but no parameters
     *  @param key locator tag within the NLS resource file
     *  @param msgFile Resource file name where the message resides
     */
    public NoSuchKeyException(String key, String msgFile)
    {
        // key is the message tag in msgFile, not a cache key.
        super(key, msgFile, null);
    }

    /**
     * constructor with key and originating exception
     *  @param key locator tag within the NLS resource file
     *  @param msgFile Resource file name where the message resides
     *  @param e - the originating exception if one exists
     */
    public NoSuchKeyException(String key, String msgFile, Exception e)
    {
        super(key, msgFile, e);
    }

    /**
     * constructor with key and one parameter
     *
     *  @param key locator tag within the NLS resource file
     *  @param msgFile Resource file name where the message resides
     *  @param parm1 - message insertion parameter       
     *  @param e - the originating exception if one exists
     */
    public NoSuchKeyException(String key, String msgFile, Object parm1, Exception e)
    {
        // MapCache.get uses this form, with the missing cache key as parm1 and no cause.
        super(key, msgFile, parm1, e);
    }

    /**
     * constructor which allows two parameters
     *
     *  @param key locator tag within the NLS resource file
     *  @param msgFile Resource file name where the message resides
     *  @param parm1 - message insertion parameter       
     *  @param parm2 - message insertion parameter       
     *  @param e - the originating exception if one exists
     */
    public NoSuchKeyException(String key, String msgFile, Object parm1, Object parm2, Exception e)
    {
        // parm1 and parm2 fill the first two insertion points of the message.
        super(key, msgFile, parm1, parm2, e);
    }

    /**
     * constructor with key and set of parameters
     *
     *  @param key locator tag within the NLS resource file
     *  @param msgFile Resource file name where the message resides
     *  @param parms - message insertion parameters
     *  @param e - the originating exception if one exists
     */
    public NoSuchKeyException(String key, String msgFile, Object[] parms, Exception e)
    {
        // parms fills several insertion points of the message in array order.
        super(key, msgFile, parms, e);
    }
}
