/*
 * Loading screen that fetches the liveness home configuration and then routes to the next screen.
 * The static starter records the requested flow (identify or video record) and launches this
 * screen in a new task. onCreate starts a frame animation and runs the home-config bean with this
 * activity as its callback. On success the response is attached to the shared request entity.
 * Based on biz_info and video_audit_status, the screen then reports an error or starts the guide,
 * recognition or video-record screen, and finishes. A failed home-config request removes the
 * tagged beans, reports an error and calls exitLiveness.
 */
package com.baidu.wallet.livenessidentifyauth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.wallet.livenessidentifyauth.R;
import com.baidu.wallet.livenessidentifyauth.bean.DXMFaceSDKBeansFactory;
import com.baidu.wallet.livenessidentifyauth.bean.DXMHomeConfigBean;
import com.baidu.wallet.livenessidentifyauth.datamodel.DXMHomeConfigResponse;
import com.baidu.wallet.livenessidentifyauth.dto.DXMLivenessRecogEntity;
import com.baidu.wallet.statistics.api.StatisticManager;

import com.baidu.wallet.core.beans.BeanManager;
import unnamed.LivenessCallbackManager;
import unnamed.RequestDataStore;

public class DXMLivenessLoadingActivity extends DXMLivenessBaseActivity {

    private ImageView mImageProgress;
    private AnimationDrawable animationDrawable;

    /**
     * 识别
     */
    public static final int LIVENESS_IDENTIFY = 0x701;

    /**
     * 视频录制
     */
    public static final int LIVENESS_RECORD_VIDEO = 0x702;

    /**
     * Static, so it holds the value from the most recent start call; handleResponse reads it to
     * pick the next screen.
     */
    private static int mFromType;

    /**
     * 启动加载页，请求首页配置
     * @param context  调用方的上下文环境
     * @param fromType  ：请求检测类型
     */
    public static void startDXMLoadingActivity(Context context, int fromType) {
        if (null == context) {
            return;
        }

        mFromType = fromType;

        Intent intent = new Intent(context, DXMLivenessLoadingActivity.class);
        // Needed because the caller may pass a non-Activity context, which on Android cannot start
        // an activity without NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    
        // overridePendingTransition exists only on Activity, so the transition is suppressed only
        // when the caller is one.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dxm_activity_loading);
        mImageProgress = (ImageView) findViewById(R.id.img_anim);
        // The layout's image drawable must be an AnimationDrawable for this cast. Calling stop
        // before start restarts it from the first frame.
        animationDrawable = (AnimationDrawable) mImageProgress.getDrawable();
        animationDrawable.stop();
        animationDrawable.start();
        // The tag "face_home_config" is the one setupCallbackDatawhenError uses to remove these
        // beans.
        DXMHomeConfigBean bean = (DXMHomeConfigBean) DXMFaceSDKBeansFactory.getInstance().getBean(this, 
                DXMFaceSDKBeansFactory.CHECK_FACE_HOME_CONFIG, "face_home_config");
        bean.setResponseCallback(this);
        bean.execBean();
        // Ended by onEventEndWithValue on success or onEventEnd on failure.
        StatisticManager.onEventStart("DXMPay_IA_Api-Home");
    }

    @Override
    public void handleResponse(int beanId, Object response, String rawData) {
        // 先关闭引导/结果页
        clearTasksWithActivityName(DXMLivenessAndRecordVideoGuideOrResultActivity.class);
        // Only the home-config reply is handled here; any other reply goes straight to
        // super.handleResponse.
        if (beanId == DXMFaceSDKBeansFactory.CHECK_FACE_HOME_CONFIG && null != response
                && response instanceof DXMHomeConfigResponse) {
            DXMHomeConfigResponse homeConfigResponse = (DXMHomeConfigResponse) response;

            // The response is set on the store's entity, so screens started next read the session
            // id from it.
            DXMLivenessRecogEntity dxmLivenessRecogEntity = (DXMLivenessRecogEntity) RequestDataStore.getInstance().get("request_data");
            dxmLivenessRecogEntity.homeConfigResponse = homeConfigResponse;
            StatisticManager.onEventEndWithValue("DXMPay_IA_Api-Home", 
                    0, dxmLivenessRecogEntity.homeConfigResponse.session_id);

            // A reply without biz_info is reported as error -402 and no next screen is started.
            if (null != homeConfigResponse.biz_info) {
                // Status 1 is reported as error -403 and ends the flow here.
                if (homeConfigResponse.biz_info.video_audit_status == 1) {
                    LivenessCallbackManager.getInstance().notifyError(mAct, 
                            -403, 
                            "\u89c6\u9891\u5ba1\u6838\u4e2d");
                } else {
                    // If mFromType matches neither constant, no screen is started, but this screen
                    // still finishes below.
                    if(mFromType == LIVENESS_IDENTIFY){
                        if(null == mDXMLivenessRecogEntity){
                            // Loaded from the store if the field is still unset.
                            mDXMLivenessRecogEntity = (DXMLivenessRecogEntity) RequestDataStore.getInstance().get("request_data");
                        }
                        if (mDXMLivenessRecogEntity.showGuidePage) {// 需要指引页
                            DXMGuideActivity.startGuideActivity(mAct);
                        } else {
                            DXMLivenessRecogActivity.startLivenessRecogActivity(mAct);
                        }
                        StatisticManager.onEventWithValue("DXMPay_IA_Call-Liveness", dxmLivenessRecogEntity.homeConfigResponse.session_id);
                    }else if(mFromType == LIVENESS_RECORD_VIDEO){
                        
                        DXMLivenessVideoRecordActivity.startLivenessVideoRecordActivity(mAct);
                        StatisticManager.onEventWithValue("DXMPay_IA_Call-LiveRecord", dxmLivenessRecogEntity.homeConfigResponse.session_id);
                    }
                }
            } else {
                LivenessCallbackManager.getInstance().notifyError(mAct, 
                        -402, 
                        "\u670d\u52a1\u7aef\u5f02\u5e38");
            }
            // Reached on every home-config reply, including the error paths, so this screen never
            // stays open after a reply.
            finish();
            overridePendingTransition(R.anim.dxm_liveness_slide_from_right, R.anim.dxm_liveness_slide_from_left);
        }
        super.handleResponse(beanId, response, rawData);
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {// 请求失败
        // The start event is closed with the error code for every failure, even for other bean
        // ids.
        StatisticManager.onEventEnd("DXMPay_IA_Api-Home", errorCode);
        if (beanId == DXMFaceSDKBeansFactory.CHECK_FACE_HOME_CONFIG) {// 失败
            setupCallbackDatawhenError(errorCode, msg);
        } else {
            super.handleFailure(beanId, errorCode, msg);
        }
    }

    private void setupCallbackDatawhenError(int errorCode, String msg) {
        // Removes the beans the factory registered under this tag, including the one created in
        // onCreate.
        BeanManager.getInstance().removeAllBeans("face_home_config");
        LivenessCallbackManager.getInstance().notifyError(mAct, -402, 
            "\u670d\u52a1\u7aef\u5f02\u5e38", errorCode, msg);
        // This screen carries the liveness flag from the base onCreate, so it is included in the
        // clear.
        DXMLivenessBaseActivity.exitLiveness();
    }

    @Override
    public void onDestroy() {
        // The animation is stopped after the base class reports the back event; the null checks
        // cover a screen destroyed before the views were found.
        super.onDestroy();
        if (null != mImageProgress) {
            mImageProgress.clearAnimation();
        }
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
