package com.syrerio.util.process;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * This class provides functionality for:
 *
 * <PRE>
 *  - launching a subprocess
 *  - re-emitting (when verbose) any lines written to stderr of the sub process prepended with "SubProcess.exec"
 *  - re-emitting (when verbose) any lines written to stdout of the sub process prepended with "SubProcess.exec"
 *  - waiting synchronously for the return of the sub process
 *  - returning immediately and providing a means to monitor the subprocess's status
 * </PRE>
 *
 * Usage...
 *<pre>
 * import com.syrerio.util.process.SubProcess;
 *
 * public class subprocess_example
 * {
 *   public subprocess_example()
 *   {
 *      try
 *      {
 *        SubProcess.exec(new String[] {"find","/","-name","file2find"},false,true);
 *      }
 *      catch (Exception e){}
 *   }
 * }
 *</pre>
 *
 */
public class SubProcess extends Thread {

  private String[] cmd;
  private String[] env;
  private boolean verbose;
  private Process process;
  private BufferedInputStream process_stderr = null;
  private BufferedInputStream process_stdout = null;
  private boolean output = false;
  /**
   * LOCK guards process_stderr, process_stdout and output. The stream getters wait on it until run
   * has started the process and published both streams.
   */
  private Object LOCK = new Object();

  SubProcess(String[] cmd, String[] env, boolean verbose) {
    this.env = env;
    this.cmd = cmd;
    this.verbose = verbose;
  }

  /**
   * exec starts the command in a new thread,
   * copying output to System.err and System.out if verbose
   * is true, and waits for it to finish if sync is true.
   *
   */
  public static SubProcess exec(String cmd[], boolean verbose, boolean sync) 
    throws IOException {
    return exec(cmd, null, verbose, sync);
  }
  
  /**
   * As above but takes an additional arg that represents envp[].
   *
   */
  public static SubProcess exec(String cmd[], String[] env, boolean verbose, boolean sync) 
    throws IOException {
    SubProcess s = new SubProcess(cmd, env, verbose);
    s.start();
    // Returns once run has started the child (or failed to), so the other methods can be called.
    s.getInputStream();
    // With sync, exec blocks until run finishes. An interrupt ends the wait silently, and the
    // SubProcess may be returned still running.
    if (sync) {
      try {
        s.join();
      } catch (InterruptedException ie) {
      }
    }
    return s;
  }
   
  /**
   * Throws IllegalThreadStateException while the child is still running.
   */
  public int exitValue() throws IllegalThreadStateException {
    return process.exitValue();
  }
  
  public InputStream getErrorStream() {
    synchronized(LOCK) {
      if (!output) {
        try {
          LOCK.wait();
        } catch (Throwable t) {
          Thread.currentThread().interrupt();
        }
      }
      return process_stderr;
    }
  }

  public InputStream getInputStream() {
    synchronized(LOCK) {
      if (!output) {
        try {
          LOCK.wait();
        } catch (Throwable t) {
          Thread.currentThread().interrupt();
        }
      }
      return process_stdout;
    }
  }

  public boolean isRunning() {
    // exitValue throws while the child runs, so that exception is itself the running signal.
    try {
      process.exitValue();
      return false;
    } catch (IllegalThreadStateException e) {
      return true;
    }
  }

  public void run() {
    if (verbose) {
      System.err.print("SubProcess.exec: ");
      for (int i = 0; i < cmd.length; i++) {
        System.err.print(cmd[i] + " ");
      }
      System.err.println();
    }
    try {
      if (env == null) {
        process = Runtime.getRuntime().exec(cmd);
      } else {
        process = Runtime.getRuntime().exec(cmd, env);
      }
      synchronized(LOCK) {
        process_stderr = new BufferedInputStream(process.getErrorStream());
        process_stdout = new BufferedInputStream(process.getInputStream());
        output = true;
        LOCK.notifyAll();
      }
      // Both pipes are drained on separate threads so a full pipe cannot stall the child. They are
      // joined before waitFor so all output is re-emitted first. When not verbose, the caller
      // reads the streams through the getters.
      if (verbose) {
        ReEmit err = new ReEmit(new BufferedReader(new InputStreamReader(getErrorStream())), System.err);
        ReEmit out = new ReEmit(new BufferedReader(new InputStreamReader(getInputStream())), System.out);
        err.start();
        out.start();
        err.join();
        out.join();
      }
      process.waitFor();
    } catch (InterruptedException ie) {
      ie.printStackTrace();
    } catch (IOException io) {
      io.printStackTrace();
    } finally {
      // a command that cannot start still releases the stream getters, which then return null
      synchronized(LOCK) {
        output = true;
        LOCK.notifyAll();
      }
    }
  }

  public void terminate() {
    process.destroy();
  }

  private static class ReEmit extends Thread
    {
      private BufferedReader in_ = null;
      private PrintStream out_   = null;
      private boolean verbose_   = false;

      public ReEmit(BufferedReader in, PrintStream out)
	{
	  in_  = in;
	  out_ = out;
	}

      public void run()
	{
	  try
	    {
	      // readLine returns null at end of stream, which comes when the child closes that pipe.
	      // The completion line is printed after either end of stream or a read error.
	      String stuff = in_.readLine();
	      while (stuff != null)
		{
		  // Prepend the short message.
		  out_.print("SubProcess.exec: ");
		  out_.println(stuff);
		  stuff = in_.readLine();
		}
	    }
	  catch(IOException ioe)
	    {
	      // A read error ends the re-emitting.
	    }

	  out_.println("SubProcess.exec: ReEmit completed.");

	  return;
	}
    }
}
