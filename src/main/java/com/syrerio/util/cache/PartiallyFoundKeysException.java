package com.syrerio.util.cache;

import com.syrerio.util.ex.LocalizedException;

import java.util.Set;

/**
 * An exception that represents an inability to find some, but not
 * all, of a set of keys.
 */
public class PartiallyFoundKeysException extends LocalizedException
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Software\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Acme Software 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Software.\n";

    static final private String sClassRevision =
        "$Revision: @(#)39 1.1 util/src/com/syrerio/util/cache/PartiallyFoundKeysException.java, mm_util, tks_1.1.0 00/12/11 22:42:15 $";

    /** Set of found <K, V> entries from the original request key set. */
    protected Set found;
    /** Set of keys from the original request key set that were not found. */
    protected Set unfound;

    /**
     * The found and unfound sets are stored by reference, not copied, so later changes to either
     * set show through the getters.
     */
    public PartiallyFoundKeysException(String key, String msgFile, Exception e,
        Set found, Set unfound)
    {
        super(key, msgFile, e);
        this.found = found;
        this.unfound = unfound;
    }

    public PartiallyFoundKeysException(String key, String msgFile, Object parm1,
        Exception e, Set found, Set unfound)
    {
        super(key, msgFile, parm1, e);
        this.found = found;
        this.unfound = unfound;
    }

    public PartiallyFoundKeysException(String key, String msgFile,
        Set found, Set unfound)
    {
        super(key, msgFile, null);
        this.found = found;
        this.unfound = unfound;
    }

    public PartiallyFoundKeysException(String key, String msgFile,
        Object[] parms, Exception e, Set found, Set unfound)
    {
        super(key, msgFile, parms, e);
        this.found = found;
        this.unfound = unfound;
    }

    public PartiallyFoundKeysException(Set found, Set unfound)
    {
        // No message key, message file or cause is given; only the two sets carry information.
        super(null, null, null);
        this.found = found;
        this.unfound = unfound;
    }

    /**
     * Add the specified set of <K, V> pairs to the set of found
     * <K, V> pairs already in the exception.
     *
     * @param   found   the <K, V> pairs to add to the set of previously
     *                  found <K, V> pairs
     */
    public void addFoundEntries(Set found)
    {
        // This adds to the set held since construction, so that set must be modifiable. If the
        // exception was built with a null found set, this throws NullPointerException.
        this.found.addAll(found);
    }

    /**
     * Get the found set of <K, V> pairs.
     *
     * @return the found set of <K, V> pairs
     */
    public Set getFoundEntries()
    {
        // This returns the live set, so entries added later through addFoundEntries show up in it.
        return found;
    }

    /**
     * Get the set of unfound keys.
     *
     * @return the unfound keys
     */
    public Set getUnfoundKeys()
    {
        return unfound;
    }
}
