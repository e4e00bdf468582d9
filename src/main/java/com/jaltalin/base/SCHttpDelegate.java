/*
 * Receives the outcome of SCHttp.HttpPost, once per call and on the thread that made it.
 */
package com.jaltalin.base;

import java.io.InputStream;

public interface SCHttpDelegate {

	/** Any HTTP answer: its status and body. */
	void Success(int status, InputStream buffer);

	/** No answer: the connection failed or the URL was bad. */
	void Error(Exception e);
}
