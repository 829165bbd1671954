package com.syrerio.util.cache;

import com.ibm.logging.ILogger;

import java.util.HashMap;
import java.util.Map;

/**
 * HashMapCache extends MapCache using java.util.HashMap to manage
 * the cache.
 */
public class HashMapCache extends MapCache {
    private static final String COPYRIGHT =
        "\n" +

        "Licensed Materials - Property of IBM\n" + "\n" + 

        "5698-TKS\n" + "\n" + 

        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" + 

        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +

        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String 
    sClassRevision = 
        "$Revision: @(#)36 1.1 util/src/com/syrerio/util/cache/HashMapCache.java, mm_util, tks_1.1.0 00/12/11 22:41:44 $";

    /* the loadfactor to be used in the Map */
    protected float loadFactor = 0.75f;

    /**
     * Create a new cache with no capacity limit using HashMap.
     *
     * @see #NO_CAPACITY_LIMIT
     */
    public HashMapCache()
    {
        // A null logger and NO_CAPACITY_LIMIT (0) mean the cache never evicts.
        this(null, NO_CAPACITY_LIMIT);
    }
    
    /**
     * Create a new cache with the capacity limit using HashMap and the logger.
     *
     * @param trace the ILogger used for tracing
     * @param capacity the maximum number of entries allowed in the cache.
     */
    public HashMapCache(ILogger trace, int capacity)
    {
        // Uses the same 0.75 load factor as the field default.
        this(trace, capacity, 0.75f);
    }

    /**
     * Create a new cache with the specified capacity limit using HashMap.
     *
     * @param trace the ILogger used for tracing
     * @param capacity the maximum number of entries allowed in the cache.
     * @param loadFactor The loadFactor of the HashMap.
     */
    public HashMapCache(ILogger trace, int capacity, float loadFactor)
    {
        // The superclass stores capacity first, so createMap can read it below.
        super(trace, capacity);

        // Throw an exception for an invalid load factor.
        if (loadFactor <= 0)
            throw new IllegalArgumentException();

        this.loadFactor = loadFactor;
        // The map is built here rather than in MapCache, because createMap needs loadFactor, which
        // is only set on the line above.
        dataMap = createMap();
    }

    protected Map createMap()
    {
        int initialSize = 100;
        // Sized so that capacity entries fit without a rehash. For example, capacity 300 at 0.75
        // gives an initial size of 400. Unlimited caches start at 100.
        if (capacity > 0)
            initialSize = (int)(((float)capacity) / loadFactor);
        return new HashMap(initialSize, loadFactor);
    }

}
