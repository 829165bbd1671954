package com.syrerio.util.protocol.ocp;

/**
 * Waits in its own thread for one message from a Listener and keeps it in
 * <code>result</code>. The thread ends once that message has come; if it is
 * interrupted first, it ends with <code>result</code> null.
 */
class MessageGetter implements Runnable {
	private Listener listener;

	/**
	 * The message received, or null.
	 */
	volatile Message result;

	MessageGetter(Listener listener) {
		this.listener = listener;
	}

	public void run() {
		result = listener.getMsg();
	}
}
