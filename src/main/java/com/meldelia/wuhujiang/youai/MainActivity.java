/*
 * Hosts the game in an activity that forwards lifecycle and intent callbacks to BoloApi, and turns
 * a packed alarm list into scheduled notification broadcasts when the activity is destroyed.
 * setAlamsData must run first: it stores the alarm list, a server time snapshot, the local time of
 * that snapshot and the current season in static fields. onDestroy reads those fields, uses
 * getAlarmTime to work out a wall-clock trigger for each entry, and has createAlarmIntent register
 * it with AlarmManager. cancleAllAlarms parses the same list to cancel those alarms by their
 * shared request codes.
 */
package com.meldelia.wuhujiang.youai;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.dorteno.mobile.bolosdk.base.BoloApi;
import com.game.platform.SDKUtil;
import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.notification.NotifyReceiver;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.video.VideoPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.cocos2dx.youai.YouAiExtend;

public class MainActivity extends GameActivity {
	/**
	 * Records are separated by "<group>" and fields by "<team>", in the order id, timeType, hour,
	 * minute, text; it is parsed again by onDestroy and cancleAllAlarms.
	 */
	public static String alarmsStr;
	/**
	 * Server time in milliseconds as a decimal string; Long.parseLong reads it in getAlarmTime.
	 */
	public static String systemTime;
	public static Long startAppTime; // 开始游戏的真实本地时间
	/**
	 * Compared against timeType 1 to 4 in getAlarmTime.
	 */
	public static int currSeason; // 当前季节
	/**
	 * Set in onCreate so that the static cancel entry point can reach the live instance.
	 */
	public static MainActivity mainActivity = null;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YouAiExtend.setAssetManager(this.getAssets());
		SDKGameManager.setSDK(SDKUtil.getPlatformSDK(this));
		VideoPlayer.initVideoData(this);
		
		CrashHandler fHandler = CrashHandler.getInstance();
		fHandler.init(getApplicationContext());
		mainActivity = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BoloApi.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		System.out.print("=====================调用了onNewIntent===========================");
		BoloApi.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BoloApi.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BoloApi.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		BoloApi.onStop(this);
	}
	
	
    public static void cancleAllAllarmsStatic(){
    	// Throws NullPointerException if no instance has run onCreate yet.
    	mainActivity.cancleAllAlarms();
	}
	
	@Override
	public void onDestroy(){
		// Each entry is offset by 200 to form its request code, matching the key+200 that
		// cancleAlarmNotification uses.
		if(alarmsStr != null && !alarmsStr.isEmpty()){
			int id;
			int timeType;
			int hour;
			int min;
			String desc;
			String[] alarmStr = alarmsStr.split("<group>");
			for (int i = 0; i < alarmStr.length; i++) {
				String[] alarmS = alarmStr[i].split("<team>");
				id = Integer.parseInt(alarmS[0]);
				timeType = Integer.parseInt(alarmS[1]);
				hour = Integer.parseInt(alarmS[2]);
				min = Integer.parseInt(alarmS[3]);
				desc = alarmS[4];
				 long time =getAlarmTime(hour,min,timeType);
				 createAlarmIntent(id+200,time,desc);
			}
		}
		super.onDestroy();
		SDKUtil.getPlatformSDK(this).destroy();
	}
	
	
	/**
	 * @param setHour
	 * @param setMin
	 * @param timeType 1-春，2-夏，3-秋，4-冬,0-次日
	 * @return
	 */
	public Long getAlarmTime(int setHour,int setMin,int timeType){
		SimpleDateFormat formatterHour= new SimpleDateFormat("HH");
		SimpleDateFormat formatterMin= new SimpleDateFormat("mm");
		Calendar calendar = Calendar.getInstance();
		Long currTime =  calendar.getTimeInMillis();
		// Adds the local time elapsed since setAlamsData to the stored server time, which gives
		// the current server time without a new request.
		Long startTime = currTime - startAppTime;
		Long sevTime = startTime + Long.parseLong(systemTime);
		Date sevDate = new Date(sevTime);
		int sevHour = Integer.parseInt(formatterHour.format(sevDate));
		int sevMin = Integer.parseInt(formatterMin.format(sevDate));
		// Both time-of-day values are truncated to whole minutes, so seconds within the current
		// minute are ignored.
		Long setHSTime = (long) ((setHour*60+setMin)*60*1000);
		Long sevHSTime = (long) ((sevHour*60+sevMin)*60*1000);
		Long timeNum = calendar.getTimeInMillis();
		Long addTimeCount = 0L;
		int isToday = 0;
		// When the target minute has already passed today, addTimeCount wraps to tomorrow's
		// occurrence and isToday=1 removes one day from addDayCount. For example, at 10:00 with an
		// 08:30 type-0 target: 22.5 h + (1-1) days gives tomorrow at 08:30.
		if(setHSTime >= sevHSTime){
			addTimeCount = setHSTime - sevHSTime;
		}else{
			isToday = 1;
			addTimeCount = (24*60*60*1000) + setHSTime - sevHSTime;
		}
	    int addDayCount = 0;
		if(timeType == 0){
			// An equal minute counts as passed, so the result is exactly 24 h from now.
			if(setHSTime > sevHSTime){
				addDayCount = 0;
			}else {
				addDayCount = 1;
			}
		}else if(timeType>=1 && timeType<=4){
			// Each step forward through the four seasons adds one day. For example, with
			// currSeason=3 and timeType=1, addDayCount is 4-3+1=2.
			if(timeType > MainActivity.currSeason){
				addDayCount = timeType - MainActivity.currSeason;
			}else if(timeType < MainActivity.currSeason){
				addDayCount = 4 - MainActivity.currSeason + timeType;
			}else{
				if(setHSTime >= sevHSTime){
					addDayCount = 0;
				}else{
					addDayCount = 4;
				}
			}
		}
		// timeNum is device time, so only the offset comes from server time. Any timeType outside
		// 0 to 4 leaves addDayCount at 0.
		return timeNum + ((24*60*60*1000)*(addDayCount-isToday)) +addTimeCount;
	}
	
	private void createAlarmIntent(int key, long time,String content) {
		if(time == -1){
			return;
		}
		ApplicationInfo applicationinfo = null;
		try {
			applicationinfo = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The title comes from the manifest meta-data key "AlarmTitle" and is shared by every
		// notification.
		String alarmTitle = String.valueOf(applicationinfo.metaData.get("AlarmTitle"));
		
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar =  Calendar.getInstance();
		Intent intent = new Intent(this, NotifyReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putInt("notifyType", key);
		bundle.putInt("key", key);
		bundle.putString("title", alarmTitle);
		bundle.putString("content", content);
		intent.putExtras(bundle);
		intent.setAction("POST_NOTIFICATION_wuhujiang");
		// FLAG_UPDATE_CURRENT replaces the extras of an existing alarm with the same request code,
		// so rescheduling an id overwrites it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP treats time as wall-clock milliseconds and wakes the device when it fires.
		alarm.set(AlarmManager.RTC_WAKEUP,time,pendingIntent);
		Log.e("推送内容",content);
		Log.e("当前时间-----",calendar.getTimeInMillis()+"");
		Log.e("参数时间-----",time+"");
		}
	
	private void cancleAllAlarms() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int key;
		String[] alarmStr = alarmsStr.split("<group>");
		for (int i = 0; i < alarmStr.length; i++) {
			key = Integer.parseInt(alarmStr[i].split("<team>")[0]);
			cancleAlarmNotification(key);
		}
	    nm.cancelAll();
	} 
	
	private void cancleAlarmNotification(int key) {
		// The action and receiver must match createAlarmIntent's intent; extras are ignored when
		// PendingIntents are compared.
		Intent intent = new Intent(this, NotifyReceiver.class); 
		intent.setAction("POST_NOTIFICATION_wuhujiang");
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, key+200, intent, 0);
	    am.cancel(pendingIntent);
	    nm.cancel(12);
	}

	public static void  setAlamsData(String strdata,String timedata,int currSeasonData){
		Calendar calendar =  Calendar.getInstance();
		MainActivity.alarmsStr = strdata;
		MainActivity.systemTime = timedata;
		MainActivity.startAppTime = calendar.getTimeInMillis();
		MainActivity.currSeason = currSeasonData;
	}

}
