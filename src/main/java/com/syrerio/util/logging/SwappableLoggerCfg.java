package com.syrerio.util.logging;

import com.ibm.logging.IHandler;
import com.ibm.logging.ILoggerCfg;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *  <code>SwappableLoggerCfg</code> implements a logger configuration class such that it can be 'plugged' into another object that extends ILoggerCfg.
 */
public abstract class SwappableLoggerCfg extends com.syrerio.util.logging.SwappableGate implements ILoggerCfg {
// Class Constants
    private final static String sClassRevision = "$Revision: @(#)87 1.1 util/src/com/syrerio/util/logging/SwappableLoggerCfg.java, mm_log, tks_1.1.0 00/12/11 22:31:45 $";
// Instance Variables
	private ILoggerCfg realLoggerCfg;
	// if message file was set prior to real log object being set, then hold on to name
	protected boolean loggerCfgSet = false;
	protected String messageFile;

/**
 * Creates a swappable logger configuration that is based on a real logger configuration.  Any methods called that are not implemented in this class (non ILoggerCfg methods) get passed down to the realLoggerCfg.
  *
 * @param realLoggerCfg com.ibm.logging.ILoggerCfg
 */
public SwappableLoggerCfg(ILoggerCfg realLoggerCfg) {
	super(realLoggerCfg);
	this.realLoggerCfg = realLoggerCfg;
}

/**
 * Add a handler to the logger.
 *
 * @param handler IHandler to add
 */
public void addHandler(IHandler handler) {
	getRealLoggerCfg().addHandler(handler);
}

/**
 * Add a message key to be suppressed.
 *
 * @param key String to add
 */
public void addSuppressedKey(String key) {
	getRealLoggerCfg().addSuppressedKey(key);
}

/**
 * Gets the client.
 *
 * @return String client
 */
public String getClient() {
	return getRealLoggerCfg().getClient();
}

/**
 * Gets the component.
 *
 * @return String component
 */
public String getComponent() {
	return getRealLoggerCfg().getComponent();
}

/**
 * Gets the configuration of this logger.
 *
 * @return Properties
 */
public Properties getConfig() {
	return getRealLoggerCfg().getConfig();
}

/**
 * Return an enumeration of the associated handlers.
 *
 * @return Enumeration of Handlers
 */
public Enumeration getHandlers() {
	return getRealLoggerCfg().getHandlers();
}

/**
 * Returns the message file name for this Logger.
 * @return String The message file name for this Logger. If this has not been set, null is returned.
 */
public String getMessageFile() {
    // before the swap, a name set here is the one the swapped-in configuration gets
    if (!loggerCfgSet && messageFile != null)
        return messageFile;
    return getRealLoggerCfg().getMessageFile();
}

/**
 * Gets the organization.
 *
 * @return String organization
 */
public String getOrganization() {
	return getRealLoggerCfg().getOrganization();
}

/**
 * Gets the product.
 *
 * @return String product
 */
public String getProduct() {
	return getRealLoggerCfg().getProduct();
}

/**
 * Returns the logger configuration behind the SwappableLoggerCfg
 * @return ILoggerCfg
 */
public synchronized ILoggerCfg getRealLoggerCfg() {
	return realLoggerCfg;
}	

/**
 * Gets the server.
 *
 * @return String server
 */
public String getServer() {
	return getRealLoggerCfg().getServer();
}

/**
 * Returns a list of message keys that should be suppressed.
 * @return Vector
 */
public Vector getSuppressedKeys() {
return getRealLoggerCfg().getSuppressedKeys();
}

/**
 * Will this logger log records synchronously or asynchronously.
 *
 * @return boolean
 */
public boolean isSynchronous() {
	return getRealLoggerCfg().isSynchronous();
}

/**
 * Remove a handler from the logger.
 *
 * @param handler Handler to remove
 */
public void removeHandler(IHandler handler) {
	getRealLoggerCfg().removeHandler(handler);
}

/**
 * Remove a message key from being suppressed.
 *
 * @param key String to remove
 */
public void removeSuppressedKey(String key) {
	getRealLoggerCfg().removeSuppressedKey(key);
}

/**
 * Sets the client.
 *
 * @param client client
 */
public void setClient(String client) {
    getRealLoggerCfg().setClient(client);
}

/**
 * Sets the component.
 *
 * @param descriptor component
 */
public void setComponent(String descriptor) {
    getRealLoggerCfg().setComponent(descriptor);
}

/**
 * Resets the logger to this configuration.
 *
 * @param config the configuration properties
 */
public void setConfig(Properties config) {
	getRealLoggerCfg().setConfig(config);
}

/**
 * Sets the message file for this Logger.
 * @param messageFile java.lang.String message file name
 */
public void setMessageFile(String messageFile) {
    if (this.loggerCfgSet)
        getRealLoggerCfg().setMessageFile(messageFile);
    else
        this.messageFile = messageFile;
}

/**
 * Sets the organization.
 *
 * @param organization organization
 */
public void setOrganization(String organization) {
    getRealLoggerCfg().setOrganization(organization);
}

/**
 * Sets the product.
 *
 * @param product product
 */
public void setProduct(String product) {
    getRealLoggerCfg().setProduct(product);
}

/**
 * Sets the realLoggerCfg (behind the SwappableLoggerCfg). If using a SwappableLoggerCfg in another object, use this method to update the SwappableLoggerCfg with a new real logger configuration.
 * @param loggerCfg ILoggerCfg
 */
public synchronized void setRealLoggerCfg(ILoggerCfg loggerCfg) {
	realLoggerCfg = loggerCfg;
	super.setRealGate(loggerCfg);
	if (messageFile != null)
	    loggerCfg.setMessageFile(messageFile);
	loggerCfgSet = true;
}

/**
 * Sets the server.
 *
 * @param server server
 */
public void setServer(String server) {
    getRealLoggerCfg().setServer(server);
}

/**
 * Start and stop recording log records immediately.
 *
 * @param synchronous true if log records should be written synchronously
 */
public void setSynchronous(boolean synchronous) {
    getRealLoggerCfg().setSynchronous(synchronous);
}
}
