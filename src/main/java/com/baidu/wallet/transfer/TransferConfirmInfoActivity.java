/*
 * Shows the transfer confirmation page for a pending TransferRequest taken from the request cache
 * or from saved state. The page lets the user add a payee notification phone and a message, then
 * creates an order through a bean and passes its jump URL to a payment flow. onCreate loads and
 * validates the request before initViews runs, so later methods can rely on mRequest and the
 * views. The next button runs excuteGetOrderHttp, which writes the phone and message into mRequest
 * before the bean runs; handleResponse and handleFailure route the bean's result, and onPayResult
 * reacts to the payment outcome. isGotoBussinessResultPage carries the order response's choice
 * into onPayResult.
 */
package com.baidu.wallet.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.paysdk.precashier.IModifyPayTypeCallback;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferBankcardOrderResponse;
import com.baidu.wallet.transfer.ui.widget.TransferConfirmInfoView;
import com.baidu.wallet.transfer.ui.widget.TransferPhoneInputView;
import com.baidu.wallet.utils.ContactPermissionUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.NextButtonStateListener;
import unnamed.OnMoneyInputClickListener;

/**
 * 转账的确认信息页面
 */
public class TransferConfirmInfoActivity extends TransferBaseActivity implements View.OnClickListener, PayCallBack,
        ContactPermissionUtil.OnContactPermissionPhoneSelectListener, NextButtonStateListener {
    /**
     * Request shared with the bean layer; createSetPhoneAndMessageInfo writes into it, and
     * onSaveInstanceState saves it whole.
     */
    protected TransferRequest mRequest;
    /**
     * Reset to false before each order request and set from the order response; onPayResult opens
     * the result page only when it is true.
     */
    protected boolean isGotoBussinessResultPage = false;
    private RelativeLayout mNextButton; // 下一步按钮
    private TransferConfirmInfoView mTransferConfirmInfoView;
    private TransferPhoneInputView mTransferPhoneInputView;
    private ScrollView mScrollView;
    private static final String PAGE_TAG = "TransferConfirmInfoActivity";
    /**
     * Read from the intent extra or from saved state, then passed to showInfo.
     */
    private boolean isHistory = false;

    /**
     * Only restored from saved state; on a fresh start it stays false, so the message view keeps
     * its default visibility.
     */
    private boolean isMessageVisible = false;  // 是否显示给收款人留言的view

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads the request from the cache, while a recreated activity reads the
        // serialized copy. Either way an invalid request finishes the page and returns before any
        // view is built.
        if (null == savedInstanceState) { // is from intent to create
            if (!getIntentData()) {
                mRequest = null;
                finish();
                return;
            }
        } else {  // is from savedinstance to create
            // After a restore, the request is put back in the cache under its own id so that code
            // looking it up by that id finds it again.
            if (!getSavedInstanceStateData(savedInstanceState)) {
                mRequest = null;
                finish();
                return;
            } else {
                // 从save恢复后，重新放入请求缓存
                BeanRequestCache.getInstance().addBeanRequestToCache(mRequest.getRequestId(), mRequest);
            }
        }

        initSatitForConfirm("Transfer_confirm_page_show");
        initViews();
        if (isMessageVisible) {
            mTransferPhoneInputView.setMessageInputViewVisible(isMessageVisible);
        }
    }

    /**
     * 由intent得到数据
     */
    private boolean getIntentData() {
        isHistory = mAct.getIntent().getBooleanExtra("intent_history_type", false);
        // The request is looked up under the fixed key "request_id_transfer"; a missing entry
        // makes this method return false.
        mRequest = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(
                "request_id_transfer");
        // Returning false makes onCreate finish the activity without building views.
        if (null == mRequest || !mRequest.checkRequestValidityWithOutPayAmount()) { // check valid
            return false;
        }
        return true;
    }

    /**
     * 由savedInstance 得到数据
     */
    private boolean getSavedInstanceStateData(Bundle savedInstanceState) {
        isHistory = savedInstanceState.getBoolean("isHistory");
        // If the bundle holds no request, mRequest keeps its current value, and the null check
        // below rejects it.
        if (null != savedInstanceState.getSerializable("mRequest")) {
            mRequest = (TransferRequest) savedInstanceState
                    .getSerializable("mRequest");
        }
        isMessageVisible = savedInstanceState.getBoolean("isMessageVisible");
        if (null == mRequest || !mRequest.checkRequestValidityWithOutPayAmount()) { // check valid
            return false;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isHistory", isHistory);
        // The whole request is serialized so the phone, reason and transfer type survive
        // recreation.
        outState.putSerializable("mRequest", mRequest);
        // Stores the current visibility so getSavedInstanceStateData can restore the message view.
        outState.putBoolean("isMessageVisible",
                mTransferPhoneInputView.isMessageInputViewVisible());
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(PAGE_TAG, "onStart");
    }

    /**
     * init views
     */
    private void initViews() {
        setContentView(ResUtils.layout(mAct, "wallet_transfer_bankcard_confirm"));
        initActionBar("wallet_transfer_confirm_title");
        BdActionBar bar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        if (bar != null) {
            bar.setBottomSeperatorvisible(false);
        }

        mTransferConfirmInfoView = (TransferConfirmInfoView) findViewById(ResUtils.id(mAct, "transfer_bank_confirm_info"));
        mTransferPhoneInputView = (TransferPhoneInputView) findViewById(ResUtils.id(mAct, "confirm_info_phone_input"));
        mNextButton = (RelativeLayout) findViewById(ResUtils.id(mAct, "ll_goto_pay"));
        mNextButton.setOnClickListener(this);
        mScrollView = (ScrollView) findViewById(ResUtils.id(mAct, "transfer_scrollview"));
        // Needs a non-null mRequest; onCreate only calls initViews after validation has passed.
        mTransferConfirmInfoView.showInfo(mRequest, isHistory);
        // The suggested phone pre-fills the input; createSetPhoneAndMessageInfo later maps this
        // text back to the backed-up mobile.
        mTransferPhoneInputView.setAutoInput(mRequest.mSuggetNotifyPayeeMobileShow);
        // This activity acts as both the contact-select listener and the next-button state
        // listener; a money-input click scrolls the inputs into view.
        mTransferPhoneInputView.setPhoneInputListener(mAct, this, this, new OnMoneyInputClickListener() {

            @Override
            public void onMoneyInputClick() {
                moveToMoneyInput();
            }
        });
    }

    /**
     * 让输入的电话和 输入留言消息置顶
     */
    private void moveToMoneyInput() {
        // The scroll is posted with a 300 ms delay instead of running at once; scrolling to the
        // view's top puts the phone and message inputs at the top of the scroll area.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, mTransferPhoneInputView.getTop());
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        // Records a click statistic before trying to create the order.
        if (v == mNextButton) {
            initSatitForConfirm("Transfer_confirm_page_confirm_button_click");
            excuteGetOrderHttp();
        }
    }

    /**
     * 电话来自通讯录的处理
     */
    @Override
    protected void onGetPhoneFromContact(String phonename, String phonenum) {
        // An empty number from the contact picker leaves the current input unchanged.
        if (!TextUtils.isEmpty(phonenum)) {
            mTransferPhoneInputView.setPayeePhoneInputTv(phonenum);
        }
    }

    /**
     * 提前设置好 通知短信的电话 和 留言
     */
    private boolean createSetPhoneAndMessageInfo() {
        // Both default to empty, so an empty phone or message field clears the matching request
        // field.
        String phone = "";
        String reason = "";
        if (!TextUtils.isEmpty(mTransferPhoneInputView.getPayeePhoneInputTv())) {
            phone = mTransferPhoneInputView.getPayeePhoneInputTv();
            if (!TextUtils.isEmpty(phone)) {
                // If the user leaves the suggested text untouched, it equals
                // mSuggetNotifyPayeeMobileShow (compared ignoring case), and
                // mSuggetNotifyPayeeMobileBack is kept as the phone without the legality check.
                if (phone.equalsIgnoreCase(mRequest.mSuggetNotifyPayeeMobileShow)) { // 如果手动输入的与自动提示的电话一致，就直接给之前备份的电话
                    phone = mRequest.mSuggetNotifyPayeeMobileBack;
                } else {
                    // Returning true stops the order: mRequest is left unchanged and no bean runs.
                    if (!checkPhonenumLegally(phone)) { // 如果不合法 就返回
                        return true;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(mTransferPhoneInputView.getransDetailInputTv())) {
            reason = mTransferPhoneInputView.getransDetailInputTv();
        }
        // The request is modified only after the phone has passed the check.
        mRequest.mSuggetNotifyPayeeMobileBack = phone;
        mRequest.mPayeeReason = reason;
        return false;
    }

    /**
     * 获取订单
     */
    protected void excuteGetOrderHttp() {
        // A true result from the helper means the phone was rejected, so no order is created.
        if (!createSetPhoneAndMessageInfo()) {
            excuteCreateBean();
        }
    }

    private void excuteCreateBean() {
        // Reset so that a value from an earlier response cannot open the result page.
        isGotoBussinessResultPage = false;
        BaseBean bean = null;
        // Transfer type 1 uses bean id 1, and any other type uses bean id 7; handleResponse and
        // handleFailure handle only id 1 here.
        if (mRequest.mTransferType == 1) {
            bean = TransferBeanFactory.getInstance().getBean(mAct, 1, getTag());
        } else {
            bean = TransferBeanFactory.getInstance().getBean(mAct, 7,
                    getTag());
        }
        // The callback is set before execBean so results reach handleResponse or handleFailure.
        // The dialog 0 shown after it is dismissed by both bean-id-1 handlers.
        bean.setResponseCallback(this);
        bean.execBean();
        WalletGlobalUtils.safeShowDialog(mAct, 0, "");
    }

    @Override
    public void handleResponse(int beanid, Object obj, String msg) {
        // Results from other beans, including id 7, go to the base class.
        if (beanid == 1) { // bankcard
            handleBankCardGetOrderResponse(obj);
        } else {
            super.handleResponse(beanid, obj, msg);
        }
    }

    private void doPay(String jumpurl) {
        // An empty jump URL does nothing, and a logged-out user only sees a toast.
        if (!TextUtils.isEmpty(jumpurl)) {
            if (WalletLoginHelper.getInstance().isLogin()) {
                Map<String, String> payParams = new HashMap<>();
                // Marks the payment as started from the transfer flow.
                payParams.put("pay_from", "pay_from_zhuanzhang");
                BaiduPay.getInstance().doPay(mAct, jumpurl, this, payParams);
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_please_login"));
            }
        }
    }

    @Override
    public void onPayResult(int errCode, String msg) {

        // Codes other than 0 and 1 are ignored. Both 0 and 1 post the transfer-finished event, but
        // only 0 can open the result page.
        if (errCode == 0 || errCode == 1) {

            if (errCode == 0) {
                // Requires the flag from the order response and a non-empty notify segment in msg.
                if (isGotoBussinessResultPage && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(getNotify(msg))) {
                    gotoTransferResultPage(getNotify(msg));
                }
            }
            EventBus eventBus = EventBus.getInstance();
            eventBus.post(eventBus.new Event("event_key_transfer_finished", null));
        }
    }

    @Override
    public boolean isHideLoadingDialog() {
        return true;
    }

    private String getNotify(String paydes) {
        String des = "";
        if (!TextUtils.isEmpty(paydes)) {
            // Example: for "x notify={abc}", the start is the index of "notify={" plus 8 (just
            // past "{") and the end is the last "}", giving "abc". Without both markers the method
            // returns "".
            if (paydes.contains("notify={") && paydes.contains("}")) {
                des = paydes.substring(paydes.lastIndexOf("notify={") + "notify=".length() + 1,
                        paydes.lastIndexOf("}"));
            }
        }
        return des;
    }

    /**
     * 预收银支付
     */
    public void doPrecashierPay(String jumpurl, PrecashierCreateOrderResponse cashdesk_return) {
        // Uses the same guards as doPay; it also passes the pre-cashier response and a pay-type
        // callback.
        if (!TextUtils.isEmpty(jumpurl)) {
            if (WalletLoginHelper.getInstance().isLogin()) {
                Map<String, String> payParams = new HashMap<>();
                payParams.put("pay_from", "pay_from_zhuanzhang");
                BaiduWalletDelegate.getInstance().doPrecashierPay(mAct, jumpurl, this, payParams, cashdesk_return,
                        new IModifyPayTypeCallback() {

                            @Override
                            public void onPayTypeSetted() {
                            }

                            // When the user changes the pay method, the new data is posted on the
                            // event bus and this page closes.
                            @Override
                            public void onPayTypeModified(PrecashierModifyPayTypeDefaultData modifyNewPayTypeData) {
                                PayStatisticsUtil.onEventWithValue(
                                        "TransferConfirm_get_pay_method_after_setted",
                                        "changePayMethod");
                                EventBus em = EventBus.getInstance();
                                EventBus.Event event = em.new Event("event_key_transfer_bank_modify_pay_method",
                                        modifyNewPayTypeData);
                                EventBus.getInstance().post(event);
                                finish();
                            }
                        });

            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_please_login"));
            }
        }
    }

    /**
     * 获取订单返回处理
     */
    private void handleBankCardGetOrderResponse(Object obj) {
        // Dismisses the dialog shown in excuteCreateBean; a response of any other type is then
        // ignored.
        WalletGlobalUtils.safeDismissDialog(mAct, 0);
        if (null != obj && obj instanceof TransferBankcardOrderResponse) {
            TransferBankcardOrderResponse bankcardResponse = (TransferBankcardOrderResponse) obj;
            isGotoBussinessResultPage = bankcardResponse.isGotoResultActivity();
            // A non-null cashdesk_return selects the pre-cashier flow; otherwise the plain pay
            // flow is used.
            if (bankcardResponse.cashdesk_return != null) {
                doPrecashierPay(bankcardResponse.jump_url, bankcardResponse.cashdesk_return);
            } else {
                doPay(bankcardResponse.jump_url);
            }
        }
    }

    @Override
    public void handleFailure(int beanid, int errCode, String errorMsg) {
        if (beanid == 1) {
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
            // Codes 5140 and 5139 start the real-name auth flow, sending service_type "9" for 5140
            // and "0" for 5139.
            if (errCode == 5140
                    || errCode == 5139) {
                final Map<String, String> params = new HashMap<>();
                params.put("sdk_from", "2");
                params.put("service_type", (errCode == 5140) ? "9"
                        : "0");

                BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), params, new RNAuthCallBack() {

                    @Override
                    public void onRNAuthResult(int errCode, String msg) {
                        // On success the whole order step is retried, re-reading the phone and
                        // message; any other result closes the page.
                        if (errCode == 0) {
                            excuteGetOrderHttp();
                        } else {
                            finish();
                        }
                    }
                });
            } else if (errCode == -8) {
                // Shows dialog id 11 with an empty message.
                WalletGlobalUtils.safeShowDialog(mAct, 11, "");
            } else if (errCode == 28514
                    || errCode == 28515
                    || errCode == 28500
                    || errCode == 28511
                    || errCode == 28583) { // 单独处理以上错误信息
                // These codes show a dialog keyed by the error code itself, with the server
                // message; all other codes only show a toast.
                WalletGlobalUtils.safeShowDialog(mAct, errCode, errorMsg);
            } else {
                GlobalUtils.toast(mAct, errorMsg);
            }
        } else {
            // Failures from other bean ids are handled by the base class.
            super.handleFailure(beanid, errCode, errorMsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(PAGE_TAG, "onResume");
    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    /**
     * 处理来自通讯录界面返回的结果
     */
    @Override
    public void onContactPermissionPhoneSelect(String mPhone) {
        // Unlike onGetPhoneFromContact, this sets the text even when the phone is empty.
        mTransferPhoneInputView.setPayeePhoneInputTv(mPhone);
    }

    /**
     * 刷新下一步按钮状态
     */
    @Override
    public void refreshNextButtonState() {
        checkInputValid();
    }

    private void checkInputValid() {
        // Enables the button whatever the inputs contain.
        mNextButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // The statistic is recorded after the base class has handled the back press.
        super.onBackPressed();
        initSatitForConfirm("Transfer_confirm_page_return");
    }

    private void initSatitForConfirm(String pageName) {
        // Every event of this page is logged with the value "4".
        PayStatisticsUtil.onEventWithValue(pageName, "4");
    }
}
