/*
 * Sends form requests to the cargo portal and reads the whole reply as text. userLogin uses it to
 * sign an agent in, and keeps the result in static fields that every requester shares.
 */
package com.velbenex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class gsHttpRequester {

	public static class gsLoginInfo {
		public String m_agentCode = "";
		public String m_id = "";
	}

	public static boolean m_logined = false;
	public static gsLoginInfo m_loginInfo = new gsLoginInfo();

	static final String LOGIN_URL = "http://www.cargo-portal.example/Korean/cssp/android/login/cssp_login.jsp";

	public gsHttpRequester() {
	}

	/**
	 * Sends the request and returns the whole reply body, decoded as UTF-8. POST sends params as a
	 * UTF-8 form body. The system property cargo.server, when set, sends it to that server instead,
	 * keeping the URL's path and query.
	 */
	public String request(URL url, String method, Map<String, Object> params) throws IOException {
		String server = System.getProperty("cargo.server");
		if (server != null && server.length() > 0) {
			url = new URL(server + url.getFile());
		}
		StringBuilder form = new StringBuilder();
		if (params != null) {
			// Fields are joined as key=value with &, and both sides are URL-encoded as UTF-8. A
			// null value is sent as an empty string, and the field order is the map's iteration
			// order.
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (form.length() > 0)
					form.append('&');
				String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		// Any method other than POST carries the form in the query, after ? or, when the URL
		// already has a query, after &.
		if (!"POST".equals(method) && form.length() > 0) {
			url = new URL(url.toString() + (url.getQuery() == null ? "?" : "&") + form);
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(method);
		if ("POST".equals(method)) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		// HttpURLConnection throws an IOException here for a status of 400 or above, so only
		// successful replies are read.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read returns -1 at the end of the stream, which stops the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return new String(body.toByteArray(), "UTF-8");
	}

	public String userLogin(String id, String pass) throws IOException, JSONException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", id);
		params.put("user_pass", pass);
		JSONObject rec = new JSONObject(request(new URL(LOGIN_URL), "POST", params));
		if (!rec.optString("result").equals("success")) {
			return rec.optString("message");
		}
		// These statics are shared by every instance, and m_logined stays true once any sign-in
		// has succeeded.
		m_loginInfo.m_id = id;
		m_loginInfo.m_agentCode = rec.getString("agent_code");
		m_logined = true;
		return "success";
	}
}
