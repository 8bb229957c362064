package com.dorteno.mobile.bolosdk.base;

import android.app.Activity;

import com.dorteno.mobile.bolosdk.listener.OnBoloResultListener;
import com.dorteno.mobile.bolosdk.setting.BoloPayInfo;

/**
 * The SDK's state, filled by BoloApi: the app's platform settings, the game's activity and
 * listener, the current login params and order, and the entry of the platform in use.
 */
public class Bolo {
	public static String APPID = "";
	public static String CHANNEL = "";
	public static String PLATFORM_NAME = "";
	public static String ZONEID = "";
	public static Activity ACTIVITY = null;
	public static BoloPayInfo CURRENT_PAYINFO = null;
	public static String CURRENT_LOGINPS = "";
	public static BaseEntry currentEntry = null;

	static OnBoloResultListener resultListener = null;

	public static OnBoloResultListener getResultListener() {
		return resultListener;
	}
}
