/*
 * Builds result objects and hands each one to Bolo's result listener on the UI thread of
 * Bolo.ACTIVITY. The objects are built on the calling thread; only the listener call is posted.
 * Pay results copy money, number, order id and params from Bolo.CURRENT_PAYINFO at call time.
 * Login results carry Bolo.CURRENT_LOGINPS.
 */
package com.dorteno.mobile.bolosdk.base;

import com.dorteno.mobile.bolosdk.result.LoginInfo;
import com.dorteno.mobile.bolosdk.result.PayInfo;

public class Result {
	public static void resultPay(int code) {
		// The reason is left null; this form is used for success.
		resultPay(code, null);
	}

	public static void resultPay(int code, final String reason) {
		final PayInfo pi = new PayInfo();
		pi.setCode(code);
		pi.setReason(reason);
		pi.setMoney(Bolo.CURRENT_PAYINFO.getMoney());
		pi.setNo(Bolo.CURRENT_PAYINFO.getNo());
		pi.setOrderId(Bolo.CURRENT_PAYINFO.getOrderId());
		pi.setParam(Bolo.CURRENT_PAYINFO.getParams());
		Bolo.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bolo.getResultListener().onPayed(pi);
			}
		});
	}

	public static void resultLogin(int code) {
		// A failed or bare login passes no openid or token and platform -1.
		resultLogin(code, null, null, -1);
	}

	public static void resultLogin(int code, String openid, String token, int platform) {
		final LoginInfo li = new LoginInfo();
		li.setOpenID(openid);
		li.setToken(token);
		li.setCode(code);
		li.setParams(Bolo.CURRENT_LOGINPS);
		li.setPlatform(platform);
		Bolo.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bolo.getResultListener().onLogined(li);
			}
		});
	}

	public static void resultLogout() {
		Bolo.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bolo.getResultListener().onLogout();
			}
		});
	}

	public static void resultEvent(final int code) {
		Bolo.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bolo.getResultListener().onSystemEvent(code);
			}
		});
	}

}
