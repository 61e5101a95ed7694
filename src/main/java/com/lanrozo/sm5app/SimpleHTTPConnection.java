/*
 * Fetches the body of a URL as UTF-8 text with a plain GET and turns any I/O failure into an empty
 * string.
 */
package com.lanrozo.sm5app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleHTTPConnection {

	/**
	 * Returns the body of a GET on url. A failed request returns "", which callers' JSON parsing
	 * rejects with a JSONException.
	 */
	public static String sendByGET(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading get fifteen seconds each, so an unreachable host fails rather
			// than blocking the caller.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// An error status such as 404 makes getInputStream throw, which also ends in the empty
			// result.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
