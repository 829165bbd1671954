/*
 * Drives loggers obtained from LogManagerFactory: message inserts, trace gating, a single startup
 * warning, serial records read back, and handlers reconfigured through preferences at run time.
 * The static block points the log folder and the configuration root at one temporary directory
 * before any test runs. All tests share that directory and its bootstrap.log, so checks look for
 * contained text rather than whole files. configure writes a logging preference node, and several
 * tests then poll because the change reaches the logger only after a delay.
 */
package com.syrerio.util.logging;

import com.ibm.logging.IGate;
import com.ibm.logging.ILogRecord;
import com.ibm.logging.ILogger;
import com.ibm.logging.ILoggerCfg;
import com.syrerio.util.configuration.ExtendedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * The logging manager as LocalLogManager.main uses it; unconfigured loggers write to
 * bootstrap.log in the log folder. Configuration is put in the preferences tree.
 */
public class LoggingTest extends TestCase {
    static File dir;

    static {
        try {
            dir = Files.createTempDirectory("logging").toFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("com.syrerio.util.logging.logDir", dir.getPath());
        System.setProperty("com.syrerio.util.configuration.rootDirectory", dir.getPath());
    }

    static String read(String name) throws Exception {
        File f = new File(dir, name);
        // A missing file reads as "", so contains checks fail by assertion instead of throwing.
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
    }

    static void configure(String node, String key, String value) {
        // For example node "handler/capture" becomes "/com/syrerio/util/logging/handler/capture".
        ExtendedPreferences.forName("/com/syrerio/util/logging/" + node).put(key, value);
    }

    public void testMessageWithInsertsReachesHandler() throws Exception {
        ILogger logger = LogManagerFactory.getMessageLogger("test.messages");
        ((ILoggerCfg) logger).setMessageFile("com.syrerio.util.logging.TestListMsgs");
        // The key TEST_INSERTS is looked up in the message file set above, with 2 and "English"
        // filled into its inserts.
        logger.message(1L, "LoggingTest", "test", "TEST_INSERTS", Integer.valueOf(2), "English");
        assertTrue(read("bootstrap.log").contains(
            " This a message with 2 inserts.  This message is in English.\n"));
    }

    public void testTraceLoggerWritesOnlyWhenSwitchedOn() throws Exception {
        ILogger tracer = LogManagerFactory.getTraceLogger("test.tracer");
        // Sent before setLogging(true), so it must not appear in the log.
        tracer.text(1024L, "LoggingTest", "test", "hidden trace {0}", "one");
        ((IGate) tracer).setLogging(true);
        tracer.text(1024L, "LoggingTest", "test", "shown trace {0}", "two");
        String log = read("bootstrap.log");
        assertFalse(log.contains("hidden trace"));
        // The class and method names given to text must show up in the written line.
        assertTrue(log.contains(" LoggingTest test main "));
        assertTrue(log.contains("shown trace two\n"));
    }

    /** Before the mend, the preferences' loggers built a second manager, and it warned again. */
    public void testOneManagerIsBuilt() throws Exception {
        LogManagerFactory.getMessageLogger("test.single");
        String warning = "Message logger log.msgLogger has no configured class";
        // Waits up to 5 s for the first warning, and the extra second below leaves time for a
        // repeat to appear.
        for (int i = 0; i < 100 && !read("bootstrap.log").contains(warning); i++)
            Thread.sleep(50);
        Thread.sleep(1000);
        String log = read("bootstrap.log");
        assertTrue(log.contains(warning));
        // Equal first and last positions mean the warning was written exactly once.
        assertEquals(log.indexOf(warning), log.lastIndexOf(warning));
    }

    public void testSerialHandlerRecordsAreReadBack() throws Exception {
        configure("handler/serial", "className", "com.ibm.logging.SerialFileHandler");
        configure("message/serialized", "handlerNames", "serial");
        long before = System.currentTimeMillis();
        LogManagerFactory.getMessageLogger("serialized").text(1L, "LoggingTest", "test", "kept record");

        Vector records = new SerialFileHandlerReader().readRecords();
        ILogRecord found = null;
        // Scans every record read back and keeps the last one whose text matches.
        for (int i = 0; i < records.size(); i++)
            if ("kept record".equals(((ILogRecord) records.elementAt(i)).getText()))
                found = (ILogRecord) records.elementAt(i);
        assertNotNull(found);
        // The stored time stamp must lie between the moment before logging and now.
        assertTrue(found.getTimeStamp() >= before && found.getTimeStamp() <= System.currentTimeMillis());
    }

    public void testPreferenceChangeReconfiguresLogger() throws Exception {
        configure("handler/capture", "className", "com.ibm.logging.FileHandler");
        configure("handler/capture", "fileName", "capture.log");
        configure("message/switched", "handlerNames", "capture");
        ILogger logger = LogManagerFactory.getMessageLogger("switched");
        logger.text(1L, "LoggingTest", "test", "while on");

        configure("message/switched", "isLogging", "false");
        // Polls up to 5 s until the gate reports logging off, so the next record is sent after the
        // change has been applied.
        for (int i = 0; i < 100 && ((IGate) logger).isLogging(); i++)
            Thread.sleep(50);
        logger.text(1L, "LoggingTest", "test", "while off");

        String log = read("capture.log");
        assertTrue(log.contains("while on"));
        assertFalse(log.contains("while off"));
    }

    /** A new fileName goes under logDir, and a new formatter takes over from the old one. */
    public void testHandlerFileAndFormatterChangedAtRunTime() throws Exception {
        configure("formatter/undated", "className", "com.syrerio.util.logging.MessageFormatter");
        configure("formatter/dated", "className", "com.syrerio.util.logging.MessageFormatter");
        configure("formatter/dated", "logDate", "true");
        configure("handler/moving", "className", "com.ibm.logging.FileHandler");
        configure("handler/moving", "fileName", "first.log");
        configure("handler/moving", "formatterNames", "undated");
        configure("message/moving", "handlerNames", "moving");
        ILogger logger = LogManagerFactory.getMessageLogger("moving");
        logger.text(1L, "LoggingTest", "test", "to first");

        configure("handler/moving", "fileName", "second.log");
        configure("handler/moving", "formatterNames", "dated");
        // Dot-all match for a line that begins with a yyyy.MM.dd date, then a space and the time,
        // then " to second".
        String dated = "(?s).*\\d{4}\\.\\d\\d\\.\\d\\d \\S+ to second\n.*";
        // Logs again on each pass, since records sent before the new file name and formatter take
        // effect still go to first.log.
        for (int i = 0; i < 100 && !read("second.log").matches(dated); i++) {
            logger.text(1L, "LoggingTest", "test", "to second");
            Thread.sleep(50);
        }
        // first.log must begin with a time-only line, which shows the undated formatter wrote it.
        assertTrue(read("first.log").matches("(?s)\\d\\d:\\d\\d:\\d\\d\\.\\d{3} to first\n.*"));
        assertTrue(read("second.log").matches(dated));
    }

    public void testRegisteredTraceLoggerIsFiledAsTrace() throws Exception {
        TraceLogger registered = new TraceLogger("reg.trace");
        LogManagerFactory.getLogManager().registerLoggingElement(registered);
        // The same object must come back, so registration files a TraceLogger where trace lookups
        // find it.
        assertSame(registered, LogManagerFactory.getTraceLogger("reg.trace"));
    }
}
