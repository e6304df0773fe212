/*
 * Tests WSFile: copying an asset to a file, a two-megabyte limit on reading a whole file, and
 * copying one file over another.
 */
package com.valronor.openvpn.tool;

import static com.valronor.TestSupport.app;
import static com.valronor.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WSFileTest {

	/**
	 * Must equal the text of the libtest.so test asset byte for byte.
	 */
	private static final String ASSET = "test library payload\n";

	/**
	 * setLength gives the file its size without writing any data, so large sizes cost no real
	 * content.
	 */
	private static File sized(String name, long length) throws IOException {
		File file = new File(app().getFilesDir(), name);
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(length);
		raf.close();
		return file;
	}

	@Test
	public void copiesAnAssetUnderVpn() throws Exception {
		File so = new File(app().getFilesDir(), "libtest.so");
		assertTrue(WSFile.CopyAssertDexToSD(app(), "libtest.so", so));
		assertEquals(ASSET, read(so));

		// The upper-cased text has the same length as the asset. The expected result shows that a
		// target of equal size is kept, and true is still returned.
		Files.write(so.toPath(), ASSET.toUpperCase().getBytes("UTF-8"));
		assertTrue(WSFile.CopyAssertDexToSD(app(), "libtest.so", so));
		assertEquals("same size: kept", ASSET.toUpperCase(), read(so));

		// "other" has a different length, so the asset is copied over it again.
		Files.write(so.toPath(), "other".getBytes("UTF-8"));
		assertTrue(WSFile.CopyAssertDexToSD(app(), "libtest.so", so));
		assertEquals(ASSET, read(so));

		// A missing asset makes the copy return false.
		assertFalse("no such asset", WSFile.CopyAssertDexToSD(app(), "missing.so", new File(app().getFilesDir(), "missing.so")));
	}

	@Test
	public void readsAtMostTwoMegabytes() throws Exception {
		// 2097152 bytes is 2 × 1024 × 1024 and is read in full; one byte more must throw an
		// IOException.
		assertEquals(2097152, WSFile.readBytesFromFile(sized("max", 2097152)).length);
		try {
			WSFile.readBytesFromFile(sized("over", 2097153));
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void copyFileOverwrites() throws Exception {
		File src = new File(app().getFilesDir(), "src");
		File dest = new File(app().getFilesDir(), "dest");
		Files.write(src.toPath(), "new".getBytes("UTF-8"));
		Files.write(dest.toPath(), "older text".getBytes("UTF-8"));
		// The ten-byte "older text" must become exactly "new", so the target is truncated, not
		// just overwritten at its start. A missing source returns false.
		assertTrue(WSFile.copyFile(src.getPath(), dest.getPath()));
		assertEquals("new", read(dest));
		assertFalse(WSFile.copyFile(new File(app().getFilesDir(), "missing").getPath(), dest.getPath()));
	}
}
