package com.syrerio.util;

/**
 * Orderable is an interface which must be implemented by objects that are
 * kept sorted in an <code>OrderedQueue</code>.
 *
 * @see OrderedQueue
 */
public interface Orderable
{
    /**
     * comparator function
     * @param other the object to be compared with.
     * @return 0 if this object sorts before <code>other</code>,
     * 1 if the two are equal, 2 if this object sorts after <code>other</code>.
     * This is not the usual signed result.
     */
    int compare(Orderable other);
}
