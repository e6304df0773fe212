/*
 * Drives FlowPackageManager end to end against the local flow-package server, which every test
 * starts fresh and stops afterwards. Results come either through a TestSupport.Result callback or,
 * when none is passed, through a broadcast, and each request is also logged as an event that the
 * tests read back. Some tests replace the server with a fixed-reply server on the same port to
 * drive the error codes; others fake a connected VPN to check which port receives a request, or
 * run the heartbeat thread.
 */
package com.valronor.flowpackage;

import static com.valronor.TestSupport.KNOWN;
import static com.valronor.TestSupport.NO_SERVERS;
import static com.valronor.TestSupport.UNKNOWN;
import static com.valronor.TestSupport.app;
import static com.valronor.TestSupport.broadcast;
import static com.valronor.TestSupport.event;
import static com.valronor.flowpackage.FlowPackageManager.FlowPackageListener.DB_EXCEPTION;
import static com.valronor.flowpackage.FlowPackageManager.FlowPackageListener.FAILED;
import static com.valronor.flowpackage.FlowPackageManager.FlowPackageListener.SERVER_CONNECTION_FAILED;
import static com.valronor.flowpackage.FlowPackageManager.FlowPackageListener.SERVER_LIST_NULL;
import static com.valronor.flowpackage.FlowPackageManager.FlowPackageListener.SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valronor.TestSupport.Result;
import com.valronor.constant.Constant.VPN_BROADCAST_STATUS;
import com.valronor.mode.FLowPackageRemainInfoBean;
import com.valronor.mode.FlowPackageAuth;
import com.valronor.mode.FlowPackageBean;
import com.valronor.openvpn.core.OpenVPNManagement;
import com.valronor.openvpn.core.OpenVPNService;
import com.valronor.openvpn.core.VpnBeatThread;
import com.valronor.openvpn.tool.ShareSP;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import flowserver.FlowPackageServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FlowPackageManagerTest {

	/**
	 * Runs before each test, so server state never carries over from one test to the next.
	 */
	@Before
	public void startServer() throws Exception {
		FlowPackageServer.start();
	}

	@After
	public void stopServer() {
		FlowPackageServer.stop();
	}

	/**
	 * Blocks for up to 15 s and returns the recorded code and auth.
	 */
	private static Result<Object> checkUser(String phone) throws InterruptedException {
		Result<Object> r = new Result<Object>();
		FlowPackageManager.request_Authentication(app(), phone, r);
		return r.await();
	}

	@Test
	public void checkUserGivesServersAndSettingsAndReportsIt() throws Exception {
		// KNOWN's first server is vpnuser01, whose inside address points at the server's second
		// port, 18762; the settings come back as strings.
		FlowPackageAuth auth = checkUser(KNOWN).auth;
		assertEquals(2, auth.getFlowPackageAuthSub().size());
		assertEquals("vpnuser01", auth.getFlowPackageAuthSub().get(0).getID());
		assertEquals("127.0.0.1:18762", auth.getFlowPackageAuthSub().get(0).getIP2());
		assertEquals("3", auth.mConnectRetryMax);
		assertEquals("1024", auth.mAutoCloseFlow);

		JSONObject event = event("chkuser");
		assertEquals(KNOWN, event.getString("phoneNumber"));
		assertEquals("0000", event.getString("rescode"));
		assertEquals("127.0.0.2", event.getJSONArray("list").getJSONObject(1).getString("vpnIp"));
		// The event carries the server list, but with each password replaced by an empty string.
		assertEquals("no vpn password in the log", "", event.getJSONArray("list").getJSONObject(0).getString("vpnPwd"));
	}

	@Test
	public void checkUserFailures() throws Exception {
		// NO_SERVERS gives SERVER_LIST_NULL and UNKNOWN gives FAILED with a null auth, so callers
		// must check the code before reading auth.
		assertEquals(SERVER_LIST_NULL, checkUser(NO_SERVERS).code);
		Result<Object> unknown = checkUser(UNKNOWN);
		assertEquals(FAILED, unknown.code);
		assertEquals(null, unknown.auth);

		Result<Object> shortPhone = new Result<Object>();
		FlowPackageManager.request_Authentication(app(), "18600000001", shortPhone);
		// An 11-digit number gets no callback at all within 1 s, so a caller that waits forever
		// would hang here.
		assertFalse(shortPhone.answeredWithin(1000));
	}

	/** Instead of the stand-in, a server that answers every request with this status and body. */
	private static HttpServer answering(final int status, final String body) throws IOException {
		// Stops the shared server first, because this one binds the same loopback port 18761 that
		// outside requests use.
		FlowPackageServer.stop();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18761), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body.getBytes("UTF-8");
				// Length -1 tells HttpServer that no body follows; it is used for the empty 500
				// reply.
				exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	@Test
	public void checkUserServerErrors() throws Exception {
		// A 200 reply that is not JSON gives FAILED, and the chkuser event is still written, with
		// an empty rescode.
		HttpServer server = answering(200, "<html>portal</html>");
		try {
			assertEquals(FAILED, checkUser(KNOWN).code);
			assertEquals("an unreadable reply is reported too", "", event("chkuser").getString("rescode"));
		} finally {
			server.stop(0);
		}
		// HttpNet returns null for status 500, which the manager reports as
		// SERVER_CONNECTION_FAILED.
		server = answering(500, "");
		try {
			assertEquals(SERVER_CONNECTION_FAILED, checkUser(KNOWN).code);
		} finally {
			server.stop(0);
		}
		// A well-formed reply with rescode 9998 maps to DB_EXCEPTION.
		server = answering(200, "{\"rescode\":\"9998\",\"resmsg\":\"db\"}");
		try {
			assertEquals(DB_EXCEPTION, checkUser(KNOWN).code);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void packagesByBroadcastAndReported() throws Exception {
		// With no callback, the result goes out as a FlOW_ORDER broadcast: type FPBSub and the
		// packages as a JSON array string.
		FlowPackageManager.request_getSub(app(), KNOWN);
		Intent in = broadcast(VPN_BROADCAST_STATUS.FlOW_ORDER);
		assertEquals(SUCCESS, in.getIntExtra(VPN_BROADCAST_STATUS.EXTRA_FLOW_RESULT, -1));
		assertEquals("FPBSub", in.getStringExtra(VPN_BROADCAST_STATUS.EXTRA_FLOW_TYPE));
		JSONArray packages = new JSONArray(in.getStringExtra(VPN_BROADCAST_STATUS.EXTRA_FLOW_DETAIL));
		assertEquals(2, packages.length());
		assertEquals("Monthly 3GB", packages.getJSONObject(1).getString("pname"));

		JSONObject event = event("getuserflowinfo");
		assertEquals("0000", event.getString("rescode"));
		assertEquals("p100", event.getJSONArray("list").getJSONObject(0).getString("pid"));
	}

	@Test
	public void packagesOfUnknownUserAreSuccessWithoutList() throws Exception {
		Result<FlowPackageBean> r = new Result<FlowPackageBean>();
		// With a callback, an unknown user still gives SUCCESS, but isSubs is false and the bean
		// holds rescode 1001.
		FlowPackageManager.request_getSub(app(), UNKNOWN, r);
		r.await();
		assertEquals(SUCCESS, r.code);
		assertFalse(r.isSubs);
		assertEquals("1001", r.bean.getRescode());
	}

	@Test
	public void balanceByBroadcastAndReported() throws Exception {
		FlowPackageManager.request_FollwingInfo(app(), KNOWN);
		// The detail is a three-element array: element 0 carries the totals (flowUsed), element 2
		// a flowList entry (freeName), and the logged event holds the same array.
		Intent in = broadcast(VPN_BROADCAST_STATUS.FlOW_INFO);
		assertEquals(SUCCESS, in.getIntExtra(VPN_BROADCAST_STATUS.EXTRA_FLOW_RESULT, -1));
		assertEquals("FPRIFD", in.getStringExtra(VPN_BROADCAST_STATUS.EXTRA_FLOW_TYPE));
		JSONArray balance = new JSONArray(in.getStringExtra(VPN_BROADCAST_STATUS.EXTRA_FLOW_DETAIL));
		assertEquals(3, balance.length());
		assertEquals("1096", balance.getJSONObject(0).getString("flowUsed"));
		assertEquals("national", balance.getJSONObject(2).getString("freeName"));

		JSONObject event = event("getUserFlowBalance");
		assertEquals("0000", event.getString("rescode"));
		assertEquals(balance.toString(), event.getJSONArray("list").toString());
	}

	@Test
	public void balanceOfUnknownUserIsReportedWithoutList() throws Exception {
		// An unknown user's balance is still SUCCESS, with detail "[]" and an event that has no
		// list key.
		FlowPackageManager.request_FollwingInfo(app(), UNKNOWN);
		Intent in = broadcast(VPN_BROADCAST_STATUS.FlOW_INFO);
		assertEquals(SUCCESS, in.getIntExtra(VPN_BROADCAST_STATUS.EXTRA_FLOW_RESULT, -1));
		assertEquals("[]", in.getStringExtra(VPN_BROADCAST_STATUS.EXTRA_FLOW_DETAIL));
		JSONObject event = event("getUserFlowBalance");
		assertEquals("1001", event.getString("rescode"));
		assertFalse(event.has("list"));
	}

	@Test
	public void requestsGoInsideOnlyWhileTheVpnIsConnected() throws Exception {
		// Checks the user first; the request then reaches port 18762, the inside address from that
		// check.
		checkUser(KNOWN);
		// Creating the service sets OpenVPNService.mVpnService; the finally block destroys it so
		// later tests see no running VPN.
		ServiceController<OpenVPNService> vpn = Robolectric.buildService(OpenVPNService.class).create();
		try {
			vpn.get().mManagement = new OpenVPNManagement() {
				@Override
				public boolean isConnectVpn() {
					return true;
				}
			};
			ShareSP sp = new ShareSP(app());
			// Status 1 stays outside (port 18761) even though the management channel says
			// connected; only status 2 goes inside.
			sp.saveVpnStatus(1);
			Result<FLowPackageRemainInfoBean> outside = new Result<FLowPackageRemainInfoBean>();
			FlowPackageManager.request_FollwingInfo(app(), KNOWN, outside);
			assertEquals(SUCCESS, outside.await().code);
			assertEquals(18761, FlowPackageServer.lastPort());

			sp.saveVpnStatus(2);
			Result<FlowPackageBean> inside = new Result<FlowPackageBean>();
			FlowPackageManager.request_getSub(app(), KNOWN, inside);
			assertTrue(inside.await().isSubs);
			assertEquals(18762, FlowPackageServer.lastPort());
		} finally {
			vpn.destroy();
		}
	}

	@Test
	public void heartbeatPingsThisMachine() throws Exception {
		// pingInsideUrl succeeds against this machine while the local server is up.
		assertTrue(FlowPackageManager.pingInsideUrl());
		VpnBeatThread beat = new VpnBeatThread(app(), null);
		beat.start();
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 s for the thread to reach TIMED_WAITING, taken to mean it has pinged once
		// and is pausing before the next ping.
		while (beat.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(Thread.State.TIMED_WAITING, beat.getState());
		assertTrue(beat.pingResult());
		// quit alone does not end the pause; interrupt wakes the thread, and the join of up to 5 s
		// confirms it has finished.
		beat.quit();
		beat.interrupt();
		beat.join(5000);
		assertFalse(beat.isAlive());
	}
}
