/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Appends records to a file, one per line. Key fileName.
 */
public class FileHandler extends Handler {
    private String fileName;
    private PrintWriter out;

    public FileHandler() { }

    public FileHandler(String name, String description, String fileName) {
        setName(name);
        setDescription(description);
        this.fileName = fileName;
    }

    public synchronized void setConfig(Properties config) {
        super.setConfig(config);
        String name = config.getProperty("fileName");
        if (name != null && !name.equals(fileName)) {
            if (out != null)
                out.close();
            out = null;
            deviceOpen = false;
            fileName = name;
        }
    }

    protected void write(ILogRecord record) {
        try {
            if (out == null) {
                File file = new File(fileName).getAbsoluteFile();
                file.getParentFile().mkdirs();
                out = new PrintWriter(new FileWriter(file, true), true);
                deviceOpen = true;
            }
            out.println(format(record));
        } catch (IOException e) {
            System.err.println("FileHandler " + getName() + ": " + e);
        }
    }
}
