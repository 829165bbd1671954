/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * An object that gives its own text when it is logged as an insert.
 */
public interface ILoggable {
    String toLogString();
}
