/*
 * Serves as the base for configuration nodes that form chains, where each node passes reads,
 * writes, key and child listing, flush, refresh and removal to its `next` node; at the end of the
 * chain (`next` null) it falls back to null, empty arrays, false or UnsupportedOperationException.
 * Nodes are built by the subclass's `child2`, linked to the matching child of `next`, and stored
 * in a PreferencesCache chosen by `function`. Most public methods hold the shared PreferencesLock
 * for their whole body. A node registers itself as a listener on `next`, gives each incoming event
 * a new source through the `handle*` methods, and queues it on a per-thread ConfigEventSender in
 * `cesQueue`. `processEvents` then delivers queued senders in arrival order.
 */
package com.syrerio.util.configuration.impl;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.ExtendedPreferences;
import com.syrerio.util.configuration.NodeChangeEvent;
import com.syrerio.util.configuration.NodeChangeListener;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.logging.LogManagerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public abstract class BasePreferences
                extends ExtendedPreferences
                implements PropertyChangeListener,
                NodeChangeListener{

    private final static String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Corp. 1999, 2001"
                    + " All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nre"
                    + "stricted by GSA ADP Schedule Contract with Acme Corp.\n";

    private static final String sClassRevision = "$Revision: @(#)00 1.3.1.1 util/src/com/syrerio/util/configuration/impl/BasePrefe"
                    + "rences.java, mm_config, tks_1.1.0 01/05/03 17:47:59 $";

    /**
     * Every entry, exit and text trace call is guarded by casting this logger to IGate and
     * checking isLogging, so building trace arguments costs nothing when tracing is off.
     */
    static ILogger trcLogger = LogManagerFactory.getTraceLogger("cfg.baseprefs");
    /**
     * Message bundle for the NULL_KEY_2, NULL_VALUE_2 and NODE_REMOVED texts, formatted with
     * MessageFormat using the node's full path.
     */
    static ResourceBundle rb = ResourceBundle.getBundle("com.syrerio.util.configuration.impl.tms.FNG_"
                    + "cf_msg");

    /** {@link PropertyChangeListener#propertyChange(PropertyChangeEvent)} method */
    protected static Method pcMethod;

    /**
     * {@link NodeChangeListener#childAdded(NodeChangeEvent)} method
     */
    protected static Method caMethod;

    /**
     * {@link NodeChangeListener#childRemoved(NodeChangeEvent)} method
     */
    protected static Method crMethod;

    /**
     * Assigned in the static block; metadata() and metadataExists() use the same ".metadata"
     * literal directly.
     */
    public static final Object METADATA_RESOURCE;

    /**
     * Node this one delegates to and listens on; null ends the chain.
     */
    protected BasePreferences next;

    /**
     * Key used by cache() to select the PreferencesCache; also appears in toShortString and
     * toString.
     */
    protected String function;

    /**
     * General property listeners; each successful add or remove changes pclCount.
     */
    protected Set pcls;

    /**
     * Maps a key to the set of listeners for that key only; a set is dropped once it becomes
     * empty, so containsKey in queueEvent only sees keys that still have listeners.
     */
    protected Map keyPcls;

    /**
     * Counts property listener registrations across pcls and keyPcls together, e.g. one general
     * listener plus the same listener on two keys gives 3; together with ncls it decides whether
     * this node listens on next.
     */
    protected int pclCount = 0;

    /**
     * Weak listeners never touch pclCount or the cache; only the first add and the last removal
     * change this node's weak registration on next.
     */
    protected Set weakPcls;

    protected Set ncls;

    protected Set weakNcls;

    /**
     * FIFO of senders, each owned by one thread and of one type (1 property, 2 node); read and
     * changed only under cesLock.
     */
    protected List cesQueue = new ArrayList();

    /**
     * Lock for the list of {@link ConfigEventSender}s.
     */
    protected final Object cesLock = new Object();

    /**
     * Cached full path name of this node.
     */
    protected String fullName;

    /**
     * Flag bits passed unchanged down the get and whence chain; the node that resolves the key
     * decides what they mean. getCoalesced and whenceCoalesced pass this one.
     */
    protected static final int COALESCED_VALUE = 1;

    /**
     * Passed by getRaw.
     */
    protected static final int NO_TRANSLATIONS = 2;

    /**
     * Class objects cached by the static block so the ternaries there load each class at most
     * once.
     */
    static Class propertyChangeListenerClass;

    static Class propertyChangeEventClass;

    static Class nodeChangeListenerClass;

    static Class nodeChangeEventClass;

    static {
        // Resolves the three listener methods once by reflection; a NoSuchMethodException is
        // printed and leaves that field null, while a missing class surfaces as
        // NoClassDefFoundError from loadClass.
        try {
            pcMethod = (propertyChangeListenerClass != null ? propertyChangeListenerClass
                            : (propertyChangeListenerClass = loadClass("java.beans.PropertyChange"
                                            + "Listener"))).getMethod("propertyChange", new Class[] {
                            propertyChangeEventClass != null ? propertyChangeEventClass
                                            : (propertyChangeEventClass = loadClass("java.beans"
                                                            + ".PropertyChangeEvent")) });
            caMethod = (nodeChangeListenerClass != null ? nodeChangeListenerClass
                            : (nodeChangeListenerClass = loadClass("com.syrerio.util."
                                            + "configuration.NodeChangeListener"))).getMethod("childAdded", new Class[] {
                            nodeChangeEventClass != null ? nodeChangeEventClass
                                            : (nodeChangeEventClass = loadClass("com.syrerio."
                                                            + "util.configuration.NodeChangeEvent")) });
            crMethod = (nodeChangeListenerClass != null ? nodeChangeListenerClass
                            : (nodeChangeListenerClass = loadClass("com.syrerio.util."
                                            + "configuration.NodeChangeListener"))).getMethod("childRemoved", new Class[] {
                            nodeChangeEventClass != null ? nodeChangeEventClass
                                            : (nodeChangeEventClass = loadClass("com.syrerio."
                                                            + "util.configuration.NodeChangeEvent")) });
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        }
        // Placed after the try so the final field is assigned even when the method lookup fails.
        METADATA_RESOURCE = ".metadata";
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the lookup can sit
     * inside field-initialising expressions.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * The superclass stores parent, name and resource first; fullName() is called last because it
     * needs them, and it caches the path for later calls.
     */
    protected BasePreferences(Preferences parent, String name,
                    Object resource, String function) {
        super(parent, name, resource);
        this.function = function;
        fullName();
    }

    /**
     * Starts listening on next only on the change from no listeners to one: the add must be new (a
     * duplicate makes Set.add false), no property listeners may exist, and this must be the first
     * node listener.
     */
    public void addNodeChangeListener(NodeChangeListener ncl) {
        PreferencesLock.acquire();
        try {
            if (ncls == null) ncls = new HashSet(5);
            if (ncls.add(ncl) && pclCount == 0 && ncls.size() == 1) {
                setHasListeners(true);
                cache().harden(this);
            }
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * The pre-increment runs only when add succeeds, so a duplicate is not counted; e.g. with
     * pclCount 0 and no node listeners, the first new listener makes it 1 and turns on forwarding
     * from next.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        PreferencesLock.acquire();
        try {
            if (pcls == null) pcls = new HashSet(5);
            if (pcls.add(pcl) && ++pclCount == 1 && (ncls == null || ncls.size() == 0)) {
                setHasListeners(true);
                cache().harden(this);
            }
        } finally {
            PreferencesLock.release();
        }
    }


    /**
     * Validates the key before creating the per-key set; this registration shares pclCount with
     * the general ones, so a listener added both generally and for a key counts twice.
     */
    public void addPropertyChangeListener(String key,
                    PropertyChangeListener pcl) {
        PreferencesLock.acquire();
        try {
            checkKey(key);
            if (keyPcls == null) keyPcls = new HashMap(5);
            Set s = (Set) keyPcls.get(key);
            if (s == null) {
                s = new HashSet();
                keyPcls.put(key, s);
            }
            if (s.add(pcl) && ++pclCount == 1 && (ncls == null || ncls.size() == 0)) {
                setHasListeners(true);
                cache().harden(this);
            }
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * On the first weak listener, this node registers weakly on next so next's events reach
     * childAdded/childRemoved here; further weak listeners change nothing down the chain.
     */
    public void addWeakNodeChangeListener(NodeChangeListener ncl) {
        PreferencesLock.acquire();
        try {
            if (weakNcls == null) weakNcls = new HashSet(5);
            if (weakNcls.add(ncl) && weakNcls.size() == 1) if (next != null)
                next.addWeakNodeChangeListener(this);
        } finally {
            PreferencesLock.release();
        }
    }

    public void addWeakPropertyChangeListener(PropertyChangeListener pcl) {
        PreferencesLock.acquire();
        try {
            if (weakPcls == null) weakPcls = new HashSet(5);
            if (weakPcls.add(pcl) && weakPcls.size() == 1) if (next != null)
                next.addWeakPropertyChangeListener(this);
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Formats for trace output, e.g. {"a", null, "b"} gives "[a,,b]" (a null entry leaves an empty
     * slot) and an empty array gives "[]".
     */
    protected static StringBuffer appendSA(StringBuffer sb, String[] sa) {
        sb.append("[");
        for (int i = 0; i < sa.length; i++) {
            if (sa[i] != null) sb.append(sa[i]);
            if (i < sa.length - 1) sb.append(',');
        }
        sb.append(']');
        return sb;
    }

    /**
     * Looks the cache up again on every call using this node's function.
     */
    protected PreferencesCache cache() {
        return PreferencesCache.getCache(function);
    }

    /**
     * Traces the exception at level 512 before throwing, so the message includes this node's full
     * path.
     */
    protected void checkKey(String key) {
        if (key == null) {
            String msg = MessageFormat.format(rb.getString("NULL_KEY_2"), new Object[] {
                            fullName() });
            NullPointerException npe = new NullPointerException(msg);
            trcLogger.exception(512L, this, "checkKey", npe);
            throw npe;
        }
    }

    protected void checkValue(String key, String value) {
        if (value == null) {
            String msg = MessageFormat.format(rb.getString("NULL_VALUE_2"), new Object[] {
                            key, fullName() });
            NullPointerException npe = new NullPointerException(msg);
            trcLogger.exception(512L, this, "checkValue", npe);
            throw npe;
        }
    }

    protected final Preferences child(String name) {
        return child(name, true);
    }

    /**
     * Under the lock, so only one thread can build a missing node: a cache miss calls child2,
     * links it to next's child of the same name (fetched with the same create flag), fires
     * created() only when create is true, and caches it. A cache hit only runs createdFromCache,
     * and only when create is true.
     */
    public Preferences child(String name, boolean create) {
        PreferencesLock.acquire();
        try {
            if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this,
                            "child", new Object[] {
                                            toShortString(), name, new Boolean(create) });
            // The name may be relative or absolute; fullName(name) resolves it to the cache key
            // together with this node's resource.
            BasePreferences result = cache().get(resource,
                            fullName(name));
            if (result == null) {
                result = child2(name);
                if (next != null) {
                    BasePreferences resultNext = (BasePreferences) next.child(name, create);
                    result.setNext(resultNext);
                }
                if (create) result.created();
                cache().put(result);
            } else if (create) result.createdFromCache();
            if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this,
                            "child", result);
            return result;
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Must build the bare node; child() does the linking, the created hook and caching.
     */
    protected abstract BasePreferences child2(String name);

    /**
     * Called by next when this node listens on it; the event gets this node as its source, is
     * queued under caMethod and delivered at once. A handler returning null drops the event.
     */
    public void childAdded(NodeChangeEvent nce) {
        PreferencesLock.acquire();
        try {
            if ((nce = handleChildAdded(nce)) != null) {
                queueEvent(nce, caMethod);
                processEvents();
            }
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Walks one path segment at a time, e.g. "a/b/c" checks "a" here, fetches child "a"
     * (create=true, only after it is known to exist) and asks it for "b/c". The local `next` is
     * the first segment, not the field.
     */
    protected final boolean childExists(String name) {
        int slash = name.indexOf('/');
        if (slash < 0) return childExists2(name);
        String next = name.substring(0, slash);
        if (!childExists2(next)) return false;
        return ((BasePreferences) child(next)).childExists(name.substring(slash + 1));
    }

    protected boolean childExists2(String name) {
        // At the chain's end only the empty name, meaning this node itself, counts as existing;
        // removeChild relies on this through childExists("").
        return next == null ? (name.length() == 0) : next.childExists2(name);
    }

    public String[] childNames() {
        PreferencesLock.acquire();
        try {
            // Names come from the last node in the chain; the base alone has none.
            return next == null ? new String[0] : next.childNames();
        } finally {
            PreferencesLock.release();
        }
    }

    public void childRemoved(NodeChangeEvent nce) {
        PreferencesLock.acquire();
        try {
            if ((nce = handleChildRemoved(nce)) != null) {
                queueEvent(nce, crMethod);
                processEvents();
            }
        } finally {
            PreferencesLock.release();
        }
    }

    public Preferences[] children() {
        return children(true);
    }

    /**
     * Each name is resolved through child(), so the create flag also decides whether created hooks
     * fire for cached children.
     */
    public Preferences[] children(boolean create) {
        PreferencesLock.acquire();
        try {
            String[] childNames = childNames();
            Preferences[] result = new Preferences[childNames.length];
            for (int i = 0; i < childNames.length; i++)
                result[i] = child(childNames[i], create);
            return result;
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * No-op hook that subclasses can override; child() calls it on newly built nodes when create
     * is true.
     */
    public void created() {}

    /**
     * Runs the hook on this node and then on every node down the chain, so each link sees it for a
     * cache hit.
     */
    public void createdFromCache() {
        PreferencesLock.acquire();
        try {
            created();
            if (next != null) next.createdFromCache();
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Flushes this node first, then recurses only into descendants currently in the cache;
     * uncached descendants are not visited.
     */
    public final void flush() throws IOException {
        PreferencesLock.acquire();
        try {
            flush2();
            // Walk the tree downward flushing all cached descendants.
            Set s = cache().getChildren(this);
            Iterator i = s.iterator();
            while (i.hasNext()) {
                BasePreferences child = (BasePreferences) i.next();
                child.flush();
            }
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Flushes this node alone; {@link #flush()} walks the cached subtree.
     * This implementation delegates to the next preferences in the chain.
     * 
     * @return the result of the next node's flush2, or false if there is none.
     * @throws IOException
     */
    public boolean flush2() throws IOException {
        if (next != null) return next.flush2();
        return false;
    }

    /**
     * Computed once by the superclass and kept; hashCode and every path helper depend on it.
     */
    public String fullName() {
        if (fullName == null) fullName = super.fullName();
        return fullName;
    }

    /**
     * "" gives this node's path, "/x" stays as given, and a relative name is appended, e.g. node
     * "/a" with "b/c" gives "/a/b/c".
     */
    protected String fullName(String name) {
        if (name.length() == 0) return fullName();
        if (name.startsWith("/")) return name;
        return new StringBuffer(String.valueOf(fullName2())).append(name).toString();
    }

    /**
     * The separator is added only when there is a parent, so at the root the prefix is the root's
     * full name alone.
     */
    protected String fullName2() {
        return new StringBuffer(String.valueOf(fullName())).append(parent == null ? "" : "/")
                        .toString();
    }

    protected String function() {
        return function;
    }

    /**
     * Validates the key, then asks the chain; the base returns null at the end, so the value comes
     * from a subclass that overrides this.
     */
    protected String get(String key, int flags) {
        PreferencesLock.acquire();
        try {
            if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this,
                            "get", new Object[] {
                                            toShortString(), key, new Integer(flags) });
            checkKey(key);
            String result = next == null ? null : next.get(key, flags);
            if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this,
                            "get", result);
            return result;
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Uses flags 0; a null from the chain, whether missing or unresolved, becomes the caller's
     * default.
     */
    public String get(String key, String def) {
        String s = get(key, 0);
        return (s != null) ? s : def;
    }

    public String getCoalesced(String key) {
        return get(key, COALESCED_VALUE);
    }

    public String getRaw(String key) {
        return get(key, NO_TRANSLATIONS);
    }

    /**
     * Events from next carry next as source; a copy with this node as source lets listeners see
     * the node they registered on. Events already from this node pass through unchanged.
     */
    protected NodeChangeEvent handleChildAdded(NodeChangeEvent nce) {
        if (nce.getSource() != this)
            nce = new NodeChangeEvent(this, nce.getNodeName());
        return nce;
    }

    protected NodeChangeEvent handleChildRemoved(NodeChangeEvent nce) {
        if (nce.getSource() != this)
            nce = new NodeChangeEvent(this, nce.getNodeName());
        return nce;
    }

    protected PropertyChangeEvent handlePropertyChange(PropertyChangeEvent pce) {
        if (pce.getSource() != this) {
            Object propId = pce.getPropagationId();
            // The PropertyChangeEvent constructor has no propagation id argument, so it is copied
            // over on the next line.
            pce = new PropertyChangeEvent(this, pce.getPropertyName(), pce.getOldValue(), pce.getNewValue());
            pce.setPropagationId(propId);
        }
        return pce;
    }

    /**
     * Weak listeners are not counted, matching the conditions used by the add and remove methods.
     */
    protected boolean hasListeners() {
        return pclCount > 0 || ncls != null && ncls.size() > 0;
    }

    /**
     * Based only on the path, so nodes for different resources or functions with the same path
     * share a hash code.
     */
    public int hashCode() {
        return fullName().hashCode();
    }

    /**
     * Gathers this node and its ancestors, levels+1 nodes in all, e.g. levels 1 gives [this,
     * parent]; it throws when the ancestors run out first or when levels is negative.
     */
    public ExtendedPreferences inheritFromParents(int levels) {
        if (levels < 0) throw new IllegalArgumentException();
        List l = new ArrayList();
        BasePreferences bp = this;
        while (levels-- >= 0) {
            if (bp == null) throw new IllegalArgumentException();
            l.add(bp);
            bp = (BasePreferences) bp.parent;
        }
        // The wrapper takes this node's parent, name and resource, with function "inherit" and the
        // gathered list.
        InheritedPreferences ip = new InheritedPreferences(parent, name, resource, "inherit", l,
                        0);
        return ip;
    }

    /**
     * True for this node's own path or anything under "path/", e.g. for "/a": "/a" and "b" (giving
     * "/a/b") match, but "/ab" does not, because the prefix checked is "/a/".
     */
    protected boolean isDescendant(String pathName) {
        String s = fullName(pathName);
        return s.equals(fullName()) || s.startsWith(fullName2());
    }

    public String[] keys() {
        PreferencesLock.acquire();
        try {
            if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this,
                            "keys", toShortString());
            String[] result = next == null ? new String[0] : next.keys();
            if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this,
                            "keys", appendSA(new StringBuffer(), result).toString());
            return result;
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Refuses nodes whose own resource is the metadata resource; otherwise maps this node and key
     * onto a path in the ".metadata" tree, where the root with no key gives "" and is replaced by
     * "/".
     */
    public ExtendedPreferences metadata(String key) {
        if (ResourceHandler.getDefaultHandler().resourceEquals(resource, ".metadata"))
            throw new UnsupportedOperationException();
        String s = metadataFullName(key);
        if (s.length() == 0) s = "/";
        return ExtendedPreferences.forName(".metadata", s);
    }

    protected boolean metadataExists(String key) {
        if (ResourceHandler.getDefaultHandler().resourceEquals(resource, ".metadata"))
            throw new UnsupportedOperationException();
        String s = metadataFullName(key);
        if (s.length() == 0) s = "/";
        return ExtendedPreferences.root(".metadata").nodeExists(s);
    }

    /**
     * Builds the path from parent names, e.g. node /a/b with key "k" gives "/node.a/node.b/key.k";
     * the root gives "", so its key "k" maps to "/key.k".
     */
    protected String metadataFullName(String key) {
        String s = parent == null ? ""
                        : new StringBuffer(String.valueOf(((BasePreferences) parent)
                                        .metadataFullName(null))).append("/node.").append(name)
                                        .toString();
        return key == null ? s : new StringBuffer(String.valueOf(s)).append("/key.").append(key)
                        .toString();
    }

    /**
     * Delivers the current thread's senders one at a time in queue order. It stops when the thread
     * has none, or when one is already sending, which is the case for a call made again from
     * inside a listener.
     */
    public void processEvents() {
        if (((IGate) trcLogger).isLogging()) trcLogger.entry(0L, this,
                        "processEvents", toShortString());
        ConfigEventSender ces;
        while (true) {
            synchronized (cesLock) {
                ConfigEventSender myCES = threadCES(-1);
                if (myCES == null || myCES.isSendInProgress()) break;
                // Wait until this thread's sender reaches the head of the queue.
                do {
                    ces = (ConfigEventSender) cesQueue.get(0);
                    if (ces == myCES) break;
                    try {
                        cesLock.wait();
                    } catch (InterruptedException ie) {
                    } // ignore and loop again
                } while (true);
            }
            if (((IGate) trcLogger).isLogging()) {
                trcLogger.text(1024L, this, "processEvents",
                                new StringBuffer("processing ConfigEventSender of type ").append(
                                                ces.type == 1 ? "property" : "node")
                                                .toString());

            }
            // Sent outside cesLock so listeners can queue further events, and other threads can
            // inspect the queue, while delivery runs.
            ces.send();
            ces.queue();
            synchronized (cesLock) {
                // Index 0 is still this thread's sender, because queueEvent only appends and other
                // threads wait until their own sender is at the head; notifyAll wakes them to
                // check again.
                cesQueue.remove(0);
                cesLock.notifyAll();
            }
        }
        if (((IGate) trcLogger).isLogging()) trcLogger.exit(0L, this,
                        "processEvents");
    }

    /**
     * Same path as childAdded; the method argument is null because a property sender is created
     * with pcMethod and dispatches every event through it.
     */
    public void propertyChange(PropertyChangeEvent pce) {
        PreferencesLock.acquire();
        try {
            if ((pce = handlePropertyChange(pce)) != null) {
                queueEvent(pce, null);
                processEvents();
            }
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Both key and value are checked before delegating, so null fails with a message naming this
     * node even at the chain's end.
     */
    public String put(String key, String value) {
        PreferencesLock.acquire();
        try {
            checkKey(key);
            checkValue(key, value);
            if (next == null)
                throw new UnsupportedOperationException("BasePreferences.put");
            return next.put(key, value);
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Reuses this thread's queued sender of the same type, so several events from one operation
     * batch into one delivery. Listeners are attached only when a sender is created: strong
     * listeners first, then weak ones not already strong (no double calls), then keyed listeners
     * for the property name of the event that created the sender.
     */
    protected void queueEvent(EventObject eo, Method m) {
        ConfigEventSender ces = null;
        if (eo instanceof PropertyChangeEvent) {
            ces = threadCES(1);
            if (ces == null) {
                ces = new ConfigEventSender(pcMethod, 1);
                synchronized (cesLock) {
                    if (((IGate) trcLogger).isLogging()) {
                        trcLogger.text(1024L, this, "queueEvent",
                                        new StringBuffer("queued property change CES for ").append(
                                                        toShortString()).toString());
                    }
                    cesQueue.add(ces);
                }
                if (pcls != null) ces.addListeners(pcls);
                if (weakPcls != null) {
                    Iterator i = weakPcls.iterator();
                    while (i.hasNext()) {
                        EventListener el = (EventListener) i.next();
                        if (pcls != null && pcls.contains(el)) continue;
                        ces.addListener(el);
                    }
                }
                String key = ((PropertyChangeEvent) eo).getPropertyName();
                if (keyPcls != null && keyPcls.containsKey(key))
                    ces.addListeners((Collection) keyPcls.get(key));
            }
        } else if (eo instanceof NodeChangeEvent) {
            ces = threadCES(2);
            if (ces == null) {
                // Node senders take no fixed method; each event carries caMethod or crMethod via
                // addEvent.
                ces = new ConfigEventSender(2);
                synchronized (cesLock) {
                    if (((IGate) trcLogger).isLogging()) trcLogger.text(1024L,
                                    this, "queueEvent", new StringBuffer(
                                                    "queued node change CES for ").append(toShortString())
                                                    .toString());
                    cesQueue.add(ces);
                }
                if (ncls != null) ces.addListeners(ncls);
                if (weakNcls != null) {
                    Iterator i = weakNcls.iterator();
                    while (i.hasNext()) {
                        EventListener el = (EventListener) i.next();
                        if (ncls != null && ncls.contains(el)) continue;
                        ces.addListener(el);
                    }
                }
            }
        }
        if (ces != null) {
            if (((IGate) trcLogger).isLogging()) trcLogger.text(1024L, this,
                            "queueEvent", new StringBuffer("queueing event ").append(eo).append(
                                            " for method ").append(
                                            m == null ? "(null)" : m.getName()).toString());
            ces.addEvent(eo, m);
        }
        else throw new IllegalArgumentException("uknown event type");
    }

    /**
     * Same order as flush: this node first, then cached descendants recursively.
     */
    public final void refresh() throws IOException {
        PreferencesLock.acquire();
        try {
            refresh2();
            // Walk the tree downward refreshing all cached descendants.
            Set s = cache().getChildren(this);
            Iterator i = s.iterator();
            while (i.hasNext()) {
                BasePreferences child = (BasePreferences) i.next();
                child.refresh();
            }
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Refreshes this node alone; {@link #refresh()} walks the cached subtree.
     * 
     * <p>
     * This implementation delegates to the next preferences in the chain.
     * 
     * @throws IOException
     */
    public void refresh2() throws IOException {
        if (next != null) next.refresh2();
    }

    /**
     * Validates the key, then delegates; at the chain's end removal is unsupported.
     */
    public String remove(String key) {
        PreferencesLock.acquire();
        try {
            checkKey(key);
            if (next == null)
                throw new UnsupportedOperationException("BasePreferences.remove");
            return next.remove(key);
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Resolves the path one segment at a time, e.g. "a/b" asks child "a" to remove "b", which ends
     * in b.removeChild(""). The empty name removes this node via removeChild2 and then every
     * cached descendant; it returns false if any segment is missing.
     */
    protected boolean removeChild(String name) {
        PreferencesLock.acquire();
        try {
            if (name.length() > 0) {
                int slash = name.indexOf('/');
                String nextNode = slash < 0 ? name : name.substring(0, slash);
                String nextName = slash < 0 ? "" : name.substring(slash + 1);
                return childExists(nextNode) ? ((BasePreferences) child(nextNode)).removeChild(nextName)
                                : false;
            } else if (childExists("")) {
                removeChild2();
                // Walk the tree downward removing all cached descendants.
                Set s = cache().getChildren(this);
                Iterator i = s.iterator();
                while (i.hasNext()) {
                    BasePreferences child = (BasePreferences) i.next();
                    child.removeChild("");
                }
                return true;
            } else return false;
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Removes this node alone.
     * 
     * <p>
     * This implementation delegates to the next preferences in the chain.
     */
    protected void removeChild2() {
        if (next != null) next.removeChild2();
    }

    /**
     * Throws for an unknown listener; stops listening on next once no property or node listeners
     * remain.
     */
    public void removeNodeChangeListener(NodeChangeListener ncl) {
        PreferencesLock.acquire();
        try {
            if (ncls == null || !ncls.remove(ncl)) throw new IllegalArgumentException(
                            "There is not a registered PropertyChangeListener to remove.");
            if (pclCount == 0 && ncls.size() == 0) setHasListeners(false);
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * The count drops only after a successful removal, because an unknown listener throws first.
     */
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        PreferencesLock.acquire();
        try {
            if (pcls == null || !pcls.remove(pcl)) throw new IllegalArgumentException(
                            "There is not a registered PropertyChangeListener to remove.");
            if (--pclCount == 0 && (ncls == null || ncls.size() == 0)) setHasListeners(false);
        } finally {
            PreferencesLock.release();
        }
    }

    public void removePropertyChangeListener(String key,
                    PropertyChangeListener pcl) {
        PreferencesLock.acquire();
        try {
            checkKey(key);
            Set s = keyPcls == null ? null : (Set) keyPcls.get(key);
            if (s == null || !s.remove(pcl))
                throw new IllegalArgumentException("There is not a registered PropertyChangeListener"
                                + " to remove.");
            // Shares pclCount with the general listeners, so forwarding stops only when every kind
            // of listener is gone.
            if (--pclCount == 0 && (ncls == null || ncls.size() == 0))
                setHasListeners(false);
            if (s.size() == 0) keyPcls.remove(key);
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Unknown listeners are ignored silently; the weak registration on next is removed with the
     * last weak listener.
     */
    public void removeWeakNodeChangeListener(NodeChangeListener ncl) {
        PreferencesLock.acquire();
        try {
            if (weakNcls == null) return;
            if (weakNcls.remove(ncl) && weakNcls.size() == 0) if (next != null)
                next.removeWeakNodeChangeListener(this);
        } finally {
            PreferencesLock.release();
        }
    }

    public void removeWeakPropertyChangeListener(PropertyChangeListener pcl) {
        PreferencesLock.acquire();
        try {
            if (weakPcls == null) return;
            if (weakPcls.remove(pcl) && weakPcls.size() == 0) if (next != null)
                next.removeWeakPropertyChangeListener(this);
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Marks a node as needing a flush with the same cache call used when listeners appear.
     */
    protected void setFlushNeeded(boolean needed) {
        if (needed)
            cache().harden(this);
        else
            cache().soften(this);
    }

    /**
     * Registers this node on next as both a strong property and a strong node listener; next may
     * then register on its own next, so forwarding reaches the end of the chain. The remove calls
     * throw if this node was not registered there.
     */
    protected void setHasListeners(boolean hasListeners) {
        if (next != null) {
            if (hasListeners) {
                next.addPropertyChangeListener(this);
                next.addNodeChangeListener(this);
            } else {
                next.removePropertyChangeListener(this);
                next.removeNodeChangeListener(this);
            }
        }
    }

    public void setNext(BasePreferences bp) {
        PreferencesLock.acquire();
        try {
            next = bp;
        } finally {
            PreferencesLock.release();
        }
    }

    /**
     * Returns the first queued sender owned by this thread with the given type, or of any type for
     * -1, e.g. queue [T1 property, T2 node, T1 node] gives T1 the third for type 2 and the first
     * for -1.
     */
    protected ConfigEventSender threadCES(int type) {
        Thread me = Thread.currentThread();
        synchronized (cesLock) {
            for (int i = 0; i < cesQueue.size(); i++) {
                ConfigEventSender ces = (ConfigEventSender) cesQueue.get(i);
                if (ces.t == me && (type == -1 || ces.type == type))
                    return ces;
            }
            return null;
        }
    }

    /**
     * Always throws; the message names this node's path.
     */
    protected void throwNodeRemovedException() {
        throw new IllegalStateException(MessageFormat.format(rb.getString("NODE_REMOVED"),
                        new Object[] {
                                        fullName() }));
    }

    /**
     * Compact "function:resource:path" form used in trace output.
     */
    protected String toShortString() {
        return new StringBuffer(String.valueOf(function)).append(":").append(
                        ResourceHandler.getDefaultHandler().resourceToString(resource)).append(
                        ":").append(fullName()).toString();
    }

    /**
     * Gives e.g. "(ClassName /path (function for resource))", using the class name without its
     * package.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(100);
        String className = getClass().getName();
        sb.append("(");
        sb.append(className.substring(className.lastIndexOf('.') + 1));
        sb.append(" ");
        sb.append(fullName());
        sb.append(" (");
        sb.append(function);
        sb.append(" for ");
        sb.append(ResourceHandler.getDefaultHandler().resourceToString(resource));
        sb.append("))");
        return sb.toString();
    }

    public Object whence(String key) {
        return whence(key, 0);
    }

    /**
     * Asks the end of the chain which resource supplies the key: there a non-null get result names
     * that node's resource. With the base get alone the answer is null.
     */
    protected Object whence(String key, int flags) {
        PreferencesLock.acquire();
        try {
            checkKey(key);
            return next != null ? next.whence(key, flags)
                            : get(key, flags) != null ? resource : null;
        } finally {
            PreferencesLock.release();
        }
    }

    public Object whenceCoalesced(String key) {
        return whence(key, COALESCED_VALUE);
    }
}
