/*
 * Stand-in for the operator's flow-package server, which cannot be had here. It serves
 * user/chkUser.do, user/getUserFlowInfo.do and user/getUserFlowBalance.do under /wf-service/vpn/
 * on 127.0.0.1, at the port of the url in src/main/assets/vpn.properties and at each port that a
 * server's vpnIp2 names (the inside address, reached while the VPN is up). It checks the sign
 * header and answers from the users in stubs/flowserver/users.json.
 */
package flowserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowPackageServer {

	private static final String SETTINGS = "src/main/assets/vpn.properties";
	private static final String USERS = "stubs/flowserver/users.json";
	private static final String BASE = "/wf-service/vpn/user/";

	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static JSONObject users;
	private static volatile int lastPort;

	public static synchronized void start() throws IOException, JSONException {
		if (!servers.isEmpty())
			return;
		users = new JSONObject(new String(readAll(new FileInputStream(USERS)), "UTF-8"));
		Properties settings = new Properties();
		settings.load(new FileInputStream(SETTINGS));
		TreeSet<Integer> ports = new TreeSet<Integer>();
		ports.add(new URL(settings.getProperty("url")).getPort());
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			JSONArray svrList = users.getJSONObject(it.next()).getJSONArray("svrList");
			for (int i = 0; i < svrList.length(); i++) {
				String ip2 = svrList.getJSONObject(i).getString("vpnIp2");
				ports.add(Integer.parseInt(ip2.substring(ip2.lastIndexOf(':') + 1)));
			}
		}
		for (int port : ports) {
			HttpServer server = HttpServer.create(
					new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext(BASE, new Handler());
			server.start();
			servers.add(server);
		}
	}

	public static synchronized void stop() {
		for (HttpServer server : servers)
			server.stop(0);
		servers.clear();
	}

	/** The port that the last request came in on. */
	public static int lastPort() {
		return lastPort;
	}

	private static class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			lastPort = exchange.getLocalAddress().getPort();
			String reply;
			try {
				reply = answer(exchange).toString();
			} catch (JSONException e) {
				reply = "";
			}
			byte[] body = reply.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	private static JSONObject answer(HttpExchange exchange) throws IOException, JSONException {
		String module = exchange.getRequestURI().getPath().substring(BASE.length());
		Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
		Map<String, String> header = new HashMap<String, String>();
		for (String name : new String[] { "reqTime", "channel", "version", "sign", "appid" })
			header.put(name, String.valueOf(exchange.getRequestHeaders().getFirst(name)));

		String sign = md5(header.get("reqTime") + header.get("channel") + header.get("version")
				+ header.get("appid"));
		if (!sign.equals(header.get("sign")))
			return reply("9999", "sign error", 0);
		JSONObject user = users.optJSONObject(String.valueOf(form.get("phone")));
		if (user == null)
			return reply("1001", "user not found", 0);

		if (module.equals("chkUser.do")) {
			JSONObject data = new JSONObject();
			for (String key : new String[] { "svrList", "connectRetryMax", "connectRetryInterval",
					"wifiClose", "autoCloseTime", "autoCloseFlow" })
				data.put(key, user.get(key));
			return reply("0000", "success", data.getJSONArray("svrList").length()).put("data", data);
		} else if (module.equals("getUserFlowInfo.do")) {
			JSONArray packages = user.getJSONArray("packages");
			return reply("0000", "success", packages.length()).put("data", packages);
		} else if (module.equals("getUserFlowBalance.do")) {
			return reply("0000", "success", 1).put("data", user.getJSONObject("balance"));
		}
		return reply("9999", "unknown module " + module, 0);
	}

	private static JSONObject reply(String rescode, String resmsg, int total) throws JSONException {
		return new JSONObject().put("rescode", rescode).put("resmsg", resmsg).put("total", total);
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) != -1)
			out.write(buffer, 0, length);
		in.close();
		return out.toByteArray();
	}

	private static String md5(String text) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
