/*
 * Runs SCHttp.HttpPost against a local HttpServer that records the request's Content-Type and body
 * and always answers 500 with "fail", then posts again after the server has stopped.
 */
package com.jaltalin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

public class SCHttpTest {

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	@Test
	public void postsTheFormAndReportsStatusOrError() throws Exception {
		final String[] received = new String[2];
		// Port 0 lets the system pick a free port, read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cb", exchange -> {
			try {
				received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
				received[1] = read(exchange.getRequestBody());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			byte[] body = "fail".getBytes();
			// A 500 checks that an error status still reaches Success with the error body rather
			// than Error.
			exchange.sendResponseHeaders(500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		final Object[] answer = new Object[2];
		SCHttpDelegate delegate = new SCHttpDelegate() {
			public void Success(int status, InputStream buffer) {
				try {
					answer[0] = status;
					answer[1] = read(buffer);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			public void Error(Exception e) {
				answer[0] = e;
			}
		};
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cb";
		try {
			// HttpPost blocks until the delegate has run, so the asserts below read the arrays
			// without waiting.
			SCHttp.sharedInstance().HttpPost(url, "a=1&b=2", delegate);
		} finally {
			// Stopping here makes the second post below fail to connect, which must arrive at
			// Error.
			server.stop(0);
		}
		assertEquals("application/x-www-form-urlencoded", received[0]);
		assertEquals("a=1&b=2", received[1]);
		assertEquals(500, answer[0]);
		assertEquals("fail", answer[1]);

		// Cleared so the assert proves that the second call reached Error itself.
		answer[0] = null;
		SCHttp.sharedInstance().HttpPost(url, "a=1", delegate);
		assertNotNull((Exception) answer[0]);
	}
}
