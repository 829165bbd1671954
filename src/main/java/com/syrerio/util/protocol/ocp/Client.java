package com.syrerio.util.protocol.ocp;

import com.syrerio.util.GetOpt;

import java.net.InetAddress;

/**
 * This class is used to test the TCP and UDP functionality of the Generic
 * Configuration Protocol Servers.
 */
public class Client implements Constants {

	/**
	 * Multicasts one request to the -a group and repeats it until the MessageGetter thread
	 * finishes. -p only sets the port given to TcpListener; requests always go to port 1067.
	 */
	public static void main(String[] args) throws Exception {
		byte req = 1;
	    int port = 1068;
	    InetAddress addr = InetAddress.getByName("224.0.1.118"); 
	    String key = "java.compiler";
	    String domain = null;
	    String id = null;
	    long waitTime = 2;
	    // Every option letter except l takes an argument, as the colons mark.
	    GetOpt opts = new GetOpt(args, "p:k:d:i:la:");
	    int ch;

	    for (;;) {
	        if ((ch = opts.getopt()) == -1) {
	            break;
	        }

	        switch (ch) {
	            case 'k':
	                key = opts.optArgGet();
	                continue;
	            case 'i':
	                id = opts.optArgGet();
	                continue;
	            case 'd':
	                domain = opts.optArgGet();
	                continue;
	            case 'a':
	                addr = InetAddress.getByName(opts.optArgGet());
	                continue;
	            case 'p' :
	                port = opts.processArg(opts.optArgGet(), port);
	                continue;
	            case 'l' :
	                req = 2;
	                continue;
	            default :
	                // usage() exits the JVM, so this continue is never reached.
	                usage();
	                continue;
			}
	    }

		Listener client = new TcpListener(port);

		Thread t = new Thread(client, "Client");
		MessageGetter m = new MessageGetter(client);
		Thread r = new Thread(m, "MsgGetter");

		// If the main thread finishes, make sure the others just die.
		t.setDaemon(true);
		r.setDaemon(true);

		t.start();
		r.start();
		
		// Create the request message to send to the server.
		Message msg = new Message(InetAddress.getLocalHost(), null);

		msg.setOption(53, (byte) 8);
		msg.setOption(140, key);
		msg.setOption(141, req);
		if (domain != null) { msg.setOption(138, domain); }
		if (id != null) { msg.setOption(139, id); }

		// Blocks until the listener has called serverStarted, so no request is sent before it is
		// running.
		client.isStarted();

		// The wait is squared after each unanswered send: 2, 4, 16, then 256 seconds.
		while (true) {
			System.out.println("Sending message to server");
			msg.multicast(addr, 1067);

		    // wait until the timeout expires, or until notified
		    r.join(waitTime * 1000);

			// exit if we received the server response
			if (!r.isAlive()) {
				break;
			}

			// otherwise increase the timeout
			waitTime *= waitTime;
		}
		Thread.sleep(2000);

	    client.stopServer();
	    System.out.println("\n Message ");
	    // the property's value, or all properties, whichever came back
	    Object value = m.result.getOption(142);
	    System.out.println(value != null ? value : m.result.getOption(143));
		// drain any further responses
	    Message rsp = client.getMsg(100);
	    // Each empty poll waits up to 100 ms and prints a timeout line; the loop ends at the first
	    // empty poll.
	    while (rsp != null) {
			rsp = client.getMsg(100);
		}
    }

    /**
     * Print the usage and exit with code 1.
     */
    public static void usage() {
        System.err.println(
    	    "usage: Client [-k key] [-a addr] [-p port] [-d domain] [-i id] " +
    	    "[-l]");
        System.exit(1);
    }
}
