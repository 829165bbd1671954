/*
 * Checks HashMapCache and TreeMapCache: eviction of the least recently used entry, sorted keys,
 * the exceptions and messages for missing keys, and size after removing a null value.
 */
package com.syrerio.util.cache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import junit.framework.TestCase;

public class CacheTest extends TestCase {

    public void testLeastRecentlyUsedIsEvicted() throws Exception {
        HashMapCache cache = new HashMapCache(null, 2);
        cache.put("a", "1");
        cache.put("b", "2");
        cache.get("a");
        // With capacity 2, reading "a" leaves "b" least recently used, so putting "c" evicts "b".
        cache.put("c", "3");
        assertEquals("[a, c]", new TreeSet(cache.keys()).toString());
        assertTrue(cache.contains("c"));
        assertEquals("3", cache.remove("c"));
        assertEquals(1, cache.size());

        TreeMapCache sorted = new TreeMapCache(null, 0);
        Map m = new HashMap();
        m.put("k2", "v2");
        m.put("k1", "v1");
        sorted.putMap(m);
        // Keys come back in key order, whatever order the HashMap handed them over in.
        assertEquals("[k1, k2]", sorted.keys().toString());
    }

    public void testMissingKeysAreReported() throws Exception {
        HashMapCache cache = new HashMapCache(null, 0);
        cache.put("a", "1");
        try {
            cache.get("b");
            fail("no exception");
        } catch (NoSuchKeyException e) {
            assertEquals("The key b does not exist in the cache.", e.getMessage());
        }
        try {
            // One key of the set is missing, so get throws. The exception still carries the entry
            // found for "a" and lists "zz" as unfound.
            cache.get(new HashSet(Arrays.asList(new String[] {"a", "zz"})));
            fail("no exception");
        } catch (PartiallyFoundKeysException e) {
            assertEquals("Some of the requested keys were not found in the cache.", e.getMessage());
            assertEquals(1, e.getFoundEntries().size());
            assertEquals("[zz]", e.getUnfoundKeys().toString());
        }
        try {
            cache.getMap(Arrays.asList(new String[] {"a", "q"}));
            fail("no exception");
        } catch (PartiallyFoundEntriesException e) {
            assertEquals("{a=1}", e.getFoundEntries().toString());
        }
    }

    /** Removing a key mapped to null leaves the cache within its capacity. */
    public void testRemovedNullValueLeavesCapacity() throws Exception {
        HashMapCache cache = new HashMapCache(null, 1);
        cache.put("a", null);
        cache.remove("a");
        // Once "a" is removed, "b" and then "c" go in. At capacity 1, "c" evicts "b", leaving size
        // 1.
        cache.put("b", "1");
        cache.put("c", "2");
        assertEquals(1, cache.size());
    }
}
