/*
 * Stand-in for the outside com.ibm.xml parser, which no registry serves. Written only from
 * how this project calls it; the parsing is handed on to the JDK (javax.xml).
 */
package com.ibm.xml.parsers;

import com.ibm.xml.framework.XMLParser;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Parses a document into a DOM without validating it.
 */
public class NonValidatingDOMParser extends XMLParser {
    private Document document;

    public void parse(InputSource is) throws SAXException, IOException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            final EntityResolver resolver = getEntityResolver();
            if (resolver != null) {
                // The resolver is asked with the system id as the document writes it; null lets
                // the parser resolve the id itself.
                builder.setEntityResolver(new EntityResolver2() {
                    public InputSource getExternalSubset(String name, String baseURI) {
                        return null;
                    }
                    public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId)
                        throws SAXException, IOException {
                        return resolver.resolveEntity(publicId, systemId);
                    }
                    public InputSource resolveEntity(String publicId, String systemId)
                        throws SAXException, IOException {
                        return resolver.resolveEntity(publicId, systemId);
                    }
                });
            }
            document = builder.parse(is);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    public Document getDocument() {
        return document;
    }
}
