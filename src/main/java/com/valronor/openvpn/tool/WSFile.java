/*
 * Copies assets, streams and files to disk, and reads small files into memory. CopyAssertDexToSD
 * opens a file under the vpn asset folder and passes it to InputStreamToFile only when the target
 * is missing or its length differs from the stream's available() count. copyFile moves bytes the
 * same way between two paths. The copy methods report failure as false instead of throwing, and
 * use close to release streams quietly; readBytesFromFile throws IOException instead.
 */
package com.valronor.openvpn.tool;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WSFile
{	
	/**
	 * Asset subfolder put in front of every name that CopyAssertDexToSD opens.
	 */
	public static final String ASSERT_NAME = "vpn";
	
	/**
	 * Returns true when the target already has the same length or the copy succeeds, and false on
	 * any exception; folderName names a single asset file inside the vpn folder.
	 */
	public static boolean CopyAssertDexToSD(Context ctx, String folderName, File so) {

		boolean isSuccess = true;
		try {
			InputStream in = ctx.getAssets().open(
					ASSERT_NAME + File.separator + folderName);
			Log.i("reflcet", "folderName 2 " + ASSERT_NAME + File.separator + folderName);
			if (!so.exists()) {
				RecordTrack.d("Copy to SD:" + so);
				isSuccess = InputStreamToFile(in, so, false);

			} else if (so.length() != in.available()) {

				// A length that differs from the stream's available() count is treated as a stale
				// copy, so the old file is removed and rewritten.
				so.delete();
				isSuccess = InputStreamToFile(in, so, false); 
			} else {
				// Nothing is written in this branch, so the asset stream is closed here; in the
				// other branches InputStreamToFile closes it.
				in.close();
			}
			
		} catch (IOException e) {
			Log.e("WSFile core reflcet", "下载so库不完整", e);
			isSuccess = false;
		} catch (Exception e) {
			RecordTrack.d("DynamicDex CopyAssertDexToSD:" + e);
			Log.e("reflcet", "", e);
			isSuccess = false;
		}
		return isSuccess;
	}
	/**
	 * Copies in 8192-byte chunks. With append false the file is truncated first. Both streams are
	 * closed; any exception returns false.
	 */
	public static boolean InputStreamToFile(InputStream ins, File file, boolean append) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(file,append);
			byte[] buffer = new byte[8192];
			int length = 0;
			while ((length = ins.read(buffer, 0, 8192)) != -1) {
				os.write(buffer, 0, length);
			}
			os.close();
			ins.close();
			return true;
		} catch (Exception e) {
			RecordTrack.d("InputStreamToFile catch:" + e);
			close(os);
			close(ins);
		}
		return false;
	}
	
	public static byte[] readBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		// You cannot create an array using a long type.
		// It needs to be an int type.
		// Files larger than 2 MB are rejected.
		long fileSize = file.length();
		if (fileSize > 2097152L) {
			is.close();
			throw new IOException("selected file size too big to embed into profile");
		}

		// After the size check fileSize is at most 2097152, so the int cast keeps its value.
		byte[] bytes = new byte[(int) fileSize];

		// A read may return fewer bytes than asked for, so offset advances until the array is full
		// or the stream ends early.
		int offset = 0;
		int numRead = 0;
		try {
			while (offset < bytes.length
					&& (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}
		} finally {
			is.close();
		}
		return bytes;
	}
	
	/**
	 * The destination is always overwritten, never appended to. Any exception returns false, with
	 * both files closed.
	 */
	public static boolean copyFile(String srcFileName, String destFileName){
		 
	        InputStream inStream = null;
	        FileOutputStream fs = null;
	        try {
	            boolean append = false;//是否追加到目标文件
	            int byteread = 0; 
	             
	            inStream = new FileInputStream(srcFileName); 
	            fs = new FileOutputStream(destFileName,append);
	            byte[] buffer = new byte[8192];
	         
	            while ( (byteread = inStream.read(buffer)) != -1){
	                fs.write(buffer, 0, byteread);
	            }
	            
	            fs.close();
	            inStream.close();
	            return true;
	        }catch (Exception e) {
				
				RecordTrack.d("copyFile catch:" + e);
				close(fs);
				close(inStream);
			}
	        return false;
	}    

	/**
	 * Accepts null and swallows IOException, so cleanup on the error paths cannot replace the
	 * original failure.
	 */
	private static void close(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
		}
	}
}
