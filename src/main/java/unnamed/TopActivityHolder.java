/*
 * Tracks the app's activities through lifecycle callbacks held in static fields: how many are
 * created, how many are started, and a weak reference to the last one resumed. When the started
 * count returns to 0 the reference is cleared, so currentActivity.get() returns null until another
 * activity resumes.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 保存当前Activity的弱引用, 并统计Activity的数量
 */
public class TopActivityHolder implements Application.ActivityLifecycleCallbacks {

    // 最近一次onResume的Activity
    public static WeakReference<Activity> currentActivity;

    // 当前已经执行onStart的活动的数量, 也就是会被显示出来的数量
    public static int startedCount = 0;

    // 当前已经创建的活动的数量
    public static int createdCount = 0;

    private static final String TAG = "akq";


    public TopActivityHolder() {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ++createdCount;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 更新当前视图中的活动的弱引用
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
        // Example: A starts (1), B starts (2), A stops (1) and B stops (0); only then is the
        // reference cleared.
        if (startedCount == 0) {
            if (currentActivity != null) {
                currentActivity.clear();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        --createdCount;
    }
}
