package com.game.platform;

import android.app.Activity;
import android.util.Log;

import com.dorteno.mobile.bolosdk.base.BoloApi;
import com.dorteno.mobile.bolosdk.listener.OnBoloResultListener;
import com.dorteno.mobile.bolosdk.result.LoginInfo;
import com.dorteno.mobile.bolosdk.result.PayInfo;
import com.dorteno.mobile.bolosdk.setting.BoloPayInfo;

/**
 * The game's platform SDK: inits the Bolo SDK with the game's activity, passes the game's calls
 * to it and hands each result on to the game scripts, which the engine runs, as a log line.
 */
public class PlatformSDK implements OnBoloResultListener {
	private static final String TAG = "PlatformSDK";

	private final Activity activity;

	public PlatformSDK(Activity act) {
		activity = act;
		BoloApi.init(act, this);
		Log.i(TAG, "made for " + act.getClass().getSimpleName());
	}

	public Activity getActivity() {
		return activity;
	}

	public void login(String params) {
		BoloApi.login(params);
	}

	public void logout() {
		BoloApi.logout();
	}

	public void pay(String title, int money, String no, String params) {
		BoloApi.pay(new BoloPayInfo(title, money, no, params));
	}

	public void exit() {
		BoloApi.exit(activity);
	}

	public void destroy() {
		BoloApi.onDestroy(activity);
	}

	@Override
	public void onLogined(LoginInfo info) {
		Log.i(TAG, "onLogined code=" + info.getCode() + " openid=" + info.getOpenID() + " token=" + info.getToken()
				+ " platform=" + info.getPlatform() + " params=" + info.getParams());
	}

	@Override
	public void onLogout() {
		Log.i(TAG, "onLogout");
	}

	@Override
	public void onPayed(PayInfo info) {
		Log.i(TAG, "onPayed code=" + info.getCode() + " money=" + info.getMoney() + " no=" + info.getNo()
				+ " orderid=" + info.getOrderId() + " params=" + info.getParam() + " reason=" + info.getReason());
	}

	@Override
	public void onSystemEvent(int code) {
		Log.i(TAG, "onSystemEvent code=" + code);
	}
}
