package com.meldelia.wuhujiang.video;

import android.app.Activity;

/**
 * Keeps the activity that the game's videos play in.
 */
public class VideoPlayer {
	public static Activity activity = null;

	public static void initVideoData(Activity act) {
		activity = act;
	}
}
