/*
 * Runs HttpNet.request on a new thread for each call, so the caller never blocks. The listener is
 * called on that worker thread, never on the main thread.
 */
package com.valronor.net;

import java.io.InputStream;

/** 在新线程中执行HTTP请求，结果交给RequestListener */
public class AsyncMultimode {

	/**
	 * Exactly one of the two methods runs per request.
	 */
	public interface RequestListener {
		/** response is the body, or null when the server answered with an error status */
		void onComplete(InputStream response);

		void onError(Exception ex);
	}

	private final HttpNet mHttpNet;

	public AsyncMultimode(HttpNet httpNet) {
		mHttpNet = httpNet;
	}

	public void request(final String url, final String method,
			final Parameters header, final Parameters parameters,
			final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream response;
				try {
					response = mHttpNet.request(url, method, header, parameters);
				} catch (Exception ex) {
					listener.onError(ex);
					// The return keeps onComplete from also running after a failure; onComplete
					// itself may still get a null body.
					return;
				}
				listener.onComplete(response);
			}
		}).start();
	}
}
