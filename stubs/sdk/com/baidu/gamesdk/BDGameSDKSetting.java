/*
 * Stand-in for the Baidu game SDK's settings (see BDGameSDK).
 */
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Orientation { LANDSCAPE, PORTRAIT }

	int appId;
	String appKey;
	Orientation orientation;

	public void setAppID(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
}
