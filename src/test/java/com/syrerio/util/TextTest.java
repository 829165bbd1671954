/*
 * Checks string quoting and replacement, byte array copying and formatting, and DisplayableText.
 * The DisplayableText checks cover bundle lookup, the fallback pattern, and use as a table key
 * after a serialization round trip.
 */
package com.syrerio.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

import junit.framework.TestCase;

/**
 * Quoting, replacing, bytes and localizable text.
 */
public class TextTest extends TestCase {

    public void testQuoteAndReplace() {
        StringQuoter q = new StringQuoter('#');
        String s = "tab\there #1 \u00e9";
        // Each quoted character becomes '#' plus four hex digits of its code: tab 0009, '#' 0023,
        // é 00e9. Plain characters are left as they are.
        assertEquals("tab#0009here #00231 #00e9", q.quote(s));
        assertEquals(s, q.unquote(q.quote(s)));
        assertEquals("a+b+c", StringUtil.replace("a-b-c", "-", "+"));
        // Matches are taken left to right without overlap: "aaa" holds one "aa" at the start,
        // leaving "ba".
        assertEquals("ba", StringUtil.replace("aaa", "aa", "b"));
    }

    public void testByteArrays() {
        byte[] buf = new byte[6];
        // yCopy writes the three bytes into buf from offset 2 and returns the count. xCopy then
        // reads two bytes from offset 3 into two.
        assertEquals(3, ByteArrayUtil.yCopy(buf, 2, new byte[] {1, 2, 3}));
        assertEquals("00 00 01 02 03 00 ", ByteArrayUtil.toHex(buf));
        byte[] two = new byte[2];
        assertEquals(2, ByteArrayUtil.xCopy(buf, 3, two));
        assertTrue(ByteArrayUtil.compare(new byte[] {2, 3}, two));
        assertEquals("192.168.1.20", ByteArrayUtil.toIpAddr(new byte[] {(byte) 192, (byte) 168, 1, 20}, 0));
        assertEquals("10100101", ByteArrayUtil.toBitString(new byte[] {(byte) 0xA5}));
    }

    public void testDisplayableTextIsLocalizedAndKeptByValue() throws Exception {
        DisplayableText text = new DisplayableText("com.syrerio.util.logging.TestListMsgs", "TEST_INSERTS",
            "default {0} {1}", new Serializable[] {Integer.valueOf(2), "English"});
        assertEquals("This a message with 2 inserts.  This message is in English.", text.getDisplayText(Locale.ENGLISH));
        // There is no bundle of that name, so the default pattern is filled in with the inserts.
        assertEquals("Hi Bob", new DisplayableText("no.such.Bundle", "k", "Hi {0}",
            new Serializable[] {"Bob"}).getDisplayText(Locale.ENGLISH));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(text);
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        TranslatableKeyHashtable table = new TranslatableKeyHashtable();
        table.put(text, "value");
        // The deserialized copy is a different object, yet it finds the entry stored under the
        // original, so the table matches these keys by value.
        assertEquals("value", table.get((DisplayableText) copy));
    }
}
