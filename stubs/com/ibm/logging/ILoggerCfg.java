/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The settings of a logger: its handlers, message file and the attributes it puts on records.
 */
public interface ILoggerCfg extends IGate {
    void addHandler(IHandler handler);
    void removeHandler(IHandler handler);
    Enumeration getHandlers();
    void setMessageFile(String messageFile);
    String getMessageFile();
    void setServer(String server);
    String getServer();
    void setClient(String client);
    String getClient();
    void setComponent(String component);
    String getComponent();
    void setOrganization(String organization);
    String getOrganization();
    void setProduct(String product);
    String getProduct();
    void addSuppressedKey(String key);
    void removeSuppressedKey(String key);
    Vector getSuppressedKeys();
    boolean isSynchronous();
    void setSynchronous(boolean synchronous);
}
