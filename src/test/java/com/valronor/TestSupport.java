/*
 * Shared helpers for the Robolectric tests: the test users, a recording callback, and polling
 * waits for broadcasts and log events. The SDK answers on its own threads, so every helper either
 * waits on a latch or polls every 100 ms up to a limit and fails the test when nothing arrives.
 * Result implements both callback interfaces, so a single object can be passed to any request.
 */
package com.valronor;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valronor.intf.IflowPackageAuth;
import com.valronor.intf.IflowPackageInf;
import com.valronor.mode.FlowPackageAuth;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Users of stubs/flowserver/users.json, and waits for what the SDK answers on its own threads. */
public final class TestSupport {
	/**
	 * KNOWN has two servers, NO_SERVERS has none, and UNKNOWN is not found;
	 * FlowPackageManagerTest's asserts show these results.
	 */
	public static final String KNOWN = "000000000000018600000001";
	public static final String NO_SERVERS = "000000000000018600000002";
	public static final String UNKNOWN = "000000000000018600000099";

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** A callback of either kind that keeps what it was given. */
	public static class Result<T> implements IflowPackageAuth, IflowPackageInf<T> {
		private final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Stays -1 until a callback arrives, and callbacks never report -1.
		 */
		public int code = -1;
		public boolean isSubs;
		public T bean;
		public FlowPackageAuth auth;

		@Override
		public void onResult(int resultCode, FlowPackageAuth flowPackageAuth) {
			code = resultCode;
			auth = flowPackageAuth;
			done.countDown();
		}

		@Override
		public void onResult(int resultCode, boolean subs, T b) {
			code = resultCode;
			isSubs = subs;
			bean = b;
			done.countDown();
		}

		public Result<T> await() throws InterruptedException {
			// Waits up to 15 s, then fails the test with "no answer".
			assertTrue("no answer", done.await(15, TimeUnit.SECONDS));
			return this;
		}

		/**
		 * Does not fail; it returns false when nothing came, so a test can assert that no answer
		 * arrives.
		 */
		public boolean answeredWithin(long millis) throws InterruptedException {
			return done.await(millis, TimeUnit.MILLISECONDS);
		}
	}

	/** The last broadcast of this action, waiting for it to be sent. */
	public static Intent broadcast(String action) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			// Takes a new copy of the recorded broadcasts each round and scans it from newest to
			// oldest, so the most recent matching intent wins.
			List<Intent> sent = new ArrayList<Intent>(shadowOf(app()).getBroadcastIntents());
			for (int j = sent.size() - 1; j >= 0; j--)
				if (action.equals(sent.get(j).getAction()))
					return sent.get(j);
			// 150 rounds of 100 ms give at most about 15 s before the test fails.
			Thread.sleep(100);
		}
		fail("no broadcast " + action);
		// Not reached, because fail throws.
		return null;
	}

	/** The data of the last event of this name that reached the LogAgent stand-in. */
	public static JSONObject event(String name) throws Exception {
		for (int i = 0; i < 100; i++) {
			// The events are log lines tagged LogAgent in the form "name json". For example,
			// "chkuser {...}" gives the object that follows the space, and a line for "chkuserX"
			// does not match because of that space.
			List<ShadowLog.LogItem> logs = new ArrayList<ShadowLog.LogItem>(ShadowLog.getLogsForTag("LogAgent"));
			for (int j = logs.size() - 1; j >= 0; j--)
				if (logs.get(j).msg.startsWith(name + " "))
					return new JSONObject(logs.get(j).msg.substring(name.length() + 1));
			Thread.sleep(100);
		}
		fail("no event " + name);
		return null;
	}
}
