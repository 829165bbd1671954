package com.syrerio.util.configuration;

import java.util.EventListener;

/**
 * The listener interface for receiving <code>NodeChangeEvent</code>s from
 * a <code>Preferences</code> node when a child node is added or removed.
 */
public interface NodeChangeListener extends EventListener
{
    /**
     * Called when a child node has been added.
     */
    void childAdded(NodeChangeEvent nce);

    /**
     * Called when a child node has been removed.
     */
    void childRemoved(NodeChangeEvent nce);
}
