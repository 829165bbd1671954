package com.syrerio.util;

import java.util.Hashtable;
import java.util.Map;

/**
 * A Hashtable with extra accessors that take DisplayableText keys. These are package-private
 * overloads, not overrides. Callers outside this package, or callers whose key has the static type
 * Object, reach the inherited public Hashtable methods, which accept any key.
 */
public class TranslatableKeyHashtable extends Hashtable
{
    private static final String COPYRIGHT =
        "\n" +
        
        "Licensed Materials - Property of IBM\n" + 
        "\n" + 
        "5698-TKS\n" + 
        "\n" + 
        "Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" + 
        "\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";


    //
    // Constructors
    //

    public TranslatableKeyHashtable()
    {
        super();
    }

    public TranslatableKeyHashtable(int capacity)
    {
        // Capacity and load factor follow Hashtable's rules: a negative capacity or a non-positive
        // load factor throws IllegalArgumentException.
        super(capacity);
    }

    public TranslatableKeyHashtable(int capacity, float loadFactor)
    {
        super(capacity, loadFactor);
    }

    public TranslatableKeyHashtable(Map t)
    {
        // Copies every mapping of t, whatever the type of its keys.
        super(t);
    }

    //
    // Restricted Hashtable methods.
    // Only operate on instances of DisplayableText
    /**
     * Returns <tt>true</tt> if this map contains a mapping for the specified
     * key.  More formally, returns <tt>true</tt> if and only if
     * this map contains at a mapping for a key <tt>k</tt> such that
     * <tt>(key==null ? k==null : key.equals(k))</tt>.  (There can be
     * at most one such mapping.)
     *
     * @param key key whose presence in this Map is to be tested.
     * @return <tt>true</tt> if this map contains a mapping for the specified
     * 	       key.
     *
     */
    boolean containsKey(DisplayableText key)
    {
        // Hashtable does not allow null keys, so a null key throws NullPointerException here and
        // in the other overloads.
        return super.containsKey(key);
    }

    /**
     * Returns the value to which this map maps the specified key.  Returns
     * <tt>null</tt> if the map contains no mapping for this key.  A return
     * value of <tt>null</tt> does not <i>necessarily</i> indicate that the
     * map contains no mapping for the key; it's also possible that the map
     * explicitly maps the key to <tt>null</tt>.  The <tt>containsKey</tt>
     * operation may be used to distinguish these two cases.
     *
     * @param key key whose associated value is to be returned.
     * @return the value to which this map maps the specified key, or
     *	       <tt>null</tt> if the map contains no mapping for this key.
     * @see #put(Object, Object)
     *
     */
    Object get(DisplayableText key)
    {
        return super.get(key);
    }

    /**
     * Associates the specified value with the specified key in this map.
     * If the map previously contained a mapping for this key, the old
     * value is replaced.
     *
     * @param key key with which the specified value is to be assocated.
     * @param value value to be associated with the specified key.
     * @return previous value associated with specified key, or <tt>null</tt>
     *	       if there was no mapping for key.  A <tt>null</tt> return can
     *	       also indicate that the map previously associated <tt>null</tt>
     *	       with the specified key.
     */
    Object put(DisplayableText key, Object value)
    {
        // Hashtable rejects null for both key and value with NullPointerException, so a null
        // return from put or remove means there was no previous mapping.
        return super.put(key, value);
    }

    /**
     * Removes the mapping for this key from this map if present.
     *
     * @param key key whose mapping is to be removed from the map.
     * @return previous value associated with specified key, or <tt>null</tt>
     *	       if there was no mapping for key.  A <tt>null</tt> return can
     *	       also indicate that the map previously associated <tt>null</tt>
     *	       with the specified key.
     */
    Object remove(DisplayableText key)
    {
        return super.remove(key);
    }

}
