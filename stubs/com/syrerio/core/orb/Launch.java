/*
 * Stand-in for the ORB launcher of the wider product, which is not in this tree. Written only
 * from how process/Example calls it: it listens on localhost at the port given last until a
 * Cli request asks it to shut down. It runs no ORB.
 */
package com.syrerio.core.orb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Launch {

    /**
     * Usage: Launch [options] port. Each request is one line of words; the answer is one line.
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[args.length - 1]);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("ORB stand-in listening on localhost:" + port);
            boolean running = true;
            while (running) {
                try (Socket s = server.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                     PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
                    String request = in.readLine();
                    running = request == null || !request.contains("ORB shutdown");
                    out.println(running ? "unknown request: " + request : "ORB shutting down");
                }
            }
            System.out.println("ORB stand-in shut down");
        }
    }
}
