/*
 * Shows an error page after a liveness recognition or video-recording step fails, with a retry
 * button and an exit link. startExceptionActivity packs the caller's Bundle under "values".
 * onCreate binds the views first, then initData reads errMsg, errcode and fromProcess from that
 * Bundle, so subTip is already found when initData shows it. Retry restarts the step that
 * fromProcess names and finishes this page. Exit and back both report error -205 with the stored
 * errcode and errMsg to LivenessCallbackManager and leave the flow through exitLiveness.
 */
package com.baidu.wallet.livenessidentifyauth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.wallet.livenessidentifyauth.R;
import com.baidu.wallet.livenessidentifyauth.util.enums.DXMLivenessServiceType;

import unnamed.LivenessCallbackManager;

/**
 * 异常页面接收从record界面/recog页面传递过来的异常数据
 * 同时回调后台的网络异常
 */
public class DXMExceptionActivity extends DXMLivenessBaseActivity implements OnClickListener{
    private Button button;
    private TextView tvExit;
    private TextView mainTip;
    private TextView subTip;
    private String errMsg;
    private int errcode;

    /**
     * Holds -1 until initData runs; a missing key then reads as 0 through getInt, so only a
     * matching service type code selects the recognition path.
     */
    private int fromProcess = -1;

    public static void startExceptionActivity(Context context,Bundle bundle){
        Intent intent = new Intent(context, DXMExceptionActivity.class);
        intent.putExtra("values", bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dxm_activity_exception_reslut);
        initView();
        initData();
        reportStatisticDatas("DXMPay_IA_PageView-ServiceException", mSessionId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitLiveness();
        // Back lets super.onBackPressed finish the page first, then exits and reports; the exit
        // link reports before exiting.
        LivenessCallbackManager.getInstance().notifyError(mAct, -205,
                "网络异常页面，用户主动终止流程", errcode, errMsg);
    }

    private void initData(){
        // The page expects to be started through startExceptionActivity, which stores the caller's
        // Bundle under this same "values" key.
        Bundle bundle = getIntent().getBundleExtra("values");
        errMsg = bundle.getString("errMsg");
        errcode=bundle.getInt("errcode");
        fromProcess = bundle.getInt("fromProcess");
        // The secondary tip appears only when the failure came from the liveness-identify step.
        if(DXMLivenessServiceType.LIVENESS_IDENTIFY.getServiceTypeCode() == fromProcess){
            subTip.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        button = (Button)findViewById(R.id.btn_confim);
        tvExit = (TextView) findViewById(R.id.tv_exit);
        button.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvExit.setText(R.string.dxm_dialog_exit_but_text);
        button.setText(R.string.dxm_liveness_verify_guide_click_btn_retry);
        mainTip = (TextView) findViewById(R.id.tv_exception_reslut_main);
        subTip = (TextView) findViewById(R.id.tv_exception_reslut_sub);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_confim){
            // A fromProcess equal to the identify code restarts recognition; every other value,
            // including the -1 default and 0 from a missing key, goes to video recording.
            if(DXMLivenessServiceType.LIVENESS_IDENTIFY.getServiceTypeCode() == fromProcess){
                DXMLivenessRecogActivity.startLivenessRecogActivity(mAct);
                finish();
                overridePendingTransition(R.anim.dxm_liveness_slide_from_right, R.anim.dxm_liveness_slide_from_left);
            }else{
                DXMLivenessVideoRecordActivity.startLivenessVideoRecordActivity(mAct);
                finish();
                overridePendingTransition(R.anim.dxm_liveness_slide_from_right, R.anim.dxm_liveness_slide_from_left);
            }
            reportStatisticDatas("DXMPay_IA_ClickEvent-ServiceException_ClickRetryBtn", mSessionId);
        }else if(v.getId() == R.id.tv_exit){
            reportStatisticDatas("DXMPay_IA_ClickEvent-ServiceException_ClickExitBtn", mSessionId);
            LivenessCallbackManager.getInstance().notifyError(mAct, -205,
                    "网络异常页面，用户主动终止流程",
                    errcode, errMsg);
            exitLiveness();
        }
    }
}
