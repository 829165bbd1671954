/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Base of all logging elements: the managed name, description, group and type.
 */
public class LogObject implements ILogObject {
    private String name;
    private String description;
    private String group;
    private String type;
    private boolean managed;
    private Vector recordClasses = new Vector();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public boolean isManaged() { return managed; }
    public void setManaged(boolean managed) { this.managed = managed; }
    public void init() { }

    /**
     * Returns a new Properties holding the settings that are set.
     */
    public Properties getConfig() {
        Properties config = new Properties();
        if (name != null)
            config.put("name", name);
        if (description != null)
            config.put("description", description);
        return config;
    }

    /**
     * Applies only the keys present.
     */
    public void setConfig(Properties config) {
        if (config.getProperty("name") != null)
            setName(config.getProperty("name"));
        if (config.getProperty("description") != null)
            setDescription(config.getProperty("description"));
    }

    public void addRecordClass(String recordClass) {
        if (!recordClasses.contains(recordClass))
            recordClasses.addElement(recordClass);
    }

    public Enumeration getRecordClasses() { return recordClasses.elements(); }

    public void removeRecordClass(String recordClass) { recordClasses.removeElement(recordClass); }

    public long maskLongValue(String mask) { return new LogRecord().maskLongValue(mask); }

    public String maskToString(long mask) { return "0x" + Long.toHexString(mask); }
}
