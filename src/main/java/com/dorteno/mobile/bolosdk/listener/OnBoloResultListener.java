/*
 * Callback contract for login results, logout, payment results and numeric system event codes.
 */
package com.dorteno.mobile.bolosdk.listener;

import com.dorteno.mobile.bolosdk.result.LoginInfo;
import com.dorteno.mobile.bolosdk.result.PayInfo;

public interface OnBoloResultListener {

	public void onLogined(LoginInfo info);
	
	public void onLogout();
	
	public void onPayed(PayInfo info);
	
	public void onSystemEvent(int code);
	
}
