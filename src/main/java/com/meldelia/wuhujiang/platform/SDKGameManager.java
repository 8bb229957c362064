package com.meldelia.wuhujiang.platform;

import android.util.Log;

import com.game.platform.PlatformSDK;

/**
 * What the game scripts call, as static methods, for the platform SDK of the game's activity.
 */
public class SDKGameManager {
	private static PlatformSDK sdk = null;

	public static void setSDK(PlatformSDK platformSDK) {
		sdk = platformSDK;
		Log.i("SDKGameManager", "platform SDK set");
	}

	public static void login(String params) {
		sdk.login(params);
	}

	public static void logout() {
		sdk.logout();
	}

	public static void pay(String title, int money, String no, String params) {
		sdk.pay(title, money, no, params);
	}

	public static void exit() {
		sdk.exit();
	}
}
