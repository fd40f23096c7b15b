/*
 * One activity serves three pages, picked by the static mFromFlag: the guide before video
 * recording, and two risk result pages shown after liveness succeeds or after a video upload
 * succeeds. startGuideOrResultActivity stores the flag before launching. onCreate then sets up the
 * title bar, binds the views and lets initData fill the page for that flag; setTitleBar must run
 * first because initData hides the action bar. On the result pages the confirm button stays
 * disabled under a countdown driven by a Handler. Each button reports a statistic and either
 * restarts a step through DXMLivenessLoadingActivity or ends the flow by sending a LivenessResult
 * to the registered LivenessCallback and calling exitLiveness.
 */
package com.baidu.wallet.livenessidentifyauth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.livenessidentifyauth.R;
import com.baidu.wallet.livenessidentifyauth.util.enums.DXMLivenessServiceType;

import unnamed.LivenessCallback;
import unnamed.LivenessCallbackManager;
import unnamed.LivenessResult;

/**
 * 1、录制视频的引导页
 * 2、人脸验证完成与视频上传成功的结果页面
 * 根据fromFlag来进行区分
 */
public class DXMLivenessAndRecordVideoGuideOrResultActivity extends DXMLivenessBaseActivity implements OnClickListener{
    /**
     * The field is static, so the value written in startGuideOrResultActivity is still there when
     * the new instance reads it in initData. It is shared by all instances and keeps the last flag
     * passed. Any other value leaves the page unfilled, and clicks then match no branch.
     */
    private static int mFromFlag;
    public static final int NORMAL_GUIDE_RECORD_VIDEO = 0x601;
    public static final int RISK_GUIDE_RECORD_VIDEO = 0x602;
    public static final int RISK_VIDEO_RECORD_SUCCESS = 0x603;

    private TextView tvExit;
    private Button button;
    private LinearLayout tvWrapTwo;
    private LinearLayout tvWrapThree;
    private ImageView ivRobot;
    private TextView tvMidSubText;
    private TextView tvMidHint;
    private TextView tvHintOne;
    private TextView tvHintTwo;
    private TextView tvHintThree;
    private BdActionBar bdActionBar;
    /**
     * Holds the button label plus a "（%ds）" suffix, so each tick only formats the remaining
     * seconds into it.
     */
    private String mConfirmButText;//用于保存时间显示文本

    /**
     * This initial value is used only when the entity is null; otherwise the risk branches
     * overwrite it with resultPageDelayTime.
     */
    private int mDelayTimeCount = 5;//倒计时秒数
    public static final int DELAY_MILLIS = 1000;
    private Handler mUiHandler;//用于UI更新的Handler
    private Runnable mTimeCoutRunnable;//时间计数Runnable

    /**
     * The flag travels through the static field rather than the Intent; a later call overwrites it
     * for any instance still showing.
     */
    public static void startGuideOrResultActivity(Context context,int fromFlag){
        mFromFlag = fromFlag;
        context.startActivity(new Intent(context, DXMLivenessAndRecordVideoGuideOrResultActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dxm_activity_guide_or_reslut);
        setTitleBar();
        initView();
        initData();
    }

    private void initData(){
        if(mFromFlag == NORMAL_GUIDE_RECORD_VIDEO){
            ivRobot.setImageResource(R.drawable.dxm_ic_robot_verify_plus);
            tvMidSubText.setText(R.string.dxm_video_record_guide_middle_text);
            tvMidHint.setText(R.string.dxm_video_record_guide_hint_text);
            tvHintOne.setText(R.string.dxm_video_record_guide_hint_text_one);
            tvHintTwo.setText(R.string.dxm_video_record_guide_hint_text_two);
            tvHintThree.setText(R.string.dxm_video_record_guide_hint_text_three);
            button.setText(R.string.dxm_video_record_guide_btn_start);
            tvWrapTwo.setVisibility(View.VISIBLE);
            tvWrapThree.setVisibility(View.VISIBLE);
            tvExit.setText(R.string.dxm_liveness_verify_guide_btn_retry);
            reportStatisticDatas("DXMPay_IA_PageView-LiveRecordGuide", mSessionId);
        }else if(mFromFlag == RISK_GUIDE_RECORD_VIDEO){
            ivRobot.setImageResource(R.drawable.dxm_ic_robot_verify_success);
            tvMidSubText.setText(R.string.dxm_video_record_guide_risk_middle_text);
            tvMidHint.setText(R.string.dxm_video_record_guide_hint_risk_text);
            // This branch reads homeConfigResponse.sp_conf with the same null checks used in the
            // RISK_VIDEO_RECORD_SUCCESS branch. The "" prefix turns a null risk_tip into the text
            // "null".
            String tip = "";
            if(mDXMLivenessRecogEntity != null && mDXMLivenessRecogEntity.homeConfigResponse != null
                    && mDXMLivenessRecogEntity.homeConfigResponse.sp_conf != null){
                tip = "" + mDXMLivenessRecogEntity.homeConfigResponse.sp_conf.risk_tip;
            }
            tvHintOne.setText(tip);
            String btnText = "完成";
            if(mDXMLivenessRecogEntity != null){
                // A delay of 1 or less makes the first tick, one second later, enable the button
                // at once.
                mDelayTimeCount = mDXMLivenessRecogEntity.resultPageDelayTime;
                btnText = mDXMLivenessRecogEntity.riskPageBtnText;
            }
            // With the label "完成" and 5 seconds, this yields "完成（5s）".
            mConfirmButText = btnText+"（%ds）";
            String text = String.format(mConfirmButText, mDelayTimeCount);
            button.setText(text);
            // The button stays disabled until the countdown ends, so completion cannot be reported
            // before the delay.
            button.setEnabled(false);
            tvExit.setText(R.string.dxm_liveness_verify_guide_btn_quit);
            // INVISIBLE keeps the bar's space in the layout while hiding its close icon on the
            // result pages.
            bdActionBar.setVisibility(View.INVISIBLE);
            startTimeCount();
            reportStatisticDatas("DXMPay_IA_PageView-LivenessComplete", mSessionId);
        }else if(mFromFlag == RISK_VIDEO_RECORD_SUCCESS){
            ivRobot.setImageResource(R.drawable.dxm_ic_robot_verify_success);
            tvMidSubText.setText(R.string.dxm_liveness_video_upload_success_text);
            tvMidHint.setText(R.string.dxm_video_record_guide_hint_risk_text);
            String tip = "";
            if(mDXMLivenessRecogEntity != null){
                if(mDXMLivenessRecogEntity.homeConfigResponse != null){
                    if(mDXMLivenessRecogEntity.homeConfigResponse.sp_conf != null){
                        tip = "" + mDXMLivenessRecogEntity.homeConfigResponse.sp_conf.risk_tip;
                    }
                }
            }
            tvHintOne.setText(tip);
            String btnText = "完成";
            if(mDXMLivenessRecogEntity != null){
                mDelayTimeCount = mDXMLivenessRecogEntity.resultPageDelayTime;
                btnText = mDXMLivenessRecogEntity.riskPageBtnText;
            }
            mConfirmButText = btnText +"（%ds）";
            String text = String.format(mConfirmButText,mDelayTimeCount);
            button.setText(text);
            button.setEnabled(false);
            tvExit.setText(R.string.dxm_liveness_verify_guide_btn_quit);
            bdActionBar.setVisibility(View.INVISIBLE);
            startTimeCount();
            reportStatisticDatas("DXMPay_IA_PageView-LiveRecordComplete", mSessionId);
        }
        // Listeners are attached for every flag, even an unknown one where clicks then match no
        // branch.
        button.setOnClickListener(this);
        tvExit.setOnClickListener(this);
    }

    private void initView(){
        ivRobot = (ImageView)findViewById(R.id.iv_guide_or_result_robot);
        tvMidSubText = (TextView) findViewById(R.id.tv_guide_or_result_sub);
        tvMidHint = (TextView) findViewById(R.id.tv_guide_or_result_middle_hint);
        tvHintOne = (TextView) findViewById(R.id.tv_guide_or_result_hint_one);
        tvHintTwo = (TextView) findViewById(R.id.tv_guide_or_result_hint_two);
        tvHintThree = (TextView) findViewById(R.id.tv_guide_or_result_hint_three);
        tvWrapTwo = (LinearLayout) findViewById(R.id.ll_guide_or_result_wrap_two);
        tvWrapThree = (LinearLayout) findViewById(R.id.ll_guide_or_result_wrap_three);
        button = (Button)findViewById(R.id.btn_confim);
        tvExit = (TextView) findViewById(R.id.tv_exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the runnable from touching views after the activity is
        // destroyed.
        stopTimeCount();
    }

    /**
     * Each tick calls this: false rewrites the countdown text with the current seconds, true
     * switches to the plain label and enables the button. It does nothing before mConfirmButText
     * is set.
     */
    private void refreshUI(boolean isBtnUsable){
        if (mConfirmButText!=null && button!=null){
            if (isBtnUsable){
                //当前按钮可用，则显示不带倒计时的按钮文本
                String conBut = "完成";
                if(mDXMLivenessRecogEntity != null){
                    conBut = mDXMLivenessRecogEntity.riskPageBtnText;
                }
                button.setText(conBut);
                button.setEnabled(true);
            } else {
                String showText = String.format(mConfirmButText,mDelayTimeCount);
                button.setText(showText);
            }
        }
    }

    /**
     * 停止倒计时
     */
    private void stopTimeCount(){
        // Both fields are null until the first startTimeCount, so stopping before that does
        // nothing.
        if (mTimeCoutRunnable!=null && mUiHandler!=null){
            mUiHandler.removeCallbacks(mTimeCoutRunnable);
        }
    }

    /**
     * 开始倒计时
     */
    private void startTimeCount(){
        createTimeCountRunnable();
        if (mTimeCoutRunnable != null && mUiHandler != null) {
            stopTimeCount();
            mUiHandler.postDelayed(mTimeCoutRunnable, DELAY_MILLIS);
        }
    }

    /**
     *创建倒计时Runnable
     */
    private void createTimeCountRunnable(){
        // new Handler() binds to the calling thread's Looper; since this runs from onCreate, the
        // ticks run on the main thread, where views may be changed.
        mUiHandler = new Handler();
        mTimeCoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace for 5: the ticks at 1s to 4s show 4, 3, 2 and 1, and the tick at 5s
                // enables the button, so the total wait is mDelayTimeCount seconds.
                if (mDelayTimeCount>1){
                    mDelayTimeCount--;
                    refreshUI(false);
                    mUiHandler.postDelayed(mTimeCoutRunnable, DELAY_MILLIS);
                } else {
                    stopTimeCount();
                    refreshUI(true);
                }
            }
        };
    }

    private void setTitleBar() {
        bdActionBar = getBdActionBar();
        bdActionBar.setBottomSeperatorvisible(false);
        bdActionBar.setOnlyIcons(true);
        bdActionBar.setLeftZoneImageSrc(R.drawable.dxm_ic_close_normal);
        // Reports code -204 with the flow's callback_key, while the exit button attaches the
        // original JSON instead. onCancel is skipped when no callback is registered, but
        // exitLiveness runs regardless.
        bdActionBar.setLeftZoneOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                reportStatisticDatas("DXMPay_IA_ClickEvent-LivenessComplete_ClickGiveUpBtn", mSessionId);
                LivenessResult result = new LivenessResult();
                result.callbackKey = mDXMLivenessRecogEntity.callback_key;
                result.setCode(-204);
                result.setMessage("人脸验证成功，用户主动终止流程");
                if( LivenessCallbackManager.getInstance().getCallback() != null) {
                    LivenessCallbackManager.getInstance().getCallback().onCancel(result);
                }
                exitLiveness();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_confim){
            btnConfirm();
        }else if(id == R.id.tv_exit){
            btnExit();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. The recording guide and the liveness-complete page both
        // report -204; the upload-success page reports -211.
        super.onBackPressed();
        if(mFromFlag == NORMAL_GUIDE_RECORD_VIDEO || mFromFlag == RISK_GUIDE_RECORD_VIDEO){
            reportStatisticDatas("DXMPay_IA_ClickEvent-LivenessComplete_ClickGiveUpBtn", mSessionId);
            LivenessResult result = new LivenessResult();
            result.callbackKey = mDXMLivenessRecogEntity.callback_key;
            result.setCode(-204);
            result.setMessage("人脸验证成功，用户主动终止流程");
            if( LivenessCallbackManager.getInstance().getCallback() != null) {
                LivenessCallbackManager.getInstance().getCallback().onCancel(result);
            }
            exitLiveness();
        }else if(mFromFlag == RISK_VIDEO_RECORD_SUCCESS){
            reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecordComplete_ClickGiveUpBtn", mSessionId);
            LivenessResult result = new LivenessResult();
            result.callbackKey = mDXMLivenessRecogEntity.callback_key;
            result.setCode(-211);
            result.setMessage("视频上传成功，用户主动终止流程");
            if( LivenessCallbackManager.getInstance().getCallback() != null) {
                LivenessCallbackManager.getInstance().getCallback().onCancel(result);
            }
            exitLiveness();
        }

    }

    /**
     * Only the guide flag starts recording; both risk flags pass the original JSON to onComplete
     * with code 0 and leave the flow.
     */
    private void btnConfirm(){
        if(mFromFlag == NORMAL_GUIDE_RECORD_VIDEO){
            reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecordGuide_ClickRecordBtn", mSessionId);
            // The method is switched to video recording before the loading page is started with
            // 1794; this page is not finished, so it stays on the back stack.
            mDXMLivenessRecogEntity.method = DXMLivenessServiceType.LIVENESS_VIDEO_RECORD.getServiceTypeName();
            DXMLivenessLoadingActivity.startDXMLoadingActivity(mAct,
                    1794);
            overridePendingTransition(0,0);
        }else if(mFromFlag == RISK_GUIDE_RECORD_VIDEO){
            reportStatisticDatas("DXMPay_IA_ClickEvent-LivenessComplete_ClickCompleteBtn", mSessionId);
            LivenessResult result = new LivenessResult();
            result.originJsonObject = mDXMLivenessRecogEntity.originJSONObject;
            // Code 0 marks success; onComplete is skipped when no callback is registered, but the
            // flow still exits.
            result.setCode(0);
            result.setMessage("人脸验证完成");
            LivenessCallback callback = LivenessCallbackManager.getInstance().getCallback();
            if( callback != null) {
                callback.onComplete(result);
            }
            exitLiveness();
        }else if(mFromFlag == RISK_VIDEO_RECORD_SUCCESS){
            reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecordComplete_ClickCompleteBtn", mSessionId);
            LivenessResult result = new LivenessResult();
            result.originJsonObject = mDXMLivenessRecogEntity.originJSONObject;
            result.setCode(0);
            result.setMessage("视频上传成功");
            LivenessCallback callback = LivenessCallbackManager.getInstance().getCallback();
            if( callback != null) {
                callback.onComplete(result);
            }
            exitLiveness();
        }
    }

    private void btnExit(){
        if(mFromFlag == NORMAL_GUIDE_RECORD_VIDEO){
            reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecordGuide_ClickRetryBtn", mSessionId);
            if(mDXMLivenessRecogEntity != null){
                // The retry path switches the method back to liveness identify and clears
                // showGuidePage before the loading page is started with 1793. A null entity skips
                // these updates, but the loading page still opens.
                mDXMLivenessRecogEntity.method = DXMLivenessServiceType.LIVENESS_IDENTIFY.getServiceTypeName();
                mDXMLivenessRecogEntity.showGuidePage = false;
            }
            DXMLivenessLoadingActivity.startDXMLoadingActivity(mAct,
                    1793);
            overridePendingTransition(0,0);
        }else if(mFromFlag == RISK_GUIDE_RECORD_VIDEO){
            reportStatisticDatas("DXMPay_IA_ClickEvent-LivenessComplete_ClickGiveUpBtn", mSessionId);
            LivenessResult result = new LivenessResult();
            result.originJsonObject = mDXMLivenessRecogEntity.originJSONObject;
            // Giving up after a successful liveness check sends -204; the upload-success branch
            // below sends -211 for the same action.
            result.setCode(-204);
            result.setMessage("人脸验证成功，用户主动终止流程");
            // liveness callback
            if( LivenessCallbackManager.getInstance().getCallback() != null) {
                LivenessCallbackManager.getInstance().getCallback().onCancel(result);
            }
            exitLiveness();
        }else if(mFromFlag == RISK_VIDEO_RECORD_SUCCESS){
            reportStatisticDatas("DXMPay_IA_ClickEvent-LiveRecordComplete_ClickGiveUpBtn", mSessionId);
            LivenessResult result = new LivenessResult();
            result.originJsonObject = mDXMLivenessRecogEntity.originJSONObject;
            result.setCode(-211);
            result.setMessage("视频上传成功，用户主动终止流程");
            // liveness callback
            if( LivenessCallbackManager.getInstance().getCallback() != null) {
                LivenessCallbackManager.getInstance().getCallback().onCancel(result);
            }
            exitLiveness();
        }
    }
}
