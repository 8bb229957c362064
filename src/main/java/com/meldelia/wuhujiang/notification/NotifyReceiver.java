/*
 * Runs when an alarm's broadcast arrives and turns its extras into a system notification. The int
 * key is both the PendingIntent request code and the notification id, so alarms with different
 * keys post separate notifications, while a repeated key replaces the earlier one.
 */
package com.meldelia.wuhujiang.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldelia.wuhujiang.youai.MainActivity;

/**
 * Posts the notification that an alarm carries (extras title, content, key); tapping it opens
 * the game.
 */
public class NotifyReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		int key = extras.getInt("key");
		Intent open = new Intent(context, MainActivity.class);
		PendingIntent pi = PendingIntent.getActivity(context, key, open, 0);
		// The one-argument builder sets no notification channel, and the small icon is the app's
		// own icon.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(extras.getString("title"))
				.setContentText(extras.getString("content"))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(key, notification);
	}
}
