/*
 * Static Android helpers: name validation, checks on the running task list (whether the app's task
 * is in front, which task id it has, whether the keyguard blocks input), Java serialization to and
 * from byte arrays, an installed-today test, full-width to half-width conversion, H5 and light web
 * view launching, activity-state and accessibility helpers, and JPEG encoding. The task checks all
 * call ActivityManager.getRunningTasks and swallow exceptions, falling back to false or 0, and
 * isAppForeground consults isKeyguardLocked before looking at tasks. openLightWebView and openUrl
 * both funnel into openH5WithTitle, which hands the URL to the wallet H5 module.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;

import com.baidu.apollon.utils.Md5Utils;
import com.baidu.wallet.api.BaiduWallet;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.home.SplashActivity;
import com.sylara.umoney.lightapp.LightWebViewActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

public final class AppUtils2 {
    /**
     * 校验名称：2到20位的字母、数字、下划线或汉字
     */
    public static boolean isValidName(String name) {
        // Null or empty names are rejected here, before the pattern is compiled.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Without UNICODE_CHARACTER_CLASS, \w covers only ASCII letters, digits and underscore, so
        // "ab" or "张三" pass, while "a" (too short) and "a-b" (hyphen) fail.
        return Pattern.compile("^[\\w\u4e00-\u9fa5]{2,20}$").matcher(name).matches();
    }

    /**
     * 根据运行的Activity数量，判断是否是主任务启动
     *
     * @param context    上下文
     * @param isTwoTasks 为true时要求任务中至少有两个Activity
     * @return true or false
     */
    public static boolean isMainTaskRunning(Context context, boolean isTwoTasks) {
        try {
            // 获取activity管理器
            ActivityManager am = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            // 从activity的管理器中，获取正在运行的activity列表
            List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(30);
            if (tasksInfo != null && tasksInfo.size() > 0) {
                // 遍历运行的Activity找到最底下activity
                for (ActivityManager.RunningTaskInfo taskInfo : tasksInfo) {

                    // Null entries or tasks without a base activity are skipped rather than ending
                    // the search.
                    if (taskInfo == null || taskInfo.baseActivity == null) {
                        continue;
                    }

                    //判断该任务是否是本应用
                    boolean flag = taskInfo.baseActivity.getPackageName()
                            .equals(context.getPackageName());


                    boolean isSplashTop = SplashActivity.class.getName()
                            .equals(taskInfo.topActivity.getClassName());

                    boolean isMainActivityRunning = MainActivity.class.getName()
                            .equals(taskInfo.baseActivity.getClassName());

                    // 根Activity为MainActivity，或本应用任务顶部不是SplashActivity且Activity数量足够时返回true
                    if (!isMainActivityRunning && (!flag || isSplashTop || isMainActivityRunning
                            || taskInfo.numActivities <= (isTwoTasks ? 1 : 0))) {
                        continue;
                    } else {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no task matched, the list was empty, or the system call threw.
        return false;
    }

    public static boolean isAppForeground(final Context context) {
        if (context == null) {
            return false;
        }
        try {
            // A locked screen counts as not in the foreground even if this app owns the front
            // task.
            if (AppUtils2.isKeyguardLocked(context)) {
                return false;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(10);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                // Only the first entry, the most recently active task, is compared by its base
                // activity's package.
                return TextUtils.equals(
                        runningTaskInfos.get(0).baseActivity.getPackageName(),
                        context.getPackageName());
            }
            return false;
        } catch (Exception e) {}

        return false;
    }

    public static int getTaskId(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 50 tasks and returns the id of the first one rooted in this package, so
            // 0 means none was found, context was null, or the lookup failed.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(50);
            if (null != taskInfoList) {
                for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfoList) {
                    if (null != runningTaskInfo) {
                        //判断该任务是否是本应用
                        if (runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                            return runningTaskInfo.id;
                        }
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        if (context == null) {
            return false;
        }
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            // The result is the keyguard's restricted-input state; a null context or any exception
            // yields false.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }

        return false;
    }

    //实现对象的序列化
    public static byte[] serialize(Object object){
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try{
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // The byte array is taken before the finally block closes both streams.
            return baos.toByteArray();

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Returns null on any failure, including a null array, which makes the ByteArrayInputStream
     * constructor throw; callers must cast the result themselves.
     */
    public static Object deserialize(byte[] in){
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        Object ref = null;
        try{
            bis = new ByteArrayInputStream(in);
            ois = new ObjectInputStream(bis);
            ref = ois.readObject();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ref;
    }



    /**
     * 当前日期在安装时间一天内，返回true；否则返回false
     */
    public static boolean isWithinOneDay() {
        boolean result = false;
        int day = 86400000; // 一天时间

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(System.currentTimeMillis());
        // Moving the clock to 23:59:59.999 today turns the one-day test into a calendar-day test
        // in the default time zone.
        gc.set(GregorianCalendar.MILLISECOND, 999);
        gc.set(GregorianCalendar.SECOND, 59);
        gc.set(GregorianCalendar.MINUTE, 59);
        gc.set(GregorianCalendar.HOUR_OF_DAY, 23);

        long currentTime = gc.getTimeInMillis();
        long installTime = AppPreferences.getInstance().getAppInstallTime();

        // Example: installed today at 08:00 leaves about 16 hours to end of day, so true;
        // installed yesterday at 23:00 leaves about 25 hours, so false.
        if (currentTime - installTime < day) {
            result = true;
        }
        return result;
    }



    /**
     * 获取当前用户id的md5
     */
    public static String getUserIdHash() {
        // Logged-out users or an empty uid share the fixed hash value "default".
        if (AccountManager2.getInstance().isLoggedIn()) {
            String uid = AccountManager2.getInstance().getUid();
            if (!TextUtils.isEmpty(uid)) {
                return Md5Utils.toMD5(uid);
            }
        }
        return "default";
    }



    /**
     * 全角字符转换成半角
     */
    public static String toHalfWidth(String src) {
        // src must not be null, since toCharArray is called on it directly.
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space U+3000, mapped to an ASCII space.
            if (c[i] == 12288) {
                // 空格
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                // Full-width forms 65281 to 65374 shift down by 65248 to ASCII 33 to 126; for
                // example 'Ａ' (65313) becomes 'A' (65).
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }



    /**
     * 打开跳转到Http轻应用
     */
    public static void openLightWebView(final Context context, String url) {
        openUrl(context, url, false);
    }

    public static void openUrl(final Context context, String url, boolean isFromNaWeb) {
        // An empty title is passed, leaving the title choice to the H5 module.
        openH5WithTitle(context, url, "", isFromNaWeb);
    }

    /**
     * 跳转H5打开函数
     *
     * @param title         指定标题
     * @param isFromNaWeb   传给钱包H5模块的开关
     */
    public static void openH5WithTitle(final Context context, String url, String title, boolean isFromNaWeb) {
        Bundle options = new Bundle();
        // The title travels under the "title" key of the options bundle.
        options.putString("title", title);
        BaiduWallet.getInstance().openH5Module(context, url, isFromNaWeb, options);
    }

    public static void startLightWebView(final Context context, final Bundle options) {
        final Intent intent = new Intent(context, LightWebViewActivity.class);
        // All caller options become intent extras for LightWebViewActivity.
        intent.putExtras(options);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }




    public static boolean isActivityDestroyed(Activity activity) {
        try {
            // A null activity counts as destroyed, and isDestroyed is consulted only on API 17 and
            // above, where it exists.
            return activity == null || activity.isFinishing() || activity.isRestricted() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while checking is treated as destroyed.
        return true;
    }



    public static boolean areNonEmpty(String str1, String str2) {
        return !TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2);
    }



    public static void setAccessibilityImportant(final View view, boolean important) {
        // Below API 16 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (important) {
                ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }


    public static byte[] bitmapToJpeg(Bitmap bitmap, boolean needRecycle) {
        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 is maximum JPEG quality; the compress result is not checked, so a failed
        // encode yields an empty array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        if (needRecycle) {
            // Recycling happens after compression, so the bitmap must not be drawn by the caller
            // afterwards.
            bitmap.recycle();
        }
        byte[] jpegByteArray = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jpegByteArray;
    }
}
