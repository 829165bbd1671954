package com.syrerio.util.protocol.ocp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * Runs in the test JVM's private network namespace (see the pom), since the Client multicasts.
 */
public class ServerClientTest extends TestCase {

    /** The Client asks the Server for a property and prints its value; "exit" ends the Server. */
    public void testClientGetsServerProperty() throws Exception {
        Thread server = new Thread("Server main") {
            public void run() {
                try {
                    Server.main(new String[0]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        server.start();

        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Client.main(new String[] {"-k", "java.version"});
            Client.main(new String[] {"-k", "exit"});
        } finally {
            System.setOut(out);
        }
        server.join(10000);

        assertFalse(server.isAlive());
        assertTrue(buf.toString(), buf.toString().contains(
            " Message \n" + System.getProperty("java.version") + "\n"));
    }
}
