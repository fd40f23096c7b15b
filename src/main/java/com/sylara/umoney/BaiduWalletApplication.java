package com.sylara.umoney;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.statistics.impl.StatConfig;
import com.sylara.dxmpay.statistics.StatApi;
import com.sylara.umoney.account.WallSdkListener;

import unnamed.ActivityLockCallbacks;
import unnamed.PushHelper;
import unnamed.StatEventReporter;
import unnamed.SyncHttpSender;
import unnamed.TopActivityHolder;
import unnamed.WalletStatUtils;

/**
 * The app's Application. Nothing heavy runs before {@link #init()}, which SplashActivity calls once the user
 * has agreed to the privacy terms.
 */
public class BaiduWalletApplication extends Application {
    /** Guide pages are shown again to users whose last run was below this version code. */
    public static final int SIGNIFICANT_UPDATE_VERSION_CODE = 410;

    public static boolean isInited = false;

    private static BaiduWalletApplication sApplication;
    private static Handler sHandler;

    public static BaiduWalletApplication getApplication() {
        return sApplication;
    }

    public static Handler getHandler() {
        return sHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        sHandler = new Handler(Looper.getMainLooper());
        // Only bookkeeping here: it counts the activities from the first one on.
        registerActivityLifecycleCallbacks(new TopActivityHolder());
    }

    /** Starts what the app needs once the user has given consent. */
    public void init() {
        if (isInited) {
            return;
        }
        isInited = true;
        // The fingerprint app lock, and the wallet SDK's calls back into the app (login, pages, share, location).
        registerActivityLifecycleCallbacks(new ActivityLockCallbacks());
        BaiduWallet.getInstance().initWallet(new WallSdkListener(this), this);
        // Binds to the push service; the bind result reaches WalletPushMessageReceiver.
        PushHelper.initPush();
        // The app's own statistics events go through its reporter and StatApi to the statistics server.
        StatApi.init(this, StatConfig.getInstance(this));
        StatApi.setSyncHttpImpl(new SyncHttpSender());
        WalletStatUtils.setLogger(StatEventReporter.getInstance());
    }

    public void onApplicationStart() {
    }

    public void onApplicationStop() {
    }

    public void onApplicationPause() {
    }

    public void onApplicationResume() {
    }

    public void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
