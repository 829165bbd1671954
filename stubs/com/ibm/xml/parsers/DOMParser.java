/*
 * Stand-in for the outside com.ibm.xml parser, which no registry serves. Written only from
 * how this project calls it; the parsing is handed on to the JDK (javax.xml).
 */
package com.ibm.xml.parsers;

/**
 * The DOM parser; like its base, it does not validate.
 */
public class DOMParser extends NonValidatingDOMParser {
}
