/*
 * Reads an input stream to its end and turns it into UTF-8 text, using a 1 KB buffer.
 */
package com.valronor.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FlowpackageUtils {

	/**
	 * Reads the stream as UTF-8 text; any failure yields "".
	 */
	public static String parseInputStream2String(InputStream in) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int rs;
			while ((rs = in.read(buf)) != -1) {
				baos.write(buf, 0, rs);
			}
			// The stream is closed only on the success path.
			in.close();
			return new String(baos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any exception, so an empty string can mean either a failed read or an
		// empty body.
		return "";
	}
}
