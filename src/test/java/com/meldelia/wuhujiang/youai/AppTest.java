package com.meldelia.wuhujiang.youai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dorteno.mobile.bolosdk.base.PayActivity;
import com.dorteno.platform.PlatformServer;
import com.ipaynow.plugin.api.IpaynowPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the program does, with the platform server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static PlatformServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = PlatformServer.start();
		}
	}

	@Before
	public void resetStatics() {
		PayActivity.CURRENT_CONTEXT = null;
		MainActivity.alarmsStr = null;
		PayTask.paid = false;
		IpaynowPlugin.paid = false;
	}

	/** The platform named in the manifest is baidu; tests of the Bolo platform change it first. */
	protected static void setPlatform(String platform) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("BOLO_PLATFORM", platform);
	}

	protected static ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Runs the UI thread's queue until cond holds, as the replies of the server come in. */
	protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", false);
	}

	protected static List<String> logs(String tag) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	/** Runs action, then waits for the result that PlatformSDK hands to the game, and gives it. */
	protected static String result(Runnable action) throws InterruptedException {
		int before = logs("PlatformSDK").size();
		action.run();
		waitFor(() -> logs("PlatformSDK").size() > before);
		return last("PlatformSDK");
	}

	protected static String last(String tag) {
		List<String> l = logs(tag);
		return l.isEmpty() ? "" : l.get(l.size() - 1);
	}

}
