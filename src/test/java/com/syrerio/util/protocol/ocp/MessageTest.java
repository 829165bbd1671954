/*
 * JUnit 3 tests for Message. Option values are set, read back and unset for each option number 1
 * through 254; invalid option numbers must raise IllegalArgumentException; and messages are sent
 * through TcpListener, UdpListener and MulticastListener and compared on arrival. Sample values
 * come from validData, keyed by the entries of optionTypes from Constants, so each option number
 * gets a value of its declared type. Each network test starts its listener as a daemon thread,
 * calls isStarted, sends, and stops the listener. suite fixes the run order, and all but one of
 * the network tests share port 1068 one after another.
 */
package com.syrerio.util.protocol.ocp;

import com.syrerio.util.ByteArrayUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class MessageTest extends TestCase implements Constants {
    /**
     * A new Message for each test, built in setUp for the local host with a null second argument
     * and dropped in tearDown.
     */
    private Message msg;

    /**
     * Maps a type code to a sample value. The codes are the values found in optionTypes; any
     * option number past the end of that array uses key 9, the 128-byte array.
     */
    private static Hashtable validData = new Hashtable();

    private static Hashtable invalidData = new Hashtable();
    /**
     * Every accessor must reject each of these option numbers. The loops in these tests use only 1
     * through 254.
     */
    private static int[] invalidOptions = {
        -1,
		0,
		255,
		256,
		1000
    };

    /**
     * Five string entries, used as the Properties sample under key 4109.
     */
    private static Properties properties = new Properties();
    /**
     * data[i] holds 2 to the power i bytes, except data[8], which holds 255, so the byte-array
     * samples range from 1 to 255 bytes.
     */
    static private byte[][] data = new byte[9][];

    static {
        properties.put("one", "expected one");
        properties.put("two", "expected two");
        properties.put("three", "expected three");
        properties.put("four", "expected four");
        properties.put("five", "expected five");

        data[0] = new byte[1];
        data[1] = new byte[2];
        data[2] = new byte[4];
        data[3] = new byte[8];
        data[4] = new byte[16];
        data[5] = new byte[32];
        data[6] = new byte[64];
        data[7] = new byte[128];
        data[8] = new byte[255];
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                // Each byte is (i+1)*(j+1) cast to byte, so the values wrap. For example,
                // data[2][3] is 3*4=12, while data[8][200] is 9*201=1809, of which only the low 8
                // bits survive, giving 17.
                data[i][j] = (byte)((i + 1) * (j + 1));
            }
        }

        validData.put(new Integer(6), new Byte((byte)8));
        validData.put(new Integer(5), new Byte((byte)-8));
        validData.put(new Integer(7), new Short((short)-888));
        validData.put(new Integer(32775), data[2]);
        validData.put(new Integer(8), new Integer(88888));
        validData.put(new Integer(10), data[2]);
        validData.put(new Integer(32778), data[5]);
        validData.put(new Integer(32779), data[4]);
        validData.put(new Integer(4099), data[6]);
        validData.put(new Integer(9), data[7]);
        validData.put(new Integer(1), data[8]);
        validData.put(new Integer(8201), data[1]);
        validData.put(new Integer(4105), data[0]);
        validData.put(new Integer(4100), "Hello my name is Marla");
        validData.put(new Integer(4108), "This is a string that is a " +
                      "big string that is over 255 characters long to test that we " +
                      "can wrap this data over several options. Extra data just to " +
                      "take up space. blah blah blah 12345678901234567890123456" +
                      "789012abcdefghijklmnopqrstuvwxy and z Finally this should " +
                      "be enough data!");
        validData.put(new Integer(4109), properties);
    }

    private InetAddress MULTICAST_ADDR;
	private InetAddress BROADCAST_ADDR;
	/**
	 * TIMEOUT bounds the retry loop rather than a total wait. waitTime squares after each miss (2,
	 * then 4, then 16), so a message is sent at most twice and waited on for up to 6 seconds.
	 */
	private static final int TIMEOUT = 5; // seconds
	private int waitTime = 2; // seconds

    public MessageTest(String name) {
        super(name);
    }

    private static void assert_(boolean b) {
        assertTrue(b);
    }

    private void broadcast(Listener client)
        throws IOException, SocketException, ClassNotFoundException {
        // Options are added to the same msg one at a time, so each broadcast carries option i plus
        // every earlier option that is still set.
        for (int i = 1; i < 255; i++) {
            Object expected = validData.get(new Integer(9));
            if (i < optionTypes.length) {
                expected = validData.get(new Integer(optionTypes[i]));
            }
            msg.setOption(i, expected);
            client.isStarted();
            // A new getter thread for each option waits for a single message from client and
            // leaves it in its result field.
            MessageGetter msgGetter = new MessageGetter(client);
            Thread msgGetterThread = new Thread(msgGetter, "MsgGetter");
            msgGetterThread.setDaemon(true);
            msgGetterThread.start();

            waitTime = 2; // each option gets its own tries
            try {
				/* Resend the broadcast until the message arrives
				   or the wait time runs out. */
				while(waitTime < TIMEOUT) {
					msg.udpSend(BROADCAST_ADDR,
					        1068);
					// join returns as soon as the getter finishes, so a quick arrival ends the
					// wait early.
					msgGetterThread.join(waitTime * 1000);
					if(!msgGetterThread.isAlive()) {
						break;
					} else {
						// Example: after the first send and a 2-second join, a live getter makes
						// waitTime 4, which is still under TIMEOUT, so the message is sent again
						// with a 4-second join; the next value, 16, ends the loop.
						waitTime *= waitTime;
					}
				}
            } catch (InterruptedException e) {
            }

            if (msgGetterThread.isAlive()) {
                // A getter still waiting is interrupted so it does not keep running into the next
                // option.
                msgGetterThread.interrupt();
            }
            // A null result is only printed, not failed, because a datagram may be lost. When a
            // message does arrive, it must equal msg and option i must match the value set. Only a
            // received option is unset, so a dropped one stays on msg for the later sends.
            if (msgGetter.result != null) {
                assert_(msg.equals(msgGetter.result));
                Object ans = msgGetter.result.getOption(i);
                compareOptions(expected, ans);
                msg.unsetOption(i);
            } else {
                System.out.println("Message dropped");
            }
        }
    }

    private void compareOptions(Object expected, Object ans)
    throws ClassNotFoundException {
        // equals on arrays compares identity, so byte arrays are compared element by element.
        if ((ans instanceof byte[]) && (expected instanceof byte[])) {
            assert_(ByteArrayUtil.compare((byte[])ans,
					    (byte[])expected));
        } else if ((ans instanceof Properties) &&
                   (expected instanceof Properties)) {
            // Keys are checked in both directions. A key missing from ans makes actualValue null
            // and the call throws; a key missing from expected gives equals(null), which is false.
            // Either way the test fails.
            Enumeration keys =
                ((Properties)expected).keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String expectedValue =
                    (String)((Properties)expected).get(key);
                String actualValue = (String)((Properties)ans).get(key);

                assert_(actualValue.equals(expectedValue));
            }
            keys = ((Properties)ans).keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String expectedValue =
                    (String)((Properties)expected).get(key);
                String actualValue = (String)((Properties)ans).get(key);

                assert_(actualValue.equals(expectedValue));
            }
        } else {
            assert_(ans.equals(expected));
        }
    }

    public static void main(String args[]) {
        TestRunner.run(suite());
    }

    private void multicast(Listener client)
        throws IOException, ClassNotFoundException {
        // Unlike broadcast, option i is unset whether or not it arrived, so each multicast carries
        // option i and none of the earlier loop options.
        for (int i = 1; i < 255; i++) {
            Object expected = validData.get(new Integer(9));
            if (i < optionTypes.length) {
                expected = validData.get(new Integer(optionTypes[i]));
            }
            msg.setOption(i, expected);
            client.isStarted();
            // Start a thread that waits for the message to arrive
            MessageGetter msgGetter = new MessageGetter(client);
            Thread msgGetterThread = new Thread(msgGetter, "MsgGetter");
            msgGetterThread.setDaemon(true);
            msgGetterThread.start();

            waitTime = 2; // each option gets its own tries
            try {
				/* If this attempt times out, retry once */
				while(waitTime < TIMEOUT) {
					// Sent to the group on 1068, which the test's MulticastListener has joined.
					msg.multicast(MULTICAST_ADDR,
						      1068);
					msgGetterThread.join(waitTime * 1000);
					if(!msgGetterThread.isAlive()) {
						break;
					} else {
						waitTime *= waitTime;
					}
				}
            } catch (InterruptedException e) {
            }
            if (msgGetterThread.isAlive()) {
                System.out.println("exiting while thread alive");
                System.out.println("result should be null");
                msgGetterThread.interrupt();
            }
            if (msgGetter.result != null) {
                assert_(msg.equals(msgGetter.result));
                Object ans = msgGetter.result.getOption(i);
                compareOptions(expected, ans);
            } else {
                System.out.println("Message dropped");
            }
            msg.unsetOption(i);
        }
    }

    protected void setUp() {
        try {
            msg = new Message(InetAddress.getLocalHost(), null);
			MULTICAST_ADDR = InetAddress.getByName("224.0.1.118");
			BROADCAST_ADDR = InetAddress.getByName("255.255.255.255");
        } catch (UnknownHostException ex) {
            // A failure to resolve any of these addresses ends the JVM instead of failing a single
            // test.
            ex.printStackTrace();
            System.exit(-1);
        }
    }

    public static Test suite() {
        // The order is fixed, and the network tests that bind 1068 each stop their listener before
        // the next one starts.
        TestSuite suite = new TestSuite();

        suite.addTest(new MessageTest("testValidData"));
        suite.addTest(new MessageTest("testInvalidData"));
        suite.addTest(new MessageTest("testInvalidOptionsUnset"));
        suite.addTest(new MessageTest("testInvalidOptionsSetByte"));
        suite.addTest(new MessageTest("testInvalidOptionsSetShort"));
        suite.addTest(new MessageTest("testInvalidOptionsSetInt"));
        suite.addTest(new MessageTest("testInvalidOptionsSetString"));
        suite.addTest(new MessageTest("testInvalidOptionsSetProperties"));
        suite.addTest(new MessageTest("testInvalidOptionsGetByte"));
        suite.addTest(new MessageTest("testInvalidOptionsGetShort"));
        suite.addTest(new MessageTest("testInvalidOptionsGetInt"));
        suite.addTest(new MessageTest("testInvalidOptionsGetString"));
        suite.addTest(new MessageTest("testInvalidOptionsGetProperties"));
        suite.addTest(new MessageTest("testInvalidOptionsGet"));
        suite.addTest(new MessageTest("testTcpSendCleanShutdown"));
        suite.addTest(new MessageTest("testTcpSendInterruptedShutdown"));
        suite.addTest(new MessageTest("testTcpSendPastIdleConnection"));
        suite.addTest(new MessageTest("testBroadcastSendCleanShutdown"));
        suite.addTest(new MessageTest("testBroadcastSendInterruptedShutdown"));
        suite.addTest(new MessageTest("testMulticastSendCleanShutdown"));
        suite.addTest(new MessageTest("testMulticastSendInterruptedShutdown"));

        return suite;
    }

    protected void tearDown() {
        msg = null;
    }

    public void testBroadcastSendCleanShutdown()
        throws IOException, SocketException, ClassNotFoundException {
        // Listens on 1068, the port broadcast sends to.
        Listener client = new UdpListener(1068);
        Thread clientThread = new Thread(client, "Client");
        clientThread.setDaemon(true);
        clientThread.start();
        try {
            broadcast(client);
        } finally {
            // Stopping in finally frees port 1068 even when an assertion fails, so the next test
            // can bind it.
            client.stopServer();
        }
    }

    public void testBroadcastSendInterruptedShutdown()
        throws IOException, SocketException, ClassNotFoundException {
        Listener client = new UdpListener(1068);
        Thread clientThread = new Thread(client, "Client");
        clientThread.setDaemon(true);
        clientThread.start();
        try {
            broadcast(client);
            clientThread.interrupt();
        } finally {
            // an interrupt doesn't close the socket, so free port 1068 for the next test
            client.stopServer();
        }
    }

    public void testInvalidData() throws IOException {
    }

    public void testInvalidOptionsGet()
    throws IOException, ClassNotFoundException {
        // Counts rejections. All five invalid numbers must throw, so a single silent accept fails
        // the test.
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.getOption(invalidOptions[i]);
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    public void testInvalidOptionsGetByte() throws IOException {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.getByteOption(invalidOptions[i]);
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    public void testInvalidOptionsGetInt() throws IOException {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.getIntOption(invalidOptions[i]);
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    public void testInvalidOptionsGetProperties() throws IOException {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.getPropertiesOption(invalidOptions[i]);
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    public void testInvalidOptionsGetShort() throws IOException {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.getShortOption(invalidOptions[i]);
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    public void testInvalidOptionsGetString() throws IOException {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.getStringOption(invalidOptions[i]);
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    /**
     * Each set test passes a different value type from validData, so the option-number check is
     * exercised on every type's path.
     */
    public void testInvalidOptionsSetByte() throws IOException {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.setOption(invalidOptions[i],
                              validData.get(new Integer(6)));
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    public void testInvalidOptionsSetInt() throws IOException {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.setOption(invalidOptions[i],
                              validData.get(new Integer(8)));
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    public void testInvalidOptionsSetProperties() throws IOException {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.setOption(invalidOptions[i],
                              validData.get(new Integer(4109)));
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    public void testInvalidOptionsSetShort() throws IOException {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.setOption(invalidOptions[i],
                              validData.get(new Integer(7)));
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    public void testInvalidOptionsSetString() throws IOException {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.setOption(invalidOptions[i],
                              validData.get(new Integer(4100)));
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    /**
     * Unset must reject the same numbers as set and get.
     */
    public void testInvalidOptionsUnset() {
        int catches = 0;
        for (int i = 0; i < invalidOptions.length; i++) {
            try {
                msg.unsetOption(invalidOptions[i]);
            } catch (IllegalArgumentException e) {
                catches++;
            }
        }
        assert_(catches == invalidOptions.length);
    }

    public void testMulticastSendCleanShutdown()
        throws IOException, ClassNotFoundException {
        Listener client =
            new MulticastListener(MULTICAST_ADDR, 1068);
        Thread clientThread = new Thread(client, "Client");
        clientThread.setDaemon(true);
        clientThread.start();
        try {
            multicast(client);
        } finally {
            client.stopServer();
        }
    }

    public void testMulticastSendInterruptedShutdown()
        throws IOException, ClassNotFoundException {
        Listener client =
            new MulticastListener(MULTICAST_ADDR, 1068);
        Thread clientThread = new Thread(client, "Client");
        clientThread.setDaemon(true);
        clientThread.start();
        try {
            multicast(client);
            clientThread.interrupt();
        } finally {
            // an interrupt doesn't close the socket, so free port 1068 for the next test
            client.stopServer();
        }
    }

    public void testTcpSendCleanShutdown()
        throws IOException, UnknownHostException, ClassNotFoundException {
        Listener client = new TcpListener(1068);
        Thread clientThread = new Thread(client, "Client");
        clientThread.setDaemon(true);
        clientThread.start();
        // All 254 options are set before a single send, so one TCP message carries every sample
        // type, including the long string and the byte arrays.
        for (int i = 1; i < 255; i++) {
            Object expected = validData.get(new Integer(9));
            if (i < optionTypes.length) {
                expected = validData.get(new Integer(optionTypes[i]));
            }
            msg.setOption(i, expected);
        }
        client.isStarted();
        msg.tcpSend(InetAddress.getLocalHost(), 1068);
        Message result = client.getMsg();
        // The listener is stopped before the asserts, so port 1068 is already free for later tests
        // if an assert fails.
        client.stopServer();
        assert_(result.equals(msg));
        // Additional check to be sure
        // the options all marshaled/unmarshaled correctly
        for (int i = 1; i < 255; i++) {
            // Both sides are read through getOption, so each value is checked as msg itself stores
            // it.
            Object expected = msg.getOption(i);
            Object ans = result.getOption(i);
            compareOptions(expected, ans);
        }
    }

    public void testTcpSendInterruptedShutdown()
        throws IOException, UnknownHostException, ClassNotFoundException {
        Listener client = new TcpListener(1068);
        Thread clientThread = new Thread(client, "Client");
        clientThread.setDaemon(true);
        clientThread.start();
        for (int i = 1; i < 255; i++) {
            Object expected = validData.get(new Integer(9));
            if (i < optionTypes.length) {
                expected = validData.get(new Integer(optionTypes[i]));
            }
            msg.setOption(i, expected);
        }
        client.isStarted();
        msg.tcpSend(InetAddress.getLocalHost(), 1068);
        Message result = client.getMsg();
        clientThread.interrupt();
        assert_(result.equals(msg));
        // Additional check to be sure the options
        // all marshaled/unmarshaled correctly
        for (int i = 1; i < 255; i++) {
            Object expected = msg.getOption(i);
            Object ans = result.getOption(i);
            compareOptions(expected, ans);
        }
    }

    public void testTcpSendPastIdleConnection() throws IOException {
        // The no-argument constructor binds a free port, read back with getPort, so this test does
        // not use 1068.
        Listener client = new TcpListener();
        Thread clientThread = new Thread(client, "Client");
        clientThread.setDaemon(true);
        clientThread.start();
        client.isStarted();
        // This socket is accepted first and sends nothing. The listener waits on it until
        // READ_TIMEOUT (5000 ms) ends the read with a SocketTimeoutException, and only then
        // accepts the real message.
        Socket idle = new Socket(InetAddress.getLocalHost(), client.getPort());
        try {
            msg.tcpSend(InetAddress.getLocalHost(), client.getPort());
            assert_(msg.equals(client.getMsg(15000)));
        } finally {
            // Both are closed in finally, so a failed assert does not leave the idle connection or
            // the listener open.
            idle.close();
            client.stopServer();
        }
    }

    public void testValidData()
    throws IOException,
            UnknownHostException,
		    InterruptedException,
		    ClassNotFoundException {
        // An in-memory round trip: each option is set, read back and compared, then unset, after
        // which getOption must return null.
        for (int i = 1; i < 255; i++) {
            Object expected = validData.get(new Integer(9));
            if (i < optionTypes.length) {
                expected = validData.get(new Integer(optionTypes[i]));
            }
            msg.setOption(i, expected);
            // Equals should succeed
            Object ans = msg.getOption(i);
            compareOptions(expected, ans);
            msg.unsetOption(i);
            ans = msg.getOption(i);
            assert_(ans == null);
        }
    }
}
