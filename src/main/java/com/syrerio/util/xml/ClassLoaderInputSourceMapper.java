package com.syrerio.util.xml;

import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * An IInputSourceMapper for mapping systemIds to resources that can be loaded
 * with ClassLoader.getResourceAsStream(java.lang.String).<br>
 * The mapSystemId method strips off the systemIdPrefix
 * (helpful for allowing parser debugging to see where the file came from)
 * and assumes the system Id is a resource name.
 *
 */
public class ClassLoaderInputSourceMapper implements IInputSourceMapper {

    //{{{CONSTANTS
    /**
    * Copyright
    */
    private static final java.lang.String COPYRIGHT =
"\nLicensed Materials - Property of IBM\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
    /**
    * Class Revision Id.
    */
    private static final java.lang.String sClassRevision =
"$Revision: @(#)75 1.2 util/src/com/syrerio/util/xml/ClassLoaderInputSourceMapper.java, mm_util, mm_util_dev 00/05/02 16:31:24 $";

    /**
    * The Default systemIdPrefix = classloader: to mapSystemId.
    */
    public static final String DefaultPrefix = "classloader:";
    //}}}
    
    //{{{VARIABLES
    /** The ClassLoader. */
    ClassLoader loader;
    /**
     * Every constructor overwrites this default.
     */
    private String prefix = DefaultPrefix;
    //}}}

    //{{{CONSTRUCTORS
    /**
     * Default Constructor. Uses the class loader of java.lang.Object,
     * falling back to the system class loader.
     */
    public ClassLoaderInputSourceMapper() {
        // Object's class is loaded by the bootstrap loader, so getClassLoader returns null here.
        // The constructor below then replaces it with the system class loader.
        this( new Object(), DefaultPrefix );
    } // end constructor


    /**
     * Constructor.
     *
     * @param loader - is the classloader for using
     *                 ClassLoader.getResourceAsStream(java.lang.String)
     */
    public ClassLoaderInputSourceMapper( ClassLoader loader ) {
        this( loader, DefaultPrefix );
    } // end constructor


    /**
     * Constructor.
     *
     * @param loader - is the classloader for using
     *                 ClassLoader.getResourceAsStream(java.lang.String);
     *                 null selects the system class loader
     * @param prefix - systemId prefix to allow recognition of a systemId
     *                 that should be translated with the classloader.getResourceAsStream
     */
    public ClassLoaderInputSourceMapper( ClassLoader loader, String prefix ) {
        // A null loader is replaced so that mapSystemId never calls through null.
        if (loader == null) {
            loader = ClassLoader.getSystemClassLoader();
        }
        this.loader = loader;
        this.prefix = prefix;
    } // end constructor


    /**
     * Constructor.
     *
     * @param baseObj - object whose class loader is used with
     *                  Class.getClassLoader.getResourceAsStream(java.lang.String)
     */
    public ClassLoaderInputSourceMapper( Object baseObj ) {
        this( baseObj, DefaultPrefix );
    } // end constructor


    /**
     * Constructor.
     *
     * @param baseObj - object whose class loader is used with
     *                  Class.getClassLoader.getResourceAsStream(java.lang.String)
     * @param prefix - systemId prefix to allow recognition of a systemId
     *                 that should be translated with the classloader.getResourceAsStream
     */
    public ClassLoaderInputSourceMapper( Object baseObj, String prefix ) {
        // baseObj must be non-null. An object whose class comes from the bootstrap loader also
        // ends up with the system class loader.
        this( baseObj.getClass().getClassLoader(), prefix );
    } // end constructor


    /**
     * Constructor.
     *
     * @param prefix - systemId prefix to allow recognition of a systemId
     *                 that should be translated with the classloader.getResourceAsStream
     */
    public ClassLoaderInputSourceMapper( String prefix ) {

        this( new Object(), prefix );
    } // end constructor
    //}}}

    //{{{METHODS
    /**
     * mapSystemId
     * Map to System ID to an InputSource.
     *
     * @return InputSource for returning is requested by reader
     * @param systemId is the file to attempt to map. An InputSource
     *        is returned or null if the systemId isn't understood.
     *        if systemId starts with "/" the leading "/" is stripped off
     */
    public InputSource mapSystemId( String systemId ) {
        InputSource result = null;

        // The prefix match is case-sensitive. A null prefix makes startsWith throw
        // NullPointerException.
        if ( systemId != null && systemId.startsWith( prefix ) ) {
            // Example: "classloader:/dtd/a.dtd" gives "/dtd/a.dtd", then "dtd/a.dtd" below.
            String value = systemId.substring( prefix.length() );

            if ( value != null ) {
                // Only one leading slash is removed, because resource names have no leading slash.
                // An empty remainder is looked up as "".
                if ( value.length() > 0 && value.charAt( 0 ) == '/' ) {
                    value = value.substring( 1 );
                }
                InputStream is = loader.getResourceAsStream( value );
                // A missing resource yields null, so the resolver goes on to the next mapper.
                if ( is != null ) {
                    // The stream is not closed here; whoever reads the InputSource holds it.
                    result = new InputSource( is );
                }
            }
        }
	
	return result;

	} // end mapSystemId 
	//}}}
    
} // end ClassLoaderInputSourceMapper
