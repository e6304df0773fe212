/*
 * Stages and loads the native OpenVPN libraries for the device's CPU, and offers helpers that
 * empty app data directories. The constructor copies CPU-specific libraries from the so-load path
 * into the remote library directory. init() then picks that directory or the local one, broadcasts
 * which variant it chose, and loads the util library before the core library. The static cleanup
 * methods all go through deleteFilesByDirectory. The native declarations need a library loaded, as
 * init() does, before they can be called.
 */
package com.valronor.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.valronor.CoreReflect;
import com.valronor.openvpn.tool.RecordTrack;
import com.valronor.openvpn.tool.SDUtil;
import com.valronor.openvpn.tool.WSFile;
import com.valronor.tools.PhoneInfoTools;

import java.io.File;
import java.security.InvalidKeyException;

public class NativeUtils {
    /**
     * Order matters: init() loads index 1 and index 2 by position. The constructor never copies
     * index 0, but init() still checks that it is present.
     */
    public static final String VPN_LIB[] = { "libstlport_shared.so", "libopvpnutil.so", "libopenvpn.so" };
    public Context mContext = null;

    /**
     * 拷贝对应cpu指令集的so库到远程库目录
     * 
     * @param pContext
     */
    public NativeUtils(Context pContext) {
        mContext = pContext;

		// A null or empty load path gives no source to copy from, so the constructor only stores
		// the context.
		String soLoadPath = CoreReflect.getInstance(mContext).getSOLoadPath();
		if(null == soLoadPath || "".equals(soLoadPath)){
			return;
		}
        // 判断是否存在对应的cpu指令集
        String cpuDir = soLoadPath + PhoneInfoTools.getCpuType();
        // cpuDir is the load path joined directly to the CPU type, so the path must end with a
        // separator. If the folder is missing, nothing is copied.
        if (!new File(cpuDir).exists())
            return;
        // copy的本地cpu指令集
        for (String libName : VPN_LIB) {
            // The stlport library is never copied here. On armeabi, init() therefore falls back to
            // the local directory unless something else puts that file in the remote directory.
            if (libName.equals("libstlport_shared.so"))
                continue;
            RecordTrack.e("libName="+libName);
            File libPath = new File(SDUtil.getRemoteLibDir(pContext), libName);
            RecordTrack.e("file="+libPath);
            // Starts true so that a file that already exists counts as success and is never
            // overwritten.
            boolean copyResult = true;
            // 判断当前文件目录是否已经存在，不存在则再拷贝
            if (!libPath.exists()) {
				copyResult = WSFile.copyFile(cpuDir + File.separator + libName,
						libPath.getAbsolutePath());
                RecordTrack.e("copyFile="+copyResult);
            }
            // copy失败则直接删除该文件，断开处理链路
            if (!copyResult) {
                // Only the failed target is removed, and the loop stops. Libraries copied earlier
                // in this loop stay, and later ones are not attempted.
                libPath.delete();
                return;
            }
        }
    }

    public void init() {
        File appLibDir = null;
        boolean downloadSuccess = true;
        File adapterDir = SDUtil.getRemoteLibDir(mContext);
        // Only armeabi devices are checked, and a missing file among all three names triggers the
        // local fallback. Other CPU types always load from the remote directory, whether or not
        // the files are there.
        for (String libName : VPN_LIB) {
            File libPath = new File(adapterDir, libName);
            // armeabi架构下远程库文件不全时，改用本地库
            if ("armeabi".equals(PhoneInfoTools.getCpuType())
                    && !libPath.exists()) {
                downloadSuccess = false;
                break;
            }
        }
        Intent localIntent = new Intent();
        localIntent.setAction("com.valronor.openvpn.VPN_STATUS.so");
        if (!downloadSuccess) {
            appLibDir = SDUtil.getLocalLibDir(mContext);
            localIntent.putExtra("vpnSo", "armeabi");
        } else {
            appLibDir = adapterDir;
            localIntent.putExtra("vpnSo", PhoneInfoTools.getCpuType());
        }
        // Listeners learn the variant in use: "armeabi" on fallback, otherwise the CPU type.
        mContext.sendBroadcast(localIntent);
        File fileUtil = new File(appLibDir, VPN_LIB[1]);
        File fileCore = new File(appLibDir, VPN_LIB[2]);

        System.out.println(String.format(
                "LIB name:::%s", VPN_LIB[1]));
        // System.load throws UnsatisfiedLinkError if the file cannot be loaded. The existence log
        // lines below are therefore reached only after a successful load.
        System.load(fileUtil.getAbsolutePath());
        Log.i("load so",
                String.format("load so file:::%s", fileUtil.getPath()));
        Log.i("load so", String.format(
                "load so file:::%s is exists?%s", fileUtil.getPath(),fileUtil.exists()));
        System.out.println(String.format(
                "LIB name:::%s", VPN_LIB[2]));
        System.load(fileCore.getAbsolutePath());
        Log.i("load so",
                String.format("load so file:::%s", fileCore.getPath()));
        Log.i("load so", String.format(
                "load so file:::%s is exists?%s", fileCore.getPath(),fileCore.exists()));
    }

    public boolean isExtendStrorageExits() {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public String getDonwloadPath() {
        if (isExtendStrorageExits()) {
            // Uses external storage when it is mounted, otherwise a vpn_so folder beside the app's
            // files directory.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/vpn_so";
        }
        return mContext.getFilesDir().getParent() + "/vpn_so";
    }

    /**
     * 判断是否成功下载所有链库文件
     * 
     * @param context
     * @return
     */
    public static Boolean isDownloadedSoFile(Context context){
        SharedPreferences preSo = context.getSharedPreferences("sdk_load_info", Context.MODE_PRIVATE);
        Log.d("StartVpnCore",String.format("shared preference:::::%s", preSo.getString("so_down_load_status", "")));
        // Boolean.valueOf(String) is true only for "true" in any case. The "" default, or any
        // other text, yields false.
        return Boolean.valueOf(preSo.getString("so_down_load_status", ""));
    }

    /**
     * 清除本地及从远端下载的库文件
     * 
     * @param context
     */
    public static void cleanAppLibs(Context context) {
        // 删除本地目录MODE_PRIVATE
        deleteFilesByDirectory(context.getDir("locat_libs", Context.MODE_PRIVATE));
        // 删除本地目录MODE_WORLD_READABLE
        deleteFilesByDirectory(context.getDir("remote_libs", Context.MODE_WORLD_READABLE));
    }

    /**
     * 清除本地及从远端下载的库文件，并清除SharedPreference
     * 
     * @param context
     */
    public static void cleanAppLibsAndSharep(Context context) {
        Log.e("NativeUtils", "cleanAppLibsAndSharep start");

        // 删除本地目录MODE_PRIVATE
        deleteFilesByDirectory(context.getDir("locat_libs", Context.MODE_PRIVATE));
        // 删除本地目录MODE_WORLD_READABLE
        deleteFilesByDirectory(context.getDir("remote_libs", Context.MODE_WORLD_READABLE));

        cleanSharedPreference(context);

        Log.e("NativeUtils", "cleanAppLibsAndSharep finish");
    }

    public static void cleanDatabases(Context context) {
        deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    public static void cleanSharedPreference(Context context) {
        // This removes the files behind every preference set of the app, including sdk_load_info,
        // which isDownloadedSoFile reads.
        deleteFilesByDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    /**
     * * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     * */
    public static void cleanExternalCache(Context context) {
        Log.e("DataCleanManager",
                "Environment.getExternalStorageState():" + Environment.getExternalStorageState()
                        + ",Environment.MEDIA_MOUNTED:" + Environment.MEDIA_MOUNTED);
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            Log.e("DataCleanManager", "getExternalCacheDir:" + context.getExternalCacheDir());

            deleteFilesByDirectory(context.getExternalCacheDir());

        }
    }

    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理
     * */
    public static void deleteFilesByDirectory(File directory) {
        if (directory == null) {
            return;
        }
        Log.e("DataCleanManager", "directory:" + directory.exists() + ",isDirectory:" + directory.isDirectory());
        // Only direct children are deleted. A subdirectory goes only if it is empty, because
        // File.delete fails on a non-empty directory, and any failed delete is ignored.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {

                Log.e("DataCleanManager", "delete all FilesByDirectory:" + item.getName());
                item.delete();
            }
        }

    }

    static native void jniclose(int fdint);

    native static public String[] getIfconfig() throws IllegalArgumentException;

    native static public byte[] rsasign(byte[] plaintext, int pkey)
            throws InvalidKeyException;

}
