/*
 * Starts child shell commands through SubProcess and checks what it returns and what it prints.
 * setUp swaps System.out and System.err for in-memory buffers, and tearDown puts the originals
 * back, so its console output can be compared exactly.
 */
package com.syrerio.util.process;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import junit.framework.TestCase;

public class SubProcessTest extends TestCase {
    PrintStream out, err;
    ByteArrayOutputStream outBuf = new ByteArrayOutputStream(), errBuf = new ByteArrayOutputStream();

    protected void setUp() {
        out = System.out;
        err = System.err;
        System.setOut(new PrintStream(outBuf, true));
        System.setErr(new PrintStream(errBuf, true));
    }

    protected void tearDown() {
        System.setOut(out);
        System.setErr(err);
    }

    public void testVerboseRunCopiesOutputAndWaits() throws Exception {
        // With both flags true, exec returns only after the child exits, so the exit code 3 and
        // the not-running state are already there.
        SubProcess p = SubProcess.exec(new String[] {"sh", "-c", "echo out-line; echo err-line >&2; exit 3"}, true, true);
        assertEquals(3, p.exitValue());
        assertFalse(p.isRunning());
        // Each copied child line and the completion notice carry the "SubProcess.exec: " prefix.
        assertEquals("SubProcess.exec: out-line\nSubProcess.exec: ReEmit completed.\n", outBuf.toString());
        // stderr opens with the command words joined by spaces, including a trailing space.
        assertTrue(errBuf.toString().startsWith("SubProcess.exec: sh -c echo out-line; echo err-line >&2; exit 3 \n"));
        assertTrue(errBuf.toString().contains("SubProcess.exec: err-line\n"));
    }

    /** A quiet run leaves the output to the caller and prints nothing itself. */
    public void testQuietRunPrintsNothing() throws Exception {
        SubProcess p = SubProcess.exec(new String[] {"sh", "-c", "echo hello"}, false, false);
        // With both flags false, the child's output is left for the caller to read.
        assertEquals("hello", new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
        p.join();
        assertEquals("", outBuf.toString() + errBuf.toString());
    }

    /** Both streams can be waited for at once, on two threads. */
    public void testBothStreamGettersReturn() throws Exception {
        // Built but not started, so the getters below must block until start.
        final SubProcess p = new SubProcess(new String[] {"true"}, null, false);
        Thread[] getters = {
            new Thread() { public void run() { p.getInputStream(); } },
            new Thread() { public void run() { p.getErrorStream(); } },
        };
        for (int i = 0; i < getters.length; i++) {
            getters[i].setDaemon(true);
            getters[i].start();
        }
        // Waits until both getters are parked before starting, so they really wait at the same
        // time.
        for (int i = 0; i < getters.length; i++)
            while (getters[i].getState() != Thread.State.WAITING)
                Thread.sleep(10);
        p.start();
        for (int i = 0; i < getters.length; i++) {
            // Each getter must return within 3 s of start.
            getters[i].join(3000);
            assertFalse(getters[i].isAlive());
        }
    }

    /** A child can be asked about at once; a command that cannot start releases the getters. */
    public void testCallsRightAfterAnAsyncStart() throws Exception {
        // Without waiting, exec returns while sleep is still running.
        SubProcess p = SubProcess.exec(new String[] {"sleep", "5"}, false, false);
        assertTrue(p.isRunning());
        p.terminate();
        p.join();
        assertFalse(p.isRunning());

        final SubProcess[] missing = new SubProcess[1];
        Thread starter = new Thread() {
            public void run() {
                try {
                    // A command that cannot start; an IOException from exec or the getter is
                    // swallowed.
                    missing[0] = SubProcess.exec(new String[] {"/no/such/command"}, false, false);
                    missing[0].getInputStream();
                } catch (java.io.IOException e) {
                }
            }
        };
        starter.setDaemon(true);
        starter.start();
        // A getter that stayed blocked would keep the thread alive past the 3 s limit.
        starter.join(3000);
        assertFalse(starter.isAlive());
        assertNull(missing[0].getErrorStream());
    }
}
