/*
 * Runs AuthenticationRunnable against the local flow-package server and checks both outcomes. A
 * known user leads to a connecting broadcast and the callback receiving the server's reply. An
 * unknown user, or a server that never answers, leads to an error broadcast and a reset state. The
 * callback parks the auth in a one-slot queue so the test can wait for it. The server is stopped
 * after every test, so the next start() opens its ports afresh instead of returning early.
 */
package com.valronor.openvpn.logic;

import static com.valronor.TestSupport.KNOWN;
import static com.valronor.TestSupport.UNKNOWN;
import static com.valronor.TestSupport.app;
import static com.valronor.TestSupport.broadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valronor.constant.Constant.VPN_BROADCAST_ERROR;
import com.valronor.constant.Constant.VPN_BROADCAST_STATUS;
import com.valronor.mode.FlowPackageAuth;
import com.valronor.openvpn.StartVpnCore;
import com.valronor.openvpn.tool.ShareSP;

import flowserver.FlowPackageServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationRunnableTest {

	private final ShareSP sp = new ShareSP(app());
	/**
	 * One slot is enough, because a successful check hands over exactly one auth.
	 */
	private final BlockingQueue<FlowPackageAuth> started = new ArrayBlockingQueue<FlowPackageAuth>(1);
	private final AuthCallBack callBack = new AuthCallBack() {
		@Override
		public void setVpnAndRun(FlowPackageAuth auth) {
			started.add(auth);
		}
	};

	@After
	public void stopServer() {
		FlowPackageServer.stop();
	}

	/**
	 * Sets the process flag and the check-user status to true first, so the asserts prove the
	 * runnable cleared them. A failed run must also leave the VPN status at -2 and hand no auth to
	 * the callback.
	 */
	private Intent failure(String phone) throws Exception {
		StartVpnCore.mOpenProcess = true;
		sp.saveCheckUserStatus(true);
		new AuthenticationRunnable(app(), phone, callBack).run();
		Intent error = broadcast(VPN_BROADCAST_STATUS.ERROR);
		assertEquals(-2, sp.getVpnStatus());
		assertFalse(StartVpnCore.mOpenProcess);
		assertFalse(sp.getCheckUserStatus());
		assertTrue(started.isEmpty());
		return error;
	}

	@Test
	public void successHandsTheAuthOn() throws Exception {
		FlowPackageServer.start();
		// run() is called directly, yet the auth is awaited with a timeout, so the hand-off may
		// come from another thread. A timeout gives null, and the next line then fails the test.
		new AuthenticationRunnable(app(), KNOWN, callBack).run();
		assertEquals("connecting", broadcast(VPN_BROADCAST_STATUS.CONNECTING)
				.getStringExtra(VPN_BROADCAST_STATUS.EXTRA_DETAIL));
		FlowPackageAuth auth = started.poll(15, TimeUnit.SECONDS);
		// "0000" is the rescode the local server uses for success.
		assertEquals("0000", auth.getRescode());
		assertTrue(sp.getCheckUserStatus());
	}

	@Test
	public void failedCheckBroadcastsAuthenticationFail() throws Exception {
		FlowPackageServer.start();
		// UNKNOWN has no entry in the server's users, so the server answers "user not found"
		// rather than a sign error.
		Intent error = failure(UNKNOWN);
		assertEquals(VPN_BROADCAST_ERROR.AUTH.STATUS_DETAIL, error.getStringExtra(VPN_BROADCAST_STATUS.EXTRA_DETAIL));
		assertFalse(sp.getPlanBStatus());
	}

	@Test
	public void timeoutTurnsPlanBOn() throws Exception {
		// Accepts connections (through the backlog) and never answers.
		ServerSocket silent = new ServerSocket(18761, 50, InetAddress.getLoopbackAddress());
		try {
			Intent error = failure(KNOWN);
			// A timeout is reported with the server-reply status as its level, and it turns plan B
			// on, unlike the failed user check above.
			assertEquals(VPN_BROADCAST_ERROR.SERVER_REPLY.STATUS, error.getStringExtra(VPN_BROADCAST_STATUS.EXTRA_LEVEL));
			assertTrue(sp.getPlanBStatus());
		} finally {
			// Closed in finally so the port is free for later tests even if an assert fails.
			silent.close();
		}
	}
}
