package com.syrerio.util.logging;

import com.ibm.logging.ILogRecord;
import com.ibm.logging.ILogger;
import com.ibm.logging.NestedException;
import com.ibm.logging.SerialFileHandler;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 *  <code>SerialFileHandlerReader</code> implements utilities for
 *  reading a SerialFileHandler log.
 */
public class SerialFileHandlerReader extends SerialFileHandler implements com.syrerio.util.logging.IReadLogRecords {
// Class Constants
    private final static String sClassRevision = "$Revision: @(#)81 1.1 util/src/com/syrerio/util/logging/SerialFileHandlerReader.java, mm_log, tks_1.1.0 00/12/11 22:30:42 $";

// Instance Variables
    private int fetchSize = 100;       // how many records to read per fetch
    protected transient ILogger serialLogger = null; // used by main() to echo the records read

/**
 * Instantiates an instance of this class.
 */
public SerialFileHandlerReader() {
    // Log messages directly from this
    serialLogger = LogManagerFactory.getMessageLogger("log.serialLogger");
}

/**
 * Returns the config of the Handler.
 * @return java.util.Properties
 */
public Properties getConfig() {
    Properties props = super.getConfig();
    // plus more
    props.put("fetchSize", new Integer(getFetchSize()).toString());

    return props;
}

/**
 * Returns the fetch size.
 * @return int
 */
public int getFetchSize() {
    return fetchSize;
}

/**
 * Reads the log files and echoes each record to the serial logger.
 * The optional first argument is the fetch size.
 */
public static void main(String[] args) {
    SerialFileHandlerReader reader = new SerialFileHandlerReader();

    try {
        try {
            reader.setFetchSize(Integer.parseInt(args[0]));
        }
        catch (Exception e) {
            // use default
            System.out.println("Invalid fetchSize.  Using default fetchSize(" + reader.getFetchSize() + ")");
        }
        Iterator data = reader.readRecords(reader.getFetchSize());
        if (data == null)
            System.out.println("Iterator was null...no files?");
        int num = 0;
        while (data != null && data.hasNext()) {
            Vector records = (Vector)data.next();
            for (int i=0; i<records.size(); i++) {
                num++;
                ILogRecord record = (ILogRecord)records.elementAt(i);
                reader.serialLogger.log(record);
            }
        }
    } catch (Exception ex) {
        System.out.println("SerialFileHandlerReader:main() -- Error: "+ex);
    }
}

/**
 * Reads all records in the handler.
 * @return java.util.Vector
 * @exception java.lang.Exception if the records cannot be read
 */
public Vector readRecords() throws Exception {
    Vector records = super.readSerializedRecords();

    return records;
}

/**
 * Instantiates an Iterator.
 * @return java.util.Iterator
 */
public Iterator readRecords(int fetchSize)
  throws Exception {

  setFetchSize(fetchSize);
  try {
    Vector files = super.getDirList(fileDir);
    for (int i=0; i<files.size(); i++) {
        String filename = fileDir+(String)files.elementAt(i);
        files.setElementAt(filename, i);
    }
    return new SerialFileIterator(files, this.fetchSize);
  }
  catch (NullPointerException npex) {
    throw new NestedException("read failed", npex);
  }
}

/**
 * Sets the config of the Handler.
 * @param config java.util.Properties
 */
public void setConfig(Properties config) {
    super.setConfig(config);
    // plus more
    String prop = null;
    if ((prop = config.getProperty("fetchSize")) != null) {
        setFetchSize(new Integer(prop));
    }
}

/**
 * Sets the fetch size.
 * @param size int
 */
public void setFetchSize(int size) {
    if (size > 0)
        fetchSize = size;
}

final class SerialFileIterator
implements java.util.Iterator {
// Instance Variables
    private Vector records = null;
    private Vector files = null;
    private boolean hasMore = false;
    private int nextFile = 0;
    private int fetchSize = 100;
    private String filename = null;
    private ObjectInputStream in = null;

SerialFileIterator(Vector files, int fetchSize) {
    this.files = files;
    this.fetchSize = fetchSize;

    if (files.size() > 0) {
      filename = (String)files.elementAt(nextFile);
      hasMore = true;
    }
}

public boolean hasNext() {
    return hasMore;
}

public Object next() {
    Vector records = null;
    boolean done = false;

    try {
        if (in == null)
            in = new ObjectInputStream(new FileInputStream(filename));
        records = new Vector();
        int numRead = 0;
        while (!done && numRead < fetchSize) {
            try {
                records.addElement((ILogRecord)in.readObject());
                numRead++;
            } catch (EOFException e) {
                try {
                    // current file finished, move on to the next one
                    in.close();
                    nextFile++;
                    if (nextFile >= files.size()) {
                        hasMore = false;
                        done = true;
                    }
                    else {
                        filename = (String)files.elementAt(nextFile);
                        in = new ObjectInputStream(new FileInputStream(filename));
                        hasMore = true;
                        done = false;
                    }
                } catch (Exception ee) {
                  if (in != null)
                      in.close();
                  done = true;
                }
            } catch (FileNotFoundException fnfe) {
                // continue...
                in.close();
            } catch (StreamCorruptedException sce) {
                // give up on a corrupted stream
                throw new StreamCorruptedException();
            }
        }
    } catch (Exception e) {
        hasMore = false;
        // the file being read is released, as at its end
        try {
            if (in != null)
                in.close();
        } catch (IOException ioe) {
        }
    }

    return records;
}

/**
 * Required by java.util.Iterator interface.
 */
public void remove() {
}
}
}
