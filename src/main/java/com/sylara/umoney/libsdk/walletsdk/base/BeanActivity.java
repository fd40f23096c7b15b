package com.sylara.umoney.libsdk.walletsdk.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.BdActionBar;
import com.sylara.umoney.ui.dialog.LoadingDialog;
import com.sylara.umoney.ui.dialog.PromptDialog;

/**
 * A wallet screen that sends requests: the bean replies it is given as callback go to handleResponse and
 * handleFailure, on the main thread. Its managed dialogs are the loading dialog (ids DIALOG_WAIT_S0 = 0: not
 * cancelable, S1 = -1: Back finishes the screen, S2 = -2: Back cancels the request) and, for any other id, a
 * prompt showing the message handed to WalletGlobalUtils.safeShowDialog.
 */
public class BeanActivity extends BaseActivity implements IBeanResponseCallback {
    /** The message of the next dialog shown through WalletGlobalUtils.safeShowDialog. */
    protected String mDialogMsg;

    @Override
    public void onBeanExecSuccess(int beanId, Object response, String content) {
        if (!isFinishing()) {
            handleResponse(beanId, response, content);
        }
    }

    @Override
    public void onBeanExecFailure(int beanId, int ret, String msg) {
        if (!isFinishing()) {
            handleFailure(beanId, ret, msg);
        }
    }

    public void handleResponse(int beanId, Object response, String content) {
    }

    public void handleFailure(int beanId, int ret, String msg) {
        GlobalUtils.toast(this, msg);
    }

    public BdActionBar getBdActionBar() {
        return (BdActionBar) findViewById(ResUtils.id(this, "bdactionbar"));
    }

    /** Sets the title bar's title from the string resource of that name; its back zone goes back. */
    public void initActionBar(String titleName) {
        BdActionBar bar = getBdActionBar();
        if (bar == null) {
            return;
        }
        bar.setTitle(ResUtils.getString(this, titleName));
        bar.setLeftZoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalUtils.hideKeyboard(getActivity());
                onBackPressed();
            }
        });
    }

    /** A failure that came with error content (sticky event "ev_bean_execut_err_content"); handleFailure has the failure itself. */
    protected void onBeanExecFailureWithErrContent(int beanId, int ret, String msg, Object errContent) {
    }

    /** Like initActionBar, for the first screen of a module. */
    public void initHomeActionBar(String titleName) {
        initActionBar(titleName);
    }

    /** Finishes every open wallet screen of that class. */
    public void clearTasksWithActivityName(Class<?> cls) {
        for (BaseActivity a : new java.util.ArrayList<BaseActivity>(mActivityStack)) {
            if (a.getClass() == cls) {
                a.finish();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == DIALOG_WAIT_S0 || id == DIALOG_WAIT_S1 || id == DIALOG_WAIT_S2) {
            LoadingDialog dialog = new LoadingDialog(this);
            dialog.setCancelable(id != DIALOG_WAIT_S0);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (id == DIALOG_WAIT_S1) {
                        finish();
                    } else {
                        cancleRequest();
                    }
                }
            });
            return dialog;
        }
        return new PromptDialog(this);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (dialog instanceof LoadingDialog && mDialogMsg != null && mDialogMsg.length() > 0) {
            ((LoadingDialog) dialog).setMessage(mDialogMsg);
        } else if (dialog instanceof PromptDialog) {
            ((PromptDialog) dialog).setMessage(mDialogMsg);
        }
    }
}
