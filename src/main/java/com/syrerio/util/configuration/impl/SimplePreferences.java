package com.syrerio.util.configuration.impl;

import com.ibm.logging.ILogger;
import com.syrerio.util.configuration.Preferences;
import com.syrerio.util.configuration.ResourceHandler;
import com.syrerio.util.logging.LogManagerFactory;

import java.io.IOException;

/**
 * Preferences whose values are held by metadata preferences layered
 * over the file data store.
 */
public
class SimplePreferences extends BasePreferences {

    private static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5698-TKS\n\nCopyright Acme Corp. 1999, 2001 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n";
    private static final String sClassRevision = "$Revision: @(#)08 1.1 util/src/com/syrerio/util/configuration/impl/SimplePreferences.java, mm_config, tks_1.1.0 00/12/11 22:36:48 $";

    private static final String CLASS_NAME =
        "com.syrerio.util.configuration.impl.CoalescedPreferences";
    static ILogger trcLogger =
        LogManagerFactory.getTraceLogger("cfg.simpleprefs");

    /** Data store and cache type IDs */
    protected static final String FILE_PERSIST = "file";
    protected static final String METADATA = "metadata";
    protected static final String SIMPLE = "simple";


    /**
     * This single file data store holds persisted values for every resource and sits at the bottom
     * of every layer chain.
     */
    static DataStore fileDS = FileDataStore.getFileDataStore(FILE_PERSIST);


    /**
     * Constructs the default (or root) preferences
     */
    public SimplePreferences() {
        this(ResourceHandler.getDefaultHandler().getDefaultResource());
    }

    /**
     * Constructs a child of <var>parent</var>, named
     * <var>child</var>.
     *
     * @param parent Parent of this node
     * @param child The name of this node
     * @param resource Specifies value-resource coalescing hints
     * @param function Specifies the type of value persistence/caching to use
     */
    protected SimplePreferences
    (Preferences parent, String child, Object resource, String function)
    {
        super(parent, child, resource, function);
    }


    /**
     * Constructs the default (or root) preferences.
     *
     * @param resource Specifies value-resource coalescing hints
     */
    public
    SimplePreferences(Object resource) {
        // This is a root node: it has no parent and its name is empty.
        super(null, "", resource, SIMPLE);

if (trcLogger.isLogging())
trcLogger.entry
(2048L, this, "<init>", resource);

        // The lock spans the cache lookup and the insertion, so roots for the same resource share
        // one metadata root instead of each building its own.
        PreferencesLock.acquire();
        try {
            BasePreferences mp =
                PreferencesCache.getCache(METADATA).get(resource, "/");

            // The first root for a resource layers a new metadata node over the file store's root.
            // Later roots reuse the cached one.
            if (mp == null) {
                mp = new MetadataPreferences(null, "", resource, METADATA);
                mp.setNext(fileDS.root(resource));
                mp.created();
                PreferencesCache.getCache(METADATA).put(mp);
            }
            else
                mp.createdFromCache();

            // This node delegates to the metadata node, which delegates to the file store.
            setNext(mp);
            created();

            PreferencesCache.getCache(SIMPLE).put(this);
        } finally { PreferencesLock.release(); }

if (trcLogger.isLogging())
trcLogger.exit
(2048L, this, "<init>", resource);
    }


    /**
     * Navigates to an arbitrary child of <var>this</var>.
     *
     * @return Preferences A reference to the named child
     */
    protected BasePreferences
    child2(String name) {
        // Children keep this node's resource and function, so they are built with the same
        // layering.
        return new SimplePreferences(this, name, resource, function);
    }


    /**
     * Gets a list of the available resource keys.
     */
    public static Object[]
    listResources()
    throws java.io.IOException
    {
        if (trcLogger.isLogging())
        trcLogger.entry(0L, CLASS_NAME, "listResources");

        // Listing under the lock keeps it from interleaving with removeResource.
        PreferencesLock.acquire();
        Object[] resources;
        try {

            resources = fileDS.listResources();

            if (trcLogger.isLogging())
            trcLogger.exit
            (0L, CLASS_NAME, "listResources", resources);

        } finally { PreferencesLock.release(); }

        return resources;
    }


    /**
     * Removes a resource, along with all of its preferences.
     */
    public static void
    removeResource(Object resource) throws IOException {
        if (trcLogger.isLogging())
        trcLogger.entry
        (0L, CLASS_NAME, "removeResource", resource);

        PreferencesLock.acquire();
        try {

            // Both caches drop the resource before the file store deletes its data, all under the
            // lock, so no cached node for it is handed out during or after removal.
            PreferencesCache.getCache(METADATA).remove(resource);
            PreferencesCache.getCache(SIMPLE).remove(resource);
            fileDS.removeResource(resource);

        } finally { PreferencesLock.release(); }

        if (trcLogger.isLogging())
        trcLogger.exit
        (0L, CLASS_NAME, "removeResource");
    }
}
