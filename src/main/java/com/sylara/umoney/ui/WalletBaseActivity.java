/*
 * Base activity for the wallet screens that gathers shared lifecycle work. On creation it checks
 * the external-storage read permission, builds a status bar manager and subscribes to login and
 * logout events, which switch the static per-account preferences in sSP. Subclasses get helpers to
 * style the status bar, wire the action bar's back button, keep one loading dialog at a time, turn
 * request failures into toasts and receive capture results through a stored callback. Most methods
 * first consult the static hotRunRedirect. When HotRunProxy.isSupport accepts that method's
 * signature string, the call goes to HotRunProxy.accessDispatch with this plus the arguments, and
 * the method's own body is skipped.
 */
package com.sylara.umoney.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.heartbeat.HeartBeatManager;
import com.baidu.apollon.statusbar.StatusBarManager;
import com.baidu.apollon.statusbar.StatusBarUtils;
import com.baidu.apollon.taskmanager.TaskManager;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.Md5Utils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.finger.FingerActivity;
import com.sylara.umoney.libsdk.walletsdk.base.BeanActivity;
import com.sylara.umoney.ui.dialog.EditTwoBtnDialog;
import com.sylara.umoney.ui.dialog.LoadingDialog;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.sylara.umoney.ui.view.WalletActionBar;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.List;

import unnamed.AccountManager2;
import unnamed.WalletStatUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionDialogFactory;
import unnamed.PermissionUtil;
import unnamed.PopWindowQueue;
import unnamed.ViewUtils;
import unnamed.LogUtil;
import unnamed.AppUtils2;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

public class WalletBaseActivity extends BeanActivity {
    /**
     * Ids handled by onCreateDialog: DIALOG_EDIT (0xff00, 65280) builds an EditTwoBtnDialog and
     * DIALOG_PROMPT (0xff01, 65281) builds a PromptDialog.
     */
    public static final int DIALOG_EDIT = 0xff00;
    public static final int DIALOG_PROMPT = 0xff01;

    /**
     * Request code that onActivityResult routes to captureCallback; results arriving under any
     * other code get no handling in this class beyond super.
     */
    protected static final int REQUEST_CODE_CAPTURE = 153;

    /**
     * Shared by every instance of this class and its subclasses. While it is null, each hooked
     * method runs its own body. When it is set and a method's signature string is supported, that
     * method's work is dispatched instead.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * Preferences of the logged-in account, held statically so every activity sees the same
     * object. onLogin sets it and onLogout nulls it, so readers must expect null before a login
     * event or after a logout.
     */
    public static SharedPreferences sSP;
    public static final String SP_RED_DOTS_NAME = "SP_RED_DOTS_NAME";

    /**
     * The single loading dialog this activity tracks. showLoadingDialog dismisses the previous one
     * before creating a new one, and dismissLoadingDialog forgets it once dismissed.
     */
    private LoadingDialog loadingDialog;

    /**
     * Built by initStatusBar() during onCreate; every status bar helper below returns early while
     * it is still null.
     */
    private StatusBarManager statusBarManager;
    /**
     * Set by startCaptureActivity and never cleared here, so later capture results keep going to
     * the same callback until it is replaced.
     */
    private CaptureCallback captureCallback;

    /**
     * Fixed to this base class's name, so page pause and resume stats from every subclass are
     * reported under the same tag.
     */
    private static String TAG = "com.sylara.umoney.ui.WalletBaseActivity";

    /**
     * Window queue bound to this activity; onDestroy clears it after super.onDestroy has run.
     */
    public  final PopWindowQueue mDialogQuene = new PopWindowQueue(this);
    /**
     * Assigned from AccountManager2.getInstance() in onCreate; toLogin and onLogin read it, so
     * they rely on onCreate having run first.
     */
    public  AccountManager2 mAccount; // 账户对象

    /**
     * 跳转到权限设置页后置为true，onResume时重新检查权限
     */
    private boolean needPermissionRecheck = false;

    // 处理登录、登出事件
    public void onModuleEvent(EventBus.Event event) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", new Object[] { this, event }, hotRunRedirect);
            return;
        }
        // Only the two keys subscribed in onCreate are acted on; an event with any other key is
        // ignored. Delivery happens on the main thread, as requested at registration.
        if ("action_login".equals(event.mEventKey)) {
            onLogin();
        } else if ("action_logout".equals(event.mEventKey)) {
            onLogout();
        }

    }

    /**
     * 权限检查，仅检查读取外部存储的权限
     */
    protected void checkPermission() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("checkPermission:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("checkPermission:()V", new Object[] { this }, hotRunRedirect);
            return;
        }
        // Compared by exact class name, so only FingerActivity itself skips the check; a subclass
        // of FingerActivity would still run it.
        if (TextUtils.equals(getClass().getName(),FingerActivity.class.getName())) {
            return;
        }
        // Cleared before checking, so a recheck is requested again only if the user is sent to the
        // settings screen further down.
        needPermissionRecheck = false;
        String[] permissionReq = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // When the permission is already held, nothing is requested. onGranted below is empty, so
        // a grant needs no further step.
        if (!PermissionUtil.hasPermissions(WalletBaseActivity.this, permissionReq)) {
            PermissionUtil.requestPermissions(WalletBaseActivity.this, new PermissionCallback() {
                // Each anonymous class declares its own static hotRunRedirect, separate from the
                // outer one, so its methods are redirected independently of the activity's.
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onDenied(@NonNull List<String> permitted, @NonNull List<String> granted) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/util/List;Ljava/util/List;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("a:(Ljava/util/List;Ljava/util/List;)V", new Object[] { this, permitted, granted }, hotRunRedirect);
                        return;
                    }
                    // A non-empty first list gets a retry dialog for its first entry. Only when
                    // that list is empty does a non-empty second list get the settings dialog.
                    // With both lists empty, nothing is shown.
                    if (permitted.size() > 0) {
                        Dialog dialog = PermissionDialogFactory.createRetryDialog(WalletBaseActivity.this, permitted.get(0), new View.OnClickListener() {
                            static HotRunRedirect hotRunRedirect;

                            @Override
                            public void onClick(View v) {
                                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[] { this, v }, hotRunRedirect);
                                    return;
                                }
                                // Retry runs the whole check again, which requests the permission
                                // once more.
                                checkPermission();
                            }
                        }, new View.OnClickListener() {
                            static HotRunRedirect hotRunRedirect;

                            @RequiresApi(api = 21)
                            @Override
                            public void onClick(View v) {
                                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[] { this, v }, hotRunRedirect);
                                    return;
                                }
                                // The other button ends the whole application through the
                                // application object, not just this activity.
                                BaiduWalletApplication.getApplication().exitApp();
                            }
                        });
                        // A null from the factory means the denial passes with no dialog shown.
                        if (null != dialog) {
                            dialog.show();
                        }
                    } else if (granted.size() > 0) {
                        Dialog dialog = PermissionDialogFactory.createSettingsDialog(WalletBaseActivity.this, granted.get(0), new View.OnClickListener() {
                            static HotRunRedirect hotRunRedirect;

                            @Override
                            public void onClick(View v) {
                                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[] { this, v }, hotRunRedirect);
                                    return;
                                }
                                // Opens the system permission screen and flags a recheck, which
                                // onResume performs when the user returns to this activity.
                                PermissionUtil.openPermissionSettings(WalletBaseActivity.this);
                                needPermissionRecheck = true;
                            }
                        }, new View.OnClickListener() {
                            static HotRunRedirect hotRunRedirect;

                            @RequiresApi(api = 21)
                            @Override
                            public void onClick(View v) {
                                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[] { this, v }, hotRunRedirect);
                                    return;
                                }
                                BaiduWalletApplication.getApplication().exitApp();
                            }
                        });
                        if (null != dialog) {
                            dialog.show();
                        }
                    }
                }

                @Override
                public void onGranted(@NonNull List<String> granted) {
                }
            }, permissionReq);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[] { this, savedInstanceState }, hotRunRedirect);
            return;
        }
        // Once this finishes, mAccount and statusBarManager are set. Subclass code placed after
        // its call to super.onCreate can therefore use the account and the status bar helpers.
        super.onCreate(savedInstanceState);
        checkPermission();
        mAccount = AccountManager2.getInstance();

        initStatusBar();

        // The runnable passed to the BeanTaskManager instance subscribes this activity to
        // action_login and action_logout with main-thread delivery. onModuleEvent then receives
        // those events.
        TaskManager taskManager = TaskManager.getInstance("BeanTaskManager");
        taskManager.a(taskManager.new c(0, 0,
                false, "event_bus_register", new Runnable() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void run() {
                if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("run:()V", new Object[] { this }, hotRunRedirect);
                    return;
                }
                EventBus.getInstance().register(WalletBaseActivity.this,
                        new String[] {
                                "action_login",
                                "action_logout"
                        }, 0, EventBus.ThreadMode.MainThread);

            }
        }), "event_bus_register");

    }

    /**
     * 创建状态栏管理
     */
    protected void initStatusBar() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("initStatusBar:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("initStatusBar:()V", new Object[] { this }, hotRunRedirect);
            return;
        }
        // This must run before the other status bar helpers, because each one returns early while
        // statusBarManager is null. A subclass that overrides this method without calling super
        // leaves all of those helpers doing nothing.
        statusBarManager = new StatusBarManager();
        statusBarManager.buildParams();
    }

    /**
     * 设置状态栏字体
     *
     */
    protected void initStatusBar(boolean darkFont) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("initStatusBar:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("initStatusBar:(Z)V", new Object[] { this, darkFont }, hotRunRedirect);
            return;
        }
        if (statusBarManager == null) {
            return;
        }
        // The helpers share one two-step pattern: configure the manager, then call apply with the
        // activity.
        statusBarManager.statusBarDarkFont(darkFont, 0.2f);
        statusBarManager.apply(this);

    }

    /**
     * 设置状态栏字体
     */
    protected void initStatusBar(boolean darkFont, View actionBar) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("initStatusBar:(ZLandroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("initStatusBar:(ZLandroid/view/View;)V", new Object[] { this, darkFont, actionBar }, hotRunRedirect);
            return;
        }
        if (statusBarManager == null) {
            return;
        }
        // Hands the action bar view to StatusBarUtils as the title bar before the font shade is
        // set and applied.
        StatusBarUtils.setTitleBar(this, actionBar);
        statusBarManager.statusBarDarkFont(darkFont, 0.2f);
        statusBarManager.apply(this);

    }

    /**
     * 设置状态栏颜色
     *
     */
    public void setStatusBarColor(int colorResId) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setStatusBarColor:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setStatusBarColor:(I)V", new Object[] { this, colorResId }, hotRunRedirect);
            return;
        }
        if (statusBarManager == null) {
            return;
        }

        // Takes a color resource id plus this activity as context, whereas setStatusBarColorInt
        // below takes an already resolved color value.
        statusBarManager.statusBarColor(this, colorResId);
        statusBarManager.apply(this);
    }

    /**
     * 设置状态栏颜色
     *
     */
    protected void setStatusBarColorInt( int colorInt) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setStatusBarColorInt:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setStatusBarColorInt:(I)V", new Object[] { this, colorInt }, hotRunRedirect);
            return;
        }
        if (statusBarManager == null) {
            return;
        }

        statusBarManager.statusBarColorInt(colorInt);
        statusBarManager.apply(this);
    }

    /**
     * 设置状态栏字体颜色
     *
     */
    protected void setStatusBarFontColor(boolean dark) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setStatusBarFontColor:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setStatusBarFontColor:(Z)V", new Object[] { this, dark }, hotRunRedirect);
            return;
        }
        if (statusBarManager == null) {
            return;
        }
        statusBarManager.statusBarDarkFont(dark, 0.2f);
        // Applies to getActivity() rather than this, unlike the other status bar helpers.
        statusBarManager.apply(getActivity());
    }

    @Override
    public void onBackPressed() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onBackPressed:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onBackPressed:()V", new Object[] { this }, hotRunRedirect);
            return;
        }
        // Without a redirect, this is the default back handling of the base class.
        super.onBackPressed();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreateDialog:(I)Landroid/app/Dialog;", hotRunRedirect)) {
            return (Dialog) HotRunProxy.accessDispatch("onCreateDialog:(I)Landroid/app/Dialog;", new Object[] { this, id }, hotRunRedirect);
        }
        LogUtil.debug(TAG, "onCreateDialog. id = " + id);
        Dialog dialog = null;
        // Example: showDialog(DIALOG_PROMPT), that is id 65281, creates a PromptDialog here. Any
        // id other than the two constants leaves dialog null and falls through to
        // super.onCreateDialog.
        switch (id) {
            case DIALOG_EDIT:
                dialog = new EditTwoBtnDialog(getActivity());
                break;
            case DIALOG_PROMPT:
                dialog = new PromptDialog(getActivity());
                break;
        }
        if (null != dialog) {
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDestroy:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDestroy:()V", new Object[] { this }, hotRunRedirect);
            return;
        }
        // Unsubscribes from the event bus before teardown, so no login or logout event is handled
        // during destruction. The dialog queue and the status bar manager are released after
        // super.onDestroy.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
        mDialogQuene.clearWindows();
        statusBarManager.release();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onRestoreInstanceState:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onRestoreInstanceState:(Landroid/os/Bundle;)V", new Object[] { this, savedInstanceState }, hotRunRedirect);
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onSaveInstanceState:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onSaveInstanceState:(Landroid/os/Bundle;)V", new Object[] { this, outState }, hotRunRedirect);
            return;
        }
        super.onSaveInstanceState(outState);
    }

    protected void initActionBar(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("initActionBar:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("initActionBar:()V", new Object[] { this }, hotRunRedirect);
            return;
        }

        // Wires a plain left_btn only if the layout has one. Pressing it hides the keyboard and
        // then goes through onBackPressed, so subclass overrides of back handling still apply.
        View leftZone = findViewById(R.id.left_btn);
        if (null != leftZone) {
            ViewUtils.applyPressEffect(leftZone);
            leftZone.setOnClickListener(new View.OnClickListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onClick(View v) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[] { this, v }, hotRunRedirect);
                        return;
                    }
                    GlobalUtils.hideKeyboard(getActivity());
                    onBackPressed();
                }
            });
        }
    }


    @Override
    public void initActionBar(String title) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("initActionBar:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("initActionBar:(Ljava/lang/String;)V", new Object[] { this, title }, hotRunRedirect);
            return;
        }
        // A layout without the bdactionbar view turns this into a no-op. Unlike the two-argument
        // form, it leaves the status bar untouched and the left zone always means back.
        WalletActionBar tbv = (WalletActionBar) findViewById(R.id.bdactionbar);
        if (null != tbv) {
            tbv.setTitle(title);
            tbv.setLeftZoneOnClickListener(new View.OnClickListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onClick(View v) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[] { this, v }, hotRunRedirect);
                        return;
                    }
                    GlobalUtils.hideKeyboard(getActivity());
                    onBackPressed();
                }
            });
        }
    }


    public void initActionBar(String title, View.OnClickListener listener) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("initActionBar:(Ljava/lang/String;Landroid/view/View$OnClickListener;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("initActionBar:(Ljava/lang/String;Landroid/view/View$OnClickListener;)V", new Object[] { this, title, listener }, hotRunRedirect);
            return;
        }
        WalletActionBar tbv = (WalletActionBar) findViewById(R.id.bdactionbar);
        if (null != tbv) {
            tbv.setTitle(title);
            tbv.setLeftZoneOnClickListener(listener);
            // The caller's listener replaces the default back behavior. The status bar also gets
            // the dark font, with the action bar passed in as the title bar.
            initStatusBar(true, tbv);
        }
    }

    protected void toLogin( final AuthorizationListener listener) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("toLogin:(Lcom/baidu/sapi2/shell/listener/AuthorizationListener;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("toLogin:(Lcom/baidu/sapi2/shell/listener/AuthorizationListener;)V", new Object[] { this, listener }, hotRunRedirect);
            return;
        }
        // Needs mAccount from onCreate; the listener is passed straight to
        // AccountManager2.startLogin.
        mAccount.startLogin(this, listener);
    }

    public interface CaptureCallback{
        /**
         * Interface fields are implicitly public static final, so this is a constant null shared
         * by every implementer.
         */
        HotRunRedirect hotRunRedirect = null;

        /**
         * onActivityResult calls onCancel2 for RESULT_CANCELED and onSuccess for any other result
         * code. onResult is never called from this class.
         */
        void onSuccess();
        void onCancel2();

        void onResult(Object result);
    }

    public void startCaptureActivity(CaptureCallback callback){
        // Only stores the callback, replacing any earlier one; no activity is started here.
        // Results reach the callback through onActivityResult under REQUEST_CODE_CAPTURE.
        captureCallback = callback;
    }

    /**
     * 登录后使用当前账户对应的SharedPreferences
     */
    protected void onLogin(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("onLogin:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onLogin:()V", new Object[] { this }, hotRunRedirect);
            return;
        }

        // The preference file is named by the MD5 of the account uid, so each account gets its own
        // file; mode 0 is Context.MODE_PRIVATE. Because sSP is static, this swap affects every
        // activity at once.
        sSP = getSharedPreferences(Md5Utils.toMD5(mAccount.getUid()), 0);
    }

    protected void onLogout(){
        // sSP stays null for all activities until the next login event.
        sSP = null;
    }

    @Override
    public void onResume() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onResume:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onResume:()V", new Object[] { this }, hotRunRedirect);
            return;
        }
        super.onResume();
        /* 从权限设置页返回后重新检查权限 */
        if (needPermissionRecheck) {
            // Runs only after the settings dialog sent the user away; checkPermission clears the
            // flag again before checking.
            checkPermission();
        }

        // The heartbeat is told whether the app is in the foreground on resume, matching the same
        // call in onPause, and page stats use the shared TAG.
        HeartBeatManager.getInstance().executeInForeground(isAppInForeground());
        WalletStatUtils.onPageResume(this, TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onActivityResult:(IILandroid/content/Intent;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onActivityResult:(IILandroid/content/Intent;)V", new Object[] { this, requestCode, resultCode, data }, hotRunRedirect);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // super.onActivityResult has already run for every code; only REQUEST_CODE_CAPTURE gets
        // extra handling. Example: a result of RESULT_OK (-1) triggers onSuccess, and
        // RESULT_CANCELED (0) triggers onCancel2. With no callback stored, both are dropped.
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE:
                if (captureCallback != null) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        captureCallback.onCancel2();
                    } else {
                        captureCallback.onSuccess();
                    }
                }
                break;

        }
    }

    public boolean isNetworkError(int errorCode) {
        //这些错误码归属为网络请求错误
        if (-2 == errorCode || -3 == errorCode || -15 == errorCode || -16 == errorCode || -8 == errorCode) {
            return true;
        }

        return false;
    }

    protected void exitApp() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("exitApp:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("exitApp:()V", new Object[] { this }, hotRunRedirect);
            return;
        }
        // Delegates entirely to clearTask from the base class.
        clearTask();
    }

    protected void showLoadingDialog(int mode, String message) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("showLoadingDialog:(ILjava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("showLoadingDialog:(ILjava/lang/String;)V", new Object[] { this, mode, message }, hotRunRedirect);
            return;
        }

        // Any earlier dialog is dismissed first, so only one loading dialog is tracked at a time.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this);
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        // Mode 0 makes the dialog impossible to cancel. Mode -1 makes cancelling dismiss the
        // dialog and finish this activity. Mode -2 makes cancelling call cancleRequest. Any other
        // mode sets neither cancelability nor a listener.
        if (mode == 0) {
            loadingDialog.setCancelable(false);
        } else if (mode == -1) {
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onCancel:(Landroid/content/DialogInterface;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onCancel:(Landroid/content/DialogInterface;)V", new Object[] { this, dialog }, hotRunRedirect);
                        return;
                    }
                    dismissLoadingDialog();
                    finish();
                }

            });
            loadingDialog.setCancelable(true);
        } else if (mode == -2) {
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onCancel:(Landroid/content/DialogInterface;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onCancel:(Landroid/content/DialogInterface;)V", new Object[] { this, dialog }, hotRunRedirect);
                        return;
                    }
                    cancleRequest();
                }
            });
        }
        try {
            // Show is skipped while the activity is finishing. If show throws, the error is
            // printed and the reference dropped, so isDialogShow then reports false.
            if (!isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog = null;
        }
    }

    /**
     * Takes the same modes as the two-argument form, with three differences: mode -1 only finishes
     * on cancel, mode -2 uses cancelListener when it is non-null and otherwise falls back to
     * cancleRequest, and show is attempted even while the activity is finishing.
     */
    protected void showLoadingDialog(int mode, String message, DialogInterface.OnCancelListener cancelListener) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("showLoadingDialog:(ILjava/lang/String;Landroid/content/DialogInterface$OnCancelListener;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("showLoadingDialog:(ILjava/lang/String;Landroid/content/DialogInterface$OnCancelListener;)V", new Object[] { this, mode, message, cancelListener }, hotRunRedirect);
            return;
        }

        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(getActivity());
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }

        if (mode == 0) {
            loadingDialog.setCancelable(false);
        } else if (mode == -1) {
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onCancel:(Landroid/content/DialogInterface;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onCancel:(Landroid/content/DialogInterface;)V", new Object[] { this, dialog }, hotRunRedirect);
                        return;
                    }
                    finish();
                }

            });
        } else if (mode == -2) {
            loadingDialog.setCancelable(true);
            if (cancelListener != null) {
                loadingDialog.setOnCancelListener(cancelListener);
            } else {
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("onCancel:(Landroid/content/DialogInterface;)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("onCancel:(Landroid/content/DialogInterface;)V", new Object[] { this, dialog }, hotRunRedirect);
                            return;
                        }
                        cancleRequest();
                    }

                });
            }
        }
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog = null;
        }
    }

    protected Boolean isDialogShow() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isDialogShow:()Ljava/lang/Boolean;", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isDialogShow:()Ljava/lang/Boolean;", new Object[] { this }, hotRunRedirect);
        }
        // Returns false when no dialog is tracked or the tracked one is hidden. The hook path
        // casts whatever accessDispatch returns to Boolean.
        if (loadingDialog != null)
            if (loadingDialog.isShowing())
                return true;
        return false;
    }

    protected void dismissLoadingDialog() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("dismissLoadingDialog:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("dismissLoadingDialog:()V", new Object[] { this }, hotRunRedirect);
            return;
        }

        // Only a showing dialog is dismissed and forgotten. A tracked dialog that is not showing
        // keeps its reference until the next showLoadingDialog replaces it.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss throws, so a failed dismiss does not leave the old dialog
            // tracked.
            loadingDialog = null;
        }
    }

    @Override
    public void handleFailure(int id, int ret, String msg) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("handleFailure:(IILjava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("handleFailure:(IILjava/lang/String;)V", new Object[] { this, id, ret, msg }, hotRunRedirect);
            return;
        }
        // Example: ret -3 toasts the network error string whatever msg holds, and ret -8 toasts
        // msg as given. Ret 5003 toasts the please-login text and logs out through
        // AccountManager2. Ret 42 with an empty msg reaches default and toasts the network error
        // string.
        switch (ret) {
            case -16://网络异常
            case -15:
            case -4:
            case -3:
            case -2:
                GlobalUtils.toast(getActivity(), getResources().getString(
                        R.string.network_error));
                break;
            case 5003:
                GlobalUtils.toast(getActivity(), getActivity().getString(R.string.wallet_base_please_login));
                final AccountManager2 accountMgr = AccountManager2.getInstance();
                accountMgr.logout2();
                break;
            case -8:
                GlobalUtils.toast(getActivity(), msg);
                break;
            default://其他，提示返回的消息，消息为空时提示网络异常
                if (TextUtils.isEmpty(msg)) {
                    msg = getResources().getString(R.string.network_error);
                }
                GlobalUtils.toast(getActivity(), msg);
        }
    }

    @Override
    public void onPause() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onPause:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onPause:()V", new Object[] { this }, hotRunRedirect);
            return;
        }
        super.onPause();
        // Pairs with the same report in onResume, so the heartbeat is told the foreground state on
        // both transitions.
        HeartBeatManager.getInstance().executeInForeground(isAppInForeground());
        WalletStatUtils.onPagePause(this, TAG);
    }

    /**
     * 抽出一个统一方法来兼容Activity isDestroyed防止异常
     */
    @SuppressLint("NewApi")
    public boolean isFinished() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isFinished:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isFinished:()Z", new Object[] { this }, hotRunRedirect);
        }

        // Delegates to AppUtils2.isActivityDestroyed; the hook path unboxes the Boolean returned
        // by accessDispatch.
        return AppUtils2.isActivityDestroyed(this);
    }

    /**
     * 统一用这个方法启动Activity
     *
     * @param intent
     * @param withoutAnim 为true时不使用转场动画
     */
    public void startActivity(Intent intent, boolean withoutAnim) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("startActivity:(Landroid/content/Intent;Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("startActivity:(Landroid/content/Intent;Z)V", new Object[] { this, intent, withoutAnim }, hotRunRedirect);
            return;
        }
        // Request code -1 is negative, so Activity.startActivityForResult behaves like a plain
        // start and delivers no result. The no-animation path passes the same code to the base
        // class method.
        if (withoutAnim) {
            super.startActivityForResultWithoutAnim(intent, -1);
        } else {
            startActivityForResult(intent, -1);
        }
    }

    @Override
    public void handleResponse(int id, Object result, String msg) {
    }

}
