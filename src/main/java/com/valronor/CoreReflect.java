/*
 * Keeps one instance per process and works out the folder for downloaded native libraries. The
 * instance stays the same across calls, but each call to getInstance replaces its context with the
 * caller's application context.
 */
package com.valronor;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 每个进程一个实例，给出下载的so库所在目录
 */
public class CoreReflect {

	private static CoreReflect mCoreReflect = null;
	private Context mContext;

	public static synchronized CoreReflect getInstance(Context context) {
		if (mCoreReflect == null) {
			mCoreReflect = new CoreReflect();
		}
		// Runs on every call, not only on the first one, so a null context throws here even after
		// the instance exists.
		mCoreReflect.mContext = context.getApplicationContext();
		return mCoreReflect;
	}

	/**
	 * The folder NativeUtils.getDonwloadPath() names, one subfolder per CPU ABI, with a trailing
	 * separator. Computed here because NativeUtils' constructor calls this.
	 */
	public String getSOLoadPath() {
		// For example, a files dir of /data/data/pkg/files gives /data/data/pkg/vpn_so/, unless
		// external storage is mounted, in which case the folder goes under its root.
		String path = mContext.getFilesDir().getParent() + "/vpn_so";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vpn_so";
		}
		return path + File.separator;
	}
}
