/*
 * Installs a process-wide handler for uncaught exceptions when the application starts, then runs
 * an init hook for subclasses. The handler logs the exception message and each stack frame as file
 * and line, then ends the app through DeviceHelper.exitApp.
 */
package com.gartebex.ba;

import android.app.Application;
import android.util.Log;

import com.gartebex.ext.DeviceHelper;

public class BAApplication extends Application {
	/**
	 * Frames are joined as indented file:line pairs, and a null frame array or null frame is
	 * skipped.
	 */
	public final static Thread.UncaughtExceptionHandler RAMExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			if (ex == null) {
				BattleAlert.log("Handler Uncaught Exception");
			} else {
				BattleAlert.log("Handler Uncaught Exception:" + ex.getMessage());
				StackTraceElement[] elements = ex.getStackTrace();
				StringBuilder builder = new StringBuilder();
				builder.append("Exception:");
				if (elements != null && elements.length > 0) {
					for (StackTraceElement element : elements) {
						if (element != null) {
							builder.append(String.format("\n    %s:%d", element.getFileName(),
									element.getLineNumber()));
						}
					}
				}

				Log.e("debug",builder.toString());

			}
			// Exit App
			DeviceHelper.exitApp();


		}
	};



	@Override
	public void onCreate() {
		super.onCreate();
		// Exceptions from installing the handler or from init are discarded, so onCreate still
		// returns.
		try {
			Log.d("debug", "Start RA Application");
			Thread.setDefaultUncaughtExceptionHandler(RAMExceptionHandler);
			init();
		} catch (Exception e) {
		}
	}

	protected void init() {
	}

}
