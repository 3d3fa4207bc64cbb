/*
 * Sends a form-encoded POST with HttpURLConnection and returns the whole reply as a UTF-8 string.
 * It also builds a request's web-root URL from its scheme, server name, port and context path.
 */
package com.belnotec.rgs.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class HttpClientUtils {

	private static final Logger logger = Logger.getLogger(HttpClientUtils.class);

	/**
	 * posts the params form-encoded to an http or https url and returns the answer's body
	 */
	public static String URLPostHttps(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Each key and value is URL-encoded as UTF-8, so a value "x y" becomes "x+y".
			// String.valueOf turns a null value into the text "null" rather than failing.
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		logger.debug("post to " + url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// HttpURLConnection throws an IOException here when the reply status is 400 or above, so
		// error bodies never reach the caller.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies the body in chunks of up to 4096 bytes until read returns -1 at end of stream.
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	/**
	 * scheme://serverName:serverPort/contextPath/
	 */
	public static String getWebRootURL(HttpServletRequest request) {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/";
	}
}
