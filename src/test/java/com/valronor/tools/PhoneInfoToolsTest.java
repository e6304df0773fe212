/*
 * Tests the PhoneInfoTools helpers under Robolectric. They cover settings read from
 * vpn.properties, phone IDs from TelephonyManager, MD5 of strings and files, manifest meta-data,
 * and network type. They also cover status bar height, user agent and orientation, images from
 * assets, and rounded GradientDrawables. Shadows set the device state before each helper is
 * called.
 */
package com.valronor.tools;

import static com.valronor.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoToolsTest {

	@Test
	public void readsVpnProperties() {
		Context c = app();
		assertEquals("100001", PhoneInfoTools.getAPPID(c));
		assertEquals("2001", PhoneInfoTools.getSPID(c));
		assertEquals("http://127.0.0.1:18761/wf-service/vpn/", PhoneInfoTools.getUrl(c));
		assertEquals("vpnpassword", PhoneInfoTools.getVpnPw(c));
		assertEquals("1", PhoneInfoTools.isWhiteBlackUsed(c));
		// The IP setting yields a list of two addresses, in the order the test expects.
		assertEquals(Arrays.asList("127.0.0.1", "127.0.0.2"), PhoneInfoTools.getIPAddress(c));
	}

	@Test
	public void phoneIds() {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// With no subscriber ID set, the IMSI comes back as fifteen zeros, while the IMEI comes
		// back empty.
		assertEquals("", PhoneInfoTools.getIMEI(app()));
		assertEquals("000000000000000", PhoneInfoTools.getIMSI(app()));
		assertFalse("no SIM service here", PhoneInfoTools.isUnicomCard(0));
		// A 17-digit subscriber ID is cut to its first 15 digits. The 5-digit ID below is padded
		// with ten zeros to 15.
		shadowOf(tm).setSubscriberId("46001123456789012");
		assertEquals("460011234567890", PhoneInfoTools.getIMSI(app()));
		shadowOf(tm).setSubscriberId("46006");
		assertEquals("460060000000000", PhoneInfoTools.getIMSI(app()));
		// The padded IMSI is recognised by isUnicomCard and the other one is not. The int overload
		// gives false for slot 0 here.
		assertTrue(PhoneInfoTools.isUnicomCard(PhoneInfoTools.getIMSI(app())));
		assertFalse(PhoneInfoTools.isUnicomCard("460020000000000"));
	}

	@Test
	public void md5() throws Exception {
		// The same digest is expected for the string "abc" and for a file holding its bytes, as
		// lower-case hex. A missing file gives "" rather than an exception.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", PhoneInfoTools.Md5("abc"));
		File f = new File(app().getFilesDir(), "abc");
		Files.write(f.toPath(), "abc".getBytes("UTF-8"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", PhoneInfoTools.getFileMD5(f.getPath()));
		assertEquals("", PhoneInfoTools.getFileMD5(f.getPath() + ".missing"));
	}

	@Test
	public void metaData() throws Exception {
		// Without a meta-data Bundle, getPaySelected gives "" while getMetaInfo throws a
		// NullPointerException. Only getPaySelected copes with missing meta-data.
		assertEquals("", PhoneInfoTools.getPaySelected(app(), "payMethod"));
		try {
			PhoneInfoTools.getMetaInfo(app(), "payMethod");
			fail("no meta-data");
		} catch (NullPointerException expected) {
		}
		Bundle meta = new Bundle();
		meta.putString("payMethod", "sms");
		// Puts the Bundle into the application info held by the shadow package manager, so later
		// lookups see it.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
				.applicationInfo.metaData = meta;
		assertEquals("sms", PhoneInfoTools.getPaySelected(app(), "payMethod"));
		// Once meta-data exists, a key that is not in it gives "".
		assertEquals("", PhoneInfoTools.getMetaInfo(app(), "other"));
	}

	@Test
	public void networkType() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi gives "WIFI", mobile gives "3/4G", and no active network gives null and reports
		// the network as unavailable.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("WIFI", PhoneInfoTools.getNetWorkType(app()));
		assertTrue(PhoneInfoTools.isNetAvailable(app()));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("3/4G", PhoneInfoTools.getNetWorkType(app()));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(PhoneInfoTools.getNetWorkType(app()));
		assertFalse(PhoneInfoTools.isNetAvailable(app()));
	}

	@Test
	public void screen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The helper gives 0 for the status bar height under Robolectric.
		assertEquals(0, PhoneInfoTools.getStatusBarHeight(activity));
		assertTrue(PhoneInfoTools.getUA(activity).startsWith("Mozilla/5.0"));
		// Width 640 and height 360 read as landscape; swapping them reads as portrait. The two
		// checks must always disagree.
		RuntimeEnvironment.setQualifiers("w640dp-h360dp");
		assertTrue(PhoneInfoTools.isLandspace(app()));
		assertFalse(PhoneInfoTools.isPorate(app()));
		RuntimeEnvironment.setQualifiers("w360dp-h640dp");
		assertFalse(PhoneInfoTools.isLandspace(app()));
		assertTrue(PhoneInfoTools.isPorate(app()));
	}

	@Test
	public void drawables() {
		// The button.png asset is 16 pixels square; a missing asset gives null from both loaders.
		assertEquals(16, PhoneInfoTools.getBitMapDrawable(app(), "button.png").getWidth());
		assertNull(PhoneInfoTools.getBitMapDrawable(app(), "missing.png"));
		assertEquals(16, PhoneInfoTools.getbaseDrawable(app(), "button.png").getIntrinsicHeight());
		assertNull(PhoneInfoTools.getbaseDrawable(app(), "missing.png"));

		// Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left.
		// GetCorner(0) rounds the top corners by 12 and the bottom corners by 10. GetCorner(3)
		// gives 5 and 3, both 7 smaller.
		assertArrayEquals(new float[] { 12, 12, 12, 12, 10, 10, 10, 10 },
				PhoneInfoTools.GetCorner(0, Color.RED).getCornerRadii(), 0);
		assertArrayEquals(new float[] { 5, 5, 5, 5, 3, 3, 3, 3 },
				PhoneInfoTools.GetCorner(3, Color.RED).getCornerRadii(), 0);
		// getRightButtonView rounds only the bottom-right corner, by 10.
		assertArrayEquals(new float[] { 0, 0, 0, 0, 10, 10, 0, 0 },
				PhoneInfoTools.getRightButtonView(Color.RED).getCornerRadii(), 0);
		View view = new View(app());
		// toCornerTop sets a GradientDrawable as the view's background, with the top corners
		// rounded by 10 and the bottom corners square.
		PhoneInfoTools.toCornerTop(view, 0);
		assertArrayEquals(new float[] { 10, 10, 10, 10, 0, 0, 0, 0 },
				((GradientDrawable) view.getBackground()).getCornerRadii(), 0);
		// The two line drawables differ only in gradient direction: top to bottom, and left to
		// right.
		assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, PhoneInfoTools.getLineDrawable().getOrientation());
		assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, PhoneInfoTools.getLineDrawable2().getOrientation());
	}
}
