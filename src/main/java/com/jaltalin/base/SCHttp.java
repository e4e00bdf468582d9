/*
 * Posts a URL-encoded form and reports back on the calling thread: any status the server returns
 * goes to Success with a body stream, and an exception on the way goes to Error.
 */
package com.jaltalin.base;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls: callers run them on a thread of their own.
 */
public class SCHttp {

	private static SCHttp m_instance;

	public static SCHttp sharedInstance() {
		if (m_instance == null) {
			m_instance = new SCHttp();
		}
		return m_instance;
	}

	/**
	 * Posts params as a form body on the calling thread.
	 */
	public void HttpPost(String url, String params, SCHttpDelegate delegate) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Connect and read each give up after 15 seconds, so an unresponsive host ends in
			// Error instead of blocking the thread.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Below 400 the body comes from the input stream, otherwise from the error stream, so
			// a 500 still reaches Success; the delegate must read it there, as the finally block
			// disconnects once Success returns.
			delegate.Success(status, status < 400 ? conn.getInputStream() : conn.getErrorStream());
		} catch (Exception e) {
			delegate.Error(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
