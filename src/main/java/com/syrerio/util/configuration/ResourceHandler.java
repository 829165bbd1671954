package com.syrerio.util.configuration;

/**
 *
 * Depending on an implementation of the Preferences class, a resource can
 * be anything one might want to uniquely qualify as a configuration name space,
 * ranging from an object reference to a String denoting a filesystem path.
 */
public class ResourceHandler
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
        "$Revision: @(#)15 1.1 util/src/com/syrerio/util/configuration/ResourceHandler.java, mm_config, tks_1.1.0 00/12/11 22:38:08 $";

    /**
     * The name of the system property naming the resource handler class.
     */
    protected static final String RESOURCE_HANDLER_PROPERTY =
        "com.syrerio.util.configuration.resourceHandler";

    /**
     * The resource handler class used when the property is not set.
     */
    protected static final String DEFAULT_RESOURCE_HANDLER =
        "com.syrerio.util.configuration.ResourceHandler";

    /**
     * The default resource handler for this VM.
     * By default, an instance of the class named by the
     * <code>RESOURCE_HANDLER_PROPERTY</code> system property.
     */
    protected static ResourceHandler defaultHandler;

    /**
     * The name of the property the value of which should be interpreted as
     * the "default resource".
     */
    protected static final String DEFAULT_RESOURCE_PROPERTY =
        "com.syrerio.util.configuration.defaultResource";

    /**
     * The default value for the default resource.
     */
    protected static final String DEFAULT_DEFAULT_RESOURCE = "default";

    static {
        // The handler class needs a no-argument constructor that this class can reach, and it must
        // extend ResourceHandler. On any failure, defaultHandler stays null and getDefaultHandler
        // returns null.
        try {
            Class cls = java.lang.Class.forName(System.getProperty(
                RESOURCE_HANDLER_PROPERTY, DEFAULT_RESOURCE_HANDLER));
            defaultHandler = (ResourceHandler)cls.newInstance();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default resource to be used.
     */
    protected Object defaultResource;

    /**
     * The default constructor.  Reads the property named by
     * <code>DEFAULT_RESOURCE_PROPERTY</code> from the runtime properties.
     * If this does not return a value, it assigns
     * <code>DEFAULT_DEFAULT_RESOURCE</code>.
     */
    protected ResourceHandler()
    {
        // This is read once per handler instance. The resource is a String, either from the
        // property or "default".
        defaultResource = System.getProperty(DEFAULT_RESOURCE_PROPERTY, DEFAULT_DEFAULT_RESOURCE);
    }

    /**
     * Returns the canonical form of the supplied resource. The default
     * implementation returns the resource unchanged.
     */
    public Object getCanonicalResource(Object resource)
    {
        // ExtendedPreferences uses the returned value as a key in its roots HashMap, so equal
        // resources must canonicalize to objects with matching equals and hashCode.
        return resource;
    }

    /**
     * Returns the default handler for this VM.
     */
    public static ResourceHandler getDefaultHandler()
    {
        return defaultHandler;
    }

    /**
     * Provides the current value of the <code>defaultImportResource</code> attribute.
     * The default implementation returns the value supplied via
     * <code>getDefaultResource()</code>
     */
    public Object getDefaultImportResource()
    {
        return getDefaultResource();
    }

    /**
     * Provides the current value of the <code>defaultResource</code> attribute.
     *
     * @return The current value of the <code>defaultResource</code> attribute.
     * @see #setDefaultResource(Object)
     */
    public Object getDefaultResource()
    {
        return defaultResource;
    }

    /**
     * Convenience method determines if the supplied object is a valid resource
     * Default implementation tests if the supplied object is a <code>String</code>.
     *
     * @return <code>true</code> if the supplied object is a valid resource.
     */
    public boolean isResource(Object o)
    {
        return o instanceof String;
    }

    /**
     * Convenience method determines if two resources are equal.
     * Default implementation compares the two resources' canonical resources via
     * <code>equals(Object)</code>.
     *
     * @return <code>true</code> if the two resources are equal.
     * @see #getCanonicalResource(Object)
     */
    public boolean resourceEquals(Object res1, Object res2)
    {
        // With the default canonical form, a null res1 throws NullPointerException, while a null
        // res2 gives false.
        return getCanonicalResource(res1).equals(getCanonicalResource(res2));
    }

    /**
     * Convenience method converts a resource to its <code>String</code> form.
     *
     * @param resource the resource to convert.
     */
    public String resourceToString(Object resource)
    {
        // A null resource throws NullPointerException.
        return resource.toString();
    }

    /**
     * Sets the default resource handler for this VM.
     *
     * @param rh the default resource handler to be set.
     * @see     #getDefaultHandler()
     */
    public static void setDefaultHandler(ResourceHandler rh)
    {
        // Roots that are already cached keep the keys produced by the previous handler. Null is
        // accepted, and later lookups through getDefaultHandler then receive null.
        defaultHandler = rh;
    }

    /**
     * Sets the default resource.
     *
     * @param   defRes the resource that will be returned by
     * <code>getDefaultResource</code>. A value of <b>null</b> will cause the default
     * from <code>DEFAULT_RESOURCE_PROPERTY</code> to be restored.
     * @throws IllegalArgumentException if <code>defRes</code> is not a resource.
     * @see #getDefaultResource()
     */
    public void setDefaultResource(Object defRes)
    {
        if (defRes == null) {
            // The property is read again on each call, so a changed property takes effect here.
            // The value goes through stringToResource so that subclasses can use non-String
            // resources.
            String resString = System.getProperty(DEFAULT_RESOURCE_PROPERTY, DEFAULT_DEFAULT_RESOURCE);
            defaultResource = stringToResource(resString);
        }
        else {
            // With the default isResource, only Strings are accepted.
            if (!isResource(defRes)) {
                throw new IllegalArgumentException("not a resource.");
            }
            defaultResource = defRes;
        }
    }

    /**
     * Convenience method converts a <code>String</code> to an Object that is
     * a valid resource.
     *
     * @param resString String to convert to resource.
     * @throws IllegalArgumentException if the string does not represent a valid
     * resource
     */
    public Object stringToResource(String resString)
        throws IllegalArgumentException
    {
        // In this class, every String is returned unchanged as a valid resource.
        return resString;
    }
}
