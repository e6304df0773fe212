/*
 * Stand-in for the request queue bundled with the log SDK. It is shaped like Volley's, but its
 * HttpClientStack takes a Context, where the Volley build on Maven Central takes an HttpClient.
 * The LogAgent stand-in sends nothing, so the queue has nothing to dispatch.
 */
package com.android.support.dispatch;

import com.android.support.toolbox.BasicNetwork;
import com.android.support.toolbox.DiskBasedCache;

public class RequestQueue {

	public RequestQueue(DiskBasedCache cache, BasicNetwork network, int threadPoolSize) {
	}

	public void start() {
	}
}
