package com.syrerio.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.xml.sax.InputSource;

/**
 * An IInputSourceMapper for mapping systemIds to entries that can be loaded
 * with JarFile.getInputStream(JarFile.getJarEntry(java.lang.String)).<br>
 * The mapSystemId method strips off the systemIdPrefix
 * (helpful for allowing parser debugging to see where the file came from)
 * and assumes the system Id is an entry name.
 *
 */
public class JarFileInputSourceMapper implements IInputSourceMapper {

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
"$Revision: @(#)43 1.1 util/src/com/syrerio/util/xml/JarFileInputSourceMapper.java, mm_util, tks_1.1.0 00/12/11 22:42:58 $";

    /**
    * The Default systemIdPrefix = jarfile: to mapSystemId.
    */
    public static final String DefaultPrefix = "jarfile:";
    //}}}
    
    //{{{VARIABLES
    /** The JarFile. */
    private JarFile jarFile;

    /** The syntax for loading an entity systemId in a ".jar" file. */
    private String prefix = DefaultPrefix;
    //}}}

    //{{{CONSTRUCTORS
    /** Default Constructor. No jar file is set until setJarFile is called. */
    public JarFileInputSourceMapper(){
        // With no jar file, mapSystemId returns null until setJarFile is called.
        this( null, DefaultPrefix );
    }


    /**
     * Constructor.
     *
     * @param prefix - systemId prefix to use for recognizing an entity
     *                 in a ".jar" file; the default is "jarfile:" via the
     *                 constant DefaultPrefix.
     */
    public JarFileInputSourceMapper( String prefix ) {
        this( null, prefix );
    }


    /**
     * Constructor.
     *
     * @param jarFile - is the jarFile for use with mapSystemId
     */
    public JarFileInputSourceMapper( JarFile jarFile ) {
        this( jarFile, DefaultPrefix );
    }


    /**
     * Constructor.
     *
     * @param jarFile - is the jarFile for using mapSystemId
     * @param prefix - systemId prefix to allow recognition of a systemId
     *                 that should be translated with the jarFile
     */
    public JarFileInputSourceMapper( JarFile jarFile, String prefix ) {
        this.jarFile = jarFile;
        this.prefix = prefix;
    }
    //}}}

    //{{{METHODS
    /**
     * Get the jar file being used.
     *
     * @return jarFile
     */
    public JarFile getJarFile() {
        return jarFile;
    } // end getJarFile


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

        if ( systemId != null && systemId.startsWith( prefix ) ) {
            String value = systemId.substring( prefix.length() );

            // No jar file set means no match, even when the prefix fits.
            if ( value != null && jarFile != null ) {
                if ( value.length() > 0 ) {
                    // Jar entry names have no leading slash. "jarfile:/schemas/x.xsd" is looked up
                    // as "schemas/x.xsd".
                    if ( value.charAt( 0 ) == '/' ) {
                        value = value.substring( 1 );
                    }
                }
                // A missing entry yields null, so the resolver goes on to the next mapper.
                JarEntry je = jarFile.getJarEntry( value );
                if ( je != null ) {
                    try {
                        // The stream reads from the open jar. Closing the JarFile before the
                        // parser finishes closes this stream as well.
                        InputStream is = jarFile.getInputStream( je );
                        if ( is != null ) {
                            result = new InputSource( is );
                        }
                    } catch ( IOException e ) {
                        // unreadable entry: no InputSource
                    }
                }
            }
        }
		       
        return result;
    } // end mapSystemId 

    /**
     * Set the JarFile to be used.
     *
     * @param jarFile is the JarFile to use.
     */
    public void setJarFile( JarFile jarFile ) {
        // Not synchronized. The new jar applies only to later lookups, and the old one is not
        // closed.
        this.jarFile = jarFile;
    } // end setJarFile
    //}}}

} // end JarFileInputSourceMapper
