/*
 * Sends HTTP requests and returns the reply body. get reads directly, post and postManman send a
 * form body, and postFile builds a multipart body in memory. All post variants go through send,
 * and every call ends in readBody, which checks the status, reads the body and disconnects. Each
 * call opens its own connection with fixed timeouts, and the class keeps no per-call state.
 */
package com.talravo.lightapp.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Plain HttpURLConnection requests for ApiTask; http and https URLs both work. Each call returns
 * the response body as UTF-8 text and throws on a failed connection or a status other than 2xx.
 */
public class HttpClient2 {
	public static final String TYPE_GET = "get";
	public static final String TYPE_POST = "post";
	public static final String TYPE_MANMAN_POST = "manman_post";

	/**
	 * Part separator for multipart bodies; a value or file containing this string would be read by
	 * the server as a part edge.
	 */
	private static final String BOUNDARY = "----LightAppFormBoundary";

	public static String get(String url) throws IOException {
		HttpURLConnection conn = open(url);
		return readBody(conn);
	}

	/**
	 * body is sent as given, as a form body ("a=1&b=2").
	 */
	public static String post(String url, String body) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		return send(conn, body.getBytes("UTF-8"));
	}

	/**
	 * The manman api carries its signature inside the body (UserSafeUtils.signParams), so the
	 * transport is the same form POST.
	 */
	public static String postManman(String url, String body) throws IOException {
		return post(url, body);
	}

	/**
	 * multipart/form-data: every "name=value" pair of body becomes a text part, and every entry of
	 * files (part name -> local file path) a file part.
	 */
	public static String postFile(String url, String body, Map<String, String> files) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (body != null && body.length() > 0) {
			// Example: body "a=1&b=x%20y&c" gives parts a="1", b="x y" and c="". Values are
			// URL-decoded, but names are used as written.
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
						+ "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, String> entry : files.entrySet()) {
				File file = new File(entry.getValue());
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// Each file is read fully into memory before the request is sent, so the whole
				// body must fit in memory.
				out.write(readAll(new FileInputStream(file)));
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The closing boundary carries a trailing "--" so the server knows no part follows.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return send(conn, out.toByteArray());
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect and 20 s per read; either timeout surfaces as an IOException to the
		// caller.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String send(HttpURLConnection conn, byte[] body) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The length is fixed from the finished array, so the connection streams it without
		// buffering it again.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		os.write(body);
		os.close();
		return readBody(conn);
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Non-2xx statuses throw before any body is read, so an error page is never returned
			// as a result.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + conn.getURL());
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// The connection is released on success and on every exception.
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}
}
