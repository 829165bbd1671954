package com.syrerio.util.cache;

import com.ibm.logging.ILogger;
import com.syrerio.util.RWLock;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * A MapCache caches a set of tuples as a set of underlying maps.
 * A tuple (key/value pair) in this cache can be retrieved using a key.
 * The key and the value do not have to be the same class.
 *
 * To limit the size of the MapCache, call setCapacity().  Setting the
 * capacity to NO_CAPACITY_LIMIT will limit the cache by memory size
 * only.
 *
 * The LinkedList class is used to store the MRU/LRU information,
 * meaning updating the usage order takes at most linear time (O(n) time).
 */
public abstract class MapCache implements ICache {
    private static final String COPYRIGHT =
        "\n" +

        "Licensed Materials - Property of IBM\n" + "\n" + 

        "5698-TKS\n" + "\n" + 

        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + "\n" + 

        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +

        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    private static final String 
    sClassRevision = 
        "$Revision: @(#)33 1.1 util/src/com/syrerio/util/cache/MapCache.java, mm_util, tks_1.1.0 00/12/11 22:41:12 $";

    /**
     * instance of the ILogger used for tracing
     */
    protected ILogger trace = null;

    static final boolean debug = false;

    /**
     * age list of entry keys, ordered by usage.
     * The last element in the list is the first
     * to be purged from the table.
     */
    protected LinkedList ageList = null;

    /**
     * associates a key with a value. The key and value do not
     * have to be the same class. An instance is created when
     * the cache is intially created, and recreated whenever the
     * cache is cleared.
     */
    protected Map dataMap = null;

    /**
     * Use this instead of MAX_INT as the initial capacity.
     */
    protected static final int NO_CAPACITY_LIMIT = 0;

    /**
     * Our RW lock.
     */
    protected RWLock rwlock = null;

    /**
     * A lock to synchronize on when accessing ageList.
     */
    protected Object listlock = new Object();

    /**
     * capacity of this class
     */
    protected int capacity = NO_CAPACITY_LIMIT;


    /**
     * Create a new cache given a capacity and the logger.
     *
     * @param trace the ILogger used for tracing
     * @param capacity the maximum number of entries allowed in the top-level cache.
     */
    public MapCache(ILogger trace, int capacity)
    {
        // Capacity is stored as given here; only setCapacity clamps negative values to 0.
        this.trace = trace;
        this.capacity = capacity;

        // dataMap is left null, so a subclass must assign it, as HashMapCache does through
        // createMap, before any other method is used.
        ageList = new LinkedList();
        rwlock = new RWLock();
    }
    
    /**
     * Empty the cache
     */
    public void clear()
    {
        try
        {
            // A new map and list replace the old ones instead of being cleared, so a key set
            // obtained earlier from keys() keeps the old contents.
            rwlock.lockWrite();
            dataMap = createMap();
            ageList = new LinkedList();
        }
        catch (Exception e)
        {
        }
        finally
        {
            rwlock.unlock();
        }
    }

    /**
     * Check to see if an object is in the data set represented by 'key'.
     * Cache retrievals using contains() will increase the tuple's
     * likelihood of staying in the cache.
     * @return true if object is in cache; false otherwise
     */
    public boolean contains(Object key)
    {
        boolean bool;
        try
        {
            // This holds only a read lock, so several readers may reorder ageList at once; their
            // list moves are serialized by listlock.
            rwlock.lockRead();
            bool = dataMap.containsKey(key);
            if (bool)
            {
                // move new element to head of the list:
                synchronized(listlock)
                {
                    // Removing the key (O(n)) and re-adding it at the head marks it as most
                    // recently used.
                    ageList.remove(key);
                    ageList.addFirst(key);
                }
            }
        }
        finally
        {
            rwlock.unlock();
        }
        return bool;
    }

    /**
     * This method is used to create a Map of the appropriate class.
     */
    protected abstract Map createMap();

    /**
     * Return the value corresponding to 'key'.
     *
     * @param key the key used in the table
     * @return the object corresponding to input 'key'
     * @throws NoSuchKeyException the key does not exist in the table
     */
    public Object get(Object key) throws NoSuchKeyException
    {
        Object value;
        try
        {
            rwlock.lockRead();
            value = dataMap.get(key);
            // A null value counts as a hit only if the key is present, so a key mapped to null
            // returns null instead of throwing.
            if (value == null && !dataMap.containsKey(key))
                throw new NoSuchKeyException("keyDoesNotExist", msgFile, key, null);
            // move new element to head of the list:
            synchronized(listlock)
            {
                ageList.remove(key);
                ageList.addFirst(key);
            }
        }
        finally
        {
            rwlock.unlock();
        }
        return value;
    }

    /**
     * Get a set of entires from the cache given a set of Objects (keys).
     * @param keys set of java.lang.Object
     * @return a Set of Entry objects
     * @throws PartiallyFoundKeysException if one or more keys were not found
     * see {@link PartiallyFoundKeysException}
     */
    public Set get(Set keys) throws PartiallyFoundKeysException
    {
        // Each key is fetched under its own lock, so the result is not a single snapshot, and
        // every hit moves to the head of the age list.
        HashSet found = new HashSet();
        HashSet unfound = new HashSet();
            
        Iterator i = keys.iterator();
        while (i.hasNext())
        {
            Object key = i.next();
            try
            {
                Object value = get(key);
                found.add(new Entry(key, value));
            }
            catch (NoSuchKeyException nske)
            {
                unfound.add(key);
            }
        }
        // Any miss throws, with both the hits and the misses in the exception. An empty key set
        // returns an empty set.
        if (unfound.size() > 0)
            throw new PartiallyFoundKeysException("someKeysFound", msgFile, found, unfound);
        return found;
    }

    /**
     * Return the maximum number of entries (key/value pairs) allowed in this table.
     *
     * @return the number of entries allowed in the table.
     */
    public int getCapacity()
    {
        return capacity;
    }

    /**
     * Get a map of entries from the cache given a set of Objects (keys).
     * @param keys collection of java.lang.Object
     * @return a Map of the found keys to their values
     * @throws PartiallyFoundEntriesException if one or more keys were not found
     * see {@link PartiallyFoundEntriesException}
     */
    public Map getMap(Collection keys) throws PartiallyFoundEntriesException
    {
        // Same as get(Set), except that the hits are returned as a map from key to value.
        HashMap found = new HashMap();
        HashSet unfound = new HashSet();
            
        Iterator i = keys.iterator();
        while (i.hasNext())
        {
            Object key = i.next();
            try
            {
                Object value = get(key);
                found.put(key, value);
            }
            catch (NoSuchKeyException nske)
            {
                unfound.add(key);
            }
        }
        if (unfound.size() > 0)
            throw new PartiallyFoundEntriesException("someKeysFound", msgFile, found, unfound);
        return found;
    }

    /**
    * Return a set of all keys in the table.
    *
    * @return a Set of all keys in the table.
    */
    public Set keys()
    {
        Set set;
        try
        {
            rwlock.lockRead();
            // This is the map's key set view, not a copy.
            set = dataMap.keySet();
        }
        finally
        {
            rwlock.unlock();
        }
        return set;
    }
    
    /**
     * Put a key/value pair into the cache.
     * @param key the key to the table.
     * @param value of the table at the specified key.
     */
    public void put(Object key, Object value)
    {
        try
        {
            rwlock.lockWrite();
            // Eviction happens only when a new key is added; replacing the value of an existing
            // key never evicts. For example, with capacity 2 after put(a) and put(b), put(c)
            // removes a, the last key in ageList.
            if (!dataMap.containsKey(key))
                if (capacity != NO_CAPACITY_LIMIT &&
                    dataMap.size() >= capacity)
                {
                    // Too many entries. Remove least recent (last entry in doubly linked list)
                    dataMap.remove(ageList.removeLast());
                }
            // The age list is updated under the write lock, so listlock is not taken here.
            dataMap.put(key, value);
            
            // move new element to head of the list:
            ageList.remove(key);
            // The key is removed first so that a key put again appears only once in ageList.
            ageList.addFirst(key);
        }
        finally
        {
            rwlock.unlock();
        }
    }

    /**
     * Put all <key, value> pairs in this set into the cache.
     * This set consists of Entry objects so that it represents
     * map entries.
     *
     * @param entries A set of key/value entry objects.
     */
    public void put(Set entries)
    {
        try
        {
            // Each entry goes through put(Object, Object), which takes the write lock again inside
            // this one. A non-Entry element throws ClassCastException, and the entries before it
            // are already stored.
            rwlock.lockWrite();
            Iterator i = entries.iterator();
            while (i.hasNext())
            {
                Entry entry = (Entry)i.next();
                put(entry.getKey(), entry.getValue());
            }
        }
        finally
        {
            rwlock.unlock();
        }
    }

    /**
     * Put all entries in this map into the cache.
     *
     * @param entries A Map of key/value pairs.
     */
    public void putMap(Map entries)
    {
        try
        {
            // Entries are stored in the map's key order. Eviction applies per entry, so with a
            // capacity smaller than the map, earlier puts from this same map can be evicted by
            // later ones.
            rwlock.lockWrite();
            for (Iterator i = entries.keySet().iterator(); i.hasNext(); )
            {
                Object entry = i.next();
                put(entry, entries.get(entry));
            }
        }
        finally
        {
            rwlock.unlock();
        }
    }
    
    /**
     * Remove the value corresponding to 'key'.
     * @param key the key to be used in the table
     * @return the object represented by 'key'; null if entry is not in the table
     */
    public Object remove(Object key)
    {
        Object tempObject = null;
        try
        {
            rwlock.lockWrite();
            // Returns null both for a missing key and for a key mapped to null; either way the key
            // leaves the age list.
            tempObject = dataMap.remove(key);
            ageList.remove(key);
        }
        finally
        {
            rwlock.unlock();
        }

        return tempObject;
    }

    /**
     * Remove all Entry objects associated with the contents of keySet.
     *
     * @param keySet The keys on the entries to remove.
     */
    public void remove(Set keySet)
    {
        // Each key is removed under its own write lock, and keys that are not present are ignored.
        for (Iterator i = keySet.iterator(); i.hasNext(); )
        {
            Object key = i.next();
            remove(key);
        }
    }

    /**
     * Change the capacity of the cache. Cache entries, if necessary,
     * will be removed in LRU order.
     *
     * @param capacity - the new capacity for the cache.
     */
    public void setCapacity(int capacity)
    {
        // Negative values become 0, which is NO_CAPACITY_LIMIT, so they lift the limit instead of
        // emptying the cache.
        if (capacity < 0)
            this.capacity = 0;
        else
            this.capacity = capacity;

        try
        {
            rwlock.lockWrite();
            // Drops least recently used entries until size equals capacity. For example, 10
            // entries cut to capacity 7 removes the last 3 keys in ageList.
            if (this.capacity != NO_CAPACITY_LIMIT && this.capacity < dataMap.size())
                for (int i = dataMap.size() - this.capacity; i > 0; i--)
                    dataMap.remove(ageList.removeLast());
        }
        finally
        {
            rwlock.unlock();
        }
    }

    /**
     * Return the size of the cache
     * @return the size of the table
     */
    public int size()
    {
        int size;
        try
        {
            rwlock.lockRead();
            size = dataMap.size();
        }
        finally
        {
            rwlock.unlock();
        }
        return size;
    }

    /**
     * Used for debugging MapCache code
     * @return the string containing the data hashmap and the age list
     */
    public String toString()
    {
        String s;
        try
        {
            rwlock.lockRead();
            StringBuffer sb = new StringBuffer();
            sb.append(new StringBuffer("DataMap:\n").append(dataMap.toString()).append("\n").toString());
            // listlock is needed because readers may be reordering ageList under the shared read
            // lock.
            synchronized(listlock)
            {
                sb.append(new StringBuffer("AgeList:\n").append(ageList.toString()).append("\n").toString());
            }
            s = sb.toString();
        }
        finally
        {
            rwlock.unlock();
        }
        return s;
    }

}
