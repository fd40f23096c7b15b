/*
 * Base Android activity for the wallet screens. It keeps a static list of created instances and
 * counts resumed instances to tell whether any is in the foreground. It reports each screen's
 * lifecycle to PayStatisticsUtil and applies open and close transitions around starting and
 * finishing activities. Most methods first check their class's static HotRunRedirect; when it is
 * set and HotRunProxy.isSupport accepts the method's signature key, HotRunProxy.accessDispatch
 * handles the call and the local body is skipped. The nested BackPressController is switched on in
 * onSaveInstanceState and off again in the create, start, resume, result and new-intent callbacks,
 * and onBackPressed consults it. Subclasses use the static clear methods to finish groups of
 * screens by identity, flag or stack position, and can opt into multi-window toasts or refusal.
 */
package com.sylara.umoney.libsdk.walletsdk.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.LogUtil;
import com.baidu.apollon.utils.support.HomeWatcher;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.LinkedList;
import java.util.List;

import unnamed.DebugConfig;
import unnamed.ActivityHelper;

public class BaseActivity extends FragmentActivity implements NoProguard {

    /**
     * Once the instance state has been saved, back presses finish the activity
     * directly instead of going through the default handling.
     */
    public static class BackPressController {
        /**
         * Per-class hook, separate from the outer class's field; while it is null, finishActivity
         * always runs its own body.
         */
        static HotRunRedirect hotRunRedirect;
        /**
         * Starts false and becomes true only through enable(), which only onSaveInstanceState
         * calls.
         */
        private boolean enabled;

        private boolean isEnabled() {
            return this.enabled;
        }

        /**
         * Returns true only when it finished the activity itself; false tells the caller to fall
         * back to the default back handling. It returns false for a null activity, below API 11,
         * or while disabled.
         */
        private boolean finishActivity(Activity activity) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/app/Activity;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("a:(Landroid/app/Activity;)Z", new Object[]{this, activity}, hotRunRedirect);
            } else if (activity == null) {
                return false;
            } else {
                if (Build.VERSION.SDK_INT < 11 || !isEnabled()) {
                    return false;
                }
                // finishAfterTransition exists from API 21 and runs the exit transition before
                // finishing. When called from this class, activity is this, so the older path's
                // finish() is the override below, with its close animation.
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.finishAfterTransition();
                } else {
                    activity.finish();
                }
                return true;
            }
        }

        private void disable() {
            this.enabled = false;
        }

        private void enable() {
            this.enabled = true;
        }
    }

    private static final String TAG = "BaseActivity";
    public static final String WITH_ANIM = "with_anim";
    /**
     * Read once from DebugConfig when the class loads; it gates the extra logging in the
     * home-press listener and in finish.
     */
    private static final boolean DEBUG = DebugConfig.DEBUG;
    public static final int DIALOG_WAIT_S0 = 0;
    public static final int DIALOG_WAIT_S1 = -1;
    public static final int DIALOG_WAIT_S2 = -2;
    /**
     * Ordered by creation: addToTask appends in onCreate and removeFromTask drops the entry in
     * onDestroy, so the last element is the newest live screen. The synchronized static methods
     * below are the ones that change it.
     */
    public static LinkedList<BaseActivity> mActivityStack = new LinkedList();
    /**
     * Number of instances currently between onResume and onPause. Android pauses the old screen
     * before resuming the new one, so switching from A to B goes 1, 0, 1.
     */
    public static int mLiveActivityNum = 0;
    static HotRunRedirect hotRunRedirect;
    private BackPressController backPressController;
    private HomeWatcher homeWatcher;
    /**
     * Creation timestamp, consumed by the first onResume and then reset to 0.
     */
    private long startTime;
    /**
     * Defaults mean no toast and no forced finish in multi-window mode until a subclass calls the
     * setters.
     */
    private boolean showMultiWindowTips = false;
    private boolean multiWindowAvailable = true;
    private String multiWindowTipsId = "wallet_base_multi_window_tips";
    private boolean inForeground = false;
    /**
     * Group tag matched by clearTasksWithFlag; -1 unless a subclass assigns one.
     */
    public int mFlag = -1;
    public BaseActivity mAct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        // Captured before any other setup, so the first onResume can report how long creation
        // took.
        this.startTime = System.currentTimeMillis();
        this.mAct = this;
        // Must exist before onStart, onResume, onSaveInstanceState and onBackPressed, which use it
        // without null checks.
        this.backPressController = new BackPressController();
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, set before super.onCreate builds the
        // screen.
        setRequestedOrientation(1);
        super.onCreate(savedInstanceState);
        PayStatisticsUtil.onPush(getClass().getSimpleName());
        LogUtil.e("debug_msg", "onCreate-----" + getClass().getName(), null);
        initHomeWatcher();
        addToTask(this);
        // Keeps back presses on the default path until state is saved.
        this.backPressController.disable();
    }

    private void initHomeWatcher() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Created once per instance here and stopped in onDestroy, which relies on it being
        // non-null.
        this.homeWatcher = new HomeWatcher(getActivity());
        this.homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onHomePressed() {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onHomePressed:()V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onHomePressed:()V", new Object[]{this}, hotRunRedirect);
                } else if (BaseActivity.DEBUG) {
                    LogUtil.d(BaseActivity.TAG, "BaseActivity onHomePressed");
                }
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        this.homeWatcher.startWatch();
    }

    @Override
    protected void onStart() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onStart:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onStart:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onStart();
        // The activity is active again, so any earlier saved-state window is over and back presses
        // return to the default path. onResume, onActivityResult and onNewIntent reset it for the
        // same reason.
        this.backPressController.disable();
    }

    @Override
    public void onResume() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onResume:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onResume:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onResume();
        this.backPressController.disable();
        // Paired with decLiveActivityNum in onPause; together they drive isAppInForeground.
        addLiveActivityNum();
        this.inForeground = true;
        // Run on every resume so a screen that comes back already in split mode shows the tip or
        // finishes.
        checkMultiWindowTips();
        // Only the first resume reports a duration, for example created at 1000 ms and resumed at
        // 1350 ms gives 350. startTime is then 0, so later resumes report 0.
        if (0 != this.startTime) {
            long time = System.currentTimeMillis() - this.startTime;
            this.startTime = 0;
			PayStatisticsUtil.onIn(getClass().getSimpleName(), time);
        } else {
			PayStatisticsUtil.onIn(getClass().getSimpleName(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onActivityResult:(IILandroid/content/Intent;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onActivityResult:(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data}, hotRunRedirect);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        this.backPressController.disable();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onNewIntent:(Landroid/content/Intent;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onNewIntent:(Landroid/content/Intent;)V", new Object[]{this, intent}, hotRunRedirect);
            return;
        }
        super.onNewIntent(intent);
        this.backPressController.disable();
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onSaveInstanceState:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onSaveInstanceState:(Landroid/os/Bundle;)V", new Object[]{this, instanceState}, hotRunRedirect);
            return;
        }
        // Enabled before super saves state, so a back press arriving after this point finishes the
        // activity instead of using the default handling.
        this.backPressController.enable();
        super.onSaveInstanceState(instanceState);
    }

    @Override
    public void onBackPressed() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onBackPressed:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onBackPressed:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // super.onBackPressed runs only when the controller did not already finish the activity.
        if (!this.backPressController.finishActivity(this)) {
            super.onBackPressed();
        }
        // The WITH_ANIM extra of the intent that started this screen picks the close animation. A
        // missing extra counts as true, so only launchers passing false get no animation.
        if (getIntent().getBooleanExtra(WITH_ANIM, true)) {
            ActivityHelper.applyCloseAnim(getActivity());
        } else {
            ActivityHelper.applyNoAnim(this);
        }
    }

    /**
     * Same back handling as onBackPressed, but without choosing a close animation afterwards.
     */
    public void onBackPressedForWalletApp() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onBackPressedForWalletApp:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onBackPressedForWalletApp:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (!this.backPressController.finishActivity(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onRequestPermissionsResult:(I[Ljava/lang/String;[I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onRequestPermissionsResult:(I[Ljava/lang/String;[I)V", new Object[]{this, new Integer(requestCode), permissions, grantResults}, hotRunRedirect);
            return;
        }
        // Everything is inside a catch of Throwable, so a failure while forwarding is only logged
        // and never leaves the permission callback.
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                List<Fragment> fragments = fm.getFragments();
                LogUtil.d(TAG, "has fragments:" + fragments.size());
                // Only top-level fragments are listed here; dispatchPermissionsResult walks down
                // into child fragments.
                for (Fragment fragment : fragments) {
                    dispatchPermissionsResult(fragment, requestCode, permissions, grantResults);
                }
            }
        } catch (Throwable th) {
            if (th != null) {
                LogUtil.d(TAG, th.getMessage());
            }
        }
    }

    /**
     * A BaseFragment receives the callback first, then its children are visited recursively. A
     * fragment of any other type is skipped together with its whole subtree. For example,
     * BaseFragment F holding BaseFragment G gets F then G, but if F were a plain Fragment neither
     * would be called.
     */
    private void dispatchPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/support/v4/app/Fragment;I[Ljava/lang/String;[I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/support/v4/app/Fragment;I[Ljava/lang/String;[I)V", new Object[]{this, fragment, new Integer(requestCode), permissions, grantResults}, hotRunRedirect);
        } else if (fragment != null && (fragment instanceof BaseFragment)) {
            ((BaseFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Child fragments are read only after the parent has handled the result.
            List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
            if (childFragments != null) {
                for (Fragment fg : childFragments) {
                    if (fg != null) {
                        dispatchPermissionsResult(fg, requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onPause:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onPause:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onPause();
        // Undoes the increment from onResume.
        decLiveActivityNum();
        this.inForeground = false;
		PayStatisticsUtil.onOut(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDestroy:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDestroy:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Reported before super.onDestroy runs.
        PayStatisticsUtil.onBack(getClass().getSimpleName());
        super.onDestroy();
        this.homeWatcher.stopWatch();
        // Leaves the shared stack only now, so screens finished by the clear methods stay listed
        // until they are actually destroyed.
        removeFromTask(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onKeyDown:(ILandroid/view/KeyEvent;)Z", hotRunRedirect)) {
            return ((Boolean) HotRunProxy.accessDispatch("onKeyDown:(ILandroid/view/KeyEvent;)Z", new Object[]{this, new Integer(keyCode), event}, hotRunRedirect)).booleanValue();
        } else if (keyCode != 82 || !event.isLongPress()) {
            return super.onKeyDown(keyCode, event);
        } else {
            // swallow long presses of the menu key
            return true;
        }
    }

    @Override
    public void finish() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("finish:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("finish:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (DEBUG) {
            LogUtil.d(TAG, "BaseActivity finish className :" + getClass().getSimpleName());
        }
        super.finish();
        // Same animation choice as onBackPressed, applied after super.finish.
        if (getIntent().getBooleanExtra(WITH_ANIM, true)) {
            ActivityHelper.applyCloseAnim(getActivity());
        } else {
            ActivityHelper.applyNoAnim(this);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("startActivity:(Landroid/content/Intent;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("startActivity:(Landroid/content/Intent;)V", new Object[]{this, intent}, hotRunRedirect);
        } else {
            // Routed through startActivityForResult so the open animation is applied. On Android,
            // a negative request code means no result comes back.
            startActivityForResult(intent, -1);
        }
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("startActivityForResult:(Ljava/lang/Class;I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("startActivityForResult:(Ljava/lang/Class;I)V", new Object[]{this, cls, new Integer(requestCode)}, hotRunRedirect);
        } else {
            // Builds an explicit intent for the class and then takes the animated path.
            startActivityForResult(new Intent(this, cls), requestCode);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("startActivityForResult:(Landroid/content/Intent;I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("startActivityForResult:(Landroid/content/Intent;I)V", new Object[]{this, intent, new Integer(requestCode)}, hotRunRedirect);
            return;
        }
        super.startActivityForResult(intent, requestCode);
        // The open animation follows every launch made through this overload, including
        // startActivity calls.
        ActivityHelper.applyOpenAnim(getActivity());
    }

    public void startActivityForResultWithoutAnim(Intent intent, int requestCode) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("startActivityForResultWithoutAnim:(Landroid/content/Intent;I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("startActivityForResultWithoutAnim:(Landroid/content/Intent;I)V", new Object[]{this, intent, new Integer(requestCode)}, hotRunRedirect);
        } else {
            // Calls super directly, so applyOpenAnim is skipped.
            super.startActivityForResult(intent, requestCode);
        }
    }

    public void startActivity(Class<?> cls) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("startActivity:(Ljava/lang/Class;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("startActivity:(Ljava/lang/Class;)V", new Object[]{this, cls}, hotRunRedirect);
        } else {
            // Uses getActivity(), which is this, as the intent's context.
            startActivityForResult(new Intent(getActivity(), cls), -1);
        }
    }

    public void finishWithoutAnim() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("finishWithoutAnim:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("finishWithoutAnim:()V", new Object[]{this}, hotRunRedirect);
        } else {
            // Bypasses the overridden finish, so there is no debug log and no close animation.
            super.finish();
        }
    }

    public static boolean isAppInForeground() {
        // True while at least one BaseActivity is resumed; during a screen switch the count can
        // briefly be 0.
        if (mLiveActivityNum > 0) {
            return true;
        }
        return false;
    }

    /**
     * Per instance: set in onResume and cleared in onPause. onMultiWindowModeChanged reads it so
     * that only the resumed screen reacts.
     */
    public boolean isActivityInForeground() {
        return this.inForeground;
    }

    protected static synchronized void removeFromTask(BaseActivity activity) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("removeFromTask:(Lcom/sylara/umoney/libsdk/walletsdk/base/BaseActivity;)V", hotRunRedirect)) {
            // Removes by identity; an activity not in the list leaves it unchanged.
            mActivityStack.remove(activity);
        } else {
            HotRunProxy.accessDispatch("removeFromTask:(Lcom/sylara/umoney/libsdk/walletsdk/base/BaseActivity;)V", new Object[]{activity}, hotRunRedirect);
        }
    }

    protected static synchronized void clearTask() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("clearTask:()V", hotRunRedirect)) {
            // Each listed activity is finished, but its entry stays until its own onDestroy
            // removes it.
            for (BaseActivity a : mActivityStack) {
                a.finish();
            }
        } else {
            HotRunProxy.accessDispatch("clearTask:()V", new Object[0], hotRunRedirect);
        }
    }

    protected static BaseActivity getTopActivity() throws Throwable {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getTopActivity:()Lcom/sylara/umoney/libsdk/walletsdk/base/BaseActivity;", hotRunRedirect)) {
            return (BaseActivity) HotRunProxy.accessDispatch("getTopActivity:()Lcom/sylara/umoney/libsdk/walletsdk/base/BaseActivity;", new Object[0], hotRunRedirect);
        }
        // The last element is the most recently created or re-added instance. LinkedList.getLast
        // throws NoSuchElementException when the stack is empty.
        return mActivityStack.getLast();
    }

    protected static synchronized void addToTask(BaseActivity activity) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("addToTask:(Lcom/sylara/umoney/libsdk/walletsdk/base/BaseActivity;)V", hotRunRedirect)) {
            // Remove-then-add keeps a single entry per instance and moves it to the top.
            mActivityStack.remove(activity);
            mActivityStack.add(activity);
        } else {
            HotRunProxy.accessDispatch("addToTask:(Lcom/sylara/umoney/libsdk/walletsdk/base/BaseActivity;)V", new Object[]{activity}, hotRunRedirect);
        }
    }

    protected static synchronized void clearTaskExcept(BaseActivity activity) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("clearTaskExcept:(Lcom/sylara/umoney/libsdk/walletsdk/base/BaseActivity;)V", hotRunRedirect)) {
            // Compared by reference, so only that exact instance survives.
            for (BaseActivity a : mActivityStack) {
                if (a != activity) {
                    a.finish();
                }
            }
        } else {
            HotRunProxy.accessDispatch("clearTaskExcept:(Lcom/sylara/umoney/libsdk/walletsdk/base/BaseActivity;)V", new Object[]{activity}, hotRunRedirect);
        }
    }

    protected static synchronized void clearTasksWithFlag(int flag) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("clearTasksWithFlag:(I)V", hotRunRedirect)) {
            LogUtil.d(TAG, "clearTasksWithFlag. stack size = " + mActivityStack.size());
            for (BaseActivity a : mActivityStack) {
                // Finishes every instance with a matching mFlag, with no animation. Calling it
                // with -1 matches every screen that never set a flag.
                if (a.mFlag == flag) {
                    a.finish();
                    ActivityHelper.applyNoAnim(a);
                }
            }
        } else {
            HotRunProxy.accessDispatch("clearTasksWithFlag:(I)V", new Object[]{new Integer(flag)}, hotRunRedirect);
        }
    }

    protected static synchronized void clearTasksTopOf(BaseActivity activity) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("clearTasksTopOf:(Lcom/sylara/umoney/libsdk/walletsdk/base/BaseActivity;)V", hotRunRedirect)) {
            LogUtil.d(TAG, "clearTasksTopOf. stack size = " + mActivityStack.size());
            // Walks down from the top and stops at the given activity. The loop ends before index
            // 0, so the bottom entry is never finished. For example, stack [A, B, C, D] with B
            // finishes D and C; with an activity not in the stack it finishes D, C and B.
            int index = mActivityStack.size() - 1;
            while (index > 0) {
                BaseActivity a = mActivityStack.get(index);
                if (a == activity) {
                    break;
                }
                a.finish();
                index--;
            }
        } else {
            HotRunProxy.accessDispatch("clearTasksTopOf:(Lcom/sylara/umoney/libsdk/walletsdk/base/BaseActivity;)V", new Object[]{activity}, hotRunRedirect);
        }
    }

    /**
     * Changed only from onResume and onPause in this class.
     */
    protected static void addLiveActivityNum() {
        mLiveActivityNum++;
    }

    protected static void decLiveActivityNum() {
        mLiveActivityNum--;
    }

    @Override
    @TargetApi(24)
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onMultiWindowModeChanged:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onMultiWindowModeChanged:(Z)V", new Object[]{this, new Boolean(isInMultiWindowMode)}, hotRunRedirect);
        } else if (Build.VERSION.SDK_INT >= 24) {
            super.onMultiWindowModeChanged(isInMultiWindowMode);
            // Reacts only when entering split mode while this screen is resumed; leaving split
            // mode does nothing.
            if (isInMultiWindowMode && isActivityInForeground()) {
                if (this.showMultiWindowTips) {
                    GlobalUtils.toast(this, getActivity().getString(R.string.wallet_base_multi_window_tips), -1, 1);
                }
                if (!this.multiWindowAvailable) {
                    finish();
                }
            }
        }
    }

    @TargetApi(24)
    private void checkMultiWindowTips() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
        } else if (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode()) {
            if (this.showMultiWindowTips) {
                GlobalUtils.toast(this, getActivity().getString(R.string.wallet_base_multi_window_tips), -1, 1);
            }
            if (!this.multiWindowAvailable) {
                finish();
            }
        }
    }

    protected void cancleRequest() {
    }

    /**
     * Read by both multi-window checks; it decides whether the tip toast is shown.
     */
    protected void setIsShowMultiWindowTips(boolean show) {
        if (show != this.showMultiWindowTips) {
            this.showMultiWindowTips = show;
        }
    }

    /**
     * When false, entering or resuming in multi-window mode finishes this screen.
     */
    protected void setIsMultiWindowAvailable(boolean flag) {
        if (flag != this.multiWindowAvailable) {
            this.multiWindowAvailable = flag;
        }
    }

    protected void setMultiWindowTipsId(String toastId) {
        this.multiWindowTipsId = toastId;
    }

    /**
     * Returns this, so helpers and intents that take an Activity get the current instance.
     */
    public Activity getActivity() {
        return this;
    }
}
