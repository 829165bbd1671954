/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import com.ibm.logging.mgr.IManageable;

import java.util.Enumeration;

/**
 * A logging element: logger, handler, formatter or filter.
 */
public interface ILogObject extends IManageable {
    void addRecordClass(String recordClass);
    Enumeration getRecordClasses();
    /** Parses a mask: hex "0x..", decimal, or values joined by "+". */
    long maskLongValue(String mask);
    String maskToString(long mask);
    void removeRecordClass(String recordClass);
}
