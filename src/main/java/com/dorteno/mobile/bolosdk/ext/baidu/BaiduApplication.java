/*
 * Initialises the Baidu game SDK with the application object as soon as the app process starts.
 */
package com.dorteno.mobile.bolosdk.ext.baidu;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

public class BaiduApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		BDGameSDK.initApplication(this);
	}
}
