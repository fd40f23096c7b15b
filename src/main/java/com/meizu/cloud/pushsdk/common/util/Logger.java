/*
 * Logs messages to the Android console and buffers them for a Callback set through setCallback.
 * Each level method writes to Log when its level reaches consoleLevel, then calls enqueue. If a
 * callback is set and the level reaches fileLevel, enqueue adds a LogEntry to the shared queue. A
 * message on the main-looper handler drains the queue: it is sent at once when the queue is full,
 * otherwise after delayMillis. The drain copies and clears the queue under its lock and hands
 * entries to the callback in order through AsyncExecutor.
 */
package com.meizu.cloud.pushsdk.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class Logger {
	static class LogEntry {
		static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss ");
		static String processId = String.valueOf(android.os.Process.myPid());
		Callback.Level level;
		String tag;
		String message;

		LogEntry(Callback.Level level, String tag, String message) {
			this.level = level;
			// The tag is prefixed with the "MM-dd HH:mm:ss " time, the process id, "-", the
			// calling thread's id and a space, because it is built on the logging thread.
			this.tag = new StringBuilder(dateFormat.format(new Date())).append(processId).append("-").append(
					String.valueOf(Thread.currentThread().getId())).append(" ").append(
					tag).toString();
			this.message = message;
		}
	}

	public static class LogConfig {
		int maxQueueSize = 100;
		/**
		 * 2 * 60 * 1000 = 120000 ms; a value of zero or less makes every enqueue flush at once.
		 */
		int delayMillis = 2 * 60 * 1000;
	}

	public enum Out {
		CONSOLE,
		FILE
	}

	public interface Callback {
		enum Level {
			/**
			 * Filters compare ordinals, so NULL, the highest, suppresses every level.
			 */
			DEBUG, INFO, WARN, ERROR, NULL
		}

		void write(Level level, String tag, String message);
	}

	static class LogHandler extends Handler {
		LogHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			// With no callback, entries stay queued until a later flush.
			if (callback != null) {
				AsyncExecutor.execute(new AsyncExecutor.Task() {

					@Override
					public void run() {
						LinkedList<LogEntry> tmp;
						// Copying and then clearing under the lock lets the callback writes run
						// without holding queue, so enqueue is not blocked by them.
						synchronized (queue) {
							tmp = new LinkedList<>(queue);
							queue.clear();
						}
						for (LogEntry entry : tmp) {
							callback.write(entry.level, entry.tag, entry.message);
						}
					}
				});
			}
		}
	}

	private static Handler handler = new LogHandler(Looper.getMainLooper());
	private static LinkedList<LogEntry> queue = new LinkedList<LogEntry>();
	private static Callback callback;
	private static Callback.Level consoleLevel = Callback.Level.DEBUG;
	private static Callback.Level fileLevel = Callback.Level.DEBUG;
	private static LogConfig config = new LogConfig();

	public static void setLevel(Out out, Callback.Level level) {
		if (out == Out.CONSOLE) {
			consoleLevel = level;
		} else if (out == Out.FILE) {
			fileLevel = level;
		}
	}

	public static void setCallback(Callback c) {
		callback = c;
	}

	public static void flush() {

		synchronized (queue) {
			// Dropping any pending message 1 first leaves one immediate drain instead of an extra
			// delayed one.
			handler.removeMessages(1);
			handler.obtainMessage(1).sendToTarget();
		}
	}

	private static void enqueue(Callback.Level level, String tag, String message) {
		if (callback == null) {
			return;
		}
		// For example, fileLevel WARN (ordinal 2) drops info (1) but keeps error (3).
		if(fileLevel.ordinal() > level.ordinal()){
			return;
		}
		synchronized (queue) {
			queue.addLast(new LogEntry(level, tag, message));
			// Flush right away when the queue is full or delaying is disabled, otherwise schedule a delayed flush
			if (queue.size() >= config.maxQueueSize || config.delayMillis <= 0) {
				flush();
			} else if (!handler.hasMessages(1)) {
				Message msg = handler.obtainMessage(1);
				handler.sendMessageDelayed(msg, config.delayMillis);
			}
		}
	}


	public static void debug(String tag, String message) {
		if (consoleLevel.ordinal() <= Callback.Level.DEBUG.ordinal()) {
			Log.d(tag, message);
		}
		enqueue(Callback.Level.DEBUG, tag, message);
	}

	public static void info(String tag, String message) {
		if (consoleLevel.ordinal() <= Callback.Level.INFO.ordinal()) {
			Log.i(tag, message);

		}
		enqueue(Callback.Level.INFO, tag, message);
	}

	public static void warn(String tag, String message) {
		if (consoleLevel.ordinal() <= Callback.Level.WARN.ordinal()) {
			Log.w(tag, message);
		}
		enqueue(Callback.Level.WARN, tag, message);
	}

	public static void error(String tag, String message) {
		if (consoleLevel.ordinal() <= Callback.Level.ERROR.ordinal()) {
			Log.e(tag, message);
		}
		enqueue(Callback.Level.ERROR, tag, message);
	}

	public static void error(String tag, Throwable throwable) {
		error(tag, Log.getStackTraceString(throwable));
	}

}
