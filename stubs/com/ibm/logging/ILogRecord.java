/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.io.Serializable;

/**
 * One logged event: its type, time, text or message key with the key's message file and
 * inserts, and named attributes.
 */
public interface ILogRecord extends Serializable {
    long getType();
    long getTimeStamp();
    String getText();
    String getMessageFile();
    String[] getParameters();
    Object getAttribute(String name);
}
