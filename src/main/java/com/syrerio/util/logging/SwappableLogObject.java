package com.syrerio.util.logging;

import com.ibm.logging.ILogObject;

import java.util.Enumeration;

/**
 *  <code>SwappableLogObject</code> implements a log object class such that it can be 'plugged' into another object that extends ILogObject.
 */
public class SwappableLogObject extends com.syrerio.util.logging.SwappableManageable implements ILogObject {
// Class Constants
    private final static String sClassRevision = "$Revision: @(#)85 1.1 util/src/com/syrerio/util/logging/SwappableLogObject.java, mm_log, tks_1.1.0 00/12/11 22:31:24 $";
// Instance Variables
	private ILogObject realLogObject;

/**
 * Creates a swappable log object that is based on a real log object.  Any methods called that are not implemented in this class (non ILogObject methods) get passed down to the realLogObject.
  *
 * @param realLogObject com.ibm.logging.ILogObject
 */
public SwappableLogObject(ILogObject realLogObject) {
	super(realLogObject);
	this.realLogObject = realLogObject;
}

/**
 * Add a new desired record class to this log object.
 *
 * @param recordClass java.lang.String Name of record class
 */
public void addRecordClass(String recordClass) {
    realLogObject.addRecordClass(recordClass);
}

/**
 * Returns the log object behind the SwappableLogObject
 * @return ILogObject
 */
public ILogObject getRealLogObject() {
	return realLogObject;
}

/**
 * Return an enumeration of the record classes currently desired.
 *
 * @return java.util.Enumeration
 */
public Enumeration getRecordClasses() {
	return realLogObject.getRecordClasses();
}

/**
 * Convert a String of '+' or '-' separated editions to a long value that is the logical OR (plus) or AND (minus) of all of the requested editions.
 *
 * @return long Editions converted to long
 * @param editions Editions desired/undesired
 */
public long maskLongValue(String editions) {
	return realLogObject.maskLongValue(editions);
}

/**
 * Convert a long that is the logical AND of zero or more editions into a String of '+' or '-' separated class and edition names.
 *
 * @return java.lang.String Editions
 * @param value Edition context
 */
public String maskToString(long value) {
	return realLogObject.maskToString(value);
}	

/**
 * Remove the need for a log record class from this log object.  Class name matching is hierarchical.
 *
 * @param recordClass java.lang.String Name of record class
 */
public void removeRecordClass(String recordClass) {
    realLogObject.removeRecordClass(recordClass);
}

/**
 * Sets the realLogObject (behind the SwappableLogObject). If using a SwappableLogObject in another object, use this method to update the SwappableLogObject with a new real log object.
 * @param logObject ILogObject
 */
public void setRealLogObject(ILogObject logObject) {
	realLogObject = logObject;
	super.setRealManageable(logObject);
}
}
