/*
 * Exercises supporting pieces: InterpResolver's platform tag, LocalizedException messages looked
 * up in bundles, and CatalogEntityResolver mapping ids to class loader and jar resources. It also
 * covers named locks and lock sets, and Timer ordering. For locks, a second thread tries with a
 * 200 ms limit and records whether it ended up owning the lock, so contention is seen without
 * risking a hang.
 */
package com.syrerio.util.configuration;

import com.syrerio.util.ex.LocalizedException;
import com.syrerio.util.interp.InterpResolver;
import com.syrerio.util.j2sdk13.Timer;
import com.syrerio.util.j2sdk13.TimerTask;
import com.syrerio.util.lock.Lock;
import com.syrerio.util.lock.LockSet;
import com.syrerio.util.xml.CatalogEntityResolver;
import com.syrerio.util.xml.ClassLoaderInputSourceMapper;
import com.syrerio.util.xml.JarFileInputSourceMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import junit.framework.TestCase;

/**
 * The small programs and helpers the preferences rest on.
 */
public class HelpersTest extends TestCase {

    public void testInterpResolverPrintsPlatformTag() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is swapped for a buffer to capture what main prints, and restored in finally
        // even if main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            InterpResolver.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The tag is computed from the same three system properties main would see, so the check
        // holds on any platform.
        String tag = InterpResolver.getInterp(System.getProperty("os.name"),
            System.getProperty("os.version"), System.getProperty("os.arch"));
        assertTrue(buf.toString(), buf.toString().endsWith("The interp = " + tag + "\n"));
        assertEquals("linux-ix86", InterpResolver.getInterp("Linux", "2.4", "i386"));
        assertEquals("solaris2", InterpResolver.getInterp("SunOS", "5.8", "sparc"));
    }

    public void testLocalizedExceptionMessages() {
        String cf = "com.syrerio.util.configuration.impl.tms.FNG_cf_msg";
        assertEquals("Value purple is not one of red green",
            new LocalizedException("VALUE_NOT_IN_ENUM", cf, "purple", "red green", null).getMessage());
        assertEquals("Null key in node /a : java.io.IOException: boom",
            new LocalizedException("NULL_KEY_2", cf, "/a", new IOException("boom")).getMessage());
        // With no such bundle, the message reports the missing resource instead of throwing. Only
        // its start is compared, since the locale part depends on the JVM.
        assertTrue(new LocalizedException("KEY", "no.such.Bundle", null).getMessage()
            .startsWith("Cannot find resource file for base name no.such.Bundle key KEY within locale"));
    }

    public void testCatalogResolvesFromClassLoaderAndJar() throws Exception {
        // A temporary jar holding cfg/sample.xml gives the jarfile: mapping something to find.
        File jar = File.createTempFile("catalog", ".jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("cfg/sample.xml"));
            out.write("<configuration/>".getBytes());
        }
        CatalogEntityResolver cer = new CatalogEntityResolver();
        cer.addInputSourceMapper(new ClassLoaderInputSourceMapper(getClass().getClassLoader()));
        cer.addInputSourceMapper(new JarFileInputSourceMapper(new JarFile(jar)));
        // The public id maps to a classloader: location and the system id to a jarfile: one. An id
        // with neither mapping resolves to null.
        cer.putPublic2System("-//demo//EN", "classloader:/com/syrerio/util/configuration/dtd/configuration.1.0.dtd");
        cer.putSystem2System("sample.xml", "jarfile:/cfg/sample.xml");

        assertNotNull(cer.resolveEntity("-//demo//EN", "any").getByteStream());
        assertNotNull(cer.resolveEntity(null, "sample.xml").getByteStream());
        assertNull(cer.resolveEntity("-//other//EN", "other.dtd"));
    }

    public void testLocksAreReentrantAndExclusive() throws Exception {
        final Lock lock = Lock.getLock("helpers-demo");
        lock.acquireExclusive();
        // Taken twice by one thread: the lock is reentrant and needs two releases, as the checks
        // below show.
        lock.acquireExclusive();
        final boolean[] other = new boolean[1];
        Thread t = new Thread() {
            public void run() {
                try {
                    // The lock is held here, so after at most 200 ms the other thread is expected
                    // not to own it.
                    lock.acquireExclusive(200);
                    other[0] = lock.isOwnedExclusive();
                } catch (InterruptedException e) {
                }
            }
        };
        t.start();
        t.join();
        assertFalse(other[0]);
        lock.release();
        assertTrue(lock.isOwnedExclusive());
        lock.release();
        assertFalse(lock.isOwnedExclusive());

        try {
            lock.acquireShared();
            // Asking for exclusive while holding shared throws UnsupportedOperationException.
            // finally releases the shared hold either way.
            lock.acquireExclusive();
            fail("upgrade allowed");
        } catch (UnsupportedOperationException e) {
        } finally {
            lock.release();
        }

        LockSet set = LockSet.getLockSet("helpers-set");
        final Lock a = Lock.getLock("helpers-a");
        final Lock b = Lock.getLock("helpers-b");
        a.joinSet(set);
        b.joinSet(set);
        // a and b are distinct locks in one LockSet. Holding a exclusively keeps the other thread
        // from owning b within 200 ms.
        a.acquireExclusive();
        t = new Thread() {
            public void run() {
                try {
                    b.acquireExclusive(200);
                    other[0] = b.isOwnedExclusive();
                } catch (InterruptedException e) {
                }
            }
        };
        t.start();
        t.join();
        a.release();
        assertFalse(other[0]);
    }

    public void testTimerRunsTasksInDelayOrder() throws Exception {
        final List ran = Collections.synchronizedList(new ArrayList());
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() { public void run() { ran.add("B"); } }, 300);
        // Scheduled out of order, B at 300 ms before A at 100 ms; tasks must run by delay, giving
        // [A, B].
        timer.schedule(new TimerTask() { public void run() { ran.add("A"); } }, 100);
        for (int i = 0; i < 100 && ran.size() < 2; i++)
            Thread.sleep(20);
        assertEquals("[A, B]", ran.toString());
    }
}
