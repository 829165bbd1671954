package com.syrerio.util.configuration;

import com.syrerio.util.configuration.impl.PreferencesLock;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * A node in a hierarchical collection of preference data. This class allows
 * applications to store and retrieve preference and configuration data.
 * <p>
 * For each Preferences node in the hierarchy, there is a unique path name.
 * <p>
 * The root preference node is <tt>/</tt>.
 */
public abstract class Preferences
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
        "$Revision: @(#)92 1.1 util/src/com/syrerio/util/configuration/Preferences.java, mm_config, tks_1.1.0 00/12/11 22:32:38 $";

    /**
     * The absolute root for this implementation.
     */
    protected static Preferences root;

    /**
     * The name of the instance.
     */
    protected String name;

    /**
     * This instance's parent.
     */
    protected Preferences parent;

    /**
     * Protected constructor used to implement lazy evaluation.
     */
    protected Preferences()
    {
    }

    /**
     * Create the root node for a resource or a named subnode of a given
     * ExtendedPreferences node.
     *
     * @param parent the parent node for this new node.
     * @param name the name for this new node.
     */
    protected Preferences(Preferences parent, String name)
    {
        // A node name may not contain '/', and only a root may have the empty name. For example,
        // (null, "") is accepted, (null, "x") is rejected, and (p, "a/b") is rejected. A null name
        // throws NullPointerException.
        if (name.indexOf('/') >= 0 || (parent == null && name.length() > 0)) {
            throw new IllegalArgumentException();
        }
        this.parent = parent;
        this.name = name;
    }

    /**
     * This extension to the Preferences concept is not implemented.
     *
     * @param   ncl the <code>NodeChangeListener</code> that wants to
     *          be notified of changes in node structure
     * @throws  UnsupportedOperationException
     */
    public void addNodeChangeListener(NodeChangeListener ncl)
    {
        throw new UnsupportedOperationException("Preferences.addNodeChangeListener");
    }

    /**
     * This extension to the Preferences concept is not implemented.
     *
     * @param   pcl the <code>PropertyChangeListener</code> that wants to
     *          be notified of changes to the values of this node
     * @throws  UnsupportedOperationException
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
        throw new UnsupportedOperationException("Preferences.addPropertyChangeListener");
    }

    /**
     * Return the child node with the supplied name.
     *
     * @param  childName the name of the desired child node.
     * @return the desired child node.
     */
    protected abstract Preferences child(String childName);

    /**
     * Return <code>true</code> if the node corresponding to the supplied
     * childName exists below this node, <code>false</code> otherwise.
     *
     * @param  childName the name of the node to check.
     * @return <code>true</code> if the node exists, <code>false</code>
     *         otherwise.
     */
    protected abstract boolean childExists(String childName);

    /**
     * Return all the children of this node.
     *
     * @return array of Preferences representing the children of this
     *         node
     */
    public abstract Preferences[] children();

    /**
     * Removes all of the preferences (key-value associations) in this
     * preference node. This call does not affect subnodes of this
     * preference node.
     */
    public void clear()
    {
        // The keys are copied into an array before any removal, so removing entries cannot disturb
        // the iteration. Child nodes are untouched.
        String[] keys = keys();
        for (int i = 0; i < keys.length; i++) {
            this.remove(keys[i]);
        }
    }

    /**
     * Forces any changes in the contents of this preference node and its
     * descendants to the persistent store.
     *
     * @exception IOException if this operation cannot be completed due to an
     * I/O failure.
     */
    public abstract void flush()
        throws IOException;

    /**
     * Return the <code>Preferences</code> node for the class of the specified
     * object. This node is
     * <tt>Preferences.root().node(obj.getClass().getName().replace('.', '/'))</tt>.
     * <tt>obj</tt> may, but need not, be an instance of the class.
     *
     * @param   obj  the object whose class is used as the path from which to
     *          obtain the return value.
     * @return  the <code>Preferences</code> node for the specified class.
     * @see     #forPackage(Object)
     */
    public static Preferences forClass(Object obj)
    {
        // The path has no leading slash, so it is relative to root(). For example,
        // java.util.HashMap gives "java/util/HashMap".
        return root().node(obj.getClass().getName().replace('.', '/'));
    }

    /**
     * Return the <code>Preferences</code> node in the root resource for
     * the package of the specified object. The package name, with '.'
     * replaced by '/', is used as the path from the root.
     *
     * @param   obj  the object whose package is used as the path from which to
     *          obtain the return value.
     * @return  the specified node in the root resource.
     * @see     #forClass(Object)
     * @throws  IllegalArgumentException if the class of <code>obj</code> is in
     *          the default package.
     */
    public static Preferences forPackage(Object obj)
    {
        String name = obj.getClass().getName();
        // The index of the last '.' is the package name length. A value of -1 means the default
        // package, which is rejected.
        int pkgNameLength = name.lastIndexOf('.');
        if (pkgNameLength < 0) {
            throw new IllegalArgumentException();
        }

        return root().node(name.substring(0, pkgNameLength).replace('.', '/'));
    }

    /**
     * Return the full path name of this node.
     * If the parent is not null, this is the parent's <code>fullName</code> + "/" + this
     * name.
     *
     * @return the absolute path name of this node.
     */
    public String fullName()
    {
        // The root has an empty name and gives "/". Its child "a" gives "/a", because the parent's
        // name already ends in '/'. A grandchild "b" gives "/a" + "/b" = "/a/b".
        String parentString = (parent == null ? "":parent.fullName());
        return parentString + (parentString.endsWith("/") ? name:"/" + name);
    }

    /**
     * Retrieve the value associated to <code>key</code>.
     * If the key cannot be found, the default value <code>def</code> is returned.
     *
     * @param  key key to return associated value for.
     * @param  def default answer.
     * @return the association for the key, def if none is found.
     */
    public abstract String get(String key, String def);

    /**
     *
     * Return the boolean equivalent of the value associated with the property
     * key passed. Acceptable values are (ignoring case) <code>"true"</code> associates
     * a value of <code>true</code> and <code>"false"</code> associates a value of
     * <code>false</code>. Any other value will be replaced by the supplied default.
     * If the key cannot be found, the supplied default will be returned.
     *
     * @param   key key whose associated value will be returned as a boolean.
     * @param   def the value to use in case the key cannot be found or is
     *          not associated to a valid boolean.
     * @return  the boolean equivalent of the value associated with the key.
     */
    public boolean getBoolean(String key, boolean def)
    {
        String answer;

        // The fallback string matches neither "true" nor "false", so a missing key ends in def.
        // Matching ignores case, so "TRUE" is accepted.
        answer = get(key, "notabool");
        if (answer.equalsIgnoreCase("true")) {
            return true;
        }
        if (answer.equalsIgnoreCase("false")) {
            return false;
        }
        else {
            return def;
        }
    }

    /**
     *
     * Return the int equivalent of the value associated with the property key
     * passed. If the key cannot be found or is not associated with a valid
     * value, the supplied default will be returned.
     *
     * @param   key key whose associated value will be returned as an int.
     * @param   def the value to use in case the key cannot be found or is
     *          not associated to a valid int.
     * @return  the int equivalent of the value associated with the key.
     */
    public int getInt(String key, int def)
    {
        String answer;

        // A missing key yields an unparsable string, so def is returned. Values with surrounding
        // spaces, hex such as "0x10", and out-of-range values such as "2147483648" also give def.
        answer = get(key, "notanint");
        try {
            return Integer.parseInt(answer);
        }
        catch (NumberFormatException e){
            return def;
        }
    }

    /**
     * Sets the name and the parent of the current Preferences.
     *
     * @param parent Preferences to set as the new node's parent.
     * @param name Name to set for the new node.
     * @throws IllegalStateException if name has already been set.
     * @throws IllegalArgumentException if <code>name</code> contains '/', or if
     * <code>parent</code> is <b>null</b> and <code>name</code> is not the empty String.
     */
    protected void init(Preferences parent, String name)
    {
        if (name.indexOf('/') >= 0 || (parent == null && name.length() > 0)) {
            throw new IllegalArgumentException();
        }
        // The name is null only on nodes built with the no-argument constructor, so init can run
        // just once per node.
        if (this.name != null) {
            throw new IllegalStateException();
        }
        this.parent = parent;
        this.name = name;
    }

    /**
     * Returns all of the keys for this preference node.
     *
     * @return an array of the keys for the preference node.
     */
    public abstract String[] keys();

    /**
     * Returns this preference node's name, relative to its parent.
     *
     * @return this preference node's name, relative to its parent.
     */
    public String name()
    {
        return name;
    }

    /**
     * Return the named node.
     * If name begins with the character '<code>/</code>', the path name that
     * follows is treated as an absolute path name from <code>root()</code>.
     * Otherwise, the path name is relative to this node. Every slash character
     * in the path delineates a simple constituent name of the node to return.
     * If the path contains no names, this node is returned.
     *
     * @param   pathName the path name of the node to return.
     * @return  the specified node.
     * @throws  NullPointerException if path name is null.
     */
    public Preferences node(String pathName)
    {
        Preferences      n = this;
        StringTokenizer  st;

        // An absolute path always starts from the global root(), whatever resource this node
        // belongs to.
        if (pathName.startsWith("/")) {
            n = root();
            pathName = pathName.substring(1);
        }
        // Empty segments are skipped, so "a//b" resolves like "a/b", and "" or "/" yields this
        // node or the root.
        st = new StringTokenizer(pathName, "/");
        while (st.hasMoreTokens()) {
            n = n.child(st.nextToken());
        }
        return n;
    }

    /**
     * Return <code>true</code> if the node corresponding to
     * the supplied path exists, <code>false</code> otherwise.
     *
     * @param  pathName the pathname of the node to check
     * @return <code>true</code> if the node corresponding to
     * the supplied path exists, <code>false</code> otherwise.
     */
    public boolean nodeExists(String pathName)
    {
        // The rest of the path is passed to childExists as one string, slashes included.
        return pathName.startsWith("/") ? root().childExists(pathName.substring(1)) : childExists(pathName);
    }

    /**
     * Return the parent preferences node of this preferences node, or null if
     * this is the root.
     *
     * @return the parent preferences node of this preferences node, or null if
     * this is the root.
     */
    public Preferences parent()
    {
        return parent;
    }

    /**
     * Associate the specified value to the specified <code>key</code> in
     * this node.
     *
     * @param   key key with which the specified value is to be associated.
     * @param   value value to be associated with the specified key.
     */
    public abstract String put(String key, String value);

    /**
     * Associate a boolean value, stored as "true" or "false", to the
     * specified key.
     *
     * @param   key key with which the specified value is to be associated.
     * @param   value boolean value to be associated with the specified key.
     */
    public void putBoolean(String key, boolean value)
    {
        // This stores lowercase text, which getBoolean reads back.
        put(key, (value ? "true" : "false"));
    }

    /**
     * Associate an int to the specified key. The value is converted to a
     * String using <code>Integer.toString(int)</code>.
     *
     * @param   key key with which the specified value is to be associated.
     * @param   value int value to be associated with the specified key.
     */
    public void putInt(String key, int value)
    {
        // The value is stored as plain decimal text, which getInt parses back for every int value.
        put(key, Integer.toString(value));
    }

    /**
     * Forces a refresh of this preferences node from the backing store.
     *
     * @exception IOException if there is a problem refreshing the node.
     */
    public abstract void refresh()
        throws IOException;

    /**
     * Remove the value associated to <code>key</code> from this node, if it
     * was associated.
     *
     * @param key the key whose association is to be removed.
     * @return the value that was associated to the key.
     */
    public abstract String remove(String key);

    /**
     * Removes the child node mapped to the given name, if it exists.
     *
     * @param  childName the name of the child node to remove.
     * @return <code>true</code> if and only if the removal succeeded.
     */
    protected abstract boolean removeChild(String childName);

    /**
     * Removes the tree of nodes at the specified path. An absolute path is
     * resolved from <code>root()</code>.
     *
     * @param path The path of the node to remove
     * @return <code>true</code> if the operation succeeded, <code>false</code>
     * otherwise.
     * @throws IllegalArgumentException if this is the root node and
     *         <code>path</code> is empty.
     */
    public boolean removeNode(String path)
    {
        // An empty path on a non-root node still reaches removeChild(""). The path "/" becomes "",
        // which root() rejects.
        if (parent == null && path.length() == 0) {
            throw new IllegalArgumentException();
        }
        return path.startsWith("/") ? root().removeNode(path.substring(1)):removeChild(path);
    }

    /**
     * This extension to the Preferences concept is not implemented.
     *
     * @param   ncl the <code>NodeChangeListener</code> that wants to
     *          be notified of changes in node structure
     * @throws  UnsupportedOperationException
     */
    public void removeNodeChangeListener(NodeChangeListener ncl)
    {
        throw new UnsupportedOperationException("Preferences.removeNodeChangeListener");
    }

    /**
     * This extension to the Preferences concept is not implemented.
     *
     * @param   pcl the <code>PropertyChangeListener</code> that wants to
     *          be notified of changes to the values of this node
     * @throws  UnsupportedOperationException
     */
    public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
        throw new UnsupportedOperationException("Preferences.removePropertyChangeListener");
    }

    /**
     * Return the root node. On first use it is created from the class named
     * by the <code>javax.Preferences.implementation</code> system property.
     *
     * @return the root Preferences node.
     */
    public static Preferences root()
    {
        // The lock ensures only one root is ever created, even when several threads make the first
        // call together.
        PreferencesLock.acquire();

        try {
            if (root == null) {
                String pkg = System.getProperty("javax.Preferences.implementation",
                    "com.syrerio.util.configuration.impl.SimplePreferences");
                try {
                    Class cls = Class.forName(pkg);
                    // The class needs a no-argument constructor and must extend Preferences. A
                    // ClassCastException is caught below and printed like any other failure, and
                    // null is returned.
                    root = (Preferences)cls.newInstance();
                }
                catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
            return root;
        }
        finally {
            PreferencesLock.release();
        }
    }
}
