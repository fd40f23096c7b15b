package com.sylara.umoney.libsdk.walletsdk.base;

import android.app.Activity;
import android.content.Context;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.GlobalUtils;

/**
 * A wallet fragment that sends requests: the bean replies it is given as callback go to handleResponse and
 * handleFailure, on the main thread.
 */
public class DialogFragment extends BaseFragment implements IBeanResponseCallback {
    protected Activity mAct;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAct = getActivity();
    }

    @Override
    public void onBeanExecSuccess(int beanId, Object response, String content) {
        if (isAdded()) {
            handleResponse(beanId, response, content);
        }
    }

    @Override
    public void onBeanExecFailure(int beanId, int ret, String msg) {
        if (isAdded()) {
            handleFailure(beanId, ret, msg);
        }
    }

    public void handleResponse(int beanId, Object response, String content) {
    }

    public void handleFailure(int beanId, int ret, String msg) {
        GlobalUtils.toast(getActivity(), msg);
    }

    /** EventBus events this fragment registered for. */
    public void onModuleEvent(EventBus.Event event) {
    }

    /** Subclasses drop the requests they started. */
    protected void cancleRequest() {
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
