/*
 * Starts MainActivity with the bolo platform and drives the pages the entry opens in PayActivity
 * by calling their fgsdk bridge as the page script would. Strings from result match the lines
 * PlatformSDK logs, so each assert checks what the game receives. open must follow the call that
 * starts a page, because it takes that request and sets request and page, which the other helpers
 * read.
 */
package com.dorteno.mobile.bolosdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.dorteno.mobile.bolosdk.utils.Utils;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.youai.AppTest;
import com.meldelia.wuhujiang.youai.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Bolo platform: its pages in PayActivity, the fgsdk bridge and the platform server. */
public class BoloEntryTest extends AppTest {
	private ActivityController<MainActivity> main;
	private IntentForResult request;
	private ActivityController<PayActivity> page;

	@Before
	public void startBolo() throws Exception {
		// Must precede start, because BoloApi.init chooses the entry from the platform name only
		// when it runs.
		setPlatform("bolo");
		main = start();
	}

	/** Opens the page that the last call asked MainActivity to start. */
	private EntryJavascriptInterface open(String ui, int requestCode, String caption) {
		request = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(requestCode, request.requestCode);
		assertEquals("file:///android_asset/bolo/UI/" + ui + ".html", request.intent.getStringExtra("uri"));
		assertEquals(caption, request.intent.getStringExtra("caption"));
		page = Robolectric.buildActivity(PayActivity.class, request.intent).setup();
		return (EntryJavascriptInterface) shadowOf(webView()).getJavascriptInterface("fgsdk");
	}

	private WebView webView() {
		ViewGroup content = page.get().findViewById(android.R.id.content);
		// Depends on PayActivity's layout: the WebView is the second child of the content view's
		// first child.
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
	}

	private String shown() {
		return shadowOf(webView()).getLastLoadedUrl().replace("file:///android_asset/bolo/UI/", "");
	}

	private String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back, then 确定 in the confirm dialog; the page's result goes to MainActivity. */
	private void closePage() {
		page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickOk();
		assertTrue(page.get().isFinishing());
		// The test delivers the finished page's result code to MainActivity itself, and that is
		// how the entry learns that the page closed.
		shadowOf(main.get()).receiveResult(request.intent, shadowOf(page.get()).getResultCode(), null);
	}

	private String register(String name) throws Exception {
		SDKGameManager.login("lp");
		EntryJavascriptInterface fgsdk = open("login", 280, "菠萝用户登录");
		// Mode 1 registers the name and logs in, as loginPageRegistersAndLogsIn shows; the page is
		// destroyed so that the next open starts clean.
		String r = result(() -> fgsdk.Login(1, name, "secret1", ""));
		page.destroy();
		return r;
	}

	private void restart() {
		// A full teardown and a new start rerun BoloApi.init, which reloads the login stored in
		// shared preferences.
		main.pause().stop().destroy();
		main = start();
	}

	@Test
	public void loginPageRegistersAndLogsIn() throws Exception {
		SDKGameManager.login("lp");
		EntryJavascriptInterface fgsdk = open("login", 280, "菠萝用户登录");
		// No waitFor here: the error page must already show when Login returns, and no dialog may
		// be opened.
		fgsdk.Login(0, "abcde", "secret1", "");
		assertEquals("logininputerr.html", shown());
		assertNull(ShadowDialog.getLatestDialog());

		// The remainder keeps at most eight digits, for example 123456789012 % 100000000 =
		// 56789012, giving user56789012, a name unlikely to exist on the server from earlier runs.
		String name = "user" + System.nanoTime() % 100000000;
		String r = result(() -> fgsdk.Login(1, name, "secret1", ""));
		assertTrue(r, r.matches("onLogined code=0 openid=bolo\\d+ token=" + LocalTokenManager.getLoginedTK() + " platform=1 params=lp"));
		assertEquals(name, LocalTokenManager.getLoginedUC());
		assertTrue(page.get().isFinishing());
	}

	@Test
	public void serverCodesShowTheirPagesGuestIsPromptedAndClosingCancels() throws Exception {
		String name = "user" + System.nanoTime() % 100000000;
		register(name);
		SDKGameManager.logout();
		SDKGameManager.login("lp");
		EntryJavascriptInterface fgsdk = open("login", 280, "菠萝用户登录");
		// The server answers on another thread, hence waitFor: a wrong password shows
		// logininputerr, and registering a taken name shows regexistserr.
		fgsdk.Login(0, name, "secret2", "");
		waitFor(() -> shown().equals("logininputerr.html"));
		fgsdk.Login(1, name, "secret1", "");
		waitFor(() -> shown().equals("regexistserr.html"));

		// Mode 3 logs in as a guest only after the warning dialog is confirmed, and the stored
		// user name then takes the guest form.
		fgsdk.Login(3, "guest0", "guest0", "");
		assertEquals("游客账号仅供快速体验，为了防止您的数据损失，请尽快注册使用正式账号", dialogMessage());
		String r = result(() -> clickOk());
		assertTrue(r, r.startsWith("onLogined code=0 "));
		assertTrue(LocalTokenManager.getLoginedUC().matches("游客\\d+"));
		page.destroy();

		SDKGameManager.logout();
		SDKGameManager.login("lp");
		open("login", 280, "菠萝用户登录");
		// Closing the page without logging in reports code -2 with no account and platform -1,
		// while params still come back.
		assertEquals("onLogined code=-2 openid=null token=null platform=-1 params=lp", result(this::closePage));
	}

	@Test
	public void storedTokenLogsInAgainUntilItExpiresOrTheServerRefusesIt() throws Exception {
		String name = "user" + System.nanoTime() % 100000000;
		register(name);
		restart();
		SDKGameManager.login("lp2");
		EntryJavascriptInterface fgsdk = open("login_token", 280, "菠萝用户登录");
		assertEquals(name, fgsdk.GetLoginUC());
		assertTrue(result(fgsdk::LoginByTK).startsWith("onLogined code=0 "));
		page.destroy();

		// A token bound to this device that the server never gave out.
		String tk = Utils.MD5Hexdigest(Android.getDeviceId(main.get()) + 5);
		RuntimeEnvironment.getApplication().getSharedPreferences("BOLOSDK", Context.MODE_PRIVATE).edit()
				.putString("LOCAL_UC", name).putLong("LOCAL_UV", 5).putString("LOCAL_TK", tk)
				.putLong("LOCAL_ST", System.currentTimeMillis() + 60000).commit();
		restart();
		SDKGameManager.login("lp");
		EntryJavascriptInterface refused = open("login_token", 280, "菠萝用户登录");
		refused.LoginByTK();
		waitFor(() -> shown().equals("logintokenerr.html"));
		page.destroy();

		// An expiry one second in the past makes the next start ignore the token and open the
		// plain login page.
		RuntimeEnvironment.getApplication().getSharedPreferences("BOLOSDK", Context.MODE_PRIVATE).edit()
				.putLong("LOCAL_ST", System.currentTimeMillis() - 1000).commit();
		restart();
		SDKGameManager.login("lp");
		open("login", 280, "菠萝用户登录");
	}

	@Test
	public void logoutClearsTheStoredLogin() throws Exception {
		register("user" + System.nanoTime() % 100000000);
		SDKGameManager.logout();
		SDKGameManager.login("lp");
		open("login", 280, "菠萝用户登录");
	}

	@Test
	public void payPageShowsTheOrderAndPaysThroughAlipayOrIpaynow() throws Exception {
		SDKGameManager.pay("60元宝", 600, "G1", "pp");
		EntryJavascriptInterface fgsdk = open("pay", 281, "菠萝安全支付");
		assertEquals("60元宝", fgsdk.GetPayTitle());
		// 600 cents shows as 600 / 100 = 6.0.
		assertEquals(6.0f, fgsdk.GetPayMoney(), 0f);
		assertEquals("五虎将", fgsdk.GetAppName());
		assertTrue(fgsdk.GetAppIconFilePath().matches("file://.*/bolo_appicon.png"));
		// Returning true keeps the page on pay.html, while the outside link goes to another
		// activity.
		assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "https://outside.example/"));
		assertEquals("pay.html", shown());
		assertEquals("https://outside.example/", shadowOf(page.get()).getNextStartedActivity().getDataString());

		// Pay(2) creates the order on the server, replacing no with a BL id, then hands the order
		// to AlipayInterface, whose toast shows the client's status and memo.
		fgsdk.Pay(2);
		waitFor(() -> "操作码：6001\n用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Bolo.CURRENT_PAYINFO.getNo().startsWith("BL"));
		fgsdk.Pay(1);
		waitFor(() -> "操作码：02\n用户主动取消支付".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payNeedsANetworkReportsPaidOrFailedAndClosingCancels() throws Exception {
		SDKGameManager.pay("60元宝", 600, "G1", "pp");
		EntryJavascriptInterface fgsdk = open("pay", 281, "菠萝安全支付");
		ConnectivityManager cm = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Without an active network, Pay only shows a dialog and creates no order, so no keeps G1.
		fgsdk.Pay(2);
		assertEquals("没有检测到活动的网络连接，是否打开WIFI设置?", dialogMessage());
		assertEquals("G1", Bolo.CURRENT_PAYINFO.getNo());

		shadowOf(cm).setActiveNetworkInfo(connected);
		String good = System.getProperty("bolosdk.server");
		// A local port that refuses connections makes the order request fail: HttpClient hands
		// back status 0, the game gets -999, and the latest dialog is no longer showing.
		System.setProperty("bolosdk.server", "http://127.0.0.1:1");
		try {
			assertTrue(result(() -> fgsdk.Pay(2)).startsWith("onPayed code=-999 "));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("bolosdk.server", good);
		}
		// With this flag set the test expects the success dialog, which AlipayInterface shows only
		// for status 9000.
		PayTask.paid = true;
		fgsdk.Pay(2);
		waitFor(() -> "您已经成功支付6元".equals(dialogMessage()));
		String r = result(() -> clickOk());
		// no carries the server's order id while orderid keeps the game's G1, as BoloPayInfo keeps
		// both.
		assertEquals("onPayed code=0 money=600 no=" + Bolo.CURRENT_PAYINFO.getNo() + " orderid=G1 params=pp reason=null", r);
		page.destroy();

		SDKGameManager.pay("60元宝", 600, "G2", "pp");
		open("pay", 281, "菠萝安全支付");
		// Closing before paying reports -998 with a reason, and no stays G2 because no order was
		// created.
		assertEquals("onPayed code=-998 money=600 no=G2 orderid=G2 params=pp reason=用户主动取消支付", result(this::closePage));
	}
}
