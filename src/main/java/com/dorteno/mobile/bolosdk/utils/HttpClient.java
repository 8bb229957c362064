package com.dorteno.mobile.bolosdk.utils;

import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs off the UI thread and hands the reply to the handler: what is the HTTP status (0 when
 * there was no reply), obj the body, or null. The system property bolosdk.server (such as
 * http://127.0.0.1:8080) sends every request to that server instead of the host in the uri.
 */
public class HttpClient {

	public static void AsyncPost(final String uri, final String data, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				try {
					URL url = new URL(uri);
					String server = System.getProperty("bolosdk.server");
					if (server != null) {
						url = new URL(server + url.getFile());
					}
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = conn.getOutputStream();
					os.write(data.getBytes("UTF-8"));
					os.close();
					status = conn.getResponseCode();
					body = Utils.readText(conn.getInputStream());
				} catch (Exception e) {
					Utils.log("HttpClient " + uri + ": " + e);
				}
				handler.sendMessage(handler.obtainMessage(status, body));
			}
		}).start();
	}
}
