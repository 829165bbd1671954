/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * Formats trace records; a handler gives it the records that are not messages.
 */
public class TraceFormatter extends Formatter {

    public TraceFormatter() { }
}
