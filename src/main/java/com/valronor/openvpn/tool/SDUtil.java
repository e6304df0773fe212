/*
 * Works out storage directories for downloaded libraries, local libraries, the cache and external
 * storage, all from the given context. Context.getDir creates its folder when it is missing, and
 * getCacheDir here creates the named subfolder itself.
 */
package com.valronor.openvpn.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录
 */
public class SDUtil
{
    /**从远端下载的库文件目录**/
    @SuppressWarnings("deprecation")
    public static File getRemoteLibDir(Context context)
    {
        return context.getDir("remote_libs", Context.MODE_WORLD_READABLE);
    }
    
    /**本地库文件目录**/
    public static File getLocalLibDir(Context context)
    {
        // The folder name is kept exactly as written; renaming it would point at a different
        // directory.
        return context.getDir("locat_libs", Context.MODE_PRIVATE);
    }
    
    /**应用缓存目录下的子目录，不存在则创建**/
    public static File getCacheDir(Context context, String name)
    {
        File dir = new File(context.getCacheDir(), name);
        // The result of mkdirs is ignored; when the folder already exists it is returned as is.
        dir.mkdirs();
        return dir;
    }
    
    /**外部存储根目录**/
    public static String getSDPath()
    {
        // Gives the absolute path with no trailing separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
