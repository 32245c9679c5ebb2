package com.alvelix.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET and POST requests to the station's web API.
 */
public class ApiClient {

	private static final String TAG = "ApiClient";
	private static final int TIMEOUT = 10000;

	/**
	 * GET with the pairs as query string, or POST with them as form body (so that an account's
	 * password stays out of the URL); the answer as JSON, null when the request or the parsing fails.
	 */
	public JSONObject request(String url, String method, List<? extends NameValuePair> params, String charset) {
		String body = request(url, params, charset, "POST".equals(method));
		if (body == null) return null;
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			Log.w(TAG, "not JSON from " + url + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * GET with the pairs as query string, encoded in charset; the body text, null on failure.
	 */
	public String request(String url, List<? extends NameValuePair> params, String charset) {
		return request(url, params, charset, false);
	}

	private String request(String url, List<? extends NameValuePair> params, String charset, boolean post) {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					if (query.length() > 0) query.append('&');
					String value = pair.getValue() == null ? "" : pair.getValue();
					query.append(URLEncoder.encode(pair.getName(), charset)).append('=')
							.append(URLEncoder.encode(value, charset));
				}
			}
			String fullUrl = url;
			if (query.length() > 0 && !post) fullUrl += (url.indexOf('?') < 0 ? "?" : "&") + query;
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(query.toString().getBytes(charset));
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				Log.w(TAG, "HTTP " + code + " from " + fullUrl);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return new String(CommonUtils.readBytes(in), charset);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "request failed: " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
