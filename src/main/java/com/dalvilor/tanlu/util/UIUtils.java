package com.dalvilor.tanlu.util;

import android.content.Context;

import com.dalvilor.tanlu.app.TanluCApplication;

/**
 * The application context and the main thread's handler, for views that run timed tasks.
 */
public class UIUtils {

	public static Context getContext() {
		return TanluCApplication.getApplication();
	}

	public static boolean postDelayed(Runnable task, long delayMillis) {
		return TanluCApplication.getMainHandler().postDelayed(task, delayMillis);
	}

	public static void removeCallbacks(Runnable task) {
		TanluCApplication.getMainHandler().removeCallbacks(task);
	}
}
