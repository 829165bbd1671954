package com.syrerio.util.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A catalog entity resolver that uses the following rules to resolve the entity:
 * <ol>
 * <li>the mapping of the entity's public identifier that was added via
 * {@link #putPublic2System(java.lang.String, java.lang.String) putPublic2System}.</li>
 * <li>the mapping of the entity's system identifier that was added via
 * {@link #putSystem2System(java.lang.String, java.lang.String) putSystem2System}.</li>
 * </ol>
 * The mapped identifier is turned into an InputSource by the registered
 * input source mappers; null is returned when nothing resolves.
 */
public class CatalogEntityResolver implements EntityResolver {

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
    * RCS class revision.
    */
    private static final java.lang.String sClassRevision ="$Revision: @(#)42 1.1 util/src/com/syrerio/util/xml/CatalogEntityResolver.java, mm_util, tks_1.1.0 00/12/11 22:42:48 $";

    /**
    * no debug
    */
    public static final int NoDebug = 0;

    /**
    * high debug
    */
    public static final int DebugVerbose = 2;

    /**
    * Debug level; values above NoDebug print each resolution.
    * Default value: 0, NoDebug
    */
    public static int Debug = NoDebug;    
    //}}}

    //{{{VARIABLES
    /** * The input source maps added to this CatalogEntityResolver.
    */
    protected ArrayList inputSourceMaps = new ArrayList();

    /**
    * A HashMap of (string) public identifiers to (string) system identifiers.
    */
    protected HashMap public2SystemMap = new HashMap();

    /**
    * A HashMap of (string) system identifiers to (string) system identifiers.
    */
    protected HashMap system2SystemMap = new HashMap();
    //}}}

    //{{{CONSTRUCTORS
    /**
     * This is the constructor
     */
    public CatalogEntityResolver() {}
    //}}}

    //{{{METHODS
    /**
     * Add an InputSourceMapper to this CatalogEntityResolver
     *
     * @param aMapper an InputSourceMapper.
     */
    public synchronized void addInputSourceMapper(IInputSourceMapper aMapper) {
        // Mappers are consulted in the order added, and the first non-null result wins. Adding the
        // same mapper twice is allowed.
        inputSourceMaps.add(aMapper);
    } // end addInputSourceMapper


    /**
    * Get the system identifier for the given public identifier.
    *
    * @param publicId a string containing the public identifier to map
    * to a system identifier.
    *
    * @return the system id
    */
    public synchronized String public2System( String publicId ) {
        // Returns null when no mapping exists.
        String result = (String) public2SystemMap.get( publicId );

        return result;
    } // end public2System


    /**
    * Add a (string) public identifier to a (string) system identifier mapping.
    *
    * @param publicId a string. The public identifier of an entity.
    * @param systemId a string. The system identifier of an entity.
    */
    public synchronized void putPublic2System( String publicId, String systemId ) {
        // Replaces any earlier mapping for the same public identifier.
        public2SystemMap.put( publicId, systemId );
    } // end putPublic2System


    /**
    * Add a system identifier to system identifier mapping.
    *
    * @param systemId1 the system identifier of an entity.
    * @param systemId2 the system identifier of an entity.
    */
    public synchronized void putSystem2System( String systemId1, String systemId2 ) {
        system2SystemMap.put( systemId1, systemId2 );
    } // end putSystem2System


    /**
     * Resolve an external entity. The entity is resolved using:<ol>
     * <li>{@link #public2System(java.lang.String) public2System} mapping, for the publicId</li>
     * <li>{@link #system2System(java.lang.String) system2System} mapping, for the systemId</li></ol>
     * and the mapped identifier is handed to the InputSourceMappers.
     *
     * @param publicId The public identifier, or null if none is supplied.
     * @param systemId The system identifier.
     *
     * @return The new input source, or null to require the default behaviour.
     *
     * @exception SAXException Any SAX exception, possibly wrapping another exception.
     * @exception IOException A Java-specific IO exception, possibly the result of
     *                        creating a new InputStream or Reader for the InputSource.
     */
    public synchronized InputSource resolveEntity(String publicId, String systemId)
        throws SAXException, IOException
    {
        // The public identifier is tried first. The system identifier is tried only if that
        // produced no InputSource, whether because no mapping exists or because every mapper
        // returned null.
        InputSource result = null;

        if ( publicId != null ) {
            String id = public2System( publicId );

            // If there is a systemId for the publicId, then map it.
            if ( id != null ) {
                // The mapped identifier is passed to the mappers, not the public identifier.
                result = systemId2InputSource( id );
            }
        }

        if ( result == null && systemId != null ) {
            String id = system2System( systemId );
            
            // If we get a mapping for the systemId, then try to get the InputSource,
            if ( id != null ) {
                // An unmapped system identifier is never handed to the mappers, so it resolves to
                // null.
                result = systemId2InputSource( id );
            }
        }

        // Debug is static, so any positive level turns on printing for every instance.
        if (Debug > 0) {
            System.out.println( "Resolving publicId=" + publicId + ", systemId=" + systemId
                                + ": " + result );
        }

        // Null tells the parser to open the system identifier itself.
        return result;
    } // end resolveEntity


    /**
     * Get the system identifier for the system identifier
     *
     * @param systemId a string containing the system identifier to map.
     * @return the system identifier; null if a mapping doesn't exist.
     */
    public synchronized String system2System(String systemId) {
        return (String) system2SystemMap.get( systemId );
    } // end system2System
    

    /**
     * Determine InputSource from this systemId. This is done by calling
     * IInputSourceMapper#mapSystemId(java.lang.String) for each IInputSourceMapper
     * until a non-null InputSource is returned.
     *
     * @param id the system identifier
     *
     * @return An InputSource or null if none could be created.
     */
    public synchronized InputSource systemId2InputSource(String id) {
        InputSource result = null;

        // Runs under this object's lock, so a mapper cannot be added while a lookup is in
        // progress.
        Iterator i = inputSourceMaps.iterator();
        while ( i.hasNext() && result == null ) {
            IInputSourceMapper mapper = (IInputSourceMapper)i.next();
            result = mapper.mapSystemId( id );
        }

        return result;
    } // end systemId2InputSource
    //}}}METHODS
    
} // end CatalogEntityResolver
