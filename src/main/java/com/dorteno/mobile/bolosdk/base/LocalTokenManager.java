/*
 * Keeps the logged-in user's uc, uv and token in static fields and persists them in the private
 * "BOLOSDK" preferences file. A token counts as valid only if it equals the MD5 hex digest of the
 * device id followed by uv, so both saving and loading recompute that digest. Until loadLoginInfo
 * or saveLoginInfo succeeds, the getters return an empty string or 0.
 */
package com.dorteno.mobile.bolosdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorteno.mobile.bolosdk.utils.Utils;

class LocalTokenManager {

	private static String _loginuc = null;
	private static long _loginuv = 0;
	private static String _logintoken = null;

	public static String getLoginedUC() {
		// The check is on the token, not on uc, so after a failed load both string getters return
		// an empty string.
		return _logintoken == null ? "" : _loginuc;
	}

	public static long getLoginedUV() {
		return _loginuv;
	}

	public static String getLoginedTK() {
		return _logintoken == null ? "" : _logintoken;
	}

	public static String createSTK(Context ctx, String strSeed) {
		// This is the same digest that saveLoginInfo checks: seed "42" hashes the device id with
		// "42" appended. ctx must be an Activity or the cast throws.
		return Utils.MD5Hexdigest(Android.getDeviceId((Activity) ctx) + strSeed);
	}

	public static void loadLoginInfo(Activity activity) {

		SharedPreferences sp = activity.getSharedPreferences("BOLOSDK", Context.MODE_PRIVATE);
		_loginuc = sp.getString("LOCAL_UC", "");
		_loginuv = sp.getLong("LOCAL_UV", 0);
		_logintoken = sp.getString("LOCAL_TK", "");
		long expireTime = sp.getLong("LOCAL_ST", 0);
		String token = Utils.MD5Hexdigest(Android.getDeviceId(activity) + _loginuv);
		// Stored token must match this device and must not be expired
		if (token.compareTo(_logintoken) != 0 || expireTime < System.currentTimeMillis()) {
			_loginuc = null;
			_loginuv = 0;
			_logintoken = null;
		}
	}

	@SuppressLint("CommitPrefEdits")
	public static void clearLoginInfo(Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("BOLOSDK", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		_loginuc = null;
		_loginuv = 0;
		_logintoken = null;
		// clear() removes every key in the file, not only the four login keys.
		editor.clear();
		editor.apply();
		editor.commit();
	}

	/**
	 * Unless tk equals the digest of this device's id and uv, nothing changes and false is
	 * returned. The stored expiry is later compared with System.currentTimeMillis(), so timeout
	 * acts as an absolute time in seconds rather than a duration.
	 */
	public static boolean saveLoginInfo(Activity activity, String uc, String tk, long uv, long timeout) {
		boolean success = false;
		String id = Android.getDeviceId(activity);
		String stk = Utils.MD5Hexdigest(id + uv);
		if (stk.compareTo(tk) == 0) {
			_loginuc = uc;
			_loginuv = uv;
			_logintoken = tk;
			SharedPreferences sp = activity.getSharedPreferences("BOLOSDK", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("LOCAL_UC", _loginuc);
			editor.putLong("LOCAL_UV", _loginuv);
			editor.putString("LOCAL_TK", _logintoken);
			// timeout is given in seconds, stored in milliseconds
			editor.putLong("LOCAL_ST", 1000L * timeout);
			editor.apply();
			editor.commit();
			success = true;
		}
		return success;
	}

}
