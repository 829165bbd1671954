/*
 * Accepts TCP connections one at a time and turns the bytes each sender writes before closing into
 * a Message, which it passes to addMsg. Each connection gets a read timeout so that a stalled
 * sender is dropped. readFully collects the whole stream into an array sized to the message. run
 * closes the server socket once the accept loop ends. stopServer clears keepRunning and then
 * connects to the listener's own port, so the blocked accept returns and the loop sees the flag.
 * Protocol errors and timeouts drop one message; any other IOException ends listening.
 */
package com.syrerio.util.protocol.ocp;

import com.syrerio.util.Assert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

// See if enhancemants can be made to accomidate timeout checking
public class TcpListener extends Listener {
    static final int BUFFER_SIZE = 512;
    static final int READ_TIMEOUT = 5000; // milliseconds

    private ServerSocket serverSocket = null;

    public TcpListener() throws IOException {
        // Port 0 lets the system pick a free port; getLocalPort reports the one actually bound.
        serverSocket = new ServerSocket(0);
        port = serverSocket.getLocalPort();
        addr = serverSocket.getInetAddress();
    }

    public TcpListener(int port) throws IOException {
        serverSocket = new ServerSocket(port);
        this.port = serverSocket.getLocalPort();
        addr = serverSocket.getInetAddress();
    }

    public TcpListener(int port, InetAddress addr) throws IOException {
        // 50 is the backlog of pending connections, and addr limits which local address accepts
        // them.
        serverSocket = new ServerSocket(port, 50, addr);
        this.port = serverSocket.getLocalPort();
        this.addr = serverSocket.getInetAddress();
    }

    private void acceptConnections(ServerSocket serverSocket) {
        try {
            Socket socket = null;
            BufferedInputStream stream = null;
            while (true) {
            	// The flag is checked only before accept, so the wake-up connection from
            	// stopServer is still read and parsed like any message before the loop ends.
            	if (!keepRunning)
            		break;
            	
                try {
                    socket = serverSocket.accept();
                    // a sender that keeps its connection open is dropped, so the others get through
                    socket.setSoTimeout(READ_TIMEOUT);
                    stream = new BufferedInputStream(socket.getInputStream());

                    byte[] rcvData = readFully(stream);
                    Message m = new Message(rcvData, rcvData.length);

                    addMsg(m);
                } catch (ProtocolException | SocketTimeoutException e) {
                    // Drop the message
                } catch (IOException e) {
                    // A failure other than a timeout or a protocol error ends listening; finally
                    // still closes the current connection first.
                    return;
                } finally {
                    // Each connection is closed here even when reading fails. The references are
                    // nulled so the next pass does not close them again. A failing close reaches
                    // the outer catch and stops the loop.
                    if (stream != null) {
                        stream.close();
                        stream = null;
                    }
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                }       // try
            }   // while loop
        } catch (IOException e) {
            // Error while closing, so stop listening
        }       // try
    }

    // Read a whole message as an atomic piece, growing the buffer as needed
    private byte[] readFully(InputStream stream) throws IOException {
        byte[] rcvData = new byte[BUFFER_SIZE];
        int read = 0;

        while (true) {
            while (read < rcvData.length) {
                // Only end of stream ends a message, so the sender must close its side; until then
                // each read can wait up to READ_TIMEOUT.
                int packet = stream.read(rcvData, read,
                                         rcvData.length - read);
                if (packet < 0) {
                    break;
                } else {
                    read += packet;
                }
            }
            // Example: a 700-byte message fills 512 bytes, the buffer doubles to 1024, 188 more
            // bytes arrive, and end of stream leaves read at 700, so 700 bytes are returned. A
            // message of exactly 512 bytes still causes one doubling before the -1 is seen. An
            // empty stream returns a zero-length array.
            if (read < rcvData.length) {
                Assert.assert_(read < rcvData.length);
                byte[] retData = new byte[read];
                System.arraycopy(rcvData, 0, retData, 0, retData.length);
                return retData;
            }
            // else buffer was too small
            byte[] tmpData = new byte[rcvData.length * 2];
            System.arraycopy(rcvData, 0, tmpData, 0, rcvData.length);
            rcvData = tmpData;
        }
    }

    public void run() {
        try {
            serverStarted();
            acceptConnections(serverSocket);
            serverSocket.close();
            serverStopped();
        } catch (IOException e) {
            // Error occurred
            return;
        }
    }

    public void stopServer() throws IOException {
        keepRunning = false;
        tcpSend();
        isStopped();
    }

    private void tcpSend() {
        try {
            byte[] bogusMsg = new byte[3];
            bogusMsg[1] = 1;
            bogusMsg[2] = 2;
            // The connection goes to the local host on the listening port. The three bytes only
            // give accept a connection to return.
            InetAddress toAddr = InetAddress.getLocalHost();
            Socket client = new Socket(toAddr, port);
            BufferedOutputStream os = new BufferedOutputStream(client.getOutputStream());
            os.write(bogusMsg, 0, bogusMsg.length);
            os.close();
            client.close();
        } catch (IOException e) {
            // Dont care everything should be shutting down now anyway
        }
    }
}
