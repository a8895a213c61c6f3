/*
 * Keeps one process-wide handler: getInstance stores the first context, and register installs the
 * handler after saving the previous default. uncaughtException saves the trace, then passes the
 * crash on. sendSavedLogs, called on a later start, uploads what earlier runs saved. Writer and
 * sender both use the private "crash" directory from Context.getDir.
 */
package com.talravo.lightapp.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talravo.lightapp.network.ApiRequest;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Uncaught-exception handler: writes the stack trace to app_crash/crash_<time>.log in the app's
 * data folder (outside the files directory, whose files the update check lists), then hands the
 * exception to the handler that was installed before, so the process still ends as usual. The next
 * start sends the saved logs to the server.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = null;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler(Context context) {
		this.context = context;
	}

	public static CrashHandler getInstance(Context context) {
		if (instance == null) {
			// Only the first call's context is kept; later calls get the same instance whatever
			// context they pass.
			instance = new CrashHandler(context);
		}
		return instance;
	}

	public void register() {
		// registering twice must not make this handler its own default
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// The previous default is saved before replacement so uncaughtException can hand the
			// crash on.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * Sends each log an earlier run saved as the body of request 102; a log is deleted once the
	 * reply says it was taken (result 1), and one that fails stays for the next start.
	 */
	public void sendSavedLogs() {
		File[] logs = context.getDir("crash", Context.MODE_PRIVATE).listFiles();
		if (logs == null) {
			return;
		}
		for (File log : logs) {
			try {
				// The whole file is read into memory in one array sized by its length.
				byte[] bytes = new byte[(int) log.length()];
				DataInputStream in = new DataInputStream(new FileInputStream(log));
				in.readFully(bytes);
				in.close();
				// Each log gets its own SentLogHandler, so a reply deletes exactly the file that
				// was sent.
				ApiRequest.request(context, 102, new SentLogHandler(log), new String(bytes, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Deletes its log when the 102 reply says the log was taken. */
	static class SentLogHandler extends Handler {
		private final File log;

		SentLogHandler(File log) {
			this.log = log;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other reply, or an obj that is not the Integer 1, leaves the file for a later
			// retry.
			if (msg.what == 102 && Integer.valueOf(1).equals(msg.obj)) {
				log.delete();
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		try {
			// Naming by the current millisecond keeps separate crashes in separate files.
			File file = new File(context.getDir("crash", Context.MODE_PRIVATE), "crash_" + System.currentTimeMillis() + ".log");
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
