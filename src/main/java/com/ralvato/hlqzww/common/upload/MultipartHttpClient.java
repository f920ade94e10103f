/*
 * Sends an Apache MultipartEntity over HttpURLConnection to the path as rewritten by
 * ApiConfig.mapHost, using the entity's own content type. The whole reply is read into memory.
 */
package com.ralvato.hlqzww.common.upload;

import com.ralvato.hlqzww.common.web.api.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Sends a multipart entity and returns the reply's bytes.
 */
public class MultipartHttpClient {

	/**
	 * @return the reply body, or null when the server does not answer 200
	 */
	public static byte[] send(String path, MultipartEntity entity, String method)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.mapHost(path))
				.openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			// Declaring the exact body size lets the connection stream the upload instead of
			// buffering it first.
			connection.setFixedLengthStreamingMode(entity.getContentLength());
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.close();
			// Any status other than 200, even another 2xx code, gives null rather than an
			// exception; only transport failures throw.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toByteArray();
		} finally {
			// Runs on every exit, including the null return and any thrown error.
			connection.disconnect();
		}
	}
}
