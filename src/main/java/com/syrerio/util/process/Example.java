/*
 * Starts an orb in a child JVM from the orb.port and orb.dir properties, waits thirty seconds,
 * then runs the command-line client on that port to shut it down.
 */
package com.syrerio.util.process;

public class Example {

  public static void main(String args[]) 
    throws Exception {

    String port = System.getProperty("orb.port");
    String orbdir = System.getProperty("orb.dir");

    System.out.println("Launching the Orb");
    String [] cmd = {"java", "com.syrerio.core.orb.Launch", "-Dorb.orbDir=" + orbdir, "-u", "file:$ORBDIR/cfg/root/Orb.cfg", port};
    
    boolean verbose = true;
    // Not synchronous: returns once the child starts, so the orb runs during the sleep.
    com.syrerio.util.process.SubProcess.exec(cmd, verbose, false);
    
    System.out.println("Orb Launched ....");
    System.out.println("waiting 30 seconds ...");
    Thread.sleep(30000);
    System.out.println("killing the Orb");

    String [] cmd2 = {"java", "com.syrerio.core.cli.Cli", "-s", "//localhost:" + port, "-Dorb.orbDir=" + orbdir, "orb", "mcall", "ORB", "shutdown", "bye", "-1"};

    com.syrerio.util.process.SubProcess.exec(cmd2, verbose, false);
    System.out.println("is the orb dead");
  }


}
