/*
 * Receives UDP datagrams and passes each one that parses as a Message to addMsg, until keepRunning
 * is cleared or receive fails. run wraps the receive loop between serverStarted and serverStopped,
 * and closes the socket after the loop ends. stopServer clears keepRunning and then sends a
 * three-byte datagram to the local host at the listener's port. That wakes a receive blocked in
 * the loop, so the loop sees the cleared flag.
 */
package com.syrerio.util.protocol.ocp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ProtocolException;

public class UdpListener extends Listener {
  private DatagramSocket serverSocket=null;
  public UdpListener() throws IOException {
    serverSocket = new DatagramSocket();
    port = serverSocket.getLocalPort();
    addr = serverSocket.getLocalAddress();
  }
  public UdpListener(int port) throws IOException {
      serverSocket = new DatagramSocket(port);
      this.port = serverSocket.getLocalPort();
      this.addr = serverSocket.getLocalAddress();
  }
  public UdpListener(int port,InetAddress ia) throws IOException {
      serverSocket = new DatagramSocket(port,ia);
      this.port = serverSocket.getLocalPort();
      this.addr = serverSocket.getLocalAddress();
  }
  private void acceptConnections(DatagramSocket serverSock) {
      byte[] rcvData = new byte[576];
      DatagramPacket pkt = new DatagramPacket(rcvData,576);
      Message m;
      while(keepRunning) {
        try {
            // receive shrinks the packet length to the size of the last datagram, so both are
            // reset on each pass; otherwise a later, longer datagram would be cut to that size.
            pkt.setData(rcvData);
            pkt.setLength(576);
          serverSock.receive(pkt);
          m = new Message(pkt);
          addMsg(m);
        } catch(ProtocolException e) {
          // not an OCP message; keep listening
        } catch(IOException ioe) {
          break; //exit if we get an IO error.
        }
      }
  }
  public void run() {
    serverStarted();
    acceptConnections(serverSocket);
    serverSocket.close();
    serverStopped();
  }
  public void stopServer() throws IOException {
    keepRunning=false;
    udpSend();
    isStopped();
  }
  private void udpSend() {
    try {
      byte[] bogusMsg = {0,1,2};
      InetAddress toAddr = InetAddress.getLocalHost();
      DatagramPacket p = new DatagramPacket(bogusMsg,bogusMsg.length,toAddr,port);
      DatagramSocket client = new DatagramSocket();
      client.send(p);
      client.close();
    } catch(IOException e) {
      //ignore errors on the send
    }
  }
}
