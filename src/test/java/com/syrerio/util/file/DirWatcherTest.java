/*
 * Checks that a DirWatcher running as its own daemon thread keeps its registered listener when
 * remove is handed a listener that was never added. It creates a file in a watched folder under a
 * fresh temporary directory and waits for the one file-created event.
 */
package com.syrerio.util.file;

import com.syrerio.util.Throttle;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

public class DirWatcherTest extends TestCase {
    static File dir;

    static {
        try {
            // A new temporary folder per run, so files from earlier runs cannot produce events
            // here.
            dir = Files.createTempDirectory("watched").toFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("com.syrerio.util.configuration.rootDirectory", dir.getPath());
        System.setProperty("com.syrerio.util.logging.logDir", dir.getPath());
    }

    /** Removing a listener that was never registered leaves the one that was. */
    public void testRemoveKeepsOtherListener() throws Exception {
        // The listener runs on the watcher thread while the test thread reads the list, so the
        // list is synchronized.
        final List events = Collections.synchronizedList(new ArrayList());
        DirWatcher watcher = new DirWatcher("test-watcher", new Throttle(10, 1000));
        watcher.setDaemon(true);
        watcher.start();
        File watched = new File(dir, "w");
        watched.mkdir();
        watcher.watch(watched.getPath(), de -> events.add(de.getChildName() + " " + de.getType()));
        // A fresh lambda object, never passed to watch, so remove must find nothing to take away.
        watcher.remove(watched.getPath(), de -> events.add("never registered"));

        new File(watched, "x.txt").createNewFile();
        // Polls for at most 100 × 50 ms = 5 s and stops as soon as any event arrives.
        for (int i = 0; i < 100 && events.isEmpty(); i++)
            Thread.sleep(50);
        assertEquals("[x.txt " + DirEvent.FILE_CREATED + "]", events.toString());
    }
}
