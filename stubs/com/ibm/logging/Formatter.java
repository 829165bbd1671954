/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Formats message records: the time, then the message text, then any stack trace.
 */
public class Formatter extends LogObject implements IFormatter {

    public Formatter() { }

    public String format(ILogRecord record) {
        String trace = (String) record.getAttribute("throwableTrace");
        return getTime(record.getTimeStamp()) + getSeparator() + getMessage(record)
            + (trace == null ? "" : trace);
    }

    public String getSeparator() {
        return " ";
    }

    public String getDate(long timeStamp) {
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(timeStamp));
    }

    public String getTime(long timeStamp) {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(timeStamp));
    }

    /**
     * The bytes as hex pairs, 16 to a line, each line ending with a newline.
     */
    public String bytesToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buf.append(String.format("%02X", data[i] & 0xff));
            buf.append(i % 16 == 15 || i == data.length - 1 ? "\n" : " ");
        }
        return buf.toString();
    }

    /**
     * The record's text, or the message its key names in its message file, with the inserts
     * filled in. Never throws: a message that can't be found gives the key and its inserts.
     */
    public String getMessage(ILogRecord record) {
        String text = record.getText();
        Object[] parms = record.getParameters();
        if (text == null)
            return "";
        try {
            if (record.getMessageFile() != null)
                return new MessageCatalog(record.getMessageFile(), Locale.getDefault()).getMessage(text, parms);
            if (parms != null && parms.length > 0)
                return MessageFormat.format(text, parms);
            return text;
        } catch (RuntimeException e) {
            return parms == null ? text : text + " " + Arrays.asList(parms);
        }
    }
}
