/*
 * Keeps a read-only, in-memory copy of one preferences node and, on demand, of its children. The
 * constructor copies every key of the wrapped node and listens for its property changes, so later
 * value changes update the copy and are passed on to this object's own listeners with this object
 * as source. Children are shadowed lazily through shadowChild or shadowSubtree; once any are, the
 * node-change events from the wrapped node keep the children map current. Every call that would
 * write, or that reads metadata or origins, throws UnsupportedOperationException. Each instance is
 * put into, and hardened in, the "shadow" PreferencesCache.
 */
package com.syrerio.util.configuration.impl;

import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.NodeChangeEvent;
import com.syrerio.util.configuration.NodeChangeListener;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Provides an in-memory cache of stored values
 */
public
class ShadowedPreferences extends ExtendedPreferences
implements PropertyChangeListener, NodeChangeListener {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)02 1.1.1.1 util/src/com/syrerio/util/configuration/impl/ShadowedPreferences.java, mm_config, tks_1.1.0 01/05/08 15:00:55 $";


    public static final String SHADOW = "shadow";

    /**
     * The wrapped node; all values and child nodes come from it.
     */
    Preferences p;
    /**
     * Key to value copy of the wrapped node, kept current by propertyChange.
     */
    protected Map keys = new HashMap(7);
    /**
     * Child name to ShadowedPreferences, holding only children that have been shadowed.
     */
    protected Map children = new HashMap(7);
    protected Set pcls = new HashSet(3);
    protected boolean autoShadow = false;
    /**
     * Guards against adding this object as a node change listener of the wrapped node more than
     * once.
     */
    protected boolean registeredNCL = false;


    public
    ShadowedPreferences(Preferences p) {
        // The shadow's parent is the wrapped node's own parent, not a shadow of it.
        this(p.parent(), p);
    }

    protected
    ShadowedPreferences(
        Preferences parent,
        Preferences p)
    {
        // The wrapped node must be an ExtendedPreferences; any other type fails here with a
        // ClassCastException.
        super(parent, p.name(), ((ExtendedPreferences)p).resource());
        this.p = p;
        // Listening starts before the copy so changes made while copying still arrive as events.
        p.addPropertyChangeListener(this);
        String names[] = p.keys();
        for (int i=0; i<names.length; i++)
            keys.put(names[i], p.get(names[i], null));
        PreferencesCache.getCache(SHADOW).put(this);
        PreferencesCache.getCache(SHADOW).harden(this);
    }


    public void
    addPropertyChangeListener(PropertyChangeListener pcl) {
        synchronized(pcls) { pcls.add(pcl); }
    }


    /**
     * Open a child node.  If the named child does not exist, this
     * throws <code>UnsupportedOperationException</code>
     */
    protected Preferences
    child(String name) {
        Preferences p = (Preferences)children.get(name);
        if (p == null) throwUnsupportedOperationException("child");
        return p;
    }


    public void
    childAdded(NodeChangeEvent nce) {
        String name = nce.getNodeName();
        // Fires only after this node registered as a node change listener, which happens once it
        // shadows a child or turns on auto-shadowing.
        ShadowedPreferences child =
            new ShadowedPreferences(this,
                ((BasePreferences)p).child(name, false));

        // With auto-shadowing on, the new child at once shadows its whole subtree and tracks its
        // own later additions.
        if (autoShadow) child.setAutoShadow();

        children.put(name, child);
    }

    /**
     * Check whether child exists
     */
    protected boolean
    childExists(String name) {
        // A path is walked one segment at a time; for "a/b/c" the child "a" is looked up and asked
        // about "b/c", and so on down. Only shadowed children count.
        int slash = name.indexOf('/');
        if (slash < 0)
            return children.containsKey(name);

        ShadowedPreferences child =
            (ShadowedPreferences)children.get(name.substring(0, slash));
        if (child == null) return false;
        return child.childExists
            (name.substring(slash+1));
    }


    public void
    childRemoved(NodeChangeEvent nce) {
        ShadowedPreferences sp =
        (ShadowedPreferences)children.remove(nce.getNodeName());
        // The removed shadow stops listening to its wrapped node; the catches tolerate listeners
        // that were never added, such as the node change listener of a child that never shadowed
        // children of its own.
        if (sp != null) {
            try { sp.p.removePropertyChangeListener(sp); }
            catch(IllegalArgumentException e) { /* ignore */ }
            try { sp.p.removeNodeChangeListener    (sp); }
            catch(IllegalArgumentException e) { /* ignore */ }
        }
    }


    public Preferences[]
    children() {
        // Returns a snapshot array of the shadowed children only; unshadowed children of the
        // wrapped node are absent.
        Collection c = children.values();
        return (Preferences[])c.toArray(new Preferences[c.size()]);
    }


    public void
    flush() throws IOException {
        // Nothing to flush; this node is read-only
    }

    /**
     * Retrieve the indicated key from the shadowed values
     */
    public String
    get(String key, String def) {
        String s = (String)keys.get(key);
        return s == null ? def : s;
    }

    public boolean
    getAutoShadow() {
        return autoShadow;
    }


    public static ShadowedPreferences
    getCachedShadowedPreferences(
        Object resource,
        String pathName)
    {
        // A null resource means the default handler's default resource.
        if (resource == null)
            resource = ResourceHandler.getDefaultHandler().getDefaultResource();
        return (ShadowedPreferences)
            PreferencesCache.getCache(SHADOW).getEP(resource, pathName);
    }

    public String
    getCoalesced(String key) {
        // The return is only there because the helper is declared void even though it always
        // throws.
        throwUnsupportedOperationException("getCoalesced"); return null;
    }


    public String
    getRaw(String key) {
        throwUnsupportedOperationException("getRaw"); return null;
    }


    public ExtendedPreferences
    inheritFromParents(int levels) {
        throwUnsupportedOperationException("inheritFromParents"); return null;
    }


    public String[]
    keys() {
        Set s = keys.keySet();
        return (String[])s.toArray(new String[s.size()]);
    }


    public ExtendedPreferences
    metadata(String key) {
        throwUnsupportedOperationException("metadata"); return null;
    }


    public void
    propertyChange(PropertyChangeEvent pce) {
        String key = pce.getPropertyName();
        String value = (String)pce.getNewValue();
        // A null new value means the key was removed from the wrapped node.
        if (value == null) keys.remove(key);
        else keys.put(key, value);

        Set pclsCopy;
        // Listeners are called on a copy taken under the lock, so one may add or remove listeners
        // during delivery without a ConcurrentModificationException, and the lock is not held
        // during the calls.
        synchronized(pcls) { pclsCopy = (Set)((HashSet)pcls).clone(); }
        // The event is re-sent with this object as its source, keeping the old value.
        pce = new PropertyChangeEvent(this, key, pce.getOldValue(), value);
        for (Iterator i=pclsCopy.iterator(); i.hasNext(); )
            ((PropertyChangeListener)i.next()).propertyChange(pce);
    }


    public String
    put(String key, String value) {
        throwUnsupportedOperationException("put"); return null;
    }


    public void
    refresh() throws IOException {
        // Nothing to do; values are updated through property change events
    }


    public String
    remove(String key) {
        throwUnsupportedOperationException("remove"); return null;
    }

    protected boolean
    removeChild(String name) {
        throwUnsupportedOperationException("removeChild"); return false;
    }


    public void
    removePropertyChangeListener(PropertyChangeListener pcl) {
        synchronized(pcls) {
            // Removing a listener that is not registered is an error, not a no-op.
            if (!pcls.remove(pcl)) throw new IllegalArgumentException();
        }
    }

    public void
    setAutoShadow() {
        // Only the first call does work; later calls return at once.
        if (!autoShadow) shadowSubtree(true);
    }

    public ShadowedPreferences
    shadowChild(String name) {
        PreferencesLock.acquire();
        try {
            ShadowedPreferences child = (ShadowedPreferences)children.get(name);
            if (child == null) {
                // The node change listener is added before the first child appears, so later
                // removals or additions of children are tracked.
                if (!registeredNCL) {
                    p.addNodeChangeListener(this);
                    registeredNCL = true;
                }

                child =
                new ShadowedPreferences
                    (this, ((BasePreferences)p).child(name, false));

                children.put(name, child);
            }

            return child;
        } finally { PreferencesLock.release(); }
    }

    public void
    shadowSubtree() {
        shadowSubtree(false);
    }

    protected void
    shadowSubtree(boolean setAutoShadow) {
        PreferencesLock.acquire();
        try {
            // Shadows every child the wrapped node has now; children already shadowed are kept as
            // they are.
            Preferences pchildren[] = ((BasePreferences)p).children(false);
            for (int i=0; i<pchildren.length; i++) {
                String name = pchildren[i].name();
                ShadowedPreferences child =
                    (ShadowedPreferences)children.get(name);
                if (child == null) {
                    if (!registeredNCL) {
                        p.addNodeChangeListener(this);
                        registeredNCL = true;
                    }
                    child = new ShadowedPreferences(this, pchildren[i]);
                    children.put(name, child);
                }
            }

            if (setAutoShadow) {
                autoShadow = true;

                // Registers even when the node has no children yet, so that children added later
                // are shadowed by childAdded.
                if (!registeredNCL) {
                    p.addNodeChangeListener(this);
                    registeredNCL = true;
                }
            }


            // Recurses into every shadowed child, including ones made earlier through shadowChild,
            // so the whole subtree ends up shadowed.
            for (Iterator i=children.values().iterator(); i.hasNext(); )
                ((ShadowedPreferences)i.next()).
                    shadowSubtree(setAutoShadow);
        } finally { PreferencesLock.release(); }
    }


    // used as a convenience by numerous subroutines
    void
    throwUnsupportedOperationException(String op) {
        // The message names the concrete class and the call, for example
        // "...ShadowedPreferences.put".
        throw new UnsupportedOperationException
            (getClass().getName() + "." + op);
    }


    public Object
    whence(String key) {
        throwUnsupportedOperationException("whence"); return null;
    }


    public Object
    whenceCoalesced(String key) {
        throwUnsupportedOperationException("whenceCoalesced"); return null;
    }
}
