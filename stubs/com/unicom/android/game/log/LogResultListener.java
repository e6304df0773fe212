/*
 * Stand-in for the log SDK's result callback, which no package registry serves.
 */
package com.unicom.android.game.log;

public interface LogResultListener {
	void onLogResult(boolean result);
}
