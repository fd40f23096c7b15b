package unnamed;

import android.util.Log;

/**
 * The app's debug logger (the callers also named it LogUtils, Logger, ErrorLogger, EventLogger, LogHelper, DebugLog,
 * WalletLogger, LifeLog, LifeLogUtils, LockLogger, WalletLog). Each call takes an optional tag, a message and an
 * optional Throwable; a single argument is the message (or the Throwable).
 */
public final class LogUtil {
    private static final String TAG = "Umoney";

    public static void v(Object... a) { out(Log.VERBOSE, a); }
    public static void d(Object... a) { out(Log.DEBUG, a); }
    public static void debug(Object... a) { out(Log.DEBUG, a); }
    public static void log(Object... a) { out(Log.DEBUG, a); }
    public static void logWithTag(Object... a) { out(Log.DEBUG, a); }
    public static void logMessage(Object... a) { out(Log.DEBUG, a); }
    public static void print(Object... a) { out(Log.DEBUG, a); }
    public static void i(Object... a) { out(Log.INFO, a); }
    public static void info(Object... a) { out(Log.INFO, a); }
    public static void logInfo(Object... a) { out(Log.INFO, a); }
    public static void w(Object... a) { out(Log.WARN, a); }
    public static void warn(Object... a) { out(Log.WARN, a); }
    public static void logWarning(Object... a) { out(Log.WARN, a); }
    public static void e(Object... a) { out(Log.ERROR, a); }
    public static void error(Object... a) { out(Log.ERROR, a); }
    public static void errord(Object... a) { out(Log.ERROR, a); }
    public static void logError(Object... a) { out(Log.ERROR, a); }
    public static void logException(Object... a) { out(Log.ERROR, a); }

    private static void out(int level, Object[] a) {
        if (a == null || a.length == 0) {
            return;
        }
        String tag = a.length > 1 ? String.valueOf(a[0]) : TAG;
        Object last = a[a.length - 1];
        Throwable tr = last instanceof Throwable ? (Throwable) last : null;
        String msg = a.length > 1 ? String.valueOf(a[1]) : String.valueOf(a[0]);
        if (tr != null) {
            msg += '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, tag, msg);
    }
}
