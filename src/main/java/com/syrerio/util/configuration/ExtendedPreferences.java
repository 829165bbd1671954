package com.syrerio.util.configuration;

import com.syrerio.util.configuration.impl.PreferencesLock;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * An extension of Preferences, providing extra functionality needed by the
 * reference implementation.
 */
public abstract class ExtendedPreferences extends Preferences
{
    private static final String COPYRIGHT =
        "\nLicensed Materials - Property of Acme Software\n" +
        "\n" +
        "5698-TKS\n" +
        "\n" +
        "Copyright Acme Software 1999, 2001 All Rights Reserved\n" +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme Software.\n";

    static final private String sClassRevision =
        "$Revision: @(#)89 1.1 util/src/com/syrerio/util/configuration/ExtendedPreferences.java, mm_config, tks_1.1.0 00/12/11 22:32:07 $";

    /**
     * A lookup table mapping resources to Preferences roots.
     */
    protected static HashMap roots = new HashMap(7);

    /**
     * The configuration data repository.
     */
    protected Object resource;

    /**
     * The Preferences constructor rejects a name that contains '/', and it rejects a non-empty
     * name when the parent is null.
     */
    protected ExtendedPreferences(Preferences parent, String name, Object resource)
    {
        super(parent, name);
        this.resource = resource;
    }

    /**
     * This extension to the Preferences concept is not implemented.
     *
     * @param   key The key against which to listen for changes.
     * @param   pcl the <code>PropertyChangeListener</code> that wants to
     *          be notified of changes to the value associated to <code>key</code>
     * @throws  UnsupportedOperationException
     */
    public void addPropertyChangeListener(String key, PropertyChangeListener pcl)
    {
        throw new UnsupportedOperationException("ExtendedPreferences.addPropertyChangeListener");
    }

    // Loads a class, turning a missing class into an error.
    static Class classForName(String name)
    {
        // This converts the checked ClassNotFoundException into an Error, so callers need no try
        // block. root() uses it to fill objectClass on first use.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Return the <code>ExtendedPreferences</code> node in the specified
     * <code>resource</code> for the class of the specified object.  This node is
     * <tt>root(resource).node(obj.getClass().getName().replace('.', '/'))</tt>.
     * <tt>obj</tt> may, but need not, be an instance of the class.
     *
     * @param   resource  the resource.
     * @param   obj  the object whose class is used as the path from which to
     *          obtain the return value.
     * @return  the specified node in the specified resource.
     * @see     #forPackage(Object, Object)
     */
    public static ExtendedPreferences forClass(Object resource, Object obj)
    {
        Preferences root = root(resource);
        // The path is relative to the resource root. For example, a class named com.x.Foo gives
        // the path "com/x/Foo". If root() returns null, this line throws NullPointerException.
        return (ExtendedPreferences)root.node(obj.getClass().getName().replace('.', '/'));
    }

    /**
     * Return the <code>ExtendedPreferences</code> node in the specified
     * <code>resource</code> with the specified <code>pathName</code>.
     *
     * @param resource The context for the <code>pathName</code>.
     * @param pathName The absolute path name of the node to be returned.
     * @throws IllegalArgumentException if <code>pathName</code> does not
     *         start with '/'.
     */
    public static ExtendedPreferences forName(Object resource, String pathName)
    {
        // A null pathName throws NullPointerException here. The path "/" becomes "", which
        // resolves to the resource root itself.
        if (!pathName.startsWith("/")) {
            throw new IllegalArgumentException();
        }

        Preferences root = root(resource);
        return (ExtendedPreferences) root.node(pathName.substring(1));
    }

    /**
     * Return the <code>Preferences</code> node in the root resource
     * with the specified absolute <code>pathName</code>.
     *
     * @throws IllegalArgumentException if <code>pathName</code> does not
     *         start with '/'.
     */
    public static Preferences forName(String pathName)
    {
        if (!pathName.startsWith("/")) {
            throw new IllegalArgumentException();
        }

        // This resolves against the global root rather than a resource root. The result is typed
        // Preferences because that root need not be ExtendedPreferences.
        Preferences root = Preferences.root();
        return root.node(pathName.substring(1));
    }

    /**
     * Return the <code>ExtendedPreferences</code> node in the specified
     * <code>resource</code> for the package of the specified object.  The
     * package name, with '.' replaced by '/', is used as the path from the
     * root of the resource.
     *
     * @param   resource  the resource.
     * @param   obj  the object whose package is used as the path from which to
     *          obtain the return value.
     * @return  the specified node in the specified resource.
     * @see     #forClass(Object, Object)
     * @throws  IllegalArgumentException if the class of <code>obj</code> is in
     *          the default package.
     */
    public static ExtendedPreferences forPackage(Object resource, Object obj)
    {
        String name = obj.getClass().getName();
        // The index of the last '.' equals the length of the package name. For example,
        // "com.x.Foo" gives 5 and the path "com/x". A value of -1 means the class is in the
        // default package.
        int pkgNameLength = name.lastIndexOf('.');
        if (pkgNameLength < 0) {
            throw new IllegalArgumentException();
        }

        Preferences root = root(resource);
        return (ExtendedPreferences)root.node(name.substring(0, pkgNameLength).replace('.', '/'));
    }

    /**
     * Return a node holding the values this node inherits from its ancestors.
     * The <code>type</code> argument selects the inheritance behaviour.
     */
    public abstract ExtendedPreferences inheritFromParents(int type);

    /**
     * Return an array containing all the resources on which
     * <code>removeResource(Object)</code> can be validly invoked.
     * The work is delegated to the configured implementation class.
     *
     * @throws IOException  if any I/O errors occur while attempting to
     *                      enumerate the resources.
     * @see #removeResource(Object)
     */
    public static Object[] listResources()
        throws IOException
    {
        // The implementation class must declare a public static no-argument listResources method.
        // Passing null as the parameter types is treated as an empty list.
        String pkg = System.getProperty("javax.Preferences.implementation",
            "com.syrerio.util.configuration.impl.SimplePreferences");
        try {
            Class cls = Class.forName(pkg);
            Method method = cls.getMethod("listResources", null);
            return (Object [])method.invoke(null, null);
        }
        catch (InvocationTargetException e) {
            // The original exception is unwrapped so that callers see the real IOException,
            // RuntimeException or Error, not the reflection wrapper.
            Throwable inner = e.getTargetException();
            if (inner instanceof IOException) {
                throw (IOException)inner;
            }
            if (inner instanceof RuntimeException) {
                throw (RuntimeException)inner;
            }
            if (inner instanceof Error) {
                throw (Error)inner;
            }
            else {
                e.printStackTrace(System.out);
            }
        }
        catch (Exception e) {
            // Reflection failures, such as a missing class or method, are only printed to
            // System.out; the method then returns null.
            e.printStackTrace(System.out);
        }
        // Null is returned whenever a result could not be obtained without throwing.
        return null;
    }

    /**
     * Return the metadata node associated with this node.
     *
     * @return the corresponding metadata <code>ExtendedPreferences</code> node.
     */
    public ExtendedPreferences metadata()
    {
        // A null path selects this node's own metadata.
        return metadata(null);
    }

    /**
     * Return the metadata node associated with the supplied path.
     * A <code>null</code> path denotes this node.
     *
     * @param path  the associated path
     * @return the corresponding metadata <code>ExtendedPreferences</code> node.
     */
    public abstract ExtendedPreferences metadata(String path);

    /**
     * Return the named ExtendedPreferences node in the same resource.
     * Name can refer to any ExtendedPreferences node in the same resource,
     * be it a descendant, an ancestor or a stranger.
     * A leading slash makes the path absolute, resolved from the root of
     * this node's resource.
     *
     * @param   path the path name of the ExtendedPreferences node to return.
     * @return  the specified node.
     * @throws  NullPointerException if path name is null.
     */
    public Preferences node(String path)
    {
        // Unlike Preferences.node, an absolute path here starts from the root of this node's
        // resource, not from the global root.
        Preferences      n = this;
        StringTokenizer  st;

        if (path.startsWith("/")) {
            n = root(resource);
            path = path.substring(1);
        }
        // StringTokenizer skips empty segments, so "a//b" resolves like "a/b", and "" returns this
        // node.
        st = new StringTokenizer(path, "/");
        while (st.hasMoreTokens()) {
            n = n.child(st.nextToken());
        }
        return n;
    }

    /**
     * Return <code>true</code> if the ExtendedPreferences node corresponding to
     * the supplied path exists, <code>false</code> otherwise.
     *
     * @param  path the pathname of the node to check
     * @return <code>true</code> if the ExtendedPreferences node corresponding to
     * the supplied path exists, <code>false</code> otherwise.
     */
    public boolean nodeExists(String path)
    {
        // The rest of the path is passed to childExists as one string, slashes included. For
        // example, "/a/b" checks "a/b" under the resource root.
        return path.startsWith("/") ? root(resource).childExists(path.substring(1)) : childExists(path);
    }

    /**
     * Removes the tree of nodes at the specified path. An absolute path is
     * resolved from the root of this node's resource.
     *
     * @param path The path of the node to remove
     * @return <code>true</code> if the operation succeeded, <code>false</code>
     * otherwise.
     * @throws IllegalArgumentException if this is a root node and
     *         <code>path</code> is empty.
     */
    public boolean removeNode(String path)
    {
        // On a non-root node, an empty path still reaches removeChild(""). The path "/" becomes
        // "", which the resource root rejects with IllegalArgumentException.
        if (parent == null && path.length() == 0) {
            throw new IllegalArgumentException();
        }
        return path.startsWith("/") ? root(resource).removeNode(path.substring(1)):removeChild(path);
    }

    /**
     * This extension to the Preferences concept is not implemented.
     *
     * @param   key The key against which to listen for changes.
     * @param   pcl the <code>PropertyChangeListener</code> that wants to
     *          be notified of changes to the value associated to <code>key</code>
     * @throws  UnsupportedOperationException
     */
    public void removePropertyChangeListener(String key, PropertyChangeListener pcl)
    {
        throw new UnsupportedOperationException("ExtendedPreferences.removePropertyChangeListener");
    }

    /**
     * Disconnect the specified resource from the ExtendedPreferences namespace
     * via the configured implementation class, and drop its cached root.
     *
     * @param   resource  the resource to remove.
     * @throws  IOException if this operation cannot be completed due
     *          to an I/O failure.
     */
    public static void removeResource(Object resource)
        throws IOException
    {
        // The resource is canonicalized first so that the key passed to roots.remove matches the
        // key that root() stored.
        resource = ResourceHandler.getDefaultHandler().getCanonicalResource(resource);
        String pkg = System.getProperty("javax.Preferences.implementation",
            "com.syrerio.util.configuration.impl.SimplePreferences");
        // Held as in root(), so no root is looked up or cached while the resource goes.
        PreferencesLock.acquire();
        try {
            Class cls = Class.forName(pkg);
            Method m = cls.getMethod("removeResource", new Class[]{Object.class});
            m.invoke(null, new Object[]{resource});
            // The cached root is dropped only after the implementation call returns normally, so a
            // failed removal leaves it cached.
            roots.remove(resource);
        }
        catch (InvocationTargetException e) {
            Throwable inner = e.getTargetException();
            if (inner instanceof RuntimeException) {
                throw (RuntimeException)inner;
            }
            if (inner instanceof Error) {
                throw (Error)inner;
            }
            if (inner instanceof IOException) {
                throw (IOException)inner;
            }
            else {
                e.printStackTrace(System.out);
            }
        }
        catch (Exception e) {
            // Reflection failures are printed, and the method returns normally without removing
            // anything.
            e.printStackTrace(System.out);
        }
        finally {
            PreferencesLock.release();
        }
    }

    /**
     * Return the resource associated with this ExtendedPreferences node.
     *
     * @return  the resource associated with this node
     */
    public Object resource()
    {
        return resource;
    }

    /**
     * Return the root of a supplied resource as a ExtendedPreferences
     * Node.
     * The default resource maps to <code>Preferences.root()</code>; roots of
     * other resources are created via the configured implementation class
     * and cached.
     *
     * @return the root ExtendedPreferences node in the supplied resource.
     */
    public static ExtendedPreferences root(Object resource)
    {
        // This stays null and is returned as null if the implementation root cannot be created.
        ExtendedPreferences root = null;

        // The lock is held across the lookup and the creation so that two threads cannot each
        // build and cache a root for the same resource. The finally block releases it even when an
        // exception is rethrown.
        PreferencesLock.acquire();

        try {
            // The canonical form is used both for the default comparison and as the cache key.
            resource = ResourceHandler.getDefaultHandler().getCanonicalResource(resource);
            if (ResourceHandler.getDefaultHandler().resourceEquals(resource,
                ResourceHandler.getDefaultHandler().getDefaultResource())) {
                // This throws ClassCastException if the configured global root is not an
                // ExtendedPreferences.
                root = (ExtendedPreferences)Preferences.root();
            }
            else if (roots.containsKey(resource)) {
                root = (ExtendedPreferences)roots.get(resource);
            }
            else {
                String pkg = System.getProperty("javax.Preferences.implementation",
                   "com.syrerio.util.configuration.impl.SimplePreferences");
                try {
                    Class cls = Class.forName(pkg);
                    // The implementation needs a public constructor that takes a single Object.
                    // objectClass is resolved once and then reused.
                    Constructor cons = cls.getConstructor( new Class[]{(objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")))} );
                    root = (ExtendedPreferences)cons.newInstance(new Object[]{resource});
                    // Only successful constructions are cached, so after a failure the next call
                    // tries again.
                    roots.put(resource, root);
                }
                catch (InvocationTargetException e) {
                    Throwable inner = e.getTargetException();
                    if (inner instanceof RuntimeException) {
                        throw (RuntimeException)inner;
                    }
                    if (inner instanceof Error) {
                        throw (Error)inner;
                    }
                    else {
                        // Checked exceptions from the constructor are printed, and root stays
                        // null.
                        e.printStackTrace(System.out);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        }
        finally {
            PreferencesLock.release();
        }

        return root;
    }

    /**
     * Return the origin of the value stored under the specified key.
     *
     * @param   key key whose origin must be found.
     * @return  the origin of the key's value.
     * @see com.syrerio.util.configuration.ExtendedPreferences#getCoalesced
     * @see com.syrerio.util.configuration.ExtendedPreferences#whenceCoalesced
     */
    public abstract Object whence(String key);
    /**
     * Return the origin of the coalesced value for the specified key.
     *
     * @param   key key whose origin must be found.
     * @return  the origin of the key's coalesced value.
     * @see com.syrerio.util.configuration.ExtendedPreferences#whence
     * @see com.syrerio.util.configuration.ExtendedPreferences#getCoalesced
     */
    public abstract Object whenceCoalesced(String key);

    /**
     * Retrieve the value for the specified <code>key</code>, taking values
     * inherited from ancestor nodes into account.
     *
     * @return value is returned for the key and null otherwise.
     * @see com.syrerio.util.configuration.ExtendedPreferences#getRaw
     * @see com.syrerio.util.configuration.ExtendedPreferences#whence
     * @see com.syrerio.util.configuration.ExtendedPreferences#whenceCoalesced
     */
    public abstract String getCoalesced(String key);

    /**
     * Retrieve the value for the specified key as stored, without
     * coalescing.
     *
     * @param  key  the key whose associated value is to be returned.
     * @return value is returned for the key and null otherwise.
     * @see com.syrerio.util.configuration.Preferences#get
     * @see com.syrerio.util.configuration.ExtendedPreferences#getCoalesced
     */
    public abstract String getRaw(String key);

    /**
     * This is set lazily in root() while PreferencesLock is held.
     */
    static Class objectClass;
}
