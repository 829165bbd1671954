package com.syrerio.util.cache;

import java.io.Serializable;

/**
 * Entry represents a top-level map pair.
 */
public class Entry implements Serializable {
    private static final String COPYRIGHT =
        "\n" +

        "Licensed Materials - Property of IBM\n" + "\n" + 

        "5698-TKS\n" + "\n" + 

        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" + 

        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +

        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String 
    sClassRevision = 
        "$Revision: @(#)38 1.1 util/src/com/syrerio/util/cache/Entry.java, mm_util, tks_1.1.0 00/12/11 22:42:05 $";

    /* entry key */
    private Object key;

    /* entry value */
    private Object value;

    /**
     * Create an Entry given a Map key and value.
     */
    public Entry(Object key, Object value)
    {
        // Key and value are stored as given. A null key makes equals and hashCode throw
        // NullPointerException.
        this.key = key;
        this.value = value;
    }
    
    // Entries are equal when their keys are equal, consistent with hashCode():
    public boolean equals(Object obj)
    {
        try
        {
            // Only the key is compared, so two entries with different values are equal. A
            // non-Entry argument returns false through the cast failure, while a null argument
            // throws NullPointerException.
            return key.equals(((Entry)obj).getKey());
        }
        catch (ClassCastException e)
        {
            return false;
        }
    }

    /**
     * Return the Map key.
     */
    public Object getKey()
    {
        return key;
    }

    /**
     * Return the Map value.
     */
    public Object getValue()
    {
        return value;
    }

    // Hash on the key only, consistent with equals():
    public int hashCode()
    {
        // Matches equals, so a HashSet of entries holds at most one entry per key.
        return key.hashCode();
    }

    /**
     * Returns a string representation of the entry.
     * @return the string containing the key/value pair.
     */
    public String toString()
    {
        return new StringBuffer("Key:").append(key).append(" Value:").append(value).toString();
    }
}
