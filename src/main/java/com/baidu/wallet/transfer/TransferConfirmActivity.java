/*
 * Drives the confirm step of a transfer to a bank card or to a wallet account. It loads the
 * transfer request, from the request cache on first creation or from the saved bundle after
 * recreation, fills the payee, amount and phone/message views, and enables the next button only
 * while the amount is above zero. Pressing next validates the inputs, then runs bean 1 (card) or
 * bean 7 (account) to create an order. handleResponse passes the result to doPay or
 * doPrecashierPay, while handleFailure maps error codes to dialogs, a real-name auth flow or a
 * toast. mRequest carries every input and the confirmed payee name, and onPayResult and
 * onBackPressed share notifyInputParam for face-to-face transfers.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.BdActionBar;
import com.sylara.umoney.ui.dialog.LoadingDialog;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.paysdk.precashier.IModifyPayTypeCallback;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.transfer.datamodel.TransferBankcardOrderResponse;
import com.baidu.wallet.transfer.datamodel.TransferF2FNotifyInputParam;
import com.baidu.wallet.transfer.ui.widget.TransferAmoutInputView;
import com.baidu.wallet.transfer.ui.widget.TransferPayeeNameCheckDialog;
import com.baidu.wallet.transfer.ui.widget.TransferPhoneInputView;
import com.baidu.wallet.transfer.ui.widget.UserInfoDisplayView;
import com.baidu.wallet.utils.ContactPermissionUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.NextButtonStateListener;
import unnamed.OnMoneyInputClickListener;
import unnamed.TransferF2FNotifyManager;

/**
 * Acts as the pay callback for onPayResult, receives phones picked through the contact-permission
 * helper, and lets input views re-run checkInputValid through refreshNextButtonState.
 */
public class TransferConfirmActivity extends TransferConfirmBaseActivity implements PayCallBack,ContactPermissionUtil.OnContactPermissionPhoneSelectListener ,NextButtonStateListener{
    private UserInfoDisplayView mUserInfoView;
    private final static String PAGE_TAG = "TransferConfirmActivity";
    private TransferPhoneInputView mTransferPhoneInputView;
    private RelativeLayout mNextBtn;
    private ScrollView mScrollView;
    /**
     * Restored from the bundle so a shown message input reappears after recreation; it stays false
     * on a fresh start.
     */
    private boolean isMessageVisible;
    /**
     * One-shot guard: while false, the next window focus gain asks the user info view to recompute
     * account length, then sets it true; initViews and updateAccountLength reset it.
     */
    private boolean measure;
    /**
     * Non-null only for face-to-face account transfers. Its transfer_state stays "2" unless a
     * successful payment sets "0", and onBackPressed sends it only while the state is "2".
     */
    private TransferF2FNotifyInputParam notifyInputParam;
    /**
     * Set from each order response and cleared before every new order request, so a value from an
     * earlier order never reaches onPayResult.
     */
    protected boolean isGotoBussinessResultPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //横竖屏切换的时候重新获取数据
        if(null==savedInstanceState){
            //正常创建
            if(!getIntentData()){
                // A missing or invalid request ends the activity before any view is built, so
                // initViews and the statistics call never run with a null request.
                mRequest = null;
                finish();
                return;
            }
        }else{
            if(!getSavedInstanceStateData(savedInstanceState)){
                mRequest = null;
                finish();
                return;
            }
            //重新将TransferRequest放入缓存中
            BeanRequestCache.getInstance()
                    .addBeanRequestToCache(mRequest.getRequestId(),mRequest);
        }
        // The statistics value depends on mRequest's transfer type, so this has to come after the
        // request is loaded.
        initSatitForConfirm("Transfer_confirm_page_show");
        initViews();
        if(isMessageVisible){
            // Applied only when true; otherwise the view keeps its layout default.
            mTransferPhoneInputView.setMessageInputViewVisible(isMessageVisible);
        }
        // Requests the default pay method with an empty argument, then clears the base-class
        // refresh flag.
        excuteGetDefaultPayMethod("");
        isRefreshDefaultMethod = false;
        // The notify parameter exists only when channel number, external order id and qrcode are
        // all non-empty; its initial state is "2".
        if(isF2FToAccount()){
            notifyInputParam = new TransferF2FNotifyInputParam();
            notifyInputParam.order_no = mRequest.mOrderIdExt;
            notifyInputParam.transfer_state = "2";
            notifyInputParam.qrcode = mRequest.qrcode;
        }
    }



    //从Bundle中获取数据
    private boolean getSavedInstanceStateData(Bundle savedInstanceState){
        // The "mRequest" key is read only when present. Validity skips the pay amount because the
        // amount is entered on this screen.
        isHistory = savedInstanceState.getBoolean("isHistory");
        if(null!=savedInstanceState.getSerializable("mRequest")){
            mRequest = (TransferRequest)savedInstanceState.getSerializable("mRequest");
        }
        isMessageVisible = savedInstanceState.getBoolean("isMessageVisible");
        return (null!=mRequest && mRequest.checkRequestValidityWithOutPayAmount());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in getSavedInstanceStateData.
        outState.putBoolean("isHistory", isHistory);
        outState.putSerializable("mRequest", mRequest);
        // Saves the live visibility of the message input rather than the field, so a message
        // opened by the user survives recreation.
        outState.putBoolean("isMessageVisible", mTransferPhoneInputView.isMessageInputViewVisible());
    }

    //从intent中获取数据
    private boolean getIntentData(){
        isHistory = mAct.getIntent().getBooleanExtra("intent_history_type", false);
        // The request is read from the cache under the fixed key "request_id_transfer"; a missing
        // entry yields null and the activity finishes.
        mRequest = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        return (null!=mRequest && mRequest.checkRequestValidityWithOutPayAmount());
    }

    //初始化Ui
    private void initViews(){
        setContentView(ResUtils.layout(mAct, "wallet_transfer_confirm"));
        // Transfer type 1 picks the card title; every other type picks the wallet-account title.
        initActionBar(mRequest.mTransferType == 1 ? "wallet_transfer_to_card" : "wallet_transfer_to_wallet_account");
        BdActionBar bar = (BdActionBar)findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        // The action bar is looked up by resource id and may be absent, hence the null check.
        if (bar!=null){
            bar.setBottomSeperatorvisible(false);
        }
        mTransferAmoutInputView = (TransferAmoutInputView) findViewById(ResUtils.id(mAct, "amount_input"));
        mTransferPhoneInputView = (TransferPhoneInputView) findViewById(ResUtils.id(mAct, "phone_input"));
        mScrollView = (ScrollView) findViewById(ResUtils.id(mAct, "transfer_scrollview"));
        mUserInfoView = (UserInfoDisplayView) findViewById(ResUtils.id(mAct, "user_info_display_v"));
        mNextBtn = (RelativeLayout) this.findViewById(ResUtils.id(mAct, "ll_goto_pay"));
        mTvNameAuth = (TextView)findViewById(ResUtils.id(mAct, "transfer_confrom_name_auth"));
        mTvTransTimeCurrent = (TextView)findViewById(ResUtils.id(mAct, "transfer_time_current"));
        setViews();
        //设置自动填上的电话和金额
        mTransferPhoneInputView.setAutoInput(mRequest.mSuggetNotifyPayeeMobileShow);
        // An empty default hint leaves the amount field untouched.
        if(!TextUtils.isEmpty(mRequest.mAmountDefaultHint)){
            mTransferAmoutInputView.setAutoInput(mRequest.mAmountDefaultHint);
        }
        mTransferAmoutInputView.setLImitDesListenerAndUrl(getLimitDesurl());
        // Resetting here makes the first focus gain after layout update the account length.
        measure = false;
        // The arrive-time row shows only when the computed text is non-empty.
        setTransTimeView(setArriveTimeAndGetTransferTimeText(mRequest.mTransferArriveInfo, ""));
        // Sets the initial button state from any prefilled amount; for example, an amount of "0"
        // leaves the button disabled.
        checkInputValid();
    }

    /**
     * 执行获取订单信息的接口
     * ，依次先后检查是否有输入过金额，是否有选择过支付方式，是否有输入过联系人手机号，验证手机号格式的正确性
     */
    protected void excuteGetOrderHttp(){
        // Each helper returns true to stop. Because of the short-circuit, the phone is not checked
        // when the first step stops, and the order bean runs only when both return false.
        if((!this.createCashdeskParamAndAmount()) && (!this.createSetPhoneAndMessageInfo())){
            excuteCreateBean();
        }
    }

    /**
     * Returns true only when a phone typed by the user fails checkPhonenumLegally. Otherwise it
     * writes phone and reason into mRequest: a field equal (ignoring case) to the suggested
     * display string sends mSuggetNotifyPayeeMobileBack, and an empty field sends "".
     */
    private boolean createSetPhoneAndMessageInfo(){
        String phone = "";
        String payeeReason = "";
        if( !TextUtils.isEmpty(mTransferPhoneInputView.getPayeePhoneInputTv())){
            //先考虑填的手机号是自动填上的还是用户自己输的
            phone = mTransferPhoneInputView.getPayeePhoneInputTv();
            if(!TextUtils.isEmpty(phone)){
                if(phone.equalsIgnoreCase(mRequest.mSuggetNotifyPayeeMobileShow)){
                    //自动填上的取真实的值
                    phone = mRequest.mSuggetNotifyPayeeMobileBack;
                }else{
                    //检查是否填写正确手机号
                    if(!checkPhonenumLegally(phone)){
                        return true;
                    }
                }
            }
        }
        if( !TextUtils.isEmpty(mTransferPhoneInputView.getransDetailInputTv())){
            payeeReason = mTransferPhoneInputView.getransDetailInputTv();
        }
        // Written even when empty, so clearing the field also clears the phone sent with the
        // order.
        mRequest.mSuggetNotifyPayeeMobileBack = phone;
        mRequest.mPayeeReason = payeeReason;
        return false;
    }

    /**
     * Bean id 1 for card transfers, 7 otherwise, matching the ids routed in handleResponse and
     * handleFailure. Loading dialog 0 is dismissed by both order handlers and by
     * handleGetOrderFailure.
     */
    private void excuteCreateBean(){
        this.isGotoBussinessResultPage = false;
        BaseBean bean = null;
        if(mRequest.mTransferType == 1){
            bean = TransferBeanFactory.getInstance().getBean(
                    mAct,1, getTag());
        }else{
            bean = TransferBeanFactory.getInstance().getBean(
                    mAct,7, getTag());
        }
        bean.setResponseCallback(this);
        bean.execBean();
        WalletGlobalUtils.safeShowDialog(mAct, 0, "");
    }

    private void setTransTimeView(CharSequence defaultTypeName) {
        if (!TextUtils.isEmpty(defaultTypeName)){
            Drawable drawable= ResUtils.getDrawable(mAct, "wallet_transfer_arrow");
            // Shifts the arrow 8 px right of its natural position; with a minimum width of 20 the
            // bounds become 8 to 28.
            drawable.setBounds(8, 0, drawable.getMinimumWidth()+8, drawable.getMinimumHeight());
            mTvTransTimeCurrent.setCompoundDrawables(null, null, drawable, null);
            mTvTransTimeCurrent.setText(defaultTypeName);
            mTvTransTimeCurrent.setVisibility(View.VISIBLE);
            // Clicks on the time view reach onClick and fall through to the base class, since only
            // mNextBtn is handled here.
            mTvTransTimeCurrent.setOnClickListener(this);
        }
    }

    private void setViews(){
        // Tapping the payee info logs an event and opens dialog 275, the name-check dialog built
        // in onCreateDialog.
        mUserInfoView.showInfo(mRequest, isHistory, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PayStatisticsUtil.onEvent("Transferaccounts_quickwallet_fillinaccount_checkname");
                WalletGlobalUtils.safeShowDialog(mAct,275, "");
            }
        });
        // Both input views scroll the page to the amount input when their money-input click fires.
        mTransferAmoutInputView.setInputListener(this,new OnMoneyInputClickListener() {

            @Override
            public void onMoneyInputClick() {
                moveToMoneyInput();
            }
        });
        mTransferPhoneInputView.setPhoneInputListener(mAct,this,this,new OnMoneyInputClickListener() {

            @Override
            public void onMoneyInputClick() {
                moveToMoneyInput();
            }
        });
        mNextBtn.setOnClickListener(this);
    }

    private void moveToMoneyInput(){
        // Scrolls after 300 ms to the amount view's top, read when the runnable runs rather than
        // when it is posted.
        mScrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mScrollView.smoothScrollTo(0,mTransferAmoutInputView.getTop());
            }
        },300);
    }

    //检查状态
    private void checkInputValid()
    {
        // The next button tracks only the amount: an amount greater than zero enables it, for
        // example "0" disables it and "0.01" enables it.
        boolean amountValid = StringUtils.isAmountMoreThanZero(getAmountByView());
        mNextBtn.setEnabled(amountValid);
    }

    /**
     * 执行生成预支付订单接口
     * @param jumpurl
     */
    private void doPay(String jumpurl){
        // 正式预支付
        if (!TextUtils.isEmpty(jumpurl)) {
            // 判断当前是否登录
            if (WalletLoginHelper.getInstance().isLogin()) {
                // An empty jump url does nothing. A logged-out user gets a toast, and the pay SDK
                // reports back through onPayResult.
                Map<String, String> map = new HashMap<String, String>();
                map.put("pay_from", "pay_from_zhuanzhang");
                BaiduPay.getInstance().doPay(mAct, jumpurl, this, map);
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_please_login"));
            }
        }
    }

    public void doPrecashierPay(final String jumpurl, PrecashierCreateOrderResponse precashierOrder) {
        // 正式预支付
        if (!TextUtils.isEmpty(jumpurl)) {
            // 判断当前是否登录
            if (WalletLoginHelper.getInstance().isLogin()) {
                // Same guards as doPay, but it also hands over the precashier order and a callback
                // for pay-type changes.
                Map<String, String> map = new HashMap<String, String>();
                map.put("pay_from", "pay_from_zhuanzhang");
                BaiduWalletDelegate.getInstance().doPrecashierPay(mAct,
                        jumpurl,
                        this,
                        map,
                        precashierOrder,
                        new IModifyPayTypeCallback() {

                            @Override
                            public void onPayTypeModified(PrecashierModifyPayTypeDefaultData modifyPayTypeData) {
                                PayStatisticsUtil.onEventWithValue(
                                        "TransferConfirm_get_pay_method_after_setted", "changePayMethod");
                                // A pay-type change made inside the cashier is logged and then
                                // handled by the base class.
                                handleOnPayTypeModified(modifyPayTypeData);
                            }

                            @Override
                            public void onPayTypeSetted() {
                                //不用做任何刷新
                            }
                        });
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_please_login"));
            }
        }
    }

    @Override
    protected void onGetPhoneFromContact(String mAccount, String mPhone){
        // An empty phone is ignored so an existing entry is kept.
        if(!TextUtils.isEmpty(mPhone)){
            mTransferPhoneInputView.setPayeePhoneInputTv(mPhone);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only id 275 is created here; all other ids go to the base class.
        if(id == 275) {
            return new TransferPayeeNameCheckDialog(mAct);
        } else {
            return super.onCreateDialog(id);
        }
    }

    /**
     * Runs every time dialog 275 is shown, so title, listeners and button state are set again each
     * time. The positive button stays disabled until the input holds at least one character.
     */
    protected void prepareCheckNameDialog(final TransferPayeeNameCheckDialog dialog){
        dialog.setInfoMessage(mRequest.mPayeeName);
        dialog.setTitleText(ResUtils.getString(mAct,"wallet_transfer_compete_other_name"));
        dialog.showInputMethod();
        dialog.showCloseBtn(false);
        dialog.setPositiveButtonEnable(false);
        dialog.setEditTextChangeListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                if(s != null && s.length() > 0)
                {
                    dialog.setPositiveButtonEnable(true);
                }
                else
                {
                    dialog.setPositiveButtonEnable(false);
                }
            }
        });
        dialog.setPositiveBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A confirmed name goes into mRequest.mCheckName. After a passive check (an order
                // failure asked for it) the order is retried at once; otherwise dialog -2 shows
                // while the name-check request runs, and bean 13 dismisses it.
                WalletGlobalUtils.safeDismissDialog(mAct,275);
                if(!TextUtils.isEmpty(dialog.getCompleteName())){
                    mRequest.mCheckName = dialog.getCompleteName();
                    if(isPassiveNameCheck){
                        excuteGetOrderHttp();
                        isPassiveNameCheck = false;
                    }else{
                        WalletGlobalUtils.safeShowDialog(mAct, -2, "");
                        excutePayeeNameCheckHttp();
                    }
                }
            }
        });
        dialog.setNegativeBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling leaves mCheckName as it was and hides both the dialog keyboard and
                // the amount keyboard.
                dialog.hideInputMethod();
                WalletGlobalUtils.safeDismissDialog(mAct,275);
                mTransferAmoutInputView.hideKeyBoard();
            }
        });
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if(id == 0) {
            // Dialog 0 is the loading dialog; its message is stored in the base-class mDialogMsg.
            mDialogMsg = ResUtils.getString(mAct, "wallet_base_loading_new");
            ((LoadingDialog)dialog).setMessage(mDialogMsg);
        } else if(id == 275){
            prepareCheckNameDialog((TransferPayeeNameCheckDialog)dialog);
        } else if (id == 11) {
            prepareNoNetworkDialog((PromptDialog) dialog);
        } else if(id == 28576){
            // Dialogs 28576, 28574 and 28579 share one preparer and differ only in message text.
            prepareDialogToInviteRegistration(id,dialog,ResUtils.getString(mAct,"wallet_transfe_invitation_complete_info"),"", "");
        } else if(id == 28574){
            prepareDialogToInviteRegistration(id,dialog,ResUtils.getString(mAct,"wallet_transfe_invitation_registration"),"", "");
        } else if(id == 28579){
            prepareDialogToInviteRegistration(id,dialog,ResUtils.getString(mAct,"wallet_transfe_invite_name_auth"),"", "");
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    protected void prepareNoNetworkDialog(PromptDialog dialog){
        // Must be dismissed with the retry button, since outside touches do not cancel it;
        // retrying repeats the whole validation and order path.
        dialog.setMessage(ResUtils.getString(mAct, "wallet_transfer_check_network"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveBtn(ResUtils.string(mAct, "wallet_transfer_try_again"), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct,11);
                excuteGetOrderHttp();
            }
        });
    }

    @Override
    public void handleResponse(int beanId, Object resultData, String rawData) {
        // Ids 1 and 7 are order results, 11 the pay-method result, and 13 the name check; any
        // other id goes to the base class.
        if(beanId == 1){
            handleBankCardGetOrderResponse(resultData);
        } else if(beanId == 7){
            handleAccountGetOrderResponse(resultData);
        } else if(beanId == 11){
            handleGetPayMethodSuccss(resultData);
        } else if(beanId == 13){//check名称
            WalletGlobalUtils.safeDismissDialog(mAct,-2);
            // On a successful check the view shows the name the user confirmed.
            mUserInfoView.showTrueNameAfterChecked(mRequest.mCheckName);
        } else {
            super.handleResponse(beanId, resultData, rawData);
        }
    }

    private void handleAccountGetOrderResponse(Object resultData){
        // The loading dialog is dismissed before the type check, so it also closes on a null or
        // unexpected result.
        WalletGlobalUtils.safeDismissDialog(mAct, 0);
        if (resultData != null && resultData instanceof TransferAccountOrderResponse) {
            TransferAccountOrderResponse btr = (TransferAccountOrderResponse) resultData;
            isGotoBussinessResultPage= btr.isGotoResultActivity();
            // A non-null cashdesk_return selects the precashier flow; otherwise the plain jump url
            // is paid.
            if (btr.cashdesk_return!=null) {
                doPrecashierPay(btr.jump_url, btr.cashdesk_return);
            } else {
                doPay(btr.jump_url);
            }
        }
    }

    private void handleBankCardGetOrderResponse(Object resultData){
        // Same flow as the account handler, for the card response type.
        WalletGlobalUtils.safeDismissDialog(mAct, 0);
        if (resultData != null && resultData instanceof TransferBankcardOrderResponse) {
            TransferBankcardOrderResponse btr = (TransferBankcardOrderResponse) resultData;
            isGotoBussinessResultPage= btr.isGotoResultActivity();
            if (btr.cashdesk_return!=null) {
                doPrecashierPay(btr.jump_url, btr.cashdesk_return);
            } else {
                doPay(btr.jump_url);
            }
        }
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String errorMsg) {
        if(beanId == 1 || beanId == 7){
            handleGetOrderFailure(beanId,errorCode,errorMsg);
        }else if(beanId == 11){
            handleGetPayMethodFail(errorMsg);
        } else if(beanId == 13){//check名称
            WalletGlobalUtils.safeDismissDialog(mAct,-2);
            // Clearing the name keeps an unverified name out of the next order request; 28572 gets
            // a dialog with the message, any other code a toast.
            mRequest.mCheckName = "";
            if( errorCode == 28572){
                WalletGlobalUtils.safeShowDialog(mAct,errorCode, errorMsg);
            }else{
                GlobalUtils.toast(mAct,errorMsg);
            }
        } else{
            super.handleFailure(beanId, errorCode, errorMsg);
        }
    }

    private void handleGetOrderFailure(int beanId,int errorCode, String errorMsg){
        WalletGlobalUtils.safeDismissDialog(mAct, 0);
        // 5140、5139 需要先进行实名认证，认证成功后重新获取订单
        if(errorCode == 5140 || errorCode == 5139){
            Map<String, String> extData = new HashMap<String, String>();
            extData.put("sdk_from", "2");
            // 5140 sends service_type "9" and 5139 sends "0". A successful auth (result code 0)
            // repeats the order request, and any other result closes the screen.
            extData.put("service_type", errorCode == 5140? "9": "0");

            BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), extData, new RNAuthCallBack() {

                @Override
                public void onRNAuthResult(int resultCode, String arg1) {
                    if(resultCode == 0){
                        excuteGetOrderHttp();
                    }else{
                        finish();
                    }
                }
            });
        } else if(beanId == 7){
            // Account orders only. 28580 starts a passive name check, so confirming dialog 275
            // goes straight back to ordering. For the dialog codes the dialog id equals the error
            // code and errorMsg is its text.
            if(errorCode == 28580){
                mRequest.mCheckName = "";
                isPassiveNameCheck = true;
                WalletGlobalUtils.safeShowDialog(mAct,275, "");
            } else if(errorCode == 28572){
                mRequest.mCheckName = "";
                WalletGlobalUtils.safeShowDialog(mAct,28572, errorMsg);
            } else if(errorCode == 28579) {
                WalletGlobalUtils.safeShowDialog(mAct,28579, errorMsg);
            } else if(errorCode == -8) {
                WalletGlobalUtils.safeShowDialog(mAct, 11, "");
            } else if(errorCode == 28515) {
                WalletGlobalUtils.safeShowDialog(mAct,28515, errorMsg);
            } else if(errorCode == 28500) {
                WalletGlobalUtils.safeShowDialog(mAct,28500, errorMsg);
            } else if(errorCode == 28511) {
                WalletGlobalUtils.safeShowDialog(mAct,28511, errorMsg);
            } else if(errorCode == 28576) {
                WalletGlobalUtils.safeShowDialog(mAct,28576, errorMsg);
            } else if(errorCode == 28574) {
                WalletGlobalUtils.safeShowDialog(mAct,28574, errorMsg);
            } else {
                GlobalUtils.toast(mAct, errorMsg);
            }
        } else if(errorCode == -8) {
            WalletGlobalUtils.safeShowDialog(mAct, 11, "");
        } else if(errorCode == 28514) {
            WalletGlobalUtils.safeShowDialog(mAct,28514, errorMsg);
        } else if(errorCode == 28515) {
            WalletGlobalUtils.safeShowDialog(mAct,28515, errorMsg);
        } else if(errorCode == 28500) {
            WalletGlobalUtils.safeShowDialog(mAct,28500, errorMsg);
        } else if(errorCode == 28511) {
            WalletGlobalUtils.safeShowDialog(mAct,28511, errorMsg);
        } else if(errorCode == 28583) {
            WalletGlobalUtils.safeShowDialog(mAct,28583, errorMsg);
        } else {
            GlobalUtils.toast(mAct, errorMsg);
        }
    }

    /**
     * 支付结果回调
     */
    @Override
    public void onPayResult(int statusCode, String payDesc) {
        if(statusCode == 0){
            // Opens the result page only when the order asked for it and the pay description holds
            // a non-empty notify payload.
            if( isGotoBussinessResultPage && !TextUtils.isEmpty(payDesc) && !TextUtils.isEmpty(getNotify(payDesc))){
                gotoTransferResultPage(getNotify(payDesc));
            }
            //通知转账流程结束
            EventBus mEventBusInstance = null;
            mEventBusInstance=EventBus.getInstance();
            // Success (0) and status 1 both post the transfer-finished event. Success sends the
            // face-to-face state "0" at once, so a later back press sends no notify.
            mEventBusInstance.post(mEventBusInstance.new Event("event_key_transfer_finished", null));
            if(notifyInputParam != null){
                notifyInputParam.transfer_state = "0";
                TransferF2FNotifyManager.getInstance().notifyInput(mAct, notifyInputParam);
            }
        }else {
            // Codes other than 0 and 1 post no finished event.
            if(statusCode == 1){
                EventBus mEventBusInstance = null;
                mEventBusInstance=EventBus.getInstance();
                mEventBusInstance.post(mEventBusInstance.new Event("event_key_transfer_finished", null));
            }
            if(notifyInputParam != null){
                // A non-success result puts the notify state back to "2", so a later back press
                // still sends it.
                notifyInputParam.transfer_state = "2";
            }
        }
    }
    /**
     * Returns the text between the last "notify={" and the last "}". For "k=v&notify={abc}", begin
     * is 4 + 8 = 12, the last "}" is at 15, and the result is "abc"; without both markers it
     * returns "".
     */
    private String getNotify(String paydes) {
        String notify = "";
        if (!TextUtils.isEmpty(paydes) && paydes.contains("notify={")
                && paydes.contains("}")) {
            int begin = paydes.lastIndexOf("notify={") + "notify={".length();
            notify = paydes.substring(begin, paydes.lastIndexOf("}"));
        }
        return  notify;
    }

    @Override
    public boolean isHideLoadingDialog() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the next button is handled here; it logs a confirm event and starts the order path.
        if(view == mNextBtn){
            this.initSatitForConfirm("Transfer_confirm_page_confirm_button_click");
            excuteGetOrderHttp();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Repeated on every resume, so account changes made on other screens are picked up here.
        this.handleAccountUpdateAndRefreshPayMethod();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once per reset of measure, on the first focus gain.
        if(hasFocus && !measure){
            measure = true;
            mUserInfoView.updateAccountLength();
        }
    }

    @Override
    public void onContactPermissionPhoneSelect(String mPhone) {
        // Unlike onGetPhoneFromContact, this sets the phone even when empty.
        mTransferPhoneInputView.setPayeePhoneInputTv(mPhone);

    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the listener held by the contact-permission helper, and clears the password-check
        // listener only when the base-class flag asks for it.
        ContactPermissionUtil.restListener();
        if(this.mShouldCleanCheckPwdListener){
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // State "2" means no successful payment was seen, so leaving sends the notify with that
        // state.
        if(notifyInputParam != null && TextUtils.equals(notifyInputParam.transfer_state, "2")){
            TransferF2FNotifyManager.getInstance().notifyInput(mAct,notifyInputParam);
        }
        this.initSatitForConfirm("Transfer_confirm_page_return");
    }

    /* (non-Javadoc)
     * @see com.baidu.wallet.transfer.TransferConfirmBaseActivity#updateAccountLength()
     */
    @Override
    protected void updateAccountLength() {
        // Only re-arms the flag; the actual update happens on the next window focus gain.
        measure = false;
    }

    /* (non-Javadoc)
     * @see unnamed.NextButtonStateListener#refreshNextButtonState()
     */
    @Override
    public void refreshNextButtonState() {
        checkInputValid();
    }

    /* (non-Javadoc)
     * @see com.baidu.wallet.transfer.TransferConfirmBaseActivity#getNewAccoutDes()
     */
    @Override
    protected String getNewAccoutDes() {
        return ResUtils.getString(mAct, "wallet_transfer_please_continue_transfer");
    }

    private void initSatitForConfirm(String eventId){
        // Type 1 logs "2". Otherwise, history face-to-face logs "0", other history logs "1", and
        // non-history logs "3"; for example, an account transfer not from history logs "3".
        PayStatisticsUtil.onEventWithValue(eventId,
                mRequest.mTransferType  == 1?
                        "2":
                        isHistory?
                                isF2FToAccount()?"0":"1"
                                :"3");

    }
    private boolean isF2FToAccount(){
        // True only when channel number, external order id and qrcode are all non-empty.
        boolean right = !TextUtils.isEmpty(mRequest.mChannelNo)  && !TextUtils.isEmpty(mRequest.mOrderIdExt) && !TextUtils.isEmpty(mRequest.qrcode);
        return right;
    }

}
