package com.game.platform;

import android.app.Activity;

public class SDKUtil {
	private static PlatformSDK platformSDK = null;

	// The platform SDK of the game's activity, made on the first call for that activity.
	public static PlatformSDK getPlatformSDK(Activity act) {
		if (platformSDK == null || platformSDK.getActivity() != act) {
			platformSDK = new PlatformSDK(act);
		}
		return platformSDK;
	}
}
