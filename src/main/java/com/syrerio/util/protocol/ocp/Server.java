package com.syrerio.util.protocol.ocp;

import com.syrerio.util.ByteArrayUtil;
import com.syrerio.util.GetOpt;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Properties;

public class Server implements Constants {
	static Properties props = System.getProperties();

    public static void main(String[] args) throws IOException {
        int port = 1067;
        InetAddress addr;
        boolean respond = false;

        addr = InetAddress.getByName("224.0.1.118");

	    GetOpt opts = new GetOpt(args, "a:p:");
	    int ch;
	    while ((ch = opts.getopt()) != -1) {
		switch (ch) {
		case 'a':
		    addr = InetAddress.getByName(opts.optArgGet());
		    break;
		case 'p':
		    port = opts.processArg(opts.optArgGet(), port);
		    break;
		default:
		    usage();
		    break;
		}
	    }

        Listener server = new MulticastListener(addr, port);
        Thread serverThread = new Thread(server, "Server");
        // As a daemon, the listener thread does not keep the JVM alive once main returns.
        serverThread.setDaemon(true);
        serverThread.start();
        while (respond(server.getMsg())) {
            // Keep receiving messages until an appropriate shutdown occurs
        }
        server.stopServer();
    }

    static boolean respond(Message m) {
    	boolean retValue = true;
        int msgType;
        // Option 53 picks the kind of request; only value 8 is answered, and any other value
        // returns true so the loop keeps going.
        msgType = m.getByteOption(53);
        try {
            switch (msgType) {
            case 8:
                InetAddress client = InetAddress.getByName(ByteArrayUtil.toIpAddr(m.getClientIPAddress(),0));
                Message r = new Message(client, m.getXid());
                r.setOption(53, (byte)5);
                // The casts expect options 138 to 140 to hold strings. Only a null key skips the
                // exit check and the property lookup.
                String domain = (String)m.getOption(138);
                String orbid = (String)m.getOption(139);
                String key = (String)m.getOption(140);
                byte cmd = m.getByteOption(141);

                if(key != null) {
    	            // only a request sent from this machine (one of its addresses, or 0.0.0.0, "this
    	            // host") may end the server
    	            InetAddress from = m.getFromAddress();
    	            retValue = !(key.equals("exit") && from != null
    	                && (from.isAnyLocalAddress() || NetworkInterface.getByInetAddress(from) != null));
					if (cmd == 1) {
					    String value = props.getProperty(key);
					    if (value != null) {
						r.setOption(142, value);
					    }
					} else if (cmd == 2) {
					    r.setOption(143, props);
					}
				}
                r.tcpSend(client, 1068);
                break;
            }
        } catch (Exception ex) {
            // A failure such as an unresolvable client address or a failed cast is printed, and
            // the method returns retValue as it stood when the failure happened.
            ex.printStackTrace();
        }
        return retValue;
    }

    public static void usage() {
	    System.err.println("usage: Server [-a addr]  [-p port]");
	    // exit ends the JVM, so the default branch never returns to the option loop.
	    System.exit(1);
    }
}
