/*
 * Launches MainActivity with the manifest's baidu platform and checks, through log lines, that the
 * Baidu SDK, crash handler, PlatformSDK and SDKGameManager start and that Bolo's current entry is
 * the baidu Entry.
 */
package com.meldelia.wuhujiang.youai;

import static org.junit.Assert.assertTrue;

import com.dorteno.mobile.bolosdk.base.Bolo;
import com.dorteno.mobile.bolosdk.ext.baidu.Entry;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startsWithTheBaiduSdkFromTheManifest() throws Exception {
		start();
		assertTrue(logs("BDGameSDK").contains("initApplication " + MainApplication.class.getName()));
		assertTrue(logs("CrashHandler").contains("installed"));
		assertTrue(logs("PlatformSDK").contains("made for MainActivity"));
		assertTrue(logs("SDKGameManager").contains("platform SDK set"));
		assertTrue(Bolo.currentEntry instanceof Entry);
		assertTrue(logs("BDGameSDK").contains("init appid=8865021 appkey=5Yqk9mHdXg2Lw7ZeRt3Nc8Vb orientation=PORTRAIT"));
		// This line may not be logged yet when setup() returns, so the UI thread's queue is run
		// until it appears.
		waitFor(() -> logs("BoloSDK").contains("BoloEntry inited."));
	}
}
