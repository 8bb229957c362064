/*
 * Tests MainActivity's reminder alarms and its crash handler, each test starting the activity
 * through AppTest.start(). Alarm data and a server time go in through the static setAlamsData.
 * getAlarmTime turns an hour, minute and season into a trigger time, which the tests compare,
 * within one second, to the current clock plus an expected wait. Scheduled alarms are checked only
 * after the activity is destroyed.
 */
package com.meldelia.wuhujiang.youai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.meldelia.wuhujiang.notification.NotifyReceiver;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class MainActivityTest extends AppTest {
	private static final long HOUR = 3600 * 1000L;

	/** Server time today at noon, local zone. */
	private static String noon() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return String.valueOf(c.getTimeInMillis());
	}

	@Test
	public void destroyingSchedulesAlarmsThatPostNotificationsAndCancelAllCancelsThem() throws Exception {
		ActivityController<MainActivity> main = start();
		// Groups are split by <group> and fields by <team>. The first group asks for 20:00 with
		// season field 0 and the second for 12:30 in season 3, matching the two getAlarmTime calls
		// below.
		MainActivity.setAlamsData("1<team>0<team>20<team>0<team>体力已满<group>2<team>3<team>12<team>30<team>秋季活动", noon(), 1);
		long first = main.get().getAlarmTime(20, 0, 0);
		long second = main.get().getAlarmTime(12, 30, 3);
		main.pause().stop().destroy();

		Context app = main.get().getApplicationContext();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(2, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
		// The request codes 201 and 202 line up with the groups' first fields, 1 and 2.
		assertEquals(201, shadowOf(alarms.get(0).operation).getRequestCode());
		assertEquals(202, shadowOf(alarms.get(1).operation).getRequestCode());
		assertEquals(first, alarms.get(0).getTriggerAtMs(), 1000);
		assertEquals(second, alarms.get(1).getTriggerAtMs(), 1000);

		// Handing the alarm's saved intent to the receiver by hand plays the part of the alarm
		// going off.
		new NotifyReceiver().onReceive(app, shadowOf(alarms.get(0).operation).getSavedIntent());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("五虎将", shadowOf(n).getContentTitle());
		assertEquals("体力已满", shadowOf(n).getContentText());
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		MainActivity.cancleAllAllarmsStatic();
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void alarmTimeFollowsDayAndSeason() {
		MainActivity main = start().get();
		// With the server time set to noon, each expected wait is counted from noon, whatever the
		// real hour is.
		MainActivity.setAlamsData("", noon(), 1);
		long now = System.currentTimeMillis();
		// Next day type: later today, or the same time tomorrow once passed.
		assertEquals(now + 8 * HOUR, main.getAlarmTime(20, 0, 0), 1000);
		assertEquals(now + 20 * HOUR, main.getAlarmTime(8, 0, 0), 1000);
		// Seasons move a day each: a later one, the same one, an earlier one.
		assertEquals(now + 48 * HOUR + HOUR / 2, main.getAlarmTime(12, 30, 3), 1000);
		assertEquals(now + HOUR, main.getAlarmTime(13, 0, 1), 1000);
		// 8:00 has already passed in the current season, so the wait is the 20 h to tomorrow's
		// 8:00 plus 72 h more, and the same season comes round after four days.
		assertEquals(now + 72 * HOUR + 20 * HOUR, main.getAlarmTime(8, 0, 1), 1000);
		MainActivity.currSeason = 3;
		// From season 3, season 1 lies two days ahead by wrapping round, plus the 2 h to 14:00.
		assertEquals(now + 48 * HOUR + 2 * HOUR, main.getAlarmTime(14, 0, 1), 1000);
	}

	@Test
	public void uncaughtExceptionLeavesACrashLogThenReachesThePreviousHandler() throws Exception {
		AtomicReference<Throwable> previous = new AtomicReference<>();
		// This is set before start(), so the handler that MainActivity installs finds it as the
		// previous handler to pass the exception on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.set(e));
		try {
			MainActivity main = start().get();
			Thread t = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			t.start();
			// Joining ensures the handler has finished writing the log before the files are
			// listed.
			t.join();
			File[] logs = main.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
			assertEquals(1, logs.length);
			assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: boom"));
			assertEquals("boom", previous.get().getMessage());
		} finally {
			// Cleared so that the handler chain does not carry over into later tests.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}
}
