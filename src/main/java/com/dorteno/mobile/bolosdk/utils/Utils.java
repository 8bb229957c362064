package com.dorteno.mobile.bolosdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;

public class Utils {

	public static void log(String str) {
		Log.d("BoloSDK", str);
	}

	// Lower-case hex of the MD5 of str's UTF-8 bytes.
	public static String MD5Hexdigest(String str) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// {"a":1,"b":"x y"} becomes a=1&b=x+y.
	public static String Json2UrlParamString(JSONObject json) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(json.get(key).toString(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	// The asset's text, or null when it cannot be read.
	public static String getFromAssets(Context ctx, String fileName) {
		try {
			return readText(ctx.getAssets().open(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// Reads the stream to its end as UTF-8 text and closes it.
	static String readText(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toString("UTF-8");
	}

	public static ApplicationInfo getCurrentAppInfo(Context ctx) {
		return ctx.getApplicationInfo();
	}

	// A path in the app's files folder, or on external storage when external is true.
	public static String getFileSavePath(Context ctx, String fileName, boolean external) {
		File dir = external ? ctx.getExternalFilesDir(null) : ctx.getFilesDir();
		return new File(dir, fileName).getAbsolutePath();
	}
}
