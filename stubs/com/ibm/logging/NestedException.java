/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * An exception that carries the one that caused it.
 */
public class NestedException extends Exception {

    public NestedException(String message, Throwable nested) {
        super(message, nested);
    }

    public Throwable getNestedException() {
        return getCause();
    }
}
