package com.meldelia.wuhujiang.crashlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * The default uncaught-exception handler: writes the stack trace to crash-&lt;time&gt;.log in the
 * app's files folder, then hands the exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();

	private Context context = null;
	private Thread.UncaughtExceptionHandler previous = null;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		Log.i("CrashHandler", "installed");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
		try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			Log.e("CrashHandler", "crash log written to " + file);
		} catch (Exception e) {
			Log.e("CrashHandler", "crash log not written", e);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
