/*
 * Shows the introduction page before liveness recognition, naming the user when a display name is
 * known. The guide button records a statistic, starts DXMLivenessRecogActivity and finishes this
 * page with a slide transition. The close icon and the back key both send error -201 to
 * LivenessCallbackManager, but only the close icon also calls exitLiveness. initView reads
 * mDXMLivenessRecogEntity, so that entity must be non-null by the time onCreate runs.
 */
package com.baidu.wallet.livenessidentifyauth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.livenessidentifyauth.R;

import unnamed.LivenessCallbackManager;

/**
 * 引导界面根据配置content里面的文本内容
 * 执行display的操作
 */
public class DXMGuideActivity extends DXMLivenessBaseActivity{
    private Button btnGuide;
    private TextView guidUserName;
    public static void startGuideActivity(Context context){
        context.startActivity(new Intent(context, DXMGuideActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dxm_activity_liveness_guide);
        setTitleBar();
        initView();
        reportStatisticDatas("DXMPay_IA_PageView-LivenessGuide", mSessionId);
    }

    @Override
    public void onBackPressed() {
        // The statistic and error callback go out before super.onBackPressed finishes the
        // activity.
        reportStatisticDatas("DXMPay_IA_ClickEvent-LivenessGuide_ClickCloseBtn", mSessionId);
        LivenessCallbackManager.getInstance().notifyError(mAct, -201,
                "用户主动终止流程");
        super.onBackPressed();
    }

    private void initView(){
        btnGuide = (Button)findViewById(R.id.btn_guide);
        btnGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportStatisticDatas("DXMPay_IA_ClickEvent-LivenessGuide_ClickVerifyBtn", mSessionId);
                DXMLivenessRecogActivity.startLivenessRecogActivity(DXMGuideActivity.this);
                // Finishing here keeps the guide off the back stack, so backing out of recognition
                // does not return to it.
                DXMGuideActivity.this.finish();
                DXMGuideActivity.this.overridePendingTransition(R.anim.dxm_liveness_slide_from_right, R.anim.dxm_liveness_slide_from_left);
            }
        });
        guidUserName = (TextView)findViewById(R.id.tv_guide_sub);
        // An empty or null name falls back to the plain prompt with no highlighted span.
        String name = mDXMLivenessRecogEntity.userDisplayName;
        if(TextUtils.isEmpty(name)){
            guidUserName.setText("请确保是本人操作");
        }else{
            SpannableString spannableString = new SpannableString("请确保是"+name+"本人操作");
            // The prefix "请确保是" is four characters long, so the span [4, 4 + name.length()) covers
            // exactly the name; for a two-character name it colours indices 4 and 5.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#397BE6")), 4, name.length()+4,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            guidUserName.setText(spannableString);
        }
    }

    private void setTitleBar() {
        BdActionBar buardActionBar = getBdActionBar();
        buardActionBar.setBottomSeperatorvisible(false);
        buardActionBar.setOnlyIcons(true);
        buardActionBar.setLeftZoneImageSrc(R.drawable.dxm_ic_close_normal);
        buardActionBar.setLeftZoneOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reportStatisticDatas("DXMPay_IA_ClickEvent-LivenessGuide_ClickCloseBtn", mSessionId);
                LivenessCallbackManager.getInstance().notifyError(mAct, -201,
                        "用户主动终止流程");
                exitLiveness();
            }
        });
    }
}
