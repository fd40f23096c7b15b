/*
 * Shows the outcome of a withdrawal using the response held in BalanceDataCache, not data from the
 * intent. onCreate binds the views, then either closes at once when nothing is cached, or fills in
 * the estimate text, the step times and the step labels and waits for the done button. Both the
 * empty-cache path and the done button report success through PayCallBackManager and post
 * "ev_withdraw_exit" on the EventBus. The cache is cleared when the button is pressed and again in
 * onDestroy.
 */
package com.baidu.wallet.balance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.BDResultStepsView;
import com.baidu.wallet.base.widget.BdActionBar;
import com.sylara.umoney.libsdk.walletsdk.base.BeanActivity;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.datamodel.WithdrawResponse;
import com.baidu.wallet.paysdk.storage.BalanceDataCache;

/*
 * 余额提现结果页面
 */
public class WithdrawResultActivity extends BeanActivity implements View.OnClickListener {


    public static String BEAN_TAG = "WithdrawResultActivity";

    public BdActionBar bdActionBar;

    /**
     * 解析返回的数据
     */
    public WithdrawResponse mWithdrawRsp;
    /**
     * mResultTitle  提现结果
     */
    public TextView mResultTitle;

    /**
     * mResultDetail 提现结果的预计到账说明
     */
    public TextView mResultDetail;

    /**
     * mButtonNext 完成按钮
     */
    protected Button mButtonNext;

    public BDResultStepsView mStepsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getActivity(), "wallet_balance_withdraw_result"));

        mResultTitle = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_withdraw_result_tip"));
        mResultDetail = (TextView) findViewById(ResUtils.id(getActivity(), "ebpay_withdraw_other_tip"));
        mButtonNext = (Button) findViewById(ResUtils.id(getActivity(), "withdraw_success_bt"));

        // The response must already be cached by an earlier step; this page does not fetch it.
        mWithdrawRsp = BalanceDataCache.getInstance().getmWithdrawRsp();
        mStepsView = (BDResultStepsView) findViewById(ResUtils.id(getActivity(), "withdraw_result_step"));

        // Without a cached result the caller is still told success, the withdraw flow is asked
        // to exit and the page closes.
        if (mWithdrawRsp == null) {
            PayCallBackManager.callBackClientSuccess(WithdrawResultActivity.this, "");
            postEventForExit("ev_withdraw_exit");
            finish();
        } else {
            mResultDetail.setText(mWithdrawRsp.estimated_msg);
            // Passes the three times in create, handle, success order, matching the three tip
            // labels set next.
            mStepsView.setStepTipsTime(mWithdrawRsp.create_time, mWithdrawRsp.handle_time, mWithdrawRsp.success_time);
            mStepsView.setStepTips(ResUtils.getString(getActivity(), "wallet_withdraw_result_tips1"),
                    ResUtils.getString(getActivity(), "wallet_withdraw_result_tips2"),
                    ResUtils.getString(getActivity(), "wallet_withdraw_result_tips3"));
            // Uses the override below, which also hides the bar's left zone.
            initActionBar("bd_wallet_withdraw_result");
            mButtonNext.setOnClickListener(this);
        }
    }

    /**
     * The empty body ignores the back key, so the done button is the user's way to leave the page.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void handleResponse(int cmdId, Object response, String errorMsg) {

    }

    @Override
    public void initActionBar(String title) {
        // If the layout has no bar with this id, neither the title nor the left zone is changed.
        BdActionBar bar = (BdActionBar) getActivity().findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        if (bar != null) {
            bar.setTitle(ResUtils.string(getActivity(), title));
            bar.hideLeftZone();
        }
    }

    /**
     * Builds an inner Event on the singleton bus with a null payload and posts it. Subscribers to
     * eventType decide how to react.
     */
    protected void postEventForExit(String eventType) {
        EventBus instance = EventBus.getInstance();
        EventBus.Event event = instance.new Event(eventType, null);
        EventBus.getInstance().post(event);
    }

    @Override
    public void onClick(View view) {
        //结果页面点完成按钮，告诉调用方成功了
        PayCallBackManager.callBackClientSuccess(this, "");
        postEventForExit("ev_withdraw_exit");
        // The cache is cleared before finishing, and onDestroy clears it again, so clearing twice
        // must do no harm.
        BalanceDataCache.getInstance().clearBananceCache();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing here also covers the empty-cache path and any other way the page is destroyed.
        BalanceDataCache.getInstance().clearBananceCache();
    }
}
