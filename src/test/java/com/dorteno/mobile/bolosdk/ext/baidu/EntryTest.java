/*
 * Starts MainActivity with the Baidu entry, drives it through SDKGameManager, and fires the SDK's
 * stored listeners directly to check how each SDK code becomes a result for the game. The SDK
 * calls the entry made are checked in the lines logged under BDGameSDK, and result strings match
 * the lines PlatformSDK logs.
 */
package com.dorteno.mobile.bolosdk.ext.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.BDGameSDK;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.youai.AppTest;
import com.meldelia.wuhujiang.youai.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Baidu channel, as the shipped manifest names it, on the Baidu SDK stand-in. */
public class EntryTest extends AppTest {

	private static String loggedIn() {
		// Result lines for this channel carry platform=4 and the SDK's current uid and access
		// token.
		return "openid=" + BDGameSDK.getLoginUid() + " token=" + BDGameSDK.getLoginAccessToken() + " platform=4";
	}

	@Test
	public void loginGivesTheSdkAccountAndShowsTheFloatView() throws Exception {
		start();
		// No page opens: the login result comes from the SDK, with params returned unchanged.
		String r = result(() -> SDKGameManager.login("server=3"));
		assertEquals("onLogined code=0 " + loggedIn() + " params=server=3", r);
		assertTrue(logs("BDGameSDK").contains("showFloatView"));
	}

	@Test
	public void sdkCodesMapToResults() throws Exception {
		start();
		SDKGameManager.login("p");
		// Login code -20 maps to -2 and -1 maps to -999; an account change with 0 reports code 1
		// with the new account, -21 reports -998, and a session event reports logout.
		assertTrue(result(() -> BDGameSDK.loginListener.onResponse(-20, "", null)).startsWith("onLogined code=-2 "));
		assertTrue(result(() -> BDGameSDK.loginListener.onResponse(-1, "", null)).startsWith("onLogined code=-999 "));
		assertEquals("onLogined code=1 " + loggedIn() + " params=p",
				result(() -> BDGameSDK.changeAccountListener.onResponse(0, "", null)));
		assertTrue(result(() -> BDGameSDK.changeAccountListener.onResponse(-21, "", null)).startsWith("onLogined code=-998 "));
		assertEquals("onLogout", result(() -> BDGameSDK.sessionInvalidListener.onResponse(0, "", null)));
	}

	@Test
	public void logoutEndsTheSessionSoPayNeedsLogin() throws Exception {
		start();
		SDKGameManager.login("p");
		SDKGameManager.logout();
		assertTrue(logs("BDGameSDK").contains("closeFloatView"));
		// Once logged out, pay is answered with -10.
		assertTrue(result(() -> SDKGameManager.pay("60元宝", 600, "G1", "pp")).startsWith("onPayed code=-10 "));
	}

	@Test
	public void payCreatesTheOrderThenAsksTheSdk() throws Exception {
		start();
		SDKGameManager.login("p");
		String r = result(() -> SDKGameManager.pay("60元宝", 600, "G1", "pp"));
		// Pulls the order id out of the line, for example "... no=BL7 orderid=G1 ..." gives BL7.
		String no = r.replaceAll(".* no=(\\S+) .*", "$1");
		assertTrue(no.startsWith("BL"));
		assertEquals("onPayed code=-998 money=600 no=" + no + " orderid=G1 params=pp reason=null", r);
		// The server's order id goes to the SDK as both order and ext, and the amount stays in
		// cents with ratio 1, the exrate that BoloApi passes.
		assertTrue(logs("BDGameSDK").contains("pay order=" + no + " cents=600 ratio=1 product=60元宝 ext=" + no
				+ " notify=http://api.vendor.example/api/pay/notify/baidu"));
	}

	@Test
	public void payPassesServerCodesUnreadableRepliesAndFailedRequestsOn() throws Exception {
		start();
		SDKGameManager.login("p");
		assertTrue(result(() -> SDKGameManager.pay("", 600, "G1", "pp")).startsWith("onPayed code=-2 "));

		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", ex -> {
			// A 200 reply whose three-byte body is not JSON, so the entry cannot read it and
			// reports -999.
			ex.sendResponseHeaders(200, 3);
			ex.getResponseBody().write("<a>".getBytes());
			ex.close();
		});
		broken.start();
		String good = System.getProperty("bolosdk.server");
		System.setProperty("bolosdk.server", "http://127.0.0.1:" + broken.getAddress().getPort());
		try {
			assertTrue(result(() -> SDKGameManager.pay("60元宝", 600, "G1", "pp")).startsWith("onPayed code=-999 "));
			// With the server stopped the request itself fails, which also ends in -999 and leaves
			// no dialog showing.
			broken.stop(0);
			assertTrue(result(() -> SDKGameManager.pay("60元宝", 600, "G1", "pp")).startsWith("onPayed code=-999 "));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("bolosdk.server", good);
			broken.stop(0);
		}
	}

	@Test
	public void exitIsEventMinus2OnceTheSdkConfirms() throws Exception {
		start();
		// Exit reaches the SDK's gameExit, and its confirmation becomes event -2.
		assertEquals("onSystemEvent code=-2", result(() -> SDKGameManager.exit()));
		assertTrue(logs("BDGameSDK").contains("gameExit"));
	}

	@Test
	public void lifecycleReachesTheSdkAndAdPageClosingIsEventMinus4() throws Exception {
		ActivityController<MainActivity> main = start();
		main.pause().resume().stop();
		// Pause and resume reach the analytics, ad page and SDK calls, and stop reaches the ad
		// page.
		for (String call : new String[] { "ActivityAnalytics.onPause", "ActivityAdPage.onPause", "onPause",
				"ActivityAnalytics.onResume", "ActivityAdPage.onResume", "onResume", "ActivityAdPage.onStop" }) {
			assertTrue(call, logs("BDGameSDK").contains(call));
		}
		main.destroy();
		assertTrue(logs("BDGameSDK").contains("closeFloatView"));
		// Closing the ad page, fired through its stored listener, becomes event -4.
		assertEquals("onSystemEvent code=-4", result(() -> ActivityAdPage.listener.onClose()));
	}
}
