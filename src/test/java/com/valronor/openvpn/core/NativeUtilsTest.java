/*
 * Robolectric tests of NativeUtils: copying per-CPU native libraries from the download path into
 * the remote library folder, deleting the app's library and cache folders, and reading the
 * download flag from preferences. Before each test, external storage is reported as mounted, so
 * paths under it are treated as usable. Files are laid out with the local write helper, and the
 * results are read back with TestSupport.read and checked.
 */
package com.valronor.openvpn.core;

import static com.valronor.TestSupport.app;
import static com.valronor.TestSupport.read;
import static com.valronor.TestSupport.broadcast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import com.valronor.CoreReflect;
import com.valronor.openvpn.tool.SDUtil;
import com.valronor.tools.PhoneInfoTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilsTest {

	@Before
	public void mountExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Creates any missing parent folders first, so files can go into per-CPU or library folders
	 * that don't exist yet. Any existing content is replaced with the UTF-8 bytes of the text. The
	 * file is returned so a caller can create and keep it in one step.
	 */
	private static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void copiesThisCpusLibrariesFromTheDownloadPath() throws Exception {
		// The download path plus a separator must equal the load path that CoreReflect reports.
		// Downloaded libraries are then laid out as that path, the CPU type as a folder, then the
		// library name.
		String downloads = new NativeUtils(app()).getDonwloadPath() + File.separator;
		assertEquals(downloads, CoreReflect.getInstance(app()).getSOLoadPath());
		File cpuDir = new File(downloads + PhoneInfoTools.getCpuType());
		// Each name in VPN_LIB gets a file whose text names it, so each copied file can be traced
		// back to its source.
		for (String lib : NativeUtils.VPN_LIB)
			write(new File(cpuDir, lib), "downloaded " + lib);
		File remote = SDUtil.getRemoteLibDir(app());
		// A library already in the remote folder, used to show that construction leaves existing
		// files alone.
		write(new File(remote, "libopenvpn.so"), "already there");

		// Constructing NativeUtils is enough to trigger the copy; no other call is made before the
		// checks.
		new NativeUtils(app());
		// The three checks cover one library that must not appear, one copied with its downloaded
		// text, and one kept with its earlier text.
		assertFalse(new File(remote, "libstlport_shared.so").exists());
		assertEquals("downloaded libopvpnutil.so", read(new File(remote, "libopvpnutil.so")));
		assertEquals("already there", read(new File(remote, "libopenvpn.so")));

		// init() must throw UnsatisfiedLinkError here. A broadcast carrying this CPU type under
		// vpnSo must have been sent by then.
		try {
			new NativeUtils(app()).init();
			fail("the VPN's native libraries are not here");
		} catch (UnsatisfiedLinkError expected) {
		}
		assertEquals(PhoneInfoTools.getCpuType(), broadcast("com.valronor.openvpn.VPN_STATUS.so").getStringExtra("vpnSo"));
	}

	@Test
	public void copiesNothingWithoutAFolderForThisCpu() {
		new NativeUtils(app());
		// The expected value is an empty array, not null, so the remote folder must exist even
		// though nothing was copied into it.
		assertArrayEquals(new String[0], SDUtil.getRemoteLibDir(app()).list());
	}

	@Test
	public void cleaning() throws Exception {
		File remote = write(new File(SDUtil.getRemoteLibDir(app()), "a.so"), "a");
		File local = write(new File(SDUtil.getLocalLibDir(app()), "b.so"), "b");
		// cleanAppLibs must remove the files in both the remote and the local library folders.
		NativeUtils.cleanAppLibs(app());
		assertFalse(remote.exists() || local.exists());

		write(remote, "a");
		write(local, "b");
		// cleanAppLibsAndSharep must clear the same two folders again after they are refilled.
		NativeUtils.cleanAppLibsAndSharep(app());
		assertFalse(remote.exists() || local.exists());

		File cached = write(new File(app().getCacheDir(), "c"), "c");
		// A plain file passed to deleteFilesByDirectory is left in place, so the method only acts
		// on directories.
		NativeUtils.deleteFilesByDirectory(cached);
		assertTrue(cached.exists());
		NativeUtils.cleanInternalCache(app());
		assertFalse(cached.exists());
		File external = write(new File(app().getExternalCacheDir(), "d"), "d");
		NativeUtils.cleanExternalCache(app());
		assertFalse(external.exists());
	}

	@Test
	public void downloadStatus() {
		assertFalse(NativeUtils.isDownloadedSoFile(app()));
		// commit() writes synchronously, so the next read already sees the flag; with no value
		// stored, isDownloadedSoFile gives false.
		app().getSharedPreferences("sdk_load_info", Context.MODE_PRIVATE).edit()
				.putString("so_down_load_status", "true").commit();
		assertTrue(NativeUtils.isDownloadedSoFile(app()));
	}
}
