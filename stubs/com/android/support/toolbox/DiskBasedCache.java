/*
 * Stand-in for the disk cache of the request queue bundled with the log SDK (see RequestQueue).
 */
package com.android.support.toolbox;

import java.io.File;

public class DiskBasedCache {

	public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
	}
}
