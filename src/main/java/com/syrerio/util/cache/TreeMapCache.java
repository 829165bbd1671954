package com.syrerio.util.cache;

import com.ibm.logging.ILogger;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This is an implementation of cache that delegates to a Java <tt>TreeMap</tt>.
 */
public class TreeMapCache extends MapCache
{
    static final private String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Software\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Acme Software 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Software.\n";

    static final private String sClassRevision =
        "$Revision: @(#)37 1.1 util/src/com/syrerio/util/cache/TreeMapCache.java, mm_util, tks_1.1.0 00/12/11 22:41:54 $";

    /**
     * When this is null, createMap builds a TreeMap with natural ordering, so the keys must be
     * mutually Comparable.
     */
    protected Comparator comparator;

    /**
     * Create a <tt>TreeMapCache</tt> with no logger and a capacity of 0.
     */
    public TreeMapCache()
    {
        this(null, 0);
    }

    /**
     * Create a <tt>TreeMapCache</tt> of the specified capacity with logging via
     * the specified <tt>ILogger</tt>.
     */
    public TreeMapCache(ILogger logger, int capacity)
    {
        super(logger, capacity);
        // At this point the comparator is still null, so this cache uses natural key ordering.
        dataMap = createMap();
    }


    /**
     * Create a <tt>TreeMapCache</tt> of the specified capacity with logging via
     * the specified <tt>ILogger</tt> using the specified <tt>comparator</tt> for
     * key comparison. If <tt>comparator</tt> is <tt>null</tt> natural key
     * ordering is used.
     */
    public TreeMapCache(ILogger logger, int capacity, Comparator comp)
    {
        super(logger, capacity);
        // The comparator must be assigned before createMap runs; otherwise the map would fall back
        // to natural ordering.
        comparator = comp;
        dataMap = createMap();
    }

    /**
     * Answer the <tt>Map</tt> that is the underlying storage for the cache.
     *
     * @return  the <tt>Map</tt> for storing key/value pairs
     */
    protected Map createMap()
    {
        // TreeMap keeps the comparator it is built with, so replacing the comparator field later
        // does not change how an existing dataMap orders its keys.
        return (comparator != null) ?
            new TreeMap(comparator) :
            new TreeMap();
    }
}
