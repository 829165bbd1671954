package com.syrerio.util.protocol.ocp;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL stream handler for the Generic Configuration Protocol.
 */
public class Handler extends URLStreamHandler {
	/**
	 * Connections are not supported by this handler.
	 * @param u the URL that references a remote object.
	 * @return always null.
	 */
	public URLConnection openConnection(URL u) {
		// URL.openConnection on this protocol returns this null, so callers must check before use.
		return null;
	}
}
