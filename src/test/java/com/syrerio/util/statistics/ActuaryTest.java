/*
 * Builds statistic trees under a top Actuary, where dotted names create the actuaries in between.
 * The tests then read values, windowed averages and extremes, and name listings. A last test runs
 * registration and lookup on two threads to check they cannot lock each other out.
 */
package com.syrerio.util.statistics;

import java.util.Collections;
import java.util.Vector;

import junit.framework.TestCase;

public class ActuaryTest extends TestCase {

    public void testStatisticsInATree() {
        Actuary top = new Actuary("top", null);
        IntStatistic ints = new IntStatistic("top.x.ints", 3, top);
        LongStatistic longs = new LongStatistic("top.x.longs", 2, top);
        CounterStatistic count = new CounterStatistic("top.count", top);
        // Adds ints 10..40, longs 100..400 and counts 1..4.
        for (int v = 1; v <= 4; v++) {
            ints.add(v * 10);
            longs.add(v * 100L);
            count.add(v);
        }
        Actuary x = top.findActuary("top.x");
        // VALUE is the last value added, 40.
        assertEquals(40, x.getInt("ints", Actuary.VALUE));
        assertEquals(30, x.getInt("ints", Actuary.AVERAGE));     // the last 3: 20, 30, 40
        // Depth 3 keeps 20, 30 and 40, so 10 has dropped out and the minimum is 20.
        assertEquals(20, x.getInt("ints", Actuary.MIN));
        // Depth 2 keeps 300 and 400, read here through a cache entry instead of by name.
        assertEquals(300, x.getLong(x.cacheEntry("longs"), Actuary.MIN));
        // The counter holds the sum 1+2+3+4 = 10.
        assertEquals(10, top.getLong("count", Actuary.VALUE));

        Vector names = new Vector();
        // BOTH lists actuaries and statistics, recursively; sorting makes the order fixed for the
        // comparison.
        top.getNames(Actuary.BOTH, true, names);
        Collections.sort(names);
        assertEquals("[top.count, top.x, top.x.ints, top.x.longs]", names.toString());
    }

    /** With depth 1 the one value is also the minimum and the maximum. */
    public void testDepthOneMinAndMax() {
        IntStatistic ints = new IntStatistic("ints", 1);
        ints.add(7);
        assertEquals(7, ints.getMin());
        assertEquals(7, ints.getMax());
        LongStatistic longs = new LongStatistic("longs", 1);
        longs.add(7);
        assertEquals(7, longs.getMin());
        assertEquals(7, longs.getMax());
    }

    /** Statistics below the top are listed when only statistics are asked for. */
    public void testStatisticNamesRecurse() {
        Actuary top = new Actuary("top", null);
        // The intermediate top.a and top.a.b are created, but STAT leaves them out of the list.
        new IntStatistic("top.a.b.c", 2, top);
        Vector names = new Vector();
        top.getNames(Actuary.STAT, true, names);
        assertEquals("[top.a.b.c]", names.toString());
    }

    /** Registering dotted names on the top while a child is searched must not deadlock. */
    public void testRegisterAndFindAtOnce() throws Exception {
        final Actuary top = new Actuary("top", null);
        final Actuary child = new Actuary("child", top);
        new Actuary("leaf", child);
        Thread finder = new Thread() {
            public void run() {
                for (int i = 0; i < 20000; i++)
                    child.findActuary("top.child.leaf");
            }
        };
        Thread registrar = new Thread() {
            public void run() {
                for (int i = 0; i < 20000; i++)
                    new IntStatistic("top.child.s" + (i % 50), 1, top);
            }
        };
        // Daemon threads with timed joins make a deadlock fail the assertion instead of hanging
        // the JVM.
        finder.setDaemon(true);
        registrar.setDaemon(true);
        finder.start();
        registrar.start();
        finder.join(10000);
        registrar.join(10000);
        assertFalse(finder.isAlive() || registrar.isAlive());
    }
}
