/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The settings of a logger: its handlers, its message file, the keys it suppresses and the
 * attributes it puts on each record.
 */
public class LoggerCfg extends Gate implements ILoggerCfg {
    private static final String[] ATTRIBUTES =
        { "messageFile", "server", "client", "component", "organization", "product" };

    private Vector handlers = new Vector();
    private Vector suppressedKeys = new Vector();
    private Properties attributes = new Properties();
    private boolean synchronous = true;

    public void addHandler(IHandler handler) {
        if (!handlers.contains(handler))
            handlers.addElement(handler);
    }
    public void removeHandler(IHandler handler) { handlers.removeElement(handler); }
    public Enumeration getHandlers() { return ((Vector) handlers.clone()).elements(); }

    private void setAttribute(String key, String value) {
        if (value == null)
            attributes.remove(key);
        else
            attributes.put(key, value);
    }

    public void setMessageFile(String messageFile) { setAttribute("messageFile", messageFile); }
    public String getMessageFile() { return attributes.getProperty("messageFile"); }
    public void setServer(String server) { setAttribute("server", server); }
    public String getServer() { return attributes.getProperty("server"); }
    public void setClient(String client) { setAttribute("client", client); }
    public String getClient() { return attributes.getProperty("client"); }
    public void setComponent(String component) { setAttribute("component", component); }
    public String getComponent() { return attributes.getProperty("component"); }
    public void setOrganization(String organization) { setAttribute("organization", organization); }
    public String getOrganization() { return attributes.getProperty("organization"); }
    public void setProduct(String product) { setAttribute("product", product); }
    public String getProduct() { return attributes.getProperty("product"); }

    public void addSuppressedKey(String key) {
        if (!suppressedKeys.contains(key))
            suppressedKeys.addElement(key);
    }
    public void removeSuppressedKey(String key) { suppressedKeys.removeElement(key); }
    public Vector getSuppressedKeys() { return (Vector) suppressedKeys.clone(); }

    public boolean isSynchronous() { return synchronous; }
    public void setSynchronous(boolean synchronous) { this.synchronous = synchronous; }

    /**
     * Keys messageFile, server, client, component, organization and product, besides the gate's.
     */
    public void setConfig(Properties config) {
        super.setConfig(config);
        for (int i = 0; i < ATTRIBUTES.length; i++)
            if (config.getProperty(ATTRIBUTES[i]) != null)
                setAttribute(ATTRIBUTES[i], config.getProperty(ATTRIBUTES[i]));
    }
}
