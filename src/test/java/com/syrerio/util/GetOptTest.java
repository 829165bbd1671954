/*
 * Runs GetOpt over sample argument arrays and checks each option returned, its argument and the
 * index of the first operand. parse flattens all three into one string, so each case is a single
 * assertion.
 */
package com.syrerio.util;

import junit.framework.TestCase;

public class GetOptTest extends TestCase {
    static final LongOpt[] LONG = {
        new LongOpt("verbose", LongOpt.NO_ARGUMENT, 'v'),
        new LongOpt("port", LongOpt.REQUIRED_ARGUMENT, 'p'),
        new LongOpt("level", LongOpt.OPTIONAL_ARGUMENT, 'l'),
    };

    /** Each option as "c=arg", then the index of the first operand. */
    static String parse(String optString, LongOpt[] longOpts, String[] args) {
        GetOpt g = new GetOpt(args, optString, longOpts);
        StringBuffer buf = new StringBuffer();
        // Loops until getopt returns optEOF. An option without an argument prints as "null",
        // because optArgGet is appended as it is; "-v" gives "v=null ".
        for (int c; (c = g.getopt()) != GetOpt.optEOF; )
            buf.append((char) c).append('=').append(g.optArgGet()).append(' ');
        return buf.append(g.optIndexGet()).toString();
    }

    public void testShortAndLongOptions() {
        assertEquals("v=null p=8080 3", parse("vp:l::x", LONG, new String[] {"-v", "-p", "8080", "file1"}));
        // After "--" no more options are read, so "-x" stays an operand and the index is 3, the
        // word after "--".
        assertEquals("v=null p=99 3", parse("vp:l::x", LONG, new String[] {"--verbose", "--port=99", "--", "-x"}));
        assertEquals("p=8080 x=null 2", parse("vp:l::x", LONG, new String[] {"-p8080", "-x", "rest"}));
        // "--por" is taken as the prefix of "port" and reads its value from the next word.
        // "--lev=3" passes the optional argument after '='.
        assertEquals("p=7 l=3 3", parse("vp:l::x", LONG, new String[] {"--por", "7", "--lev=3", "a"}));
    }

    public void testEmptyWordIsAValue() {
        assertEquals("p= l= 4", parse("vp:l::x", LONG, new String[] {"-p", "", "--level", ""}));
    }

    public void testUnknownOptionAndMissingArgument() {
        assertEquals("?=null 1", parse("vp:l::x", LONG, new String[] {"-q"}));
        assertEquals(":=null 1", parse("vp:l::x", LONG, new String[] {"-p"}));
        assertEquals(8080, new GetOpt(new String[0], "").processArg("8080", 1));
        // A number is parsed from the text, and text that is not numeric falls back to the
        // default, here 1.
        assertEquals(1, new GetOpt(new String[0], "").processArg("x", 1));
    }
}
