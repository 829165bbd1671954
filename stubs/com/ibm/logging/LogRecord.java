/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * One logged event. Attributes: loggingClass, loggingMethod, organization, product,
 * component, client, server and threadID, set when it is made, and any others set later.
 */
public class LogRecord implements ILogRecord {
    private long type;
    private long timeStamp = System.currentTimeMillis();
    private String text;
    private String messageFile;
    private String[] parameters;
    private Hashtable attributes = new Hashtable();

    public LogRecord() { }

    public LogRecord(long type, String loggingClass, String method, String organization,
                     String product, String component, String client, String server) {
        this.type = type;
        setAttribute("loggingClass", loggingClass);
        setAttribute("loggingMethod", method);
        setAttribute("organization", organization);
        setAttribute("product", product);
        setAttribute("component", component);
        setAttribute("client", client);
        setAttribute("server", server);
        setAttribute("threadID", Thread.currentThread().getName());
    }

    public long getType() { return type; }
    public long getTimeStamp() { return timeStamp; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getMessageFile() { return messageFile; }
    public void setMessageFile(String messageFile) { this.messageFile = messageFile; }
    public String[] getParameters() { return parameters; }
    public void setParameters(String[] parameters) { this.parameters = parameters; }
    public Object getAttribute(String name) { return attributes.get(name); }

    /**
     * A null value removes the attribute.
     */
    public void setAttribute(String name, Object value) {
        if (value == null)
            attributes.remove(name);
        else
            attributes.put(name, value);
    }

    /**
     * Parses a mask: hex "0x..", decimal, or such values joined by "+", which are or-ed.
     */
    public long maskLongValue(String value) {
        long mask = 0;
        for (StringTokenizer tok = new StringTokenizer(value, "+"); tok.hasMoreTokens(); ) {
            String part = tok.nextToken().trim();
            if (part.startsWith("0x") || part.startsWith("0X"))
                mask |= Long.parseLong(part.substring(2), 16);
            else
                mask |= Long.parseLong(part);
        }
        return mask;
    }
}
