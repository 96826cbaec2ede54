/*
 * Stand-in for the sign-in platform SDK's HTTP tool: post sends the map as a URL-encoded form and
 * returns the HTTP status, or -1 when it cannot connect.
 */
package com.tencent.msdk.tools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Http {
	public static int post(String url, Map<String, String> kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : kv.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = conn.getResponseCode();
			conn.disconnect();
			return status;
		} catch (Exception e) {
			return -1;
		}
	}
}
