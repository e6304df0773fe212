/*
 * Stand-in for the HTTP stack of the request queue bundled with the log SDK (see RequestQueue).
 */
package com.android.support.toolbox;

import android.content.Context;

public class HttpClientStack {

	public HttpClientStack(Context context) {
	}
}
