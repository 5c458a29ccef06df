/*
 * Sends one POST over HttpURLConnection. The body and headers are given at construction, the
 * status must be 200, and the whole reply body comes back as bytes. The static isConnect checks
 * the active network through ConnectivityManager.
 */
package org.cj.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * POST数据到服务器, 返回应答的内容
 */
public class HttpUtils {

	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 20000;

	private String url;
	private Map<String, String> headers;
	private byte[] data;
	private String contentType;

	public HttpUtils(String url, Map<String, String> headers, byte[] data, String contentType,
			Context context) {
		this.url = url;
		this.headers = headers;
		this.data = data;
		// A null content type falls back to UTF-8 XML.
		this.contentType = contentType == null ? "text/xml; charset=utf-8" : contentType;
	}

	public byte[] post() throws IOException, URISyntaxException {
		// Going through URI first means malformed URL syntax is reported as URISyntaxException.
		HttpURLConnection conn = (HttpURLConnection) new URI(url).toURL().openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					// These are set after Content-Type, so a Content-Type entry in the map
					// replaces the default.
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			// A null body is sent as zero bytes, so a POST is still made.
			out.write(data == null ? new byte[0] : data);
			out.close();
			// Any status other than exactly 200, including other 2xx codes, becomes an
			// IOException.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			// Runs on both success and failure.
			conn.disconnect();
		}
	}

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// This is false when there is no connectivity service or no active network.
		return info != null && info.isConnected();
	}
}
