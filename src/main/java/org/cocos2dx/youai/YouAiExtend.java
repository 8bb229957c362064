package org.cocos2dx.youai;

import android.content.res.AssetManager;

/**
 * Keeps the AssetManager that the engine reads the game's assets through.
 */
public class YouAiExtend {
	public static AssetManager assetManager = null;

	public static void setAssetManager(AssetManager am) {
		assetManager = am;
	}
}
