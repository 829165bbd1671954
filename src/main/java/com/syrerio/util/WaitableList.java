package com.syrerio.util;

import java.util.List;

/**
 * Allows a thread to wait on this list until it has entries, and
 * then take them by index.
 */
public class WaitableList extends WaitableCollection {

    /**
     * @param list The List to wrap
     */
    public WaitableList(List list) {
        super(list);
    }

    /**
     * delegated method
     *
     * @see List#remove(int)
     */
    public Object remove(int index) {
        return ((List) coll).remove(index);
    }
}
