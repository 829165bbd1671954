/*
 * Stand-in for the command line client of the wider product, which is not in this tree.
 * Written only from how process/Example calls it: it sends its command words to the ORB
 * stand-in at -s //host:port and prints the answer.
 */
package com.syrerio.core.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class Cli {

    /**
     * Usage: Cli -s //host:port [-Dname=value] word ...
     */
    public static void main(String[] args) throws IOException {
        String server = null;
        List words = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-s"))
                server = args[++i];
            else if (!args[i].startsWith("-D"))
                words.add(args[i]);
        }
        String hostPort = server.substring(server.indexOf("//") + 2);
        int colon = hostPort.lastIndexOf(':');
        try (Socket s = new Socket(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            out.println(String.join(" ", words));
            System.out.println(in.readLine());
        }
    }
}
