package com.dorteno.mobile.bolosdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorteno.mobile.bolosdk.listener.OnBoloResultListener;
import com.dorteno.mobile.bolosdk.setting.BoloPayInfo;
import com.dorteno.mobile.bolosdk.utils.Utils;

/**
 * The SDK's public calls. init must run first, on the UI thread, with the game's activity.
 */
public class BoloApi {

	// Reads the app's Bolo settings, loads the stored login, inits BoloEntry (every entry reads
	// its platform info), then makes and inits the entry of the platform named in the manifest.
	public static void init(Activity act, OnBoloResultListener listener) {
		Bolo.ACTIVITY = act;
		Bolo.resultListener = listener;
		try {
			Bundle meta = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Bolo.APPID = String.valueOf(meta.get("BOLO_APPID"));
			Bolo.CHANNEL = String.valueOf(meta.get("BOLO_CHANNEL"));
			Bolo.PLATFORM_NAME = String.valueOf(meta.get("BOLO_PLATFORM"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LocalTokenManager.loadLoginInfo(act);

		BoloEntry bolo = new BoloEntry();
		bolo.init(act);
		if (Bolo.PLATFORM_NAME.compareToIgnoreCase("bolo") == 0) {
			Bolo.currentEntry = bolo;
		} else {
			try {
				Bolo.currentEntry = (BaseEntry) Class.forName("com.dorteno.mobile.bolosdk.ext." + Bolo.PLATFORM_NAME + ".Entry")
						.getDeclaredConstructor().newInstance();
				Bolo.currentEntry.init(act);
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}
		Utils.log("BoloApi inited, platform " + Bolo.PLATFORM_NAME);
	}

	// params come back unchanged with every login result.
	public static void login(String params) {
		Bolo.CURRENT_LOGINPS = params;
		Bolo.currentEntry.login();
	}

	public static void logout() {
		Bolo.currentEntry.logout();
	}

	// Money is in cents, which neither platform converts: the rate is 1.
	public static void pay(BoloPayInfo payinfo) {
		Bolo.CURRENT_PAYINFO = payinfo;
		Bolo.currentEntry.pay(payinfo, 1);
	}

	public static void exit(Activity act) {
		Bolo.currentEntry.exit(act);
	}

	public static void onPause(Activity act) {
		Bolo.currentEntry.onPause(act);
	}

	public static void onResume(Activity act) {
		Bolo.currentEntry.onResume(act);
	}

	public static void onStop(Activity act) {
		Bolo.currentEntry.onStop(act);
	}

	public static void onDestroy(Activity act) {
		Bolo.currentEntry.onDestroy(act);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bolo.currentEntry.onActivityResult(requestCode, resultCode, data);
	}

	public static void onNewIntent(Intent intent) {
		Bolo.currentEntry.onNewIntent(intent);
	}
}
