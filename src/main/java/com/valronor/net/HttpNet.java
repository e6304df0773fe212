/*
 * Makes one blocking HTTP request and returns the whole body as an in-memory stream. Headers are
 * copied into the request in order, and parameters, when there are any, become a UTF-8 form body.
 * Status 400 and above returns null rather than throwing, so a caller has to tell a null body
 * apart from a transport failure, which arrives as an IOException.
 */
package com.valronor.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** 同步的HTTP请求：请求头原样发送，参数按表单编码放入请求体 */
public class HttpNet {

	/**
	 * Both timeouts are in milliseconds, so each phase may take up to 5 s.
	 */
	public static final int CONNECT_TIMEOUT = 5000;
	public static final int READ_TIMEOUT = 5000;

	/**
	 * Returns the whole response body, or null when the server answers with an error status.
	 * A silent server ends in SocketTimeoutException.
	 */
	public InputStream request(String url, String method, Parameters header,
			Parameters parameters) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			// A null header list is allowed and sends no extra headers.
			for (int i = 0; header != null && i < header.size(); i++)
				conn.setRequestProperty(header.getKey(i), header.getValue(i));
			// With no parameters the request has no body, so a POST with an empty Parameters sends
			// nothing.
			if (parameters != null && parameters.size() > 0) {
				byte[] body = encode(parameters).getBytes("UTF-8");
				conn.setDoOutput(true);
				// Set after the header loop, so it replaces any Content-Type the caller passed.
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			// For example, the 500 reply in FlowPackageManagerTest reaches this line, and the
			// manager then reports SERVER_CONNECTION_FAILED.
			if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1)
				out.write(buffer, 0, length);
			in.close();
			// The body is copied fully before the finally block disconnects, so the caller can
			// still read it after the connection closes.
			return new ByteArrayInputStream(out.toByteArray());
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(Parameters parameters) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0)
				sb.append('&');
			// For example, ("a","1") and ("b","x y") encode to a=1&b=x+y.
			sb.append(URLEncoder.encode(parameters.getKey(i), "UTF-8")).append('=')
					.append(URLEncoder.encode(parameters.getValue(i), "UTF-8"));
		}
		return sb.toString();
	}
}
