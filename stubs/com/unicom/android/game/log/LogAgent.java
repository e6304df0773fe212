/*
 * Stand-in for the log SDK's event reporter, which no package registry serves. It sends
 * nothing to the log server: each event is written to android.util.Log under the tag
 * "LogAgent" as its name, a space and its data, and the listener is then told that it was
 * recorded.
 */
package com.unicom.android.game.log;

import android.content.Context;
import android.util.Log;

import com.android.support.dispatch.RequestQueue;

import org.json.JSONObject;

public class LogAgent {

	public static final String TAG = "LogAgent";

	public LogAgent(Context context, String url, RequestQueue queue) {
	}

	public void onEvent(String event, JSONObject data, LogResultListener listener) {
		Log.i(TAG, event + " " + data);
		if (listener != null)
			listener.onLogResult(true);
	}
}
