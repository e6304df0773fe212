/*
 * Checks that FileUtils keeps fp in a file on external storage while storage is mounted, and
 * otherwise under fpmsg in the "flowpackage.dat" preferences. Reads follow the current storage
 * state, not the place the value was last written.
 */
package com.valronor.tools;

import static com.valronor.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void fpGoesToTheFileWhenMountedElseToThePreferences() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		FileUtils.savefp(app(), "in preferences");
		assertEquals("in preferences", FileUtils.getfp(app()));
		assertEquals("in preferences", app().getSharedPreferences("flowpackage.dat", 0).getString("fpmsg", null));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once storage is mounted, the read goes to the file, which doesn't exist yet, so it gives
		// "" even though the preferences hold a value.
		assertEquals("", FileUtils.getfp(app()));
		FileUtils.savefp(app(), "in a file");
		assertTrue(new File(FileUtils.getFpFilePath()).isFile());
		assertEquals("in a file", FileUtils.getfp(app()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Read-only storage counts as not mounted, so the read goes back to the preferences.
		assertEquals("in preferences", FileUtils.getfp(app()));
	}
}
