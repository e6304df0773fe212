/*
 * Stand-in for the HTTP stack of the request queue bundled with the log SDK (no package registry
 * serves it).
 */
package com.android.support.toolbox;

import android.content.Context;

public class HttpClientStack {

	public HttpClientStack(Context context) {
	}
}
