/*
 * Sends one JSON object as a UTF-8 POST body and returns the reply body as text. Any status of 400
 * or more becomes an IOException that carries the status and the body.
 */
package cn.com.gtcom.ydt.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Every server call of the app: a JSON body POSTed to a URL. */
public class NetEngine {
	/** Returns the reply's body; throws when the call fails or the server answers an error. */
	public static String post(String url, JSONObject json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Reading the status sends the request. Codes below 400 are read from the normal
			// stream and others from the error stream, which can be null and then yields an empty
			// body.
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream stream = in) {
					stream.transferTo(body);
				}
			}
			String text = body.toString(StandardCharsets.UTF_8.name());
			if (status >= 400) {
				// For example, a 404 with body "none" throws "HTTP 404 none".
				throw new IOException("HTTP " + status + " " + text);
			}
			return text;
		} finally {
			connection.disconnect();
		}
	}
}
