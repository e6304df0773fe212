/*
 * Checks that LogAgentEvent and RecordTrack report their events through LogAgent.
 * TestSupport.event reads back the data of a named event. exceptionEvents counts the exception
 * events in Robolectric's captured log under the LogAgent tag.
 */
package com.valronor.openvpn.tool;

import static com.valronor.TestSupport.app;
import static com.valronor.TestSupport.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogAgentEventTest {

	@Test
	public void vpnEventsReachTheLogAgent() throws Exception {
		LogAgentEvent events = LogAgentEvent.getInstance(app());
		events.uploadConnectVpn("10.8.0.1", "vpnuser01");
		events.uploadDisconnectVpn("10.8.0.1", "vpnuser01", "WIFI", 10, 20, 30);
		events.uploadCloseVpn("10.8.0.2", "vpnuser02");

		JSONObject connect = event("connectvpn");
		assertEquals("10.8.0.1", connect.getString("vpnIp"));
		// appid and cpid must match the values that PhoneInfoTools reads as APPID and SPID in
		// PhoneInfoToolsTest.
		assertEquals("100001", connect.getString("appid"));
		assertEquals("2001", connect.getString("cpid"));
		JSONObject disconnect = event("disconnectvpn");
		// Of the arguments 10, 20 and 30, the second becomes flowdown and the third connectTime,
		// both sent as strings.
		assertEquals("WIFI", disconnect.getString("networkType"));
		assertEquals("20", disconnect.getString("flowdown"));
		assertEquals("30", disconnect.getString("connectTime"));
		assertEquals("vpnuser02", event("closevpn").getString("vpnId"));
	}

	/**
	 * LogAgent logs each event as its name, a space and its data, so a message starting "exception
	 * " is one uploaded exception event.
	 */
	private static int exceptionEvents() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogAgent"))
			if (item.msg.startsWith("exception "))
				n++;
		return n;
	}

	@Test
	public void traceIsCollectedAndUploadedOnceADay() throws Exception {
		ShareSP sp = new ShareSP(app());
		// The last upload time is set two days back so that the first upload is due.
		sp.saveUploadExceptionLogTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		// Lines written while logging is stopped must not be collected, which the check on "before
		// start" below confirms.
		RecordTrack.endWriteLog();
		RecordTrack.d("before start");
		RecordTrack.startWriteLog(app());
		RecordTrack.d("line d");
		RecordTrack.e("line e");
		RecordTrack.w("line w");
		long before = System.currentTimeMillis();
		RecordTrack.uploadExceptionLog(app());

		// The trace must hold the three lines in the order written, each ending in a newline.
		String trace = event("exception").getString("exception");
		assertTrue(trace, trace.contains("line d\nline e\nline w\n"));
		assertFalse(trace.contains("before start"));
		// A successful upload moves the stored upload time to now.
		assertTrue(sp.getUploadExceptionLogTime() >= before);

		RecordTrack.startWriteLog(app());
		RecordTrack.d("same day");
		RecordTrack.uploadExceptionLog(app());
		// The second upload falls on the same day and must send nothing. The pause gives any
		// upload running on another thread time to log before the count.
		Thread.sleep(500);
		assertEquals(1, exceptionEvents());
	}
}
