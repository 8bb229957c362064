/*
 * Stand-in for the Baidu game SDK (sign-in, billing and ads), which cannot be had here. Init
 * answers 0; login answers 0 and is then logged in with a uid and token made here; logout ends
 * that; pay answers unpaid (cancelled, -30); gameExit confirms. The float view, announcement,
 * analytics and ad page show nothing and only log. The listeners it is given are kept, so that
 * the SDK's events (account switch, session invalid, a later login answer) can be raised.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
	static final String TAG = "BDGameSDK";

	public static IResponse<Void> loginListener;
	public static IResponse<Void> changeAccountListener;
	public static IResponse<Void> sessionInvalidListener;
	/** Only tests set this, to have pay answer paid. */
	public static boolean paid = false;

	private static String uid = null;
	private static String token = null;
	private static long logins = 0;

	// A new application is a new process: nobody is logged in.
	public static void initApplication(Application app) {
		uid = null;
		token = null;
		paid = false;
		Log.i(TAG, "initApplication " + app.getClass().getName());
	}

	public static void init(Activity act, BDGameSDKSetting setting, IResponse<Void> response) {
		Log.i(TAG, "init appid=" + setting.appId + " appkey=" + setting.appKey + " orientation=" + setting.orientation);
		response.onResponse(0, "init ok", null);
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void login(IResponse<Void> listener) {
		loginListener = listener;
		uid = String.valueOf(20000000 + (++logins));
		token = UUID.randomUUID().toString().replace("-", "");
		Log.i(TAG, "login uid=" + uid);
		listener.onResponse(0, "login ok", null);
	}

	public static void logout() {
		uid = null;
		token = null;
		Log.i(TAG, "logout");
	}

	public static boolean isLogined() {
		return uid != null;
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return token;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> listener) {
		Log.i(TAG, "pay " + order + " notify=" + notifyUrl);
		if (paid) {
			listener.onResponse(0, "paid", order);
		} else {
			listener.onResponse(-30, "cancelled", order);
		}
	}

	public static void gameExit(Activity act, OnGameExitListener listener) {
		Log.i(TAG, "gameExit");
		listener.onGameExit();
	}

	public static void showFloatView(Activity act) {
		Log.i(TAG, "showFloatView");
	}

	public static void closeFloatView(Activity act) {
		Log.i(TAG, "closeFloatView");
	}

	public static void getAnnouncementInfo(Activity act) {
		Log.i(TAG, "getAnnouncementInfo");
	}

	public static void onPause(Activity act) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Activity act) {
		Log.i(TAG, "onResume");
	}
}
