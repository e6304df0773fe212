/*
 * Persists one string value, either as a file in a hidden directory on external storage or, when
 * that storage is not mounted, in a private SharedPreferences file. getfp and savefp pick the
 * store by calling isExtendedStrorageExits on each call, so a value saved while storage was
 * unmounted is not read back by getfp once storage is mounted again. Missing files and read errors
 * give an empty string.
 */
package com.valronor.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class FileUtils {
	
	/**
	 * SharedPreferences file name and key used as the fallback store when external storage is not
	 * mounted.
	 */
	public static final String SP_FLOWPACKAGE_NAME = "flowpackage.dat";
	public static final String SP_FLOAWPACKAGE_KEY = "fpmsg";

	public static boolean isExtendedStrorageExits(){
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	public static String getPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/.chinaunicomfs/";
	}

	public static String getFppath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/.chinaunicomfp/";
	}

	public static String getFilePath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/.chinaunicomfs/fs";
	}

	public static String getFpFilePath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/.chinaunicomfp/fp";
	}

	public static String getfp(Context mContext){
		if(isExtendedStrorageExits()){
			return getStringFromFile(getFpFilePath());
		}else{
			return getStringFromSP(mContext, SP_FLOWPACKAGE_NAME, SP_FLOAWPACKAGE_KEY);
		}
	}

	public static void savefp(Context mContext, String fp){
		if(isExtendedStrorageExits()){
			// The directory is created first, because writeStringToFile creates only the file and
			// not its parent directory.
			createDir(getFppath());
			writeStringToFile(getFpFilePath(), fp);
		}else{
			writeStringToSP(mContext, SP_FLOWPACKAGE_NAME, SP_FLOAWPACKAGE_KEY, fp);
		}
	}

	private static String getStringFromFile(String filePath){
		File f = new File(filePath);
		if(!f.exists())
			return "";
		try {
			FileInputStream fis = new FileInputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int rs = 0;
			try {
				while((rs=fis.read(buf)) != -1){
					baos.write(buf, 0, rs);
				}
			} finally {
				fis.close();
			}
			baos.flush();
			// Bytes are decoded with the platform default charset, which matches the
			// default-charset writer in writeStringToFile.
			return new String(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static void createDir(String filePath){
		File f = new File(filePath);
		if(!f.exists()){
			f.mkdirs();
		}
	}
	
	private static void writeStringToFile(String filePath, String content){
		try {
			File f = new File(filePath);
			// Deleting and recreating the file replaces any old content; errors are only printed,
			// so savefp gives callers no sign of failure.
			if(f.exists())
				f.delete();
			f.createNewFile();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
			try {
				bw.write(content);
				bw.flush();
			} finally {
				bw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getStringFromSP(Context mContext, String name, String key){
		SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	private static void writeStringToSP(Context mContext, String name, String key, String value){
		SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored before savefp returns.
		editor.commit();
	}
}
