/*
 * Drives an app-wide fingerprint lock from activity lifecycle events. When
 * TopActivityHolder.createdCount is 1 on create, the unlock time is reset to 0, so the lock is due
 * at once. When startedCount is 1 on start, an unexpired unlock is pinned to Long.MAX_VALUE so it
 * cannot time out in the foreground. When startedCount drops to 0 on stop, the timer restarts from
 * the current time. Every started activity is then checked and, unless excluded, FingerActivity is
 * launched over it, while start, resume, pause and stop hooks are forwarded to the application
 * object and the resumed activity is recorded in the template runtime tracker.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.sapi2.activity.LoginActivity;
import com.baidu.wallet.bankdetection.BankCardDetectionActivity;
import com.baidu.wallet.bankdetection.BankCardResultActivity;
import com.baidu.wallet.paysdk.payresult.view.WalletPayResultCommonActivity;
import com.baidu.wallet.paysdk.ui.BindCardImplActivity;
import com.baidu.wallet.paysdk.ui.OrderConfirmActivity;
import com.baidu.wallet.paysdk.ui.PwdCheckActivity;
import com.baidu.wallet.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.paysdk.ui.PwdSetAndConfirmActivity;
import com.baidu.wallet.paysdk.ui.SelectBindCardActivity;
import com.baidu.wallet.paysdk.ui.SignChannelListActivity;
import com.baidu.wallet.paysdk.ui.WalletSmsActivity;
import com.baidu.wallet.paysdk.ui.WelcomeActivity;
import com.baidu.wallet.remotepay.RemotePayEnterActivity;
import com.baidu.wallet.remotepay.RemotePaySplashActivity;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.finger.FingerActivity;
import com.sylara.umoney.home.SplashActivity;
import com.sylara.umoney.permission.PermissionActivity;

public class ActivityLockCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "agt";
    /**
     * Payment and card-binding screens, matched by exact class name; a started activity on this
     * list never triggers the fingerprint screen.
     */
    private static final String[] WHITE_LIST = new String[]{
            SelectBindCardActivity.class.getName(),
            BankCardDetectionActivity.class.getName(),
            BankCardResultActivity.class.getName(),
            BindCardImplActivity.class.getName(),
            WalletSmsActivity.class.getName(),
            PwdSetAndConfirmActivity.class.getName(),
            PwdCheckActivity.class.getName(),
            SignChannelListActivity.class.getName(),
            RemotePayEnterActivity.class.getName(),
            RemotePaySplashActivity.class.getName(),
            OrderConfirmActivity.class.getName(),
            WelcomeActivity.class.getName(),
            PwdPayActivity.class.getName(),
            WalletPayResultCommonActivity.class.getName()
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (TopActivityHolder.createdCount == 1) {
            BaiduWalletApplication.getApplication().onApplicationStart();
            // Sets the stored unlock time to 0, so currentTimeMillis minus 0 exceeds
            // LOCK_TIMEOUT_MS and the first checked screen demands a fingerprint if the lock is
            // enabled and the user is logged in.
            resetLockTimer();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (TopActivityHolder.startedCount == 1) {
            BaiduWalletApplication.getApplication().onApplicationResume();
            // Must run before checkFingerprintLock below: if the user returns 3 minutes after
            // backgrounding, 180000 ms is under the 300000 ms timeout, the time becomes MAX_VALUE
            // and no lock shows; after 6 minutes the time is left alone and the check launches
            // FingerActivity.
            stopLockTimer();
        }
        checkFingerprintLock(activity);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        TemplateRuntime.getInstance().getActivityTracker().setCurrentActivity(activity);
    }

    private boolean isInWhiteList(String classname) {
        if (TextUtils.isEmpty(classname)) {
            return false;
        }
        for (String clz : WHITE_LIST) {
            if (TextUtils.equals(classname, clz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when every exclusion misses: the splash, permission, login or fingerprint
     * screen, a disabled or pending lock, a lock that is unexpired or not applicable, or a
     * whitelisted class.
     */
    private boolean shouldShowFingerprint(Activity activity) {
        if (activity == null) {
            return false;
        }
        String name = activity.getClass().getName();
        LogUtil.d(TAG, name);
        if (TextUtils.equals(name, SplashActivity.class.getName())) {
            return false;
        } else if (TextUtils.equals(name, PermissionActivity.class.getName())) {
            return false;
        } else if (TextUtils.equals(name, LoginActivity.class.getName())) {
            return false;
        } else if (FingerprintUtil.sFingerprintDisabled.get()) {
            return false;
        } else if (!FingerprintUtil.needsAuthentication(true)) {
            return false;
        } else if (FingerprintUtil.sAuthPending.get()) {
            return false;
        } else if (TextUtils.equals(name, FingerActivity.class.getName())) {
            return false;
        } else if (isInWhiteList(name)) {
            LogUtil.d(TAG, "in white list");
            return false;
        } else {
            return FingerprintUtil.needsAuthentication(true);
        }
    }

    private void onAppBackgrounded() {
        // Clearing the pending flag lets shouldShowFingerprint show the lock again on the next
        // return to the foreground.
        FingerprintUtil.sAuthPending.set(false);

        // 进入后台时，从当前时间开始计算锁定超时
        if (FingerprintUtil.needsAuthentication(false) && !FingerprintUtil.needsAuthentication(true)) {
            // The guard passes only when the lock is enabled, the user is logged in and the lock
            // has not already expired, so an expired lock keeps its earlier time and stays due.
            FingerprintUtil.setLastUnlockTime(System.currentTimeMillis());
        }
    }

    private void resetLockTimer() {
        FingerprintUtil.resetUnlockTime();
    }

    private void checkFingerprintLock(Activity activity) {
        try {
            if (shouldShowFingerprint(activity)) {
                FingerActivity.startActivity(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopLockTimer() {
        // With MAX_VALUE stored, now minus that time is negative and never above the timeout,
        // until onAppBackgrounded replaces it.
        if (FingerprintUtil.needsAuthentication(false) && !FingerprintUtil.needsAuthentication(true)) {
            FingerprintUtil.setLastUnlockTime(Long.MAX_VALUE);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (TopActivityHolder.startedCount == 0) {
            BaiduWalletApplication.getApplication().onApplicationPause();

            onAppBackgrounded();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (TopActivityHolder.createdCount == 0) {
            TemplateRuntime.getInstance().getActivityTracker().setCurrentActivity((Activity) null);
            BaiduWalletApplication.getApplication().onApplicationStop();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }
}
