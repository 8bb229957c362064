/*
 * Declares the calls a platform entry answers. BoloApi makes and inits one entry, keeps it in
 * Bolo.currentEntry, and forwards to it the game's account and pay calls and the activity's
 * lifecycle callbacks.
 */
package com.dorteno.mobile.bolosdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dorteno.mobile.bolosdk.setting.BoloPayInfo;

import org.json.JSONObject;

/**
 * A platform's entry: BoloEntry for the Bolo platform, ext/&lt;platform&gt;/Entry for a channel.
 */
public interface BaseEntry {
	public void init(Context ctx);

	public boolean isInited();

	public void exit(Activity activity);

	public void login();

	public void logout();

	/**
	 * BoloApi always passes exrate 1, since the money of payinfo is already in cents.
	 */
	public void pay(BoloPayInfo payinfo, int exrate);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void addExtData(JSONObject extData, String extName);

	public void onDestroy(Activity activity);

	public void onNewIntent(Intent intent);

	public void onPause(Activity activity);

	public void onRestart(Activity activity);

	public void onResume(Activity activity);

	public void onStop(Activity activity);

	public void onConfigurationChanged(Activity activity, Configuration newConfig);
}
