/*
 * Base screen for the liveness flow that wires each subclass into statistics reporting and into a
 * shared request entity. onCreate sets up StatApi and takes the entity from the saved Bundle or
 * from RequestDataStore under "request_data". It then reads the session id from that entity's home
 * config response. The lifecycle hooks report push, entry, exit and back events. The entry event
 * carries the time from creation to the first resume. Every subclass gets flag 17, which
 * exitLiveness passes to clearTasksWithFlag.
 */
package com.baidu.wallet.livenessidentifyauth.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sylara.umoney.libsdk.walletsdk.base.BeanActivity;
import com.baidu.wallet.livenessidentifyauth.datamodel.DXMHomeConfigResponse;
import com.baidu.wallet.livenessidentifyauth.dto.DXMLivenessRecogEntity;
import com.baidu.wallet.statistics.api.StatisticManager;
import com.baidu.wallet.statistics.impl.StatConfig;
import com.sylara.dxmpay.statistics.StatApi;

import java.io.Serializable;

import unnamed.RequestDataStore;
import unnamed.SyncHttpSender;

public abstract class DXMLivenessBaseActivity extends BeanActivity {

    /**
     * setFlagLivenessSdk stores this value in mFlag, and exitLiveness hands the same value to
     * clearTasksWithFlag.
     */
    public static final int FLAG_LIVENESS_SDK = 17;

    public static void exitLiveness() {
        clearTasksWithFlag(FLAG_LIVENESS_SDK);
    }

    public void setFlagLivenessSdk() {
        this.mFlag = FLAG_LIVENESS_SDK;
    }

    protected String mSessionId;//请求首页返回的session id
    /**
     * Same object the store holds under "request_data" on a fresh start. It is written to the
     * Bundle in onSaveInstanceState and read back in onCreate.
     */
    protected DXMLivenessRecogEntity mDXMLivenessRecogEntity;

    // 页面创建时间，用于统计首次 onResume 前的耗时
    private long mTimeVal0;

    @Override
    public void onCreate(Bundle savedInstanceState) { // 生命周期开始
        // Taken before super.onCreate, so the duration reported on the first resume includes the
        // superclass setup.
        mTimeVal0 = System.currentTimeMillis();
        // StatApi is configured before super.onCreate and before onPush below, so the push event
        // uses this config and sender.
        StatApi.init(this, StatConfig.getInstance(this));
        StatApi.setSyncHttpImpl(new SyncHttpSender());
        super.onCreate(savedInstanceState);
        StatApi.onPush(this.getClass().getSimpleName());
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable("DXMLivenessRecogEntity");
            if (serializable instanceof DXMLivenessRecogEntity) {
                mDXMLivenessRecogEntity = (DXMLivenessRecogEntity) serializable;
                // On re-creation the restored entity is put back into the store, because beans and
                // the loading screen read "request_data" from there rather than from this field.
                RequestDataStore.getInstance().put("request_data", mDXMLivenessRecogEntity);
            }
        } else {
            // Fresh start: the entity must already be in the store, since the next line reads its
            // field without a null check.
            mDXMLivenessRecogEntity = (DXMLivenessRecogEntity) RequestDataStore.getInstance().get("request_data");
        }
        DXMHomeConfigResponse homeConfigResponse = mDXMLivenessRecogEntity.homeConfigResponse;
        // Null until the loading screen attaches the home config response, so screens started
        // after that response get a session id.
        if (homeConfigResponse != null) {
            mSessionId = homeConfigResponse.session_id;
        }

        // Set after super.onCreate, so the flag is in place once the activity exists.
        setFlagLivenessSdk();
    }

    @Override
    public void onResume() { // 生命周期重复

        super.onResume();
        // Non-zero only on the first resume after onCreate. Example: created at 1000 ms and
        // resumed at 1250 ms reports 250, then resets to 0. Later resumes report 0.
        if (0 != mTimeVal0) {
            long timeDuring = System.currentTimeMillis() - mTimeVal0;
            StatApi.onIn(this.getClass().getSimpleName(), timeDuring);
            mTimeVal0 = 0;
        } else {
            StatApi.onIn(this.getClass().getSimpleName(), 0L);
        }

    }

    @Override
    public void onPause() { // 生命周期停止
        super.onPause();
        StatApi.onOut(this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() { // 生命周期结束
        StatApi.onBack(this.getClass().getSimpleName());
        super.onDestroy();
    }

    /**
     * Empty default. The loading screen does its own handling first and then calls this.
     */
    @Override
    public void handleResponse(int operationType, Object obj, String realString) {
    }

    /**
     * 隐藏底部虚拟按键
     */
    public void hideNavigatorBar() {

        Window _window = getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        // Hides the navigation bar. The immersive flag keeps it hidden while the user interacts,
        // until they swipe it back in.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        _window.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key onCreate reads, so a re-created screen gets back the entity and session id.
        outState.putSerializable("DXMLivenessRecogEntity", mDXMLivenessRecogEntity);
    }

    // wrapper for Stat
    public void reportStatisticDatas(String operationName, String reason) {
        StatisticManager.onEventWithValue(operationName, reason);
    }

}
