/*
 * Base screen for transfer confirmation: it loads the payer's default payment method, works out
 * how much may be sent, checks the entered amount against that, and fills the shared
 * TransferRequest before payment. excuteGetDefaultPayMethod clears all derived state and sends a
 * request. Its result reaches handleGetPayMethodSuccss or handleGetPayMethodFail, and
 * handlePayMethodResponse then sets the pay type, card, quota fields and explain text. A pay-type
 * change made through the precashier comes back through handleOnPayTypeModified, which either
 * re-requests the method or applies the new choice locally. checkMoneyLegally and
 * createCashdeskParamAndAmount read the derived state before payment, and dialog ids 139 to 143
 * are built and prepared here.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.Base64Utils;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.PhoneUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.datamodel.UserData;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.domain.DomainConfig;
import com.baidu.wallet.core.lollipop.json.JSONObject;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.PayUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.paysdk.fingerprint.WalletFingerprint;
import com.baidu.wallet.paysdk.precashier.IModifyPayTypeCallback;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeManager;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferGetPayMethodResponse;
import com.baidu.wallet.transfer.ui.widget.TransferAmoutInputView;
import com.baidu.wallet.transfer.ui.widget.TransferTimeSelectDialog;
import com.baidu.wallet.utils.BdWalletUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import unnamed.GetDefaultPayMethodBean;
import unnamed.PayeeNameCheckBean;
import unnamed.TransferAmountUtils;

public class TransferConfirmBaseActivity extends TransferBaseActivity implements View.OnClickListener,
        TransferTimeSelectDialog.OnTransferArriveTypeListener {
    /**
     * Passed to BaiduPay.bindCard as its request code when bindCard starts a new card binding.
     */
    private static final int NEW_BIND_CARD = 1;

    /**
     * Assigned outside this class. The reset in excuteGetDefaultPayMethod and
     * handlePayMethodResponse check it for null, but onClick, checkMoneyLegally,
     * setPayStatisticsEvent and the arrive-time code read it directly, so it must be set before
     * they run.
     */
    protected TransferRequest mRequest;

    /**
     * Quota from the response's sp_balance_quota. setSPAndproductQuota resets it to ZERO before
     * each parse, so a missing field leaves ZERO.
     */
    public BigDecimal mSpBalanceQuota = BigDecimal.ZERO;

    /**
     * Quota from sp_card_quota. It caps card payments in mMinCurrentQuota, and
     * handlePayMethodResponse uses it to pick the no-default-method message.
     */
    public BigDecimal mSpCardQuota = BigDecimal.ZERO;

    /**
     * Single-payment quota of the chosen bound card, parsed from single_quota either of the first
     * bound card or of the card picked in the precashier.
     */
    protected BigDecimal mSingleQuota = BigDecimal.ZERO;

    protected BigDecimal mBalanceAmount = BigDecimal.ZERO;

    /**
     * Lowest of the limits that apply to the current pay type. The explain text shows it, and
     * checkMoneyLegally caps the entered amount with it. Each new request sets it back to ZERO.
     */
    protected BigDecimal mMinCurrentQuota = BigDecimal.ZERO;

    protected BigDecimal mProductQuota = BigDecimal.ZERO;

    protected TransferAmoutInputView mTransferAmoutInputView;

    protected TransferGetPayMethodResponse mPayMethodRes;

    /**
     * True when the response gave no usable default method. checkMoneyLegally then skips every
     * limit check.
     */
    protected boolean isUserWithoutPayPWDAndDefaultPayMethod = false;

    /**
     * Set only when a TransferGetPayMethodResponse arrives. While false, checkMoneyLegally lets
     * any amount pass.
     */
    protected boolean isGetDefaultPayMethodSuccess = false;

    /**
     * Limit text appended to the risk-quota dialog message. The handle*AuthoredRiskTextSuffix
     * methods rebuild it whenever the pay method changes.
     */
    protected String mAutoredRiskTextSuffix = "";

    /**
     * Holds pay_type and, for easypay, account_no. excuteSwitchPaymentMethod merges it into the
     * precashier map, so these entries override keys of the same name.
     */
    protected Map mapForPrecashier;

    /**
     * Set when the user leaves for a page or flow that may change the account.
     * handleAccountUpdateAndRefreshPayMethod reads it and clears it so the method is fetched again
     * once.
     */
    protected boolean isRefreshDefaultMethod = false;

    protected TextView mTvNameAuth;

    protected TextView mTvTransTimeCurrent;

    protected boolean mShouldCleanCheckPwdListener = false;

    protected boolean isPassiveNameCheck = false;

    /**
     * When true and the transfer type is 1, the default-method request also carries the encrypted
     * payee card number.
     */
    protected boolean isHistory = false;

    /**
     * Listens for the forgot-password result on the main thread. onDestroy removes the
     * registration.
     */
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        EventBus.getInstance().register(this, "walletpay_forgot_password",
                0, EventBus.ThreadMode.MainThread);
    }

    /**
     * A finished-transfer event closes the screen without animation. A forgot-password event must
     * carry a JSON string. Only is_succeed 1, together with is_bind_card 1 while a payment is in
     * progress, marks the method for a refresh.
     */
    @Override
    public void onModuleEvent(final EventBus.Event event) {
        if (event != null) {
            if ("event_key_transfer_finished".equals(event.mEventKey)) {
                finishWithoutAnim();
            } else if ("walletpay_forgot_password"
                    .equals(event.mEventKey) && event.mEventObj != null) {
                try {
                    JSONObject obj = new JSONObject((String) event.mEventObj);
                    if (obj != null && obj.has("is_succeed")) {
                        int isSucceed = obj.getInt("is_succeed");
                        if (1 == isSucceed) {
                            int isBindCard = 0;
                            try {
                                // Read in its own try block, so if the field is missing or not a
                                // number, isBindCard stays 0 and the event is ignored instead of
                                // being handled by the outer catch.
                                isBindCard = obj.getInt("is_bind_card");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (1 == isBindCard && BeanRequestCache.getInstance().isPaying()) {
                                isRefreshDefaultMethod = true;
                                // TransferBankCardActivity also clears its task stack entries
                                // here, on top of setting the flag.
                                if (this instanceof TransferBankCardActivity) {

                                    clearTasksWithActivityName(TransferBankCardActivity.class);
                                }

                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);

        super.onDestroy();
    }

    /**
     * Stores the arrive info and chosen type in mRequest and returns highlighted text for the
     * matching type. An empty defaulttype falls back to info.default_type_value. For example, with
     * default_type_value "2" and types "1" and "2", the message of type "2" is returned. If no
     * type or no message matches, the result is an empty string, but the request still keeps the
     * info.
     */
    protected CharSequence setArriveTimeAndGetTransferTimeText(TransferArriveInfo info, String defaulttype) {
        CharSequence text = "";

        if (info == null) {
            return text;
        }

        if (TextUtils.isEmpty(defaulttype)) {
            if (TextUtils.isEmpty(info.default_type_value)) {
                return text;
            }
            defaulttype = info.default_type_value;
        }

        mRequest.mTransferArriveInfo = info;
        mRequest.mTransferArriveType = defaulttype;
        TransferArriveInfo.TransferArriveType[] arriveTypes = info.arrive_type;
        if (arriveTypes == null) {
            return text;
        }

        for (TransferArriveInfo.TransferArriveType type : arriveTypes) {
            if (type == null) {
                continue;
            }

            if (TextUtils.equals(defaulttype, type.type_value)) {
                text = getSpannableStringWithHighlight(type.type_arrive_msg, type.type_arrive_msg_hl,
                        "ebpay_text_222222", "wallet_base_color_e85352");
                break;
            }
        }

        return text;
    }

    /**
     * Returns true when it stops early, either on a fast double click or when checkMoneyLegally
     * fails, which has already shown a quota dialog. Returns false after it has filled
     * mCashdeskParam and mPayAmount.
     */
    protected boolean createCashdeskParamAndAmount() {
        boolean preCashier;

        if (CheckUtils.isFastDoubleClick() || !checkMoneyLegally()) {
            preCashier = true;
            return preCashier;
        }

        preCashier = false;
        // Runs before the amount is read. If mPayMethodRes is null, mCashdeskParam keeps the empty
        // value set by the last reset.
        setRequestCashdeskParam(mPayMethodRes);

        String money = StringUtils.formatMoneyAmount(getAmountByView());

        mRequest.mPayAmount = money;

        return preCashier;
    }

    /**
     * Builds the cashdesk JSON in two layers. The inner object holds device values, each encrypted
     * with PayUtils.encrypt under "phone_number". The outer object holds session_no, an optional
     * enroll_fingerprint flag and the Base64 of the inner JSON under "wcp". A null response or
     * pay_method leaves mCashdeskParam untouched.
     */
    protected void setRequestCashdeskParam(TransferGetPayMethodResponse response) {
        if (response == null) {
            return;
        }

        PrecashierCreateOrderResponse res = response.pay_method;
        if (res == null) {
            return;
        }

        String KEY_CUID_1 = "cuid_1";
        String KEY_CUID_2 = "cuid_2";
        String KEY_WIME = "wime";
        String KEY_FK_WCP = "fk_wcp";

        // Session number is used only when ret is "0" and the cashdesk map has a non-empty
        // session_no. Otherwise the outer JSON gets an empty string, which avoids reading a null
        // map.
        int hasSessionNo = 0;
        if ("0".equals(res.ret) && res.content != null && res.content.cashdesk != null
                && !TextUtils.isEmpty(res.content.cashdesk.get("session_no"))) {
            hasSessionNo = 1;
        }

        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put(KEY_WIME, PayUtils.encrypt("phone_number",
                    PhoneUtils.getImei(mAct)));
            jsonObject.put(KEY_CUID_1, PayUtils.encrypt("phone_number",
                    PhoneUtils.getCUID(mAct)));
            jsonObject.put(KEY_CUID_2, PayUtils.encrypt("phone_number",
                    PhoneUtils.getCUID2(mAct)));
            // Joined into a query-like string, for example
            // "fp=X&lastModify=Y&cpuInfo=path_4&diskCapacity=Z&upTime=3725", where upTime is
            // elapsed realtime in seconds, so 3,725,000 ms gives 3725.
            String fingerPrint = "fp=" + BdWalletUtils.getDeviceFP(mAct);
            String lastModified = "&lastModify=" + BdWalletUtils.getFPFileLastModified(mAct);
            String cupInfo = "&cpuInfo=" + PhoneUtils.getSystemCPUInfo().getCpuPath()
                    + "_" + PhoneUtils.getNumCores();
            String diskCapacity = "&diskCapacity=" + PhoneUtils.getTotalInternalMemorySize();
            String upTime = "&upTime=" + (SystemClock.elapsedRealtime() / 1000);
            jsonObject.put(KEY_FK_WCP, PayUtils.encrypt("phone_number",
                    fingerPrint + lastModified + cupInfo + diskCapacity + upTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        org.json.JSONObject j = new org.json.JSONObject();
        try {
            String CASH_SESSION_NO = "session_no";
            j.put(CASH_SESSION_NO, hasSessionNo == 1 ? res.content.cashdesk.get("session_no") : "");

            String key = "enroll_fingerprint";
            String value = "wcp";

            // Added only when a fingerprint is enrolled. When none is, the key is left out instead
            // of being set to 0.
            if (WalletFingerprint.getInstance(getActivity()).hasEnrollFingerprint()) {
                j.put(key, 1);
            }

            j.put(value, new String(Base64Utils.encode(jsonObject.toString().getBytes())));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRequest.mCashdeskParam = j.toString();

    }

    /**
     * Refreshes only once per flag set. Clearing the flag after the request stops repeated calls
     * from sending more requests.
     */
    protected void handleAccountUpdateAndRefreshPayMethod() {
        if (isRefreshDefaultMethod) {
            excuteGetDefaultPayMethod("");
            mTransferAmoutInputView.startPaymentLoadingAnim();
            isRefreshDefaultMethod = false;
        }

    }

    /**
     * Clears every value derived from the last response before sending a new one. This stops
     * quotas, card number or session from an old method being used while loading. Until the new
     * response arrives, checkMoneyLegally passes any amount. A non-empty cardUserSpacified asks
     * the server to use that card.
     */
    protected void excuteGetDefaultPayMethod(final String cardUserSpacified) {
        mPayMethodRes = null;
        setSPAndproductQuota(null);
        mBalanceAmount = BigDecimal.ZERO;
        mMinCurrentQuota = BigDecimal.ZERO;

        isGetDefaultPayMethodSuccess = false;
        isUserWithoutPayPWDAndDefaultPayMethod = false;
        mapForPrecashier = null;

        if (mRequest != null) {
            mRequest.mCashdeskParam = "";
            mRequest.mPreCashdesk = "";
            mRequest.mSerialNum = "";
            mRequest.mPayType = "";
            mRequest.mCardNo = "";

            mRequest.mPayerIconShow = "";
            mRequest.mPayerBankName = "";
        }

        mTransferAmoutInputView.hidePaymentIcon();
        mTransferAmoutInputView.startPaymentLoadingAnim();
        // Hides the switch text and removes its listener, so no switch or retry can start while
        // the request is still in flight.
        setSwitchTextVisibleAndListener("", false);
        if (mTvNameAuth != null) {
            mTvNameAuth.setText("");
            mTvNameAuth.setVisibility(View.GONE);
        }

        // Bean id 11 from the factory. The result comes back through this activity's response
        // callback under getTag().
        GetDefaultPayMethodBean bean = (GetDefaultPayMethodBean) TransferBeanFactory.getInstance().getBean(mAct,
                11, getTag());

        bean.setCardUserSpecified(cardUserSpacified);

        if (isHistory && mRequest.mTransferType == 1) {
            bean.setPayeeCardNo(PayUtils.encrypt("card_no", mRequest.mAccount));
        }

        bean.setResponseCallback(this);
        bean.execBean();

    }

    /**
     * Opens the precashier pay-type picker with sp_no, serial_num and session_no from the current
     * response, all trimmed. Nothing happens on a fast double click or if no response content has
     * loaded.
     */
    protected void excuteSwitchPaymentMethod() {
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }

        if (mPayMethodRes == null || mPayMethodRes.pay_method == null || mPayMethodRes.pay_method.content == null) {
            return;
        }

        Map map = new HashMap();
        if (mPayMethodRes.pay_method.content.sp != null) {
            UserData.SP spVO = mPayMethodRes.pay_method.content.sp;
            // The manager gets the untrimmed sp_no, while the map gets a trimmed copy.
            PrecashierModifyPayTypeManager.getInstance().setSpNo(spVO.sp_no);
            map.put("sp_no", StringUtils.trimAll(spVO.sp_no));
            map.put("serial_num", StringUtils.trimAll(spVO.serial_num));
        }

        if (mPayMethodRes.pay_method.content.cashdesk != null) {
            map.put("session_no",
                    StringUtils.trimAll(mPayMethodRes.pay_method.content.cashdesk.get("session_no")));
        }

        // Put in last, so the current pay_type and account_no go with the request.
        if (mapForPrecashier != null && !mapForPrecashier.isEmpty()) {
            map.putAll(mapForPrecashier);
        }
        BaiduWalletDelegate.getInstance().changePayMethod(mAct, map,
                new IModifyPayTypeCallback() {

                    @Override
                    public void onPayTypeSetted() {

                    }

                    @Override
                    public void onPayTypeModified(
                            PrecashierModifyPayTypeDefaultData data) {
                        PayStatisticsUtil.onEventWithValue(
                                "TransferConfirm_get_pay_method_after_setted", "doPrecashierPay");

                        handleOnPayTypeModified(data);

                    }
                });

    }

    /**
     * Caller must pass a non-null payVO. For easypay, the first bound card's account_no is sent so
     * the picker opens with that card selected.
     */
    protected void setPrecashierDefaultPaySelected(PayData.DirectPayPay payVO) {
        mapForPrecashier = new HashMap();
        if (!TextUtils.isEmpty(payVO.default_pay_type_display)) {
            mapForPrecashier.put("pay_type",
                    payVO.default_pay_type_display);
            if ("easypay".equals(payVO.default_pay_type_display)
                    && payVO.easypay != null
                    && payVO.easypay.bind_card_arr != null
                    && payVO.easypay.bind_card_arr.length > 0) {
                mapForPrecashier.put("account_no",
                        payVO.easypay.bind_card_arr[0].account_no);
            }
        }

    }

    /**
     * Clears the loading dialog and shows a retry switch. The switch listener sends the request
     * again when its text matches the retry string.
     */
    protected void handleGetPayMethodFail(String msg) {
        WalletGlobalUtils.safeDismissDialog(mAct, 0);
        mTransferAmoutInputView.setBalanceExplainText(ResUtils.getString(mAct, "wallet_transfe_get_payment_error"));
        setSwitchTextVisibleAndListener("wallet_transfer_click_to_retry", true);
    }

    /**
     * A null response or one of another type only clears the explain text.
     * isGetDefaultPayMethodSuccess stays false, so amount checks stay off.
     */
    protected void handleGetPayMethodSuccss(Object response) {
        WalletGlobalUtils.safeDismissDialog(mAct, 0);
        mTransferAmoutInputView.setBalanceExplainText("");

        if (response != null && response instanceof TransferGetPayMethodResponse) {
            isGetDefaultPayMethodSuccess = true;
            mPayMethodRes = (TransferGetPayMethodResponse) response;

            // Set up before the quotas are parsed. getLimitDesurl reads the session and serial
            // from the response that has just been stored.
            mTransferAmoutInputView.setLImitDesListenerAndUrl(getLimitDesurl());
            // Must run before handlePayMethodResponse, which folds these quotas into
            // mMinCurrentQuota.
            setSPAndproductQuota(mPayMethodRes);

            handlePayMethodResponse(mPayMethodRes);
        }

    }

    /**
     * Subclasses can return text to show when the user has no usable default method. Here it is
     * empty.
     */
    protected String getNewAccoutDes() {
        return "";
    }

    /**
     * Goes through the response step by step. Any missing part marks the user as having no default
     * method and returns early. Otherwise the pay type is stored and mMinCurrentQuota is worked
     * out from the easypay card or the balance path, then the explain text and switch link are
     * updated.
     */
    protected void handlePayMethodResponse(TransferGetPayMethodResponse res) {
        if (res == null || res.pay_method == null || mRequest == null) {
            return;
        }

        if (TextUtils.isEmpty(res.pay_method.ret) || !"0".equals(res.pay_method.ret)) {
            isUserWithoutPayPWDAndDefaultPayMethod = true;
            mTransferAmoutInputView.setBalanceExplainText(getNewAccoutDes());
            return;
        }

        // Set as soon as ret is "0", even if a later step finds the content incomplete.
        mRequest.mPreCashdesk = "1";

        if (res.pay_method.content == null) {
            isUserWithoutPayPWDAndDefaultPayMethod = true;
            mTransferAmoutInputView.setBalanceExplainText(getNewAccoutDes());
            return;
        }

        if (res.pay_method.content.sp != null) {
            String serial = res.pay_method.content.sp.serial_num;
            mRequest.mSerialNum = serial == null ? "" : serial;
        }

        if (res.pay_method.content == null || res.pay_method.content.pay == null) {
            isUserWithoutPayPWDAndDefaultPayMethod = true;
            mTransferAmoutInputView.setBalanceExplainText(getNewAccoutDes());
            return;
        }

        PayData.DirectPayPay payVO = res.pay_method.content.pay;

        // Records the default choice before the empty-type check, so mapForPrecashier is rebuilt
        // even when no default pay type comes back.
        setPrecashierDefaultPaySelected(payVO);

        if (TextUtils.isEmpty(payVO.default_pay_type_display)) {
            isUserWithoutPayPWDAndDefaultPayMethod = true;
            // Picks the message from mSpCardQuota: the try-again text when isAtLeast holds against
            // zero, otherwise the no-payment text with a link to add a card.
            if (TransferAmountUtils.isAtLeast(mSpCardQuota, BigDecimal.ZERO)) {
                mTransferAmoutInputView.setBalanceExplainText(ResUtils.getString(mAct,
                        "wallet_transfe_danger_try_again"));
            } else {
                mTransferAmoutInputView.setBalanceExplainText(ResUtils.getString(mAct,
                        "wallet_transfer_no_available_payment"));
                setSwitchTextVisibleAndListener("wallet_transfer_pls_add_deposit_card", true);
            }
            return;
        }

        String paytype = payVO.default_pay_type_display;
        mRequest.mPayType = paytype;

        if ("easypay".equals(paytype)) {
            setNameAuthen(res.fastpay_explain, res.fastpay_explain_hl);
            if (res.pay_method.content.pay.easypay == null) {
                return;
            }

            PayData.EasyPay easyPay = payVO.easypay;
            // With no bound card, the pay type stays easypay but no card number, quota or switch
            // link is set.
            if (easyPay.bind_card_arr == null || easyPay.bind_card_arr.length == 0) {
                return;
            }

            if (easyPay.bind_card_arr[0] != null) {
                CardData.BondCard bondCard = easyPay.bind_card_arr[0];

                handleBankAuthoredRiskTextSuffix(bondCard);

                mRequest.mCardNo = bondCard.account_no;
                mSingleQuota = TransferAmountUtils.parseAmount(bondCard.single_quota);

                // Card payments are capped by the card's single limit, the card quota and the
                // product quota. For example, limits of 5000, 20000 and 10000 give 5000.
                mMinCurrentQuota = TransferAmountUtils.minOf(mSingleQuota, mSpCardQuota, mProductQuota);
                mRequest.mPayerBankName = bondCard.bank_name;
                setBankNameCardNoAndAmount(bondCard.bank_name, bondCard.account_no_head_tail);
                mTransferAmoutInputView.setPaymentIcon(bondCard.bank_url);
                mRequest.mPayerIconShow = bondCard.bank_url;

            }

            // Always true at this point, since earlier returns need ret "0". So a complete easypay
            // response always shows the switch link.
            if (!TextUtils.isEmpty(res.pay_method.ret) && "0".equals(res.pay_method.ret)) {
                setSwitchTextVisibleAndListener("wallet_transfer_switch", true);
            }
        } else if ("balance".equals(paytype)) {
            if (res.isStarkgetStarkAcountLevel12()) {
                setNameAuthen(res.stark_account_explain, res.stark_account_explain_hl);
            }

            handleBanlanceAuthoredRiskTextSuffix();
            if (res.pay_method.content.pay.balance == null) {
                return;
            }
            mBalanceAmount = TransferAmountUtils.parseAmount(res.pay_method.content.pay.balance.balance_amount);
            // Balance payments are capped by the balance, the balance quota, the account-level
            // limit and the product quota, all combined through minOf.
            mMinCurrentQuota = TransferAmountUtils.minOf(mBalanceAmount, mSpBalanceQuota, res
                    .getStarkAcountLimitInCaseOfMinus1(), mProductQuota);
            setBalanceVailableMount();
            mTransferAmoutInputView.setPaymentIcon(ResUtils.drawable(mAct, "wallet_base_paytype_balance"));
            if (!TextUtils.isEmpty(res.pay_method.ret) && "0".equals(res.pay_method.ret)) {
                setSwitchTextVisibleAndListener("wallet_transfer_switch", true);
            }
        }

    }

    /**
     * Works like handleBankAuthoredRiskTextSuffix but reads the card picked in the precashier.
     * Each limit is the lower of the card's and the response's value. A null card or a missing
     * response clears the suffix.
     */
    protected void handleBankAuthoredRiskTextSuffixForModified(PrecashierModifyPayTypeDefaultData.Card card) {
        if (card == null || mPayMethodRes == null) {
            mAutoredRiskTextSuffix = "";
            return;
        }

        BigDecimal singleQuota = TransferAmountUtils.minOf(card.single_limit, mPayMethodRes.single_limit);

        BigDecimal dayLimit = TransferAmountUtils.minOf(card.day_limit, mPayMethodRes.day_quota);

        BigDecimal monthLimit = TransferAmountUtils.minOf(card.month_limit, mPayMethodRes.month_limit);

        mAutoredRiskTextSuffix = linkLimitInfo(singleQuota, dayLimit, monthLimit);
    }

    /**
     * Turns up to three limits into one line, converting each with fen2Yuan and leaving out any
     * that isLimitBigDecimalLegel rejects. For example, single and day limits only give "S,D," and
     * the trailing comma is removed to give "S,D". Single and month limits give "S,M". The result
     * begins with the limit prefix, or is "" if no limit is left.
     */
    protected String linkLimitInfo(BigDecimal singleQuota, BigDecimal dayLimit, BigDecimal monthLimit) {

        String singleLimitDescription = "";
        String dayLimitDescription = "";
        String monthLimitDescription = "";

        if (isLimitBigDecimalLegel(singleQuota)) {
            singleLimitDescription = String.format(
                    ResUtils.getString(mAct, "wallet_transfe_sigle_limit"), StringUtils.fen2Yuan(
                            singleQuota.toString()));
        }

        if (isLimitBigDecimalLegel(dayLimit)) {
            dayLimitDescription = String.format(
                    ResUtils.getString(mAct, "wallet_transfe_day_limit"), StringUtils.fen2Yuan(
                            dayLimit.toString()));
        }

        if (isLimitBigDecimalLegel(monthLimit)) {
            monthLimitDescription = String.format(
                    ResUtils.getString(mAct, "wallet_transfe_mouth_limit"), StringUtils.fen2Yuan(
                            monthLimit.toString()));
        }

        boolean noLimitDescription = TextUtils.isEmpty(singleLimitDescription + dayLimitDescription
                + monthLimitDescription) ? true : false;

        if (noLimitDescription) {
            return "";
        }

        String limitDescription = "";

        if (!TextUtils.isEmpty(singleLimitDescription)) {
            limitDescription += singleLimitDescription + ",";
        }

        if (!TextUtils.isEmpty(dayLimitDescription)) {
            limitDescription += dayLimitDescription + ",";

        }
        if (!TextUtils.isEmpty(monthLimitDescription)) {
            limitDescription += monthLimitDescription;
        }

        // The length check keeps a text that is only "," from being cut to nothing here. After
        // stripping, an empty text skips the prefix below.
        if (!TextUtils.isEmpty(limitDescription) && limitDescription.endsWith(",")
                && limitDescription.length() > 1) {
            limitDescription = limitDescription.substring(0, limitDescription.length() - 1);
        }

        if (!TextUtils.isEmpty(limitDescription)) {
            limitDescription = ResUtils.getString(mAct, "wallet_transfe_limit_text") + limitDescription;
        }

        return limitDescription;
    }

    /**
     * Rejects null. Otherwise accepts only values that TransferAmountUtils.isAtMost allows against
     * Integer.MAX_VALUE (2147483647). Larger limits are neither shown nor used in explain text.
     */
    protected boolean isLimitBigDecimalLegel(BigDecimal limitBigDecimal) {
        int maxLimit = Integer.MAX_VALUE;

        if (limitBigDecimal == null) {
            return false;
        }

        return TransferAmountUtils.isAtMost(limitBigDecimal, new BigDecimal(maxLimit + ""));
    }

    /**
     * A result with updated equal to 1 means the account changed, so the default method is fetched
     * again, using the picked card number if one is present. Otherwise the picked type is applied
     * locally, which recalculates mMinCurrentQuota the same way handlePayMethodResponse does.
     */
    protected void handleOnPayTypeModified(PrecashierModifyPayTypeDefaultData data) {
        if (data == null) {
            return;
        }

        if (data.updated == 1) {
            if (data.card != null && !TextUtils.isEmpty(data.card.account_no)) {
                PayStatisticsUtil.onEvent("TransferConfirm_get_pay_method_after_setted",
                        data.card.account_no);
                excuteGetDefaultPayMethod(data.card.account_no);
            } else {
                PayStatisticsUtil.onEvent("TransferConfirm_get_pay_method_after_setted");
                excuteGetDefaultPayMethod("");
            }
            mTransferAmoutInputView.startPaymentLoadingAnim();
            return;
        }

        // Rebuilt before the empty-type check, so the next picker launch reflects this choice.
        modifyPrecashierDefaultPaySelected(data);

        if (TextUtils.isEmpty(data.defaultType)) {
            return;
        }

        if ("easypay".equals(data.defaultType)) {
            mRequest.mPayType = "easypay";

            if (data.card != null) {
                mRequest.mCardNo = data.card.account_no;
                mSingleQuota = TransferAmountUtils.parseAmount(data.card.single_quota);

                mMinCurrentQuota = TransferAmountUtils.minOf(mSingleQuota, mSpCardQuota, mProductQuota);
                mRequest.mPayerBankName = data.card.bank_name;
                // Passes the full account_no. setBankNameCardNoAndAmount masks it with maskNumber
                // before it is shown.
                setBankNameCardNoAndAmount(data.card.bank_name, data.card.account_no);
                mTransferAmoutInputView.setPaymentIcon(data.card.bank_url);
                mRequest.mPayerIconShow = data.card.bank_url;
                handleBankAuthoredRiskTextSuffixForModified(data.card);
            }

            if (mPayMethodRes != null) {
                setNameAuthen(mPayMethodRes.fastpay_explain, mPayMethodRes.fastpay_explain_hl);
            }
        } else if ("balance".equals(data.defaultType)) {
            mRequest.mPayType = "balance";
            mRequest.mPayerBankName = "";
            mRequest.mPayerIconShow = "";
            if (data.balance_amount != null) {
                mBalanceAmount = TransferAmountUtils.parseAmount(data.balance_amount);
                // The balance quota needs the loaded response for the account-level limit. Without
                // a response, the quota and explain text keep their previous values.
                if (mPayMethodRes != null) {
                    mMinCurrentQuota = TransferAmountUtils.minOf(mBalanceAmount, mSpBalanceQuota, mPayMethodRes
                            .getStarkAcountLimitInCaseOfMinus1(), mProductQuota);
                    setBalanceVailableMount();
                    mTransferAmoutInputView.setPaymentIcon(ResUtils.drawable(mAct, "wallet_base_paytype_balance"));
                }

            }

            if (mPayMethodRes != null && mPayMethodRes.isStarkgetStarkAcountLevel12()) {
                setNameAuthen(mPayMethodRes.stark_account_explain, mPayMethodRes.stark_account_explain_hl);
            }

            handleBanlanceAuthoredRiskTextSuffix();

        }

    }

    /**
     * Builds the risk text suffix from the response's balance limits. These are parsed directly
     * rather than combined with card channel limits.
     */
    protected void handleBanlanceAuthoredRiskTextSuffix() {
        if (mPayMethodRes == null) {
            mAutoredRiskTextSuffix = "";
            return;
        }

        BigDecimal balanceSingleLimit = TransferAmountUtils.parseAmount(mPayMethodRes.single_balance_limit);
        BigDecimal balanceDayLimit = TransferAmountUtils.parseAmount(mPayMethodRes.day_quota_balance);
        BigDecimal balanceMonthLimit = TransferAmountUtils.parseAmount(mPayMethodRes.month_balance_limit);

        mAutoredRiskTextSuffix = linkLimitInfo(balanceSingleLimit, balanceDayLimit, balanceMonthLimit);
    }

    /**
     * An empty explain hides the view and clears its text. A non-empty explain shows highlighted
     * text and sends clicks to onClick. If the highlight result comes out empty, the view is left
     * as it was.
     */
    protected void setNameAuthen(String expain, String explain_hl) {
        if (mTvNameAuth == null) {
            return;
        }

        if (!TextUtils.isEmpty(expain)) {
            CharSequence sequence = getSpannableStringWithHighlight(expain,
                    explain_hl, "ebpay_text_222222", "wallet_base_mainColor");
            if (!TextUtils.isEmpty(sequence)) {
                mTvNameAuth.setText(sequence);
                mTvNameAuth.setOnClickListener(this);
                mTvNameAuth.setVisibility(View.VISIBLE);
            }
        } else {
            mTvNameAuth.setText("");
            mTvNameAuth.setVisibility(View.GONE);
        }

    }

    /**
     * Caller must pass non-null data. account_no is added only for easypay when a non-empty card
     * number is present.
     */
    protected void modifyPrecashierDefaultPaySelected(
            PrecashierModifyPayTypeDefaultData data) {
        mapForPrecashier = new HashMap();
        if (!TextUtils.isEmpty(data.defaultType)) {
            mapForPrecashier.put("pay_type",
                    data.defaultType);
            if ("easypay".equals(data.defaultType) && data.card != null
                    && !TextUtils.isEmpty(data.card.account_no)) {
                mapForPrecashier.put("account_no",
                        data.card.account_no);
            }
        }

    }

    /**
     * Shows the available balance line, for example "available: 50.00" if fen2Yuan turns 5000 into
     * 50.00. Nothing changes when the quota is above Integer.MAX_VALUE.
     */
    protected void setBalanceVailableMount() {
        if (!isLimitBigDecimalLegel(mMinCurrentQuota)) {
            return;
        }

        String minQuota = mMinCurrentQuota.toString();
        String balance = StringUtils.fen2Yuan(minQuota);
        String balanceUseDes = ResUtils.getString(mAct, "wallet_transfe_balance_use_balance_pay");
        String balanceVailableDes = String.format(ResUtils.getString(mAct,
                "wallet_transfe_bankname_avaible_mount_transfer_money"), balance);

        mTransferAmoutInputView.setBalanceExplainText(balanceUseDes, balanceVailableDes, balance);
    }

    /**
     * Needs both a bank name and a card number, and a quota that isLimitBigDecimalLegel accepts.
     * Otherwise the explain text stays as it was.
     */
    protected void setBankNameCardNoAndAmount(String backName, String cardNo) {
        if (TextUtils.isEmpty(backName) || TextUtils.isEmpty(cardNo)) {
            return;
        }

        if (!isLimitBigDecimalLegel(mMinCurrentQuota)) {
            return;
        }
        String minQuota = mMinCurrentQuota.toString();
        String amount = StringUtils.fen2Yuan(minQuota);

        String hightText = String.format(
                ResUtils.getString(mAct, "wallet_transfe_bankname_avaible_mount_transfer"), backName,
                TransferAmountUtils.maskNumber(cardNo));

        String bottomText = String.format(
                ResUtils.getString(mAct, "wallet_transfe_bankname_avaible_mount_transfer_money"), amount);

        mTransferAmoutInputView.setBalanceExplainText(hightText, bottomText, amount);
    }

    /**
     * Sets the switch text, its visibility and its listener together. Hiding the switch removes
     * the listener. The click handler works out its action by comparing the current text with
     * three resource strings, so the text set here decides what a click does.
     */
    protected void setSwitchTextVisibleAndListener(String res, boolean visible) {
        if (TextUtils.isEmpty(res)) {
            mTransferAmoutInputView.setSwitchText("");
        } else {
            mTransferAmoutInputView.setSwitchText(ResUtils.getString(mAct, res));
        }
        mTransferAmoutInputView.setSwitchVisible(visible ? View.VISIBLE : View.GONE);
        mTransferAmoutInputView.setSwitchListener(visible ? new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String switchText = mTransferAmoutInputView.getSwitchText();

                if (TextUtils.equals(switchText, ResUtils.getString(mAct, "wallet_transfer_switch"))) {
                    // Only the statistics event depends on the subclass. Every switch click then
                    // opens the precashier picker.
                    if (TransferConfirmBaseActivity.this instanceof TransferConfirmActivity) {
                        setPayStatisticsEvent("Transferaccounts_bankcard_fillamount_replace",
                                "Transferaccounts_wallet_fillinamount_replace");
                    } else if (TransferConfirmBaseActivity.this instanceof TransferBankCardActivity) {
                        PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_bankreplace");
                    }

                    excuteSwitchPaymentMethod();
                } else if (TextUtils.equals(switchText, ResUtils.getString(mAct, "wallet_transfer_click_to_retry"))) {
                    excuteGetDefaultPayMethod("");
                    mTransferAmoutInputView.startPaymentLoadingAnim();
                    // Hides the retry link while the new request runs. excuteGetDefaultPayMethod
                    // has also cleared it.
                    mTransferAmoutInputView.setSwitchVisible(View.GONE);
                } else if (TextUtils.equals(switchText,
                        ResUtils.getString(mAct, "wallet_transfer_pls_add_deposit_card"))) {
                    excuteSwitchPaymentMethod();
                }

            }
        } : null);
    }

    /**
     * Starts real-name verification with fixed parameters. Only result code 0 triggers a new fetch
     * of the default method.
     */
    protected void excuteTrueNameAuth() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("sdk_from", "2");
        paramMap.put("service_type", "0");
        BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), paramMap, new RNAuthCallBack() {

            @Override
            public void onRNAuthResult(final int resultCode, final String desc) {
                if (resultCode == 0) {
                    excuteGetDefaultPayMethod("");
                    mTransferAmoutInputView.startPaymentLoadingAnim();
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        // For easypay, the name-auth text starts real-name verification. For other types, it opens
        // the account-level page and sets the refresh flag so that limits are fetched again
        // afterwards.
        if (v == mTvNameAuth) {
            if (TextUtils.equals("easypay", mRequest.mPayType)) {
                excuteTrueNameAuth();

                if (this instanceof TransferConfirmActivity) {
                    PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillamount_realname");
                } else if (this instanceof TransferBankCardActivity) {
                    PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_realname");
                }

            } else {
                String url = DomainConfig.getInstance().getAppPayHost()
                        + "/content/mywallet/accountrank/index.html";
                BaiduWalletDelegate.getInstance().openH5Module(mAct, url, true);
                isRefreshDefaultMethod = true;


                if (this instanceof TransferConfirmActivity) {
                    PayStatisticsUtil.onEvent("Transferaccounts_wallet_fillinamount_realname");
                } else if (this instanceof TransferBankCardActivity) {
                    PayStatisticsUtil.onEvent("Transferaccounts_wallet_fillinaccount_realname");
                }

            }

        } else if (v == mTvTransTimeCurrent) {
            if (this instanceof TransferConfirmActivity) {
                PayStatisticsUtil.onEvent("Transferaccounts_quick_fillinaccount_timereplace");
            }
            // Dialog 143 is created in onCreateDialog and filled in prepareArriveTypeSelectDialog.
            WalletGlobalUtils.safeShowDialog(mAct, 143, "");
        }

    }

    /**
     * Transfer type 1 logs cardEvent. Every other type logs defaultEvent.
     */
    protected void setPayStatisticsEvent(String cardEvent, String defaultEvent) {
        if (mRequest.mTransferType == 1) {
            PayStatisticsUtil.onEvent(cardEvent);
        } else {
            PayStatisticsUtil.onEvent(defaultEvent);
        }

    }

    /**
     * Resets all three quotas to ZERO first, so a null response or an empty field gives ZERO and
     * not the previous value.
     */
    protected void setSPAndproductQuota(TransferGetPayMethodResponse response) {
        mSpBalanceQuota = BigDecimal.ZERO;
        mSpCardQuota = BigDecimal.ZERO;
        mProductQuota = BigDecimal.ZERO;

        if (response == null) {
            return;
        }

        if (!TextUtils.isEmpty(response.sp_balance_quota)) {
            mSpBalanceQuota = TransferAmountUtils.parseAmount(response.sp_balance_quota);
        }

        if (!TextUtils.isEmpty(response.sp_card_quota)) {
            mSpCardQuota = TransferAmountUtils.parseAmount(response.sp_card_quota);
        }

        if (!TextUtils.isEmpty(response.product_quota)) {
            mProductQuota = TransferAmountUtils.parseAmount(response.product_quota);
        }

    }

    /**
     * Like handleBanlanceAuthoredRiskTextSuffix, but each limit is the lower of the bound card's
     * channel limit and the response's overall limit. A missing card, channel quota or response
     * clears the suffix.
     */
    protected void handleBankAuthoredRiskTextSuffix(CardData.BondCard bondCard) {
        if (bondCard == null || bondCard.channel_quota == null || mPayMethodRes == null) {
            mAutoredRiskTextSuffix = "";
            return;
        }

        BigDecimal singleQuota = TransferAmountUtils.minOf(bondCard.channel_quota.single_limit, mPayMethodRes.single_limit);

        BigDecimal dayLimit = TransferAmountUtils.minOf(bondCard.channel_quota.day_limit, mPayMethodRes.day_quota);

        BigDecimal monthLimit = TransferAmountUtils.minOf(bondCard.channel_quota.month_limit, mPayMethodRes.month_limit);

        mAutoredRiskTextSuffix = linkLimitInfo(singleQuota, dayLimit, monthLimit);
    }

    /**
     * Only id 143 is created here. Other ids go to the parent.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        return id == 143 ? new TransferTimeSelectDialog(mAct) : super
                .onCreateDialog(id);
    }

    /**
     * Sends each dialog id to its setup: 139 is the quota explanation, 140 the real-name prompt,
     * 141 and 142 the account-level prompts, which share the account-level page URL, and 143 the
     * arrival-time chooser.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        String payhost = DomainConfig.getInstance().getAppPayHost();
        String qutoaUrl = payhost + "/content/mywallet/accountrank/index.html";
        if (id == 139) {
            prepareCheckQuotaDialog(id, dialog);
        } else if (id == 140) {
            prepareNameAuthorDialog(id, dialog, "wallet_transfer_dialog_money_title",
                    "ebpay_know", "wallet_transfer_dialog_money_author");
        } else if (id == 141) {
            prepareStarkAccountUpdateDialog(id, dialog, qutoaUrl, "wallet_transfe_complete_stark_account");
        } else if (id == 142) {
            prepareStarkAccountUpdateDialog(id, dialog, qutoaUrl, "wallet_transfe_check_stark_account");
        } else if (id == 143) {
            prepareArriveTypeSelectDialog((TransferTimeSelectDialog) dialog);
        } else {
            super.onPrepareDialog(id, dialog);
        }

    }

    /**
     * The confirm button dismisses first and then applies the double-click guard. For 141,
     * accounts that pass isStarkgetStarkAcountLevel12 open the page and mark a refresh, while
     * others check the password and then bind a card. For 142, the page opens and a refresh is
     * marked.
     */
    protected void prepareStarkAccountUpdateDialog(final int id, Dialog dialog, final String qutoaUrl,
            String yesBtnText) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);

                if (CheckUtils.isFastDoubleClick()) {
                    return;
                }

                if (id == 141) {
                    if (mPayMethodRes != null && mPayMethodRes.isStarkgetStarkAcountLevel12()) {
                        if (!TextUtils.isEmpty(qutoaUrl)) {
                            BaiduWalletDelegate.getInstance()
                                    .openH5Module(mAct, qutoaUrl, true);
                            isRefreshDefaultMethod = true;

                        }
                    } else {
                        checkPwdAndBindCard();
                    }

                } else if (id == 142) {
                    if (!TextUtils.isEmpty(qutoaUrl)) {
                        BaiduWalletDelegate.getInstance().openH5Module(mAct, qutoaUrl, true);
                        isRefreshDefaultMethod = true;
                    }

                }
            }
        };

        prepareDialogWithPositiveNegativeListener(dialog, "", "", ResUtils.getString(mAct, yesBtnText), "", listener,
                null);
    }

    /**
     * Binds a card only after the password check succeeds. A failure is ignored and leaves the
     * screen as it is.
     */
    protected void checkPwdAndBindCard() {
        PasswordController.getPassWordInstance().checkPwd(mAct, "from_bind",
                new PasswordController.IPwdListener() {
                    @Override
                    public void onSucceed(String token) {
                        bindCard();
                    }

                    @Override
                    public void onFail(int errType, String errMsg) {

                    }
                });
        mShouldCleanCheckPwdListener = true;
    }

    /**
     * A successful bind fetches the default method again, so the new card can become the payment
     * source. A failure does nothing.
     */
    protected void bindCard() {
        BaiduPay.IBindCardCallback bindCardCallback = new BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String newCardNo) {
                excuteGetDefaultPayMethod("");
                mTransferAmoutInputView.startPaymentLoadingAnim();
            }

            @Override
            public void onChangeFailed(String errMsg) {

            }
        };
        BaiduPay.getInstance().bindCard(mAct, bindCardCallback, BeanRequestCache.BindCategory.Initiative, NEW_BIND_CARD, "", null, null, null, false, null);
    }

    /**
     * Needs arrive info stored earlier by setArriveTimeAndGetTransferTimeText. Without it the
     * dialog is left as it is.
     */
    protected void prepareArriveTypeSelectDialog(TransferTimeSelectDialog dialog) {
        if (mRequest.mTransferArriveInfo == null || dialog == null) {
            return;
        }

        dialog.setDatasAndListener(mRequest.mTransferArriveInfo, mRequest.mTransferArriveType, this);
    }

    protected void prepareCheckQuotaDialog(int id, Dialog dialog) {
        String url = getLimitDesurl();
        prepareDialogJumpToH5(id, dialog, url, "", "", ResUtils
                .getString(mAct, "wallet_transfe_view_quota_description"), ResUtils
                .getString(mAct, "wallet_transfe_view_quota_know"));
    }

    /**
     * Builds the quota explanation URL from the current response, using empty values when parts
     * are missing. For example, a session "abc" with no sp gives host +
     * "/static/exports/quota/index.html?session_no=abc&serial_num=&hideShare=1". The values are
     * trimmed but not URL-encoded.
     */
    protected String getLimitDesurl() {

        String serial = "";
        String session = "";

        if (mPayMethodRes != null && mPayMethodRes.pay_method != null && mPayMethodRes.pay_method.content != null) {
            if (mPayMethodRes.pay_method.content.sp != null) {
                serial = StringUtils.trimAll(mPayMethodRes.pay_method.content.sp.serial_num);
            } else {
                serial = "";
            }

            if (mPayMethodRes.pay_method.content.cashdesk != null) {
                session = StringUtils.trimAll(mPayMethodRes.pay_method.content.cashdesk.get("session_no"));
            } else {
                session = "";
            }

        }

        String url = DomainConfig.getInstance().getAppPayHost() + "/static/exports/quota/index.html";
        String param1 = "session_no" + "=" + session;
        String param2 = "serial_num" + "=" + serial;
        String param3 = "hideShare=1";
        url = url + "?" + param1 + "&" + param2 + "&" + param3;
        return url;
    }

    /**
     * Casts the dialog to PromptDialog, so only dialogs created as that type can be prepared here.
     * Both buttons dismiss the dialog. The confirm button then starts real-name verification
     * unless it was double-clicked.
     */
    protected void prepareNameAuthorDialog(final int id, Dialog dialog, String title, String noBtn, String yesBtn) {
        PromptDialog dl = (PromptDialog) dialog;

        if (!TextUtils.isEmpty(title)) {
            dl.setTitleText(ResUtils.getString(mAct, title));
        }

        dl.setMessage(WalletGlobalUtils.showStr);
        dl.setCanceledOnTouchOutside(false);
        View.OnClickListener cancle = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
            }
        };
        if (!TextUtils.isEmpty(noBtn)) {
            dl.setNegativeBtn(ResUtils
                    .getString(mAct, noBtn), cancle);
        }
        View.OnClickListener sure = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
                if (!CheckUtils.isFastDoubleClick()) {
                    excuteTrueNameAuth();
                }
            }

        };
        if (!TextUtils.isEmpty(yesBtn)) {
            dl.setPositiveBtn(ResUtils
                    .getString(mAct, yesBtn), sure);
        }

    }

    /**
     * Bean id 13 checks the payee's account against mCheckName. The result comes back through this
     * activity's callback.
     */
    protected void excutePayeeNameCheckHttp() {

        PayeeNameCheckBean bean = (PayeeNameCheckBean) TransferBeanFactory.getInstance().getBean(mAct,
                13, getTag());

        bean.setPayeeInfo(mRequest.mAccount, mRequest.mCheckName);

        bean.setResponseCallback(this);
        bean.execBean();
    }

    // Returns false and shows the matching quota dialog when the entered amount goes beyond the current quota.
    protected boolean checkMoneyLegally() {
        // Limits are not enforced until a default method has loaded, or when the user has none. In
        // those cases payment is not blocked here.
        if (!isGetDefaultPayMethodSuccess || isUserWithoutPayPWDAndDefaultPayMethod) {
            return true;
        }

        BigDecimal amountEntered = StringUtils.yuan2FenBigDeceimal(getAmountByView());

        // A true return lets the caller go on to pay, so the dialogs below run only when the
        // amount is above mMinCurrentQuota.
        if (TransferAmountUtils.isAtMost(amountEntered, mMinCurrentQuota)) {
            return true;
        }

        // Shows the dialog of the first limit that matches mMinCurrentQuota, checked in a fixed
        // order. For example, with single 5000, card quota 20000 and product quota 10000, the
        // minimum is 5000: the card-quota check fails, the single-limit check matches, and the
        // channel dialog is shown.
        if ("easypay".equals(mRequest.mPayType)) {
            if (TransferAmountUtils.isAtLeast(mMinCurrentQuota, mSpCardQuota)) {
                shwoRiskManageQutoDialog();
            } else if (TransferAmountUtils.isAtLeast(mMinCurrentQuota, mSingleQuota)) {
                showChanelQutoDialog();
            } else if (TransferAmountUtils.isAtLeast(mMinCurrentQuota, mProductQuota)) {
                showProdeuctQutoDialog();
            }

        } else {
            // Balance payments check the account-level limit first, then the balance quota, the
            // balance itself and the product quota.
            if (mPayMethodRes != null && TransferAmountUtils.isAtLeast(mMinCurrentQuota, mPayMethodRes
                    .getStarkAcountLimitInCaseOfMinus1())) {
                showStarkAccountDialog();
            } else if (TransferAmountUtils.isAtLeast(mMinCurrentQuota, mSpBalanceQuota)) {
                shwoRiskManageQutoDialog();
            } else if (TransferAmountUtils.isAtLeast(mMinCurrentQuota, mBalanceAmount)) {
                showChanelQutoDialog();
            } else if (TransferAmountUtils.isAtLeast(mMinCurrentQuota, mProductQuota)) {
                showProdeuctQutoDialog();
            }
        }

        return false;
    }

    /**
     * Shows dialog 139 with the highest amount the current type allows. The card or balance
     * wording is chosen from mPayType.
     */
    protected void showChanelQutoDialog() {
        String limitInfo = "easypay".equals(mRequest.mPayType) ? "wallet_transfe_highest_mount_to_transfer_card"
                : "wallet_transfe_highest_mount_to_transfer_balance";

        WalletGlobalUtils.safeShowDialog(mAct, 139,
                String.format(ResUtils.getString(mAct, limitInfo), StringUtils
                        .fen2Yuan(mMinCurrentQuota.toString())));
    }

    /**
     * When is_authed is "0", it shows dialog 140, which invites real-name verification. Otherwise,
     * and when no response is loaded, it shows dialog 138 with the limit text plus any suffix.
     */
    protected void shwoRiskManageQutoDialog() {
        if (mPayMethodRes == null || TextUtils.isEmpty(mPayMethodRes.is_authed) || !"0".equals(mPayMethodRes.is_authed)) {
            String limitDescription = String.format(
                    ResUtils.getString(mAct, "wallet_transfe_highest_mount_to_transfer"),
                    StringUtils.fen2Yuan(mMinCurrentQuota.toString()));

            if (!TextUtils.isEmpty(mAutoredRiskTextSuffix)) {
                limitDescription += mAutoredRiskTextSuffix;
            }

            WalletGlobalUtils.safeShowDialog(mAct, 138, limitDescription);
        } else {
            WalletGlobalUtils.safeShowDialog(mAct, 140, String.format(
                    ResUtils.getString(mAct, "wallet_transfer_dialog_money_content"), StringUtils.fen2Yuan(mMinCurrentQuota.toString())));

        }

    }

    /**
     * Accounts that pass isStarkgetStarkAcountLevel3 get dialog 142 with the amount. Others,
     * including when no response is loaded, get dialog 141 without it.
     */
    protected void showStarkAccountDialog() {
        if (mPayMethodRes != null && mPayMethodRes.isStarkgetStarkAcountLevel3()) {
            String qutoaHigh = String.format(
                    ResUtils.getString(mAct, "wallet_transfer_high_stark_tip"),
                    StringUtils.fen2Yuan(mMinCurrentQuota.toString()));
            WalletGlobalUtils.safeShowDialog(mAct, 142, qutoaHigh);
        } else {
            WalletGlobalUtils.safeShowDialog(mAct, 141,
                    ResUtils.getString(mAct, "wallet_transfer_low_stark_tip"));
        }
    }

    /**
     * Shows the server's product-quota explanation, or an empty message when none came back.
     */
    protected void showProdeuctQutoDialog() {
        String qutoaHigh = "";
        if (mPayMethodRes != null && !TextUtils.isEmpty(mPayMethodRes.product_quota_explain)) {
            qutoaHigh = mPayMethodRes.product_quota_explain;
        }
        WalletGlobalUtils.safeShowDialog(mAct, 28500, qutoaHigh);
    }

    /**
     * Keeps the text to at most 10 characters and 2 decimal places. For example, "12345678901"
     * becomes "1234567890", and "3.14159" gives decimals "14159", so it is cut at position+3 to
     * "3.14". The cursor moves to the end after each cut.
     */
    protected void autoFixAmountText(EditText editText) {
        Editable editText2 = editText.getText();
        if (TextUtils.isEmpty(editText2)) {
            return;
        }

        if (editText2.length() >= 11) {
            editText.setText(editText2.toString().substring(0, 10));
            editText.setSelection(editText.getText().toString().length());
        }

        String Str = editText.getText().toString();
        int position = Str.indexOf(".");
        String decimal = "";
        if (position != -1) {
            decimal = editText2.toString().substring(position + 1);
        }

        if (decimal.length() > 2) {
            editText.setText(editText2.toString().substring(0, position + 3));
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * Returns the raw text from the input widget. Callers convert it, for example with
     * yuan2FenBigDeceimal or formatMoneyAmount.
     */
    protected String getAmountByView() {
        return mTransferAmoutInputView.getAmountByView();
    }

    /**
     * Updates the visible arrival text and the request's arrive type separately, so a choice with
     * no message still changes the type sent. updateAccountLength runs only after the text has
     * changed.
     */
    @Override
    public void onTransferArriveTypeItemChecked(TransferArriveInfo.TransferArriveType selectArriveType) {
        if (selectArriveType == null) {
            return;
        }

        if (!TextUtils.isEmpty(selectArriveType.type_arrive_msg)) {
            String msg = selectArriveType.type_arrive_msg;
            String msg_hl = selectArriveType.type_arrive_msg_hl;
            mTvTransTimeCurrent.setText(getSpannableStringWithHighlight(msg, msg_hl,
                    "ebpay_text_222222", "wallet_base_color_e85352"));
            updateAccountLength();
        }

        if (!TextUtils.isEmpty(selectArriveType.type_value)) {
            mRequest.mTransferArriveType = selectArriveType.type_value;
        }

    }

    /**
     * Empty hook that runs after the arrival text changes. Subclasses can override it to adjust
     * their layout.
     */
    protected void updateAccountLength() {

    }

    /**
     * Used as the tag for the default-method and payee-check beans.
     */
    @Override
    protected String getTag() {
        return "";
    }
}
