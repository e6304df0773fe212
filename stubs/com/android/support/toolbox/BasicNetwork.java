/*
 * Stand-in for the network of the request queue bundled with the log SDK (no package registry
 * serves it).
 */
package com.android.support.toolbox;

public class BasicNetwork {

	public BasicNetwork(HttpClientStack httpStack) {
	}
}
