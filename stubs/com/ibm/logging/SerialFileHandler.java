/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

/**
 * Writes the records themselves, serialized, into a new file named serial*.ser in fileDir
 * each time it opens. Keys fileDir, or fileName whose folder becomes fileDir. fileDir starts
 * as the folder named by com.syrerio.util.logging.logDir, else the current folder.
 */
public class SerialFileHandler extends Handler {
    protected String fileDir =
        new File(System.getProperty("com.syrerio.util.logging.logDir", ".")).getPath() + File.separator;
    private ObjectOutputStream out;

    public synchronized void setConfig(Properties config) {
        super.setConfig(config);
        String dir = config.getProperty("fileDir");
        if (config.getProperty("fileName") != null)
            dir = new File(config.getProperty("fileName")).getAbsoluteFile().getParent();
        if (dir != null) {
            close();
            fileDir = new File(dir).getPath() + File.separator;
        }
    }

    protected void write(ILogRecord record) {
        try {
            if (out == null) {
                new File(fileDir).mkdirs();
                File file;
                for (long n = System.currentTimeMillis(); (file = new File(fileDir, "serial" + n + ".ser")).exists(); n++)
                    ;
                out = new ObjectOutputStream(new FileOutputStream(file));
                deviceOpen = true;
            }
            out.writeObject(record);
            out.reset();
            out.flush();
        } catch (IOException e) {
            System.err.println("SerialFileHandler " + getName() + ": " + e);
        }
    }

    private void close() {
        try {
            if (out != null)
                out.close();
        } catch (IOException e) {
        }
        out = null;
        deviceOpen = false;
    }

    /**
     * The names of the serial files in dir, oldest first.
     */
    protected Vector getDirList(String dir) {
        String[] names = new File(dir).list((d, name) -> name.startsWith("serial") && name.endsWith(".ser"));
        if (names == null)
            return new Vector();
        Arrays.sort(names);
        return new Vector(Arrays.asList(names));
    }

    /**
     * Every record in the serial files of fileDir.
     */
    protected Vector readSerializedRecords() throws IOException, ClassNotFoundException {
        Vector records = new Vector();
        Vector names = getDirList(fileDir);
        for (int i = 0; i < names.size(); i++) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileDir + names.elementAt(i)))) {
                while (true)
                    records.addElement(in.readObject());
            } catch (EOFException e) {
            }
        }
        return records;
    }
}
