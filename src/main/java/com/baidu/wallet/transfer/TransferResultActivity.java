/*
 * Shows the outcome page after a transfer: it asks bean 12 for result-page data using the notify
 * string that was handed in, then fills a progress time axis, a promotional banner and a coupon
 * banner from the reply. The notify string comes from saved state when the activity is recreated
 * and from the launching intent otherwise, and it is saved again so a recreated page can request
 * the same data. The user can leave only through the confirm button, because both back navigation
 * and the action bar's left zone are disabled. Request failures show a toast and leave the
 * layout's default views in place.
 */
package com.baidu.wallet.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.base.widget.BDResultStepsView;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferResultPageResponse;
import com.baidu.wallet.transfer.ui.widget.TransferReultPageCouponView;

import unnamed.TransferResultBean;

public class TransferResultActivity extends TransferBaseActivity implements View.OnClickListener {

    private static final String PAGE_TAG = "TransferResultActivity";
    /**
     * Passed as-is to the result bean; null when neither saved state nor the intent has
     * "business_result_notify".
     */
    private String notify;
    private BdActionBar bdActionBar;
    private TextView mTextViewDesc;
    private Button mButton;
    private BDResultStepsView mTimeAxisView;
    private NetImageView mNetImageViewBanner;
    private TransferReultPageCouponView mCouponBanner;
    private FrameLayout mFLCouponBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // notify must be loaded before excuteGetResultPageInfo, which sends it with the request.
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getActivity(), "wallet_transfer_result_layout"));
        loadTextTitle(savedInstanceState);
        initActionBar("wallet_transfer_result");
        initViews();
        excuteGetResultPageInfo();
    }

    private void initViews() {
        bdActionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        // Hides the action bar's back area so the confirm button is the only way out of the page.
        bdActionBar.hideLeftZone();
        mTextViewDesc = (TextView) findViewById(ResUtils.id(getActivity(), "wallet_business_result_desc"));
        mButton = (Button) findViewById(ResUtils.id(getActivity(), "wallet_business_result_confirm"));
        mButton.setOnClickListener(this);
        mTimeAxisView = (BDResultStepsView) findViewById(ResUtils.id(getActivity(), "wallet_business_result_time_axis"));
        mNetImageViewBanner = (NetImageView) findViewById(ResUtils.id(getActivity(), "wallet_business_result_ad_banner"));
        mCouponBanner = (TransferReultPageCouponView) findViewById(ResUtils.id(mAct, "wallet_transfer_result_promote_banner"));
        mFLCouponBanner = (FrameLayout) findViewById(ResUtils.id(mAct, "wallet_promote_banner_wrap"));
    }

    /**
     * Saved state takes priority over the intent, so after recreation the saved value is used even
     * if the intent still holds one.
     */
    private void loadTextTitle(Bundle saveBundle) {
        if (saveBundle != null) {
            notify = saveBundle.getString("business_result_notify");
        } else {
            Intent in = mAct.getIntent();
            if (in != null) {
                notify = in.getStringExtra("business_result_notify");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps notify for loadTextTitle when the activity is recreated.
        outState.putString("business_result_notify", notify);
        super.onSaveInstanceState(outState);
    }

    /**
     * Does not call super, so the back key does nothing on this page.
     */
    @Override
    public void onBackPressed() {
        //结果页面不允许返回
    }

    @Override
    public void handleResponse(int beanId, Object response, String response2) {
        // Responses from other beans are ignored; a reply of the wrong type leaves all three areas
        // unchanged.
        if (beanId == 12) {
            Object obj = response;
            if (obj != null && obj instanceof TransferResultPageResponse) {
                TransferResultPageResponse mTransferResultPageResponse = (TransferResultPageResponse) obj;
                handleTimeAxisView(mTransferResultPageResponse);
                handlePromoteView(mTransferResultPageResponse);
                handleCouponInfo(mTransferResultPageResponse);

            }
        }
    }

    private void handlePromoteView(TransferResultPageResponse mTransferResultPageResponse) {
        // The banner shows only when there is a non-empty image URL; otherwise it is hidden even
        // if a link exists.
        if (mTransferResultPageResponse != null && mTransferResultPageResponse.promote_info != null && !TextUtils.isEmpty(mTransferResultPageResponse.promote_info.promote_img)) {
            String imgUrl = mTransferResultPageResponse.promote_info.promote_img;
            // Captured when the banner is bound; a tap opens it in the wallet's H5 module only
            // when it is non-empty.
            final String link = mTransferResultPageResponse.promote_info.promote_link;
            mNetImageViewBanner.setImageUrl(imgUrl);
            mNetImageViewBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(link)) {
                        BaiduWalletDelegate.getInstance().openH5Module(getActivity(), link, true);
                    }
                }
            });
            mNetImageViewBanner.setVisibility(View.VISIBLE);
        } else {
            mNetImageViewBanner.setVisibility(View.GONE);
        }
    }

    private void handleTimeAxisView(TransferResultPageResponse mTransferResultPageResponse) {
        if (mTransferResultPageResponse != null && mTransferResultPageResponse.order_info != null) {
            // Only order types "10" and "1" fill the description and time axis; for any other type
            // both keep their layout defaults.
            if (TextUtils.equals("10", mTransferResultPageResponse.order_info.type) || TextUtils.equals("1", mTransferResultPageResponse.order_info.type)) {
                TransferResultPageResponse.TransferOrderInfo order_info = mTransferResultPageResponse.order_info;
                // The axis is made INVISIBLE rather than GONE, so it still takes up its space in
                // the layout.
                if (order_info.isHideTimeProgressBar()) {
                    //直接隐藏时间进度条整个view
                    mTextViewDesc.setText(ResUtils.getString(mAct, "wallet_transfer_check_in_trans_record"));
                    mTimeAxisView.setVisibility(View.INVISIBLE);
                    return;
                }
                // When during_time is present it is prepended to the record hint, and the combined
                // text is built with the prefix and two color resource names; when it is empty the
                // plain hint is used.
                String prefixTime = order_info.during_time;
                if (!TextUtils.isEmpty(prefixTime)) {
                    String checkTransRecord = prefixTime + ResUtils.getString(mAct, "wallet_transfer_time_check_in_trans_record");
                    mTextViewDesc.setText(getSpannableStringWithHighlight(checkTransRecord, prefixTime, "wallet_base_font_9198a7", "wallet_base_mainColor"));
                } else {
                    mTextViewDesc.setText(ResUtils.getString(mAct, "wallet_transfer_check_in_trans_record"));
                }
                // current_step "2" maps to state 0 and "3" to state 18; any other value, including
                // null, maps to 17.
                if (TextUtils.equals("2", order_info.current_step)) {
                    mTimeAxisView.state = 0;
                } else if (TextUtils.equals("3", order_info.current_step)) {
                    mTimeAxisView.state = 18;
                } else {
                    mTimeAxisView.state = 17;
                }

                mTimeAxisView.setStepTips(ResUtils.getString(mAct, "wallet_transfe_pay_success"), order_info.manage_explain, ResUtils.getString(mAct, "wallet_transfe_transfer_success"));
                mTimeAxisView.setStepTipsTime(order_info.pay_time, order_info.manage_time, order_info.expected_time);
                // The state field is assigned directly, so the view is redrawn here to show the
                // new state, tips and times.
                mTimeAxisView.invalidate();
                mTimeAxisView.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * The coupon view and its wrapper are made visible together only when coupon_info is present;
     * otherwise their visibility is left as the layout sets it.
     */
    private void handleCouponInfo(TransferResultPageResponse mTransferResultPageResponse) {
        if (mTransferResultPageResponse != null && mTransferResultPageResponse.coupon_info != null) {
            mCouponBanner.handleCouponInfo(mTransferResultPageResponse.coupon_info);
            mFLCouponBanner.setVisibility(View.VISIBLE);
            mCouponBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bean 12 reports back through handleResponse or handleFailure on this activity.
     */
    private void excuteGetResultPageInfo() {
        TransferResultBean tfbean = (TransferResultBean) TransferBeanFactory.getInstance().getBean(getActivity(), 12, getTag());
        tfbean.setNotify(notify);
        tfbean.setResponseCallback(this);
        tfbean.execBean();
    }

    @Override
    public void handleFailure(int beanId, int errType, String errMsg) {
        // A failed result-page request only shows the error; there is no retry and the page keeps
        // its default views.
        if (beanId == 12) {
            GlobalUtils.toast(mAct, errMsg);
        } else {
            super.handleFailure(beanId, errType, errMsg);
        }
    }

    @Override
    public void onModuleEvent(EventBus.Event event) {


    }


    /**
     * Only the confirm button is handled; it closes the page, the sole exit since back is
     * disabled.
     */
    @Override
    public void onClick(View v) {
        if (v == mButton) {
            finish();
        }
    }


    @Override
    protected String getTag() {
        return PAGE_TAG;
    }
}
