/*
 * Stand-in for the outside com.ibm.xml parser, which no registry serves. Written only from
 * how this project calls it; the parsing is handed on to the JDK (javax.xml).
 */
package com.ibm.xml.framework;

import org.xml.sax.EntityResolver;

/**
 * Base of the parsers: holds the entity resolver.
 */
public class XMLParser {
    private EntityResolver resolver;

    public void setEntityResolver(EntityResolver resolver) {
        this.resolver = resolver;
    }

    public EntityResolver getEntityResolver() {
        return resolver;
    }
}
