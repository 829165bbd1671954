/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging.mgr;

import java.util.Properties;

/**
 * An element whose settings are managed through a Properties configuration.
 */
public interface IManageable {
    Properties getConfig();
    void setConfig(Properties config);
    String getName();
    void setName(String name);
    String getDescription();
    void setDescription(String description);
    String getGroup();
    void setGroup(String group);
    String getType();
    void setType(String type);
    void init();
    boolean isManaged();
    void setManaged(boolean managed);
}
