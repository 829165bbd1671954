/*
 * Receives datagrams sent to a multicast group and passes each one, parsed into a Message, to the
 * Listener base through addMsg. The class runs as a thread. Either constructor opens the socket at
 * once and records the port it actually bound. run joins the group and loops on receive until
 * keepRunning is false or an IOException occurs, then leaves the group and closes the socket.
 * stopServer clears keepRunning and then sends one datagram to the group, so the blocked receive
 * returns and the loop sees the flag.
 */
package com.syrerio.util.protocol.ocp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ProtocolException;

public class MulticastListener extends Listener {
    private MulticastSocket serverSocket;

    public MulticastListener(InetAddress addr) throws IOException {
        // With no port given, the socket binds to a free port chosen by the system, and
        // getLocalPort reports which one.
        serverSocket = new MulticastSocket();
        port = serverSocket.getLocalPort();
        this.addr = addr;
    }

    public MulticastListener(InetAddress addr, int port) throws IOException {
        serverSocket = new MulticastSocket(port);
        this.port = serverSocket.getLocalPort();
        this.addr = addr;
    }

    private void acceptConnections(MulticastSocket serverSocket) {
        byte[] rcvData = new byte[576]; // MDU of UDP datagram.
        DatagramPacket pkt = new DatagramPacket(rcvData, rcvData.length);
        while (keepRunning) {
            try {
                // Data and length are reset before every receive because receive shrinks the
                // packet length to the size of the last datagram; without the reset, one short
                // datagram would cap every later one at its size.
                pkt.setData(rcvData);
                pkt.setLength(rcvData.length);
                serverSocket.receive( pkt );
                Message m = new Message(pkt);
                addMsg(m);
            } catch (ProtocolException e) {
                // Drop the message
            } catch (IOException e) {
                // Error on server, so stop listening
                break;
            }
        }
    }

    private void multicast() {
        try {
            byte[] bogusMsg = new byte[3];
            bogusMsg[1] = 1;
            bogusMsg[2] = 2;
            DatagramPacket p = new DatagramPacket(bogusMsg,
												  bogusMsg.length, addr,
                                                  port);
            // The sender opens its own socket on the group port and joins the group before
            // sending. A TTL of 5 lets the wake-up datagram pass up to five router hops.
            MulticastSocket client = new MulticastSocket(port);
            client.joinGroup(addr);
            client.setTTL((byte)5);
            client.send(p);
            client.leaveGroup(addr);
            client.close();
        } catch (IOException e) {
            // Dont care everything should be shutting down now anyway
        }
    }

    public void run() {
        try {
            serverSocket.joinGroup(addr);
            serverStarted();
            acceptConnections(serverSocket);
            serverSocket.leaveGroup(addr);
            serverSocket.close();
            serverStopped();
        } catch (IOException e) {
            // Error occurred
            return;
        }
    }

    public void stopServer() throws IOException {
        keepRunning = false;
        multicast();
        isStopped();
    }
}
