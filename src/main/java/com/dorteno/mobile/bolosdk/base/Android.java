/*
 * Reads identifiers of the device and its SIM for platform requests, returning an empty string
 * wherever the system gives null. Reads that need the phone-state permission catch
 * SecurityException and also return empty, so a device or user that withholds the permission
 * yields blank facts instead of a crash.
 */
package com.dorteno.mobile.bolosdk.base;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with each platform request. A fact the device withholds is empty.
 */
public class Android {

	public static String getDeviceId(Activity act) {
		String id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	@SuppressWarnings({ "deprecation", "MissingPermission" })
	public static String getIMEI(Activity act) {
		try {
			return empty(phone(act).getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	@SuppressWarnings("MissingPermission")
	public static String getSIMNumber(Activity act) {
		try {
			return empty(phone(act).getLine1Number());
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * Not wrapped in try, because reading the SIM operator code needs no permission.
	 */
	public static String getSIMOP(Activity act) {
		return empty(phone(act).getSimOperator());
	}

	private static TelephonyManager phone(Activity act) {
		return (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String empty(String s) {
		return s == null ? "" : s;
	}
}
