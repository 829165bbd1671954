/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * Record types. This project uses numeric types only: 1, 2 and 4 are messages
 * (information, warning, error), the other bits trace records.
 */
public interface IRecordType {
}
