/*
 * Sends a text body by POST over a URL connection and reads the whole reply back as text.
 */
package org.cocos2dx.plugin;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsUtils3 {
	/**
	 * POSTs data in UTF-8 to strUrl (https or http) and returns the answer's body, or "" when the
	 * request fails.
	 */
	public static String sendHttps(String data, String strUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			// Ten-second limits on connecting and on each read stop a silent server from blocking
			// the caller without end.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			// If getInputStream meets an HTTP error status, it throws an IOException, which lands
			// in the catch and yields "".
			OutputStream os = conn.getOutputStream();
			os.write(data.getBytes("UTF-8"));
			os.close();

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int iReadCount;
			// Reads in 1024-byte chunks until -1, copying only the count actually read each time.
			while ((iReadCount = is.read(buffer)) != -1) {
				baos.write(buffer, 0, iReadCount);
			}
			is.close();
			return new String(baos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Log.e("HttpsUtils3", "sendHttps error: " + strUrl, e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
