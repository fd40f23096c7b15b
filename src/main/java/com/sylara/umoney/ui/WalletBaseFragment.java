/*
 * Base fragment that reacts to login and logout events, turns request failures into toasts, keeps
 * at most one loading dialog of its own, and passes status-bar changes to a MainActivity host.
 * onCreate stores the account singleton and queues a task that registers the fragment on the
 * EventBus for the keys from getEventKeys. onModuleEvent then routes those events to onLogin or
 * onLogout, and onDestroy unregisters. Most methods first check whether hotRunRedirect supports
 * their signature string; if so, they pass the fragment and arguments to
 * HotRunProxy.accessDispatch and skip their own body. The loadingDialog field is the only dialog
 * state, and showLoadingDialog and dismissLoadingDialog are the methods that replace or clear it.
 */
package com.sylara.umoney.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.taskmanager.TaskManager;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.R;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.libsdk.walletsdk.base.DialogFragment;
import com.sylara.umoney.ui.dialog.LoadingDialog;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.AccountManager2;
import unnamed.MinePCenterCache;
import unnamed.LogUtil;

/**
 * Fragment 基类，提供一些可复用的方法
 */
public class WalletBaseFragment extends DialogFragment
{
    /**
     * Static hook shared by every instance; while it is null, each guarded method runs its own
     * body.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * Set by showLoadingDialog and cleared when show throws or when dismissLoadingDialog closes a
     * showing dialog. A dialog the user cancelled can still sit here, which is why the checks
     * below also test isShowing.
     */
    private LoadingDialog loadingDialog;

    private static final String TAG = "WalletBaseFragment";

    /**
     * Assigned in onCreate and read by toLogin, so toLogin needs onCreate to have run first.
     */
    protected AccountManager2 mAccount;

    @Override
    public void onModuleEvent(EventBus.Event event)
    {
        // When a redirect exists and supports this signature, the fragment and event go to
        // accessDispatch and the key check below is skipped; the same guard heads most methods in
        // this class.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",
                    new Object[]{this, event}, hotRunRedirect);
            return;
        }
        // Only the two keys from the base getEventKeys are handled here and any other key is
        // ignored, so a subclass that listens for more keys must also override this method to act
        // on them.
        if ("action_login".equals(event.mEventKey))
        {
            onLogin();
        }
        else if ("action_logout".equals(event.mEventKey))
        {
            onLogout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState},
                    hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);
        mAccount = AccountManager2.getInstance();

        // 将事件监听注册异步化
        TaskManager taskManager = TaskManager.getInstance("BeanTaskManager");
        // The anonymous Runnable has its own static redirect, separate from the fragment's.
        Runnable registerTask = new Runnable()
        {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void run()
            {
                if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect))
                {
                    HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                    return;
                }
                // 注册登录状态监听
                EventBus.getInstance().register(WalletBaseFragment.this, getEventKeys(), 0, EventBus.ThreadMode.MainThread);
            }
        };
        // Registration runs as a queued task on the BeanTaskManager instance instead of inline, so
        // onCreate returns without waiting for the subscription. Both long arguments are 0, and
        // the same event_bus_register string names the task and is also passed to the queueing
        // call.
        taskManager.a(taskManager.new c(0L, 0L, false, "event_bus_register", registerTask), "event_bus_register");
        LogUtil.log(TAG, "onCreate. \u6ce8\u518c\u767b\u5f55\u72b6\u6001\u76d1\u542c");
    }

    public String[] getEventKeys()
    {
        // Builds a new array on each call. It is read inside the queued registration task rather
        // than in onCreate itself, so an override is consulted only when that task runs.
        return new String[]{"action_login", "action_logout"};
    }

    public void toLogin(AuthorizationListener authorizationListener)
    {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("toLogin:(Lcom/baidu/sapi2/shell/listener/AuthorizationListener;)V",
                hotRunRedirect))
        {
            HotRunProxy.accessDispatch("toLogin:(Lcom/baidu/sapi2/shell/listener/AuthorizationListener;)V",
                    new Object[]{this, authorizationListener}, hotRunRedirect);
            return;
        }
        // Uses mAct from the base DialogFragment as the login host and reports the outcome through
        // the given listener.
        mAccount.startLogin(mAct, authorizationListener);
    }

    public void onLogin()
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onLogin:()V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("onLogin:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        LogUtil.log(TAG, "onLogin. \u767b\u5f55\u6210\u529f");
        // After a login, flags MinePCenterCache to refresh.
        MinePCenterCache.getInstance().setNeedRefresh(true);
    }

    public void onLogout()
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onLogout:()V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("onLogout:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Only logs; unlike onLogin it leaves MinePCenterCache untouched.
        LogUtil.log(TAG, "onLogout. \u9000\u51fa\u767b\u5f55");
    }

    /**
     * onResume, onHiddenChanged and onPause add nothing beyond the guard and the super call.
     */
    @Override
    public void onResume()
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onResume:()V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("onResume:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onHiddenChanged:(Z)V", hotRunRedirect))
        {
            // The boolean is boxed because accessDispatch takes an Object array; int and boolean
            // parameters elsewhere in this class are wrapped the same way.
            HotRunProxy.accessDispatch("onHiddenChanged:(Z)V", new Object[]{this, new Boolean(hidden)}, hotRunRedirect);
            return;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause()
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onPause:()V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("onPause:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDestroy:()V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("onDestroy:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Pairs with the queued register in onCreate and runs before super.onDestroy, so login
        // events stop reaching the fragment before the base class tears down.
        EventBus.getInstance().unregister(this);
        LogUtil.log(TAG, "onDestroy. \u79fb\u9664\u767b\u5f55\u72b6\u6001\u76d1\u542c");
        super.onDestroy();
    }

    /**
     * 所有网络请求失败后向用户呈现的提示信息
     *
     * @param taskId    网络请求事务 ID
     * @param errorCode 错误码
     * @param msg       网络请求失败后 SDK 返回的提示信息
     */
    @Override
    public void handleFailure(int taskId, int errorCode, String msg)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("handleFailure:(IILjava/lang/String;)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("handleFailure:(IILjava/lang/String;)V",
                    new Object[]{this, new Integer(taskId), new Integer(errorCode), msg}, hotRunRedirect);
            return;
        }
        // Codes -2, -3, -4, -15 and -16 ignore msg and show the network_error string.
        switch (errorCode)
        {
            case -2:
            case -3:
            case -4:
            case -15:
            case -16:
                GlobalUtils.toast(getActivity(), getResources().getString(R.string.network_error));
                break;

            // 5003 shows the please-login string and calls logout2 on the singleton fetched fresh
            // from getInstance, not on mAccount.
            case 5003:
                GlobalUtils.toast(getActivity(), getActivity().getString(R.string.wallet_base_please_login));
                AccountManager2.getInstance().logout2();
                break;
            // -8 shows msg as given, without the empty check the default branch makes.
            case -8:
                GlobalUtils.toast(getActivity(), msg);
                break;

            default:
                // Any other code shows msg, falling back to network_error when msg is null or
                // empty. For example, code 7 with a null msg shows the network_error string.
                if (TextUtils.isEmpty(msg))
                {
                    msg = getResources().getString(R.string.network_error);
                }
                GlobalUtils.toast(getActivity(), msg);
                break;
        }
    }

    /**
     * 展示 loading 框
     *
     * @param cancelType cancelType:0代表不能取消，-1代表返回可以取消,返回直接finish当前的activity，-2 返回时可以取消请求
     */
    protected void showLoadingDialog(int cancelType, String message, DialogInterface.OnCancelListener cancelListener)
    {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("showLoadingDialog:(ILjava/lang/String;Landroid/content/DialogInterface$OnCancelListener;)V",
                hotRunRedirect))
        {
            HotRunProxy.accessDispatch("showLoadingDialog:(ILjava/lang/String;Landroid/content/DialogInterface$OnCancelListener;)V",
                    new Object[]{this, new Integer(cancelType), message, cancelListener}, hotRunRedirect);
            return;
        }
        // Any dialog still showing is closed first, so this fragment never has two loading dialogs
        // on screen and the field never loses a showing one.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(getActivity());
        // A null or empty message keeps the text LoadingDialog chose itself.
        if (!TextUtils.isEmpty(message))
        {
            loadingDialog.setMessage(message);
        }
        // With 0 the dialog cannot be cancelled, -1 cancels by calling finish(), and -2 uses
        // cancelListener or, when that is null, cancleRequest(). Any other value sets neither
        // cancelability nor a listener, which leaves the dialog's defaults in place.
        if (cancelType == 0)
        {
            loadingDialog.setCancelable(false);
        }
        else if (cancelType == (-1))
        {
            loadingDialog.setCancelable(true);
            // The cancelListener argument is ignored for -1; only -2 uses it.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (hotRunRedirect != null
                            && HotRunProxy.isSupport("onCancel:(Landroid/content/DialogInterface;)V", hotRunRedirect))
                    {
                        HotRunProxy.accessDispatch("onCancel:(Landroid/content/DialogInterface;)V",
                                new Object[]{this, dialog}, hotRunRedirect);
                        return;
                    }
                    finish();
                }
            });
        }
        else if (cancelType == (-2))
        {
            loadingDialog.setCancelable(true);
            if (cancelListener != null)
            {
                loadingDialog.setOnCancelListener(cancelListener);
            }
            else
            {
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        if (hotRunRedirect != null
                                && HotRunProxy.isSupport("onCancel:(Landroid/content/DialogInterface;)V",
                                hotRunRedirect))
                        {
                            HotRunProxy.accessDispatch("onCancel:(Landroid/content/DialogInterface;)V",
                                    new Object[]{this, dialog}, hotRunRedirect);
                            return;
                        }
                        cancleRequest();
                    }
                });
            }
        }
        // If show throws, the exception is printed and the field is cleared, so isDialogShow
        // reports false and dismissLoadingDialog has nothing to close.
        try
        {
            loadingDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            loadingDialog = null;
        }
    }

    protected Boolean isDialogShow()
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isDialogShow:()Ljava/lang/Boolean;", hotRunRedirect))
        {
            return (Boolean) HotRunProxy.accessDispatch("isDialogShow:()Ljava/lang/Boolean;", new Object[]{this},
                    hotRunRedirect);
        }
        // True only while the field is set and the dialog is on screen; a dialog the user
        // cancelled stays in the field but makes this return false.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            return true;
        }
        return false;
    }

    protected void dismissLoadingDialog()
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("dismissLoadingDialog:()V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("dismissLoadingDialog:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Only a showing dialog is dismissed and cleared; a dialog that is no longer showing stays
        // referenced until the next showLoadingDialog replaces it.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            try
            {
                loadingDialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Cleared even when dismiss throws, so the fragment does not keep retrying the same
            // dialog.
            loadingDialog = null;
        }
    }

    protected void initStatusBar(boolean statusBarAndActionBar, View statusBarLayer)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("initStatusBar:(ZLandroid/view/View;)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("initStatusBar:(ZLandroid/view/View;)V",
                    new Object[]{this, new Boolean(statusBarAndActionBar), statusBarLayer}, hotRunRedirect);
            return;
        }
        // With any other host activity, or when detached so that getActivity returns null, the
        // instanceof test fails and nothing happens.
        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).initStatusBar(statusBarAndActionBar, statusBarLayer);
        }
    }

    /**
     * 设置状态栏字体颜色
     */
    protected void setStatusBarFontColor(boolean colorType)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setStatusBarFontColor:(Z)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("setStatusBarFontColor:(Z)V", new Object[]{this, new Boolean(colorType)},
                    hotRunRedirect);
            return;
        }
        // A hidden fragment returns early, so only a visible fragment changes the host's font
        // colour.
        if (this.isHidden())
        {
            return;
        }
        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).setStatusBarFontColor(colorType);
        }
    }

    public boolean isNetworkError(int errorCode)
    {
        // Has no redirect guard. It returns true only for -2, -3, -8, -15 and -16; for example,
        // 5003 returns false.
        if (-2 == errorCode || -3 == errorCode ||
                -15 == errorCode ||
                -16 == errorCode || -8 == errorCode)
        {
            return true;
        }
        return false;
    }
}
