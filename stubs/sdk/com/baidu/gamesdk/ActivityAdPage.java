/*
 * Stand-in for the Baidu game SDK's ad page (see BDGameSDK): it shows nothing and logs; the
 * listener is kept so that the page's closing can be raised.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	public static Listener listener;

	public ActivityAdPage(Activity act, Listener listener) {
		ActivityAdPage.listener = listener;
	}

	public void onPause() {
		Log.i(BDGameSDK.TAG, "ActivityAdPage.onPause");
	}

	public void onResume() {
		Log.i(BDGameSDK.TAG, "ActivityAdPage.onResume");
	}

	public void onStop() {
		Log.i(BDGameSDK.TAG, "ActivityAdPage.onStop");
	}
}
