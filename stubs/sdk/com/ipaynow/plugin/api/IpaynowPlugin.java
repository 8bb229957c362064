/*
 * Stand-in for the Ipaynow payment plugin (billing), which cannot be had here. It answers unpaid:
 * the call-result activity's onActivityResult gets respCode "02" (cancelled), errorCode and
 * respMsg, as the plugin's own pay screen would return them.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;

public class IpaynowPlugin {
	private static final IpaynowPlugin instance = new IpaynowPlugin();

	/** Only tests set this, to have pay answer paid ("00"). */
	public static boolean paid = false;

	private Activity callResultActivity = null;

	public static IpaynowPlugin getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		Log.i("IpaynowPlugin", "init");
	}

	public void setCallResultActivity(Activity act) {
		callResultActivity = act;
	}

	public void pay(String data) {
		Log.i("IpaynowPlugin", "pay " + data);
		final Activity act = callResultActivity;
		final Intent result = new Intent();
		result.putExtra("respCode", paid ? "00" : "02");
		result.putExtra("errorCode", paid ? "" : "PE007");
		result.putExtra("respMsg", paid ? "paid" : "cancelled");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(act, 0, Activity.RESULT_OK, result);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
