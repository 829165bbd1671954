package com.syrerio.util.cache;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * ICache interface.
 */
public interface ICache {
    /**
     * The resource bundle for cache exception messages. get(Object) throws instead of returning
     * null, so a key mapped to null is told apart from a missing key. The multi-key gets throw if
     * any key is missing, and the exception carries the entries that were found.
     */
    public static final String msgFile = "com.syrerio.util.cache.tms.FNG_cache_msg";

    /**
     * Empty the cache
     */
    public void clear();

    /**
     * Check to see if an object is in the cache.
     * @return true if object is in cache; false otherwise
     */
    public boolean contains(Object key);

    /**
     * Return the value corresponding to 'key'.
     *
     * @param key the key used in the table
     * @return the object corresponding to input 'key'
     * @throws NoSuchKeyException the key does not exist in the table
     */
    public Object get(Object key) throws NoSuchKeyException;

    /**
     * Get a set of entires from the cache given a set of Objects.
     * @param keys set of java.lang.Object
     * @return a Set of Entry objects
     * @throws PartiallyFoundKeysException if one or more keys were not found
     * see {@link PartiallyFoundKeysException}
     */
    public Set get(Set keys) throws PartiallyFoundKeysException;

    /**
     * Return the maximum number of entries (key/value pairs) allowed in this table.
     *
     * @return the number of entries allowed in the table.
     */
    public int getCapacity();

    /**
     * Get a Map of entries from the cache given a set of Objects (keys).
     * @param keys collection of java.lang.Object representing keys of queried entries.
     * @return a Map of the found keys to their values
     * @throws PartiallyFoundEntriesException if one or more keys were not found
     * see {@link PartiallyFoundEntriesException}
     */
    public Map getMap(Collection keys) throws PartiallyFoundEntriesException;

    /**
    * Return a set of all keys in the table.
    *
    * @return a Set of all keys in the table.
    */
    public Set keys();

    /**
     * Put a key/value pair into the cache.
     * @param key the key to the table.
     * @param value of the table at the specified key.
     */
    public void put(Object key, Object value);

    /**
     * Put all <key, value> pairs in this set into the cache.
     * This set consists of Entry objects so that it represents
     * Map entries.
     *
     * @param entries A Set of key/value Entry objects.
     */
    public void put(Set entries);

    /**
     * Put all entries in this map into the cache.
     *
     * @param entries A Map containing key/value entries.
     */
    public void putMap(Map entries);
    
    /**
     * Remove the Entry associated with key.
     * @param key the key to be used in the table
     * @return the object represented by 'key'; null if entry is not present
     */
    public Object remove(Object key);

    /**
     * Remove all Entry objects associated with the contents of keySet.
     *
     * @param keySet The keys on the entries to remove.
     */
    public void remove(Set keySet);

    /**
     * Change the capacity of the cache. Cache entries, if necessary,
     * will be removed in LRU order.
     *
     * @param capacity - the new capacity for the cache.
     */
    public void setCapacity(int capacity);
    
    /**
     * Return the size of the cache
     * @return the size of the table
     */
    public int size();
}
