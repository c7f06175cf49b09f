/*
 * Stand-in for the NetworkBench agent's connection wrapper (not served by a registry): returns the
 * connection as it is.
 */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
	public static URLConnection openConnection(URLConnection connection) {
		return connection;
	}
}
