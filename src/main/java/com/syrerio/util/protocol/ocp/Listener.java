package com.syrerio.util.protocol.ocp;

import java.io.IOException;
import java.net.InetAddress;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Base class for servers that receive Generic Configuration Protocol
 * messages in their own thread.
 */
public abstract class Listener implements Constants, Runnable {
	private boolean started = false;

	/**
	 * Received messages in arrival order, touched only inside synchronized methods of this object.
	 */
	private Vector msgs = new Vector();
	protected boolean keepRunning = true;
	protected int port;
	protected InetAddress addr = null;

	/**
	 * This method accepts the Message received and adds it to a Vector of
	 * responded messages.
	 *
	 * @param m the message which is going to be added.
	 */
	protected synchronized void addMsg(Message m) {
		msgs.addElement(m);
        // Wakes getMsg callers waiting for a message. It also wakes isStarted and isStopped
        // waiters, which simply recheck their flag.
        notifyAll();
	}

	/**
	 * This method gets the IP Address of the sender
	 *
	 * @return the IP Address of the sender
	 */
	public InetAddress getAddress() {
		return addr;
	}

	/**
	 * This method will return the first available message, waiting until one
	 * arrives, or returns null if the wait is interrupted.
	 *
	 * @return the first available message
	 */
	public synchronized Message getMsg() {
		// Blocks with no time limit. An interrupt returns null and clears the thread's interrupt
		// status.
		while ( true ) {
			try {
				Message m = (Message)msgs.firstElement();
				msgs.removeElement(m);
				m.trace(this,"getMsg");
				return m;
			} catch (NoSuchElementException e) {
				try {
					wait();
				}
				catch (InterruptedException f) {
					return null;
                }
			} // catch (NoSuchElementException e)
		}  // while()
	} // method getMsg()


	/**
	 * This method will return the first available message which must be set
	 * within the specified number of milliseconds or a null if no message has
	 * been received.
	 *
	 * @param timeout the timeout in milliseconds to use when polling for messages.
	 * @return the first available message or null
	 */
	public synchronized Message getMsg(long timeout) {
		long startTime = System.currentTimeMillis();
		// A timeout of zero or less skips the loop and returns null at once. Each wait uses the
		// full timeout, so a wakeup with no message can stretch the total: woken at 60 of 100 ms,
		// the next wait may run to 160 ms.
		while ( (System.currentTimeMillis() - startTime) < timeout ) {
			try {
				Message m = (Message)msgs.firstElement();
				msgs.removeElement(m);
				m.trace(this,"getMsg");
				return m;
			} catch (NoSuchElementException e) {
				try {
					wait(timeout);
				}
				catch (InterruptedException f) {
					return null;
				}
			} // catch (NoSuchElementException e)
		} // while()

		System.out.println("timeout expired -- not reaching server");
		return null;
	} // method getMsg()


	/**
	 * This method gets the port of the server.
	 *
	 * @return the port
	 */
	public int getPort() {
		return port;
	}


	/**
	 * This method will wait until the server returns
	 */
	public synchronized void isStarted() {
		// Interrupts are swallowed; the caller keeps waiting until serverStarted runs.
		while( !started ) {
			try {
				this.wait();
			} catch (InterruptedException e) {
			}
		}
	}


	/**
	 * This method will wait until the server shuts down
	 */
	protected synchronized void isStopped() {
		while( started ) {
			try {
				this.wait();
			} catch (InterruptedException e) {
			}
		}
	}


	/**
	 * This must be overridden by subclasses so they may do some work in
	 * their own thread. In most cases this method will have a loop which
	 * is constantly waiting for received messages.
	 */
	public abstract void run();


	protected synchronized void serverStarted() {
		started = true;
		notifyAll();
	}


	protected synchronized void serverStopped() {
 		started = false;
		notifyAll();
	}


	/**
	 * This is a polite way to stop the listening server.
	 */
	public abstract void stopServer() throws IOException;


}
