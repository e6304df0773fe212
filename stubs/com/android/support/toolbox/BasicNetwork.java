/*
 * Stand-in for the network of the request queue bundled with the log SDK (see RequestQueue).
 */
package com.android.support.toolbox;

public class BasicNetwork {

	public BasicNetwork(HttpClientStack httpStack) {
	}
}
