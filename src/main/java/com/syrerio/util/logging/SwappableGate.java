package com.syrerio.util.logging;

import com.ibm.logging.IFilter;
import com.ibm.logging.IGate;
import com.ibm.logging.ILogRecord;

import java.util.Enumeration;

/**
 *  <code>SwappableGate</code> implements a gate class such that it can be 'plugged' into another object that extends IGate.
 */
public class SwappableGate extends com.syrerio.util.logging.SwappableLogObject implements IGate {
// Class Constants
    private final static String sClassRevision = "$Revision: @(#)84 1.1 util/src/com/syrerio/util/logging/SwappableGate.java, mm_log, tks_1.1.0 00/12/11 22:31:14 $";
// Instance Variables
	private IGate realGate;

/**
 * Creates a swappable gate that is based on a real gate.  Any methods called that are not implemented in this class (non IGate methods) get passed down to the realGate.
  *
 * @param realGate com.ibm.logging.IGate
 */
public SwappableGate(IGate realGate) {
	super(realGate);
	this.realGate = realGate;
}

/**
 * Add a new filter for accepting/rejecting log records.
 *
 * @param filter com.ibm.logging.IFilter
 */
public void addFilter(IFilter filter) {
    realGate.addFilter(filter);
}

/**
 * Return an enumeration of the filters currently registered.
 *
 * @return java.util.Enumeration
 */
public Enumeration getFilters() {
	return realGate.getFilters();
}

/**
 * Returns the Gate behind the SwappableGate
 * @return IGate
 */
public IGate getRealGate() {
	return realGate;
}

/**
 * Determine if a log record will be accepted.
 *
 * @return boolean true if log record accepted, else false
 * @param record A log record to check
 */
public boolean isLoggable(ILogRecord record) {
	return realGate.isLoggable(record);
}

/**
 * Determine if log records will be accepted.
 *
 * @return boolean true if log records are accepted, else false
 */
public boolean isLogging() {
	return realGate.isLogging();
}

/**
 * Removes all filters.
 *
 */
public void removeAllFilters() {
    realGate.removeAllFilters();
}

/**
 * Remove a filter from this gate.
 *
 * @param filter filter The filter to remove
 */
public void removeFilter(IFilter filter) {
    realGate.removeFilter(filter);
}

/**
 * Start and stop accepting log records.
 *
 * @param active true if log records are to be accepted, else false
 */
public void setLogging(boolean active) {
	realGate.setLogging(active);
}

/**
 * Sets the realGate (behind the SwappableGate). If using a SwappableGate in another object, use this method to update the SwappableGate with a new real gate.
 * @param gate IGate
 */
public void setRealGate(IGate gate) {
	realGate = gate;
	super.setRealLogObject(gate);
}
}
