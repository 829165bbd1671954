package com.syrerio.util.logging;

import com.ibm.logging.mgr.IManageable;

import java.util.Properties;

/**
 *  <code>SwappableManageable</code> implements a manageable class such that it can be 'plugged' into another object that extends IManageable.
 */
public class SwappableManageable implements IManageable {
// Class Constants
    private final static String sClassRevision = "$Revision: @(#)88 1.1 util/src/com/syrerio/util/logging/SwappableManageable.java, mm_log, tks_1.1.0 00/12/11 22:31:56 $";
// Instance Variables
	private IManageable realManageable;

/**
 * Creates a swappable manageable that is based on a real manageable.  Any methods called that are not implemented in this class (non IManageable methods) get passed down to the realManageable.
  *
 * @param realManageable com.ibm.logging.mgr.IManageable
 */
public SwappableManageable(IManageable realManageable) {
	super();
	this.realManageable = realManageable;
}

/**
 * Gets the configuration of this manageable object.
 *
 * @return java.util.Properties manageable's configuration properties
 */
public Properties getConfig() {
	return realManageable.getConfig();
}

/**
 * Gets the description of this manageable object.
 *
 * @return java.lang.String Descriptive string.
 */
public String getDescription() {
	return realManageable.getDescription();
}

/**
 * Gets the group to which this manageable object belongs.
 *
 * @return java.lang.String Group name
 */
public String getGroup() {
	return realManageable.getGroup();
}

/**
 * Gets the name of this manageable object.
 *
 * @return java.lang.String Name
 */
public String getName() {
	return realManageable.getName();
}

/**
 * Returns the manageable behind the SwappableManageable
 * @return IManageable
 */
public IManageable getRealManageable() {
	return realManageable;
}

/**
 * Gets the type of this manageable object.
 *
 * @return java.lang.String object type.
 */
public String getType() {
	return realManageable.getType();
}

/**
 * Initialize the manageable with the current configuration.
 */
public void init() {
    realManageable.init();
}

/**
 * Determines if this manageable object is managed.
 *
 * @return boolean true if managed, false if not
 */
public boolean isManaged() {
	return realManageable.isManaged();
}

/**
 * Resets the manageable to this configuration. Actual property names are manageable dependent.
 *
 * @param config java.util.Properties
 */
public void setConfig(Properties config) {
	realManageable.setConfig(config);
}

/**
 * Sets the description of this manageable object.
 *
 * @param description java.lang.String Description string.
 */
public void setDescription(String description) {
realManageable.setDescription(description);
}

/**
 * Sets the group to which this manageable object belongs.
 *
 * @param group java.lang.String Group name.
 */
public void setGroup(String group) {
realManageable.setGroup(group);
}

/**
 * Sets a flag indicating whether the manageable is managed or not.
 *
 * @param manage boolean value representing manageable state (true = managed; false = not managed)
 */
public void setManaged(boolean manage) {
realManageable.setManaged(manage);
}

/**
 * Sets the name of this manageable object.
 *
 * @param name java.lang.String Name
 */
public void setName(String name) {
	realManageable.setName(name);
}

/**
 * Sets the realManageable (behind the SwappableManageable). If using a SwappableManageable in another object, use this method to update the realManageable with a new real manageable object.
 * @param manageable IManageable
 */
public void setRealManageable(IManageable manageable) {
	realManageable = manageable;
}

/**
 * Sets the type of this manageable object.
 *
 * @param type java.lang.String object type.
 */
public void setType(String type) {
realManageable.setType(type);
}
}
