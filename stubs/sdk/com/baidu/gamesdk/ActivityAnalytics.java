/*
 * Stand-in for the Baidu game SDK's analytics (see BDGameSDK): it sends nothing and logs.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

public class ActivityAnalytics {
	public ActivityAnalytics(Activity act) {
	}

	public void onPause() {
		Log.i(BDGameSDK.TAG, "ActivityAnalytics.onPause");
	}

	public void onResume() {
		Log.i(BDGameSDK.TAG, "ActivityAnalytics.onResume");
	}
}
