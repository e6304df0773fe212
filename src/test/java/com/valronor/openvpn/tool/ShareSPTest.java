/*
 * Tests ShareSP, which keeps its settings in the "vpnConfigure" preferences: default values,
 * persistence across instances, monthly flow counters that add up, session flow counters that are
 * replaced, and a connect count kept per day.
 */
package com.valronor.openvpn.tool;

import static com.valronor.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareSPTest {

	@Test
	public void keepsSettings() {
		ShareSP sp = new ShareSP(app());
		// Defaults when nothing is stored: status 0, both flags false, and an empty phone number
		// rather than null.
		assertEquals(0, sp.getVpnStatus());
		assertFalse(sp.getPlanBStatus());
		assertFalse(sp.getVpnDownloadSo());
		assertEquals("", sp.getPhoneNum());
		sp.saveVpnStatus(2);
		sp.savePhoneNum("18600000001");
		// A fresh instance reads the same preferences, so saved values persist.
		assertEquals(2, new ShareSP(app()).getVpnStatus());
		assertEquals("18600000001", app().getSharedPreferences("vpnConfigure", Context.MODE_PRIVATE)
				.getString("vpnPhoneNum", null));
	}

	@Test
	public void monthlyFlowsAddUpAndSessionFlowsAreReplaced() {
		ShareSP sp = new ShareSP(app());
		sp.saveMonthsVpnWifiFlow(100);
		sp.saveMonthsVpnWifiFlow(50);
		sp.saveMonthsVpnGPRSFlow(7);
		sp.saveMonthsVpnGPRSFlow(3);
		sp.saveOnceVpnWifiFlow(100);
		sp.saveOnceVpnWifiFlow(50);
		// Monthly counters add up: 100+50=150 and 7+3=10. The session Wi-Fi counter keeps only the
		// last value, 50. The session GPRS counter, never saved, reads 0.
		assertEquals(150, sp.getMonthsVpnWifiFlow());
		assertEquals(10, sp.getMonthsVpnGPRSFlow());
		assertEquals(50, sp.getOnceVpnWifiFlow());
		assertEquals(0, sp.getOnceVpnGPRSFlow());
	}

	@Test
	public void connectCountIsPerDay() {
		ShareSP sp = new ShareSP(app());
		// A count of 9 stored under another day's key is ignored. Today's count starts at 1 and is
		// stored under "vpnConnectCount" followed by today's yyyy-MM-dd date.
		app().getSharedPreferences("vpnConfigure", Context.MODE_PRIVATE).edit()
				.putInt("vpnConnectCount2015-01-01", 9).commit();
		assertEquals(1, sp.saveVpnConnectCount());
		assertEquals(2, sp.saveVpnConnectCount());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(2, app().getSharedPreferences("vpnConfigure", Context.MODE_PRIVATE)
				.getInt("vpnConnectCount" + today, 0));
	}
}
