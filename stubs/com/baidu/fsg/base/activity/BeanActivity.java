// Stand-in for the fsg base SDK (outside code): screen base that receives bean replies and shows the loading dialog 242.
package com.baidu.fsg.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.fsg.base.restnet.beans.IBeanResponseCallback;

public abstract class BeanActivity extends Activity implements IBeanResponseCallback {
    public static final int DIALOG_LOADING = 242;
    protected Activity mAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBeanExecSuccess(int beanId, Object response, String content, String sign) {
        if (!isFinishing()) {
            handleResponse(beanId, response, content, sign);
        }
    }

    @Override
    public void onBeanExecFailure(int beanId, int errCode, String errMsg) {
        if (!isFinishing()) {
            handleFailure(beanId, errCode, errMsg);
        }
    }

    public void handleResponse(int beanId, Object response, String content, String sign) {
        handleResponse(beanId, response, content);
    }

    public void handleResponse(int beanId, Object response, String content) {
    }

    public void handleFailure(int beanId, int errCode, String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_LOADING) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
