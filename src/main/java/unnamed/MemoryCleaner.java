/*
 * Clears references that system singletons keep to an activity after it is destroyed.
 * registerLifecycleCallbacks installs a callback whose only active hook is onActivityDestroyed.
 * That hook calls releasePassportSdk when TopActivityHolder.createdCount is 0, then runs four
 * reflection-based cleaners and logs how long they took. Each cleaner nulls a hidden field only
 * when it points at the destroyed activity, leaving references held for other contexts in place,
 * and swallows all exceptions, so a field or class missing on a given Android build just skips
 * that step.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.sapi2.PassportSDK;
import com.sylara.umoney.BaiduWalletApplication;

import java.lang.reflect.Field;

public class MemoryCleaner {

    public static void registerLifecycleCallbacks() {
        BaiduWalletApplication.getApplication()
                .registerActivityLifecycleCallbacks(new ActivityCleanCallbacks());
    }

    static class ActivityCleanCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * The private constructor means instances come only from registerLifecycleCallbacks.
         */
        private ActivityCleanCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (TopActivityHolder.createdCount == 0) {
                MemoryCleaner.releasePassportSdk();
            }

            // The cleaners run for every destroyed activity, whatever the remaining count.
            long start = System.currentTimeMillis();

            MemoryCleaner.cleanFingerprintManager(activity);
            MemoryCleaner.cleanInputMethodManager(activity);
            MemoryCleaner.cleanFastgrabConfigReader(activity);
            MemoryCleaner.cleanGestureBoostManager(activity);

            long take = System.currentTimeMillis() - start;
            LogUtil.d("MemoryCleanTools", "clean take " + take);
        }
    }

    public static void releasePassportSdk() {
        PassportSDK.getInstance().release();
    }

    // android 6.0-8.0
    public static void cleanFingerprintManager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            return;
        }

        try {
            FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            Field m = FingerprintManager.class.getDeclaredField("mContext");
            m.setAccessible(true);
            Field n = FingerprintManager.class.getDeclaredField("mAuthenticationCallback");
            n.setAccessible(true);

            Context ctx = (Context) m.get(fm);
            // Only the authentication callback is cleared, and only when the manager's stored
            // mContext is this same activity object.
            if (context == ctx) {
                n.set(fm, null);
                LogUtil.d("MemoryCleanTools", "AuthenticationCallback cleaned");
            }
        } catch (Exception e) {
        }
    }

    public static void cleanInputMethodManager(Context context) {
        if (context == null) {
            return;
        }

        // getSystemService may return null, in which case there is nothing to clean.
        InputMethodManager imm =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Hidden InputMethodManager fields that may hold a view; each one holding a View of this
        // context is set to null.
        String[] arr = new String[]{"mCurRootView","mServedView","mNextServedView","mLastSrvView"};
        for (String param : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj = f.get(imm);
                if (null != obj && obj instanceof View) {
                    View v = (View) obj;
                    // A view from another context ends the whole loop, leaving any later fields in
                    // the array unchecked.
                    if (v.getContext() != context) {
                        LogUtil.print("fixInputMethodManagerLeak break, context is not suitable, get_context=" + v.getContext() + " dest_context=" + context);
                        return;
                    }
                    f.set(imm, null);
                    LogUtil.d("MemoryCleanTools", "InputMethodManager cleaned");
                }
            } catch (Throwable t) {
            }
        }
    }

    public static void cleanFastgrabConfigReader(Context context) {
        try {
            // Class.forName throws when the class is absent on the device, and the catch below
            // turns that into a no-op.
            Class<?> c = Class.forName("android.rms.iaware.FastgrabConfigReader");

            Field mFastgrabConfigReader = c.getDeclaredField("mFastgrabConfigReader");
            mFastgrabConfigReader.setAccessible(true);
            // Passing the Class object as the receiver works because the field is static, and a
            // static field read ignores the receiver.
            Object fgcr = mFastgrabConfigReader.get(c);
            Field mContext = c.getDeclaredField("mContext");
            mContext.setAccessible(true);

            Context ctx = (Context) mContext.get(fgcr);
            if (ctx == context) {
                mContext.set(fgcr, null);
                LogUtil.d("MemoryCleanTools", "FastgrabConfigReader cleaned");
            }
        } catch (Throwable t) {
        }
    }

    public static void cleanGestureBoostManager(Context context) {
        try {
            // Same pattern as cleanFastgrabConfigReader: reads the static sGestureBoostManager
            // instance and nulls its mContext if that is this activity.
            Class<?> c = Class.forName("android.gestureboost.GestureBoostManager");

            Field mGestureBoostManager = c.getDeclaredField("sGestureBoostManager");
            mGestureBoostManager.setAccessible(true);
            Object gbManager = mGestureBoostManager.get(c);
            Field mContext = c.getDeclaredField("mContext");
            mContext.setAccessible(true);

            Context ctx = (Context) mContext.get(gbManager);
            if (ctx == context) {
                mContext.set(gbManager, null);
                LogUtil.d("MemoryCleanTools", "GestureBoostManagerClass cleaned");
            }
        } catch (Throwable t) {
        }
    }
}
