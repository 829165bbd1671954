package com.syrerio.util.cache;

import com.syrerio.util.ex.LocalizedException;

import java.util.Collection;
import java.util.Map;

/**
 * PartiallyFoundEntriesException is an exception thrown when one of the multi-entry GET methods is unsuccessfull
 * in finding one or more entitys based on the input key collection.
 */
public class PartiallyFoundEntriesException extends LocalizedException {
    private static final String COPYRIGHT =
        "\n" +

        "Licensed Materials - Property of IBM\n" + "\n" + 

        "5698-TKS\n" + "\n" + 

        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" + 

        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +

        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String 
    sClassRevision = 
        "$Revision: @(#)40 1.1 util/src/com/syrerio/util/cache/PartiallyFoundEntriesException.java, mm_util, tks_1.1.0 00/12/11 22:42:26 $";

    /* found objects */
    protected Map found;
    
    /* unfound keys */
    protected Collection unfound;

    /**
     * Constructor with key, msgFile, keys found, 
     * and unfound keys
     *
     *  @param key locator tag within the NLS resource file
     *  @param msgFile Resource file name where the message resides
     *  @param e - the originating exception if one exists
     *  @param foundObj the Map of objects found
     *  @param unfoundKeys the Collection of keys not found.
     */
    public PartiallyFoundEntriesException(String key, String msgFile, Exception e, Map foundObj, Collection unfoundKeys)
    {
        super(key, msgFile, e);
        // found and unfound are kept as given, not copied; every constructor does the same.
        this.found = foundObj;
        this.unfound = unfoundKeys;
    }

    /**
     * One parm constructor with key, msgFile, keys found, and 
     * unfound keys
     *
     *  @param key locator tag within the NLS resource file
     *  @param msgFile Resource file name where the message resides
     *  @param parm1 object as a parm in the exception message.
     *  @param e - the originating exception if one exists
     *  @param foundObj the Map of objects found
     *  @param unfoundKeys the Collection of keys not found.
     */
    public PartiallyFoundEntriesException(String key, String msgFile, Object parm1, Exception e,
                Map foundObj, Collection unfoundKeys)
    {
        // parm1 fills the single insertion point of the message.
        super(key, msgFile, parm1, e);
        this.found = foundObj;
        this.unfound = unfoundKeys;
    }

    /**
     * Base Constructor with key and msgFile
     *  @param key locator tag within the NLS resource file
     *  @param msgFile Resource file name where the message resides
     *  @param foundObj the Map of objects found
     *  @param unfoundKeys the Collection of keys not found.
     */
    public PartiallyFoundEntriesException(String key, String msgFile, Map foundObj, Collection unfoundKeys)
    {
        // MapCache.getMap uses this form, with its own HashMap of hits and HashSet of misses and
        // no cause.
        super(key, msgFile, null);
        this.found = foundObj;
        this.unfound = unfoundKeys;
    }

    /**
     * Array contructor with key, msgFile, and parm array.
     *
     *  @param key locator tag within the NLS resource file
     *  @param msgFile Resource file name where the message resides
     *  @param parms parm array for the exception message.
     *  @param e - the originating exception if one exists
     *  @param foundObj the Map of objects found
     *  @param unfoundKeys the Collection of keys not found.
     */
    public PartiallyFoundEntriesException(String key, String msgFile, Object[] parms,
                Exception e, Map foundObj, Collection unfoundKeys)
    {
        // parms fills several insertion points of the message in array order.
        super(key, msgFile, parms, e);
        this.found = foundObj;
        this.unfound = unfoundKeys;
    }

    /**
     * Base Constructor.
     * @param foundObj the Map with the set of found entries.
     * @param unfoundKeys the Collection of keys that were unfound.
     */
    public PartiallyFoundEntriesException(Map foundObj, Collection unfoundKeys)
    {
        // No message key or resource file is set, only the found and unfound collections.
        super(null, null, null);
        this.found = foundObj;
        this.unfound = unfoundKeys;
    }

    /**
     * Add found objects to this object
     *
     * @param foundObj the Map of found objects to add to
     *        the exception.
     */
    public void addFoundEntries(Map foundObj)
    {
        // Merges into the held map, and keys already present get the new values. Throws
        // NullPointerException if found is null, and fails if that map cannot be modified.
        found.putAll(foundObj);
    }

    /**
     * Get the found objects
     *
     * @return found the Map of objects found
     */
    public Map getFoundEntries()
    {
        // Returns the held map itself, so changes made by the caller show through this exception.
        return found;
    }

    /**
     * Get the unfound keys
     *
     * @return unfoundKeys The Collection of keys not found.
     */
    public Collection getUnfoundKeys()
    {
        // Returns the held collection itself, not a copy.
        return unfound;
    }
}
