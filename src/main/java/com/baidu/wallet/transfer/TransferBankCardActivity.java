/*
 * Runs the screen where a user enters a payee name, a bank card number and a bank, plus an amount,
 * and moves on to a confirmation screen. Typing the card number starts a card-bin lookup (bean id
 * 4) once 12 characters are present, and its reply fills in the bank and the expected arrival
 * time. Picking a payee from history locks all three fields and runs the same lookup with the
 * stored bank. The next button checks the fields, copies them into PageData and runs a card check
 * (bean id 10). On success it copies PageData into the shared TransferRequest, caches the request
 * and opens the confirm activity. PageData, mRequest, the card-text builder and the locked flag
 * survive activity recreation through the saved-instance bundle.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.PluginEditText;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.IdentifyBankResponse;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.wallet.transfer.datamodel.TransferCardCheckResponse;
import com.baidu.wallet.transfer.ui.widget.TransferAmoutInputView;
import com.baidu.wallet.transfer.ui.widget.TransferNormalInputView;
import com.baidu.wallet.utils.AccessibilityUtils;

import java.io.Serializable;

import unnamed.CardBinCheckBean;
import unnamed.CardCheckBean;
import unnamed.ClearableTextWatcher;
import unnamed.NextButtonStateListener;
import unnamed.OnMoneyInputClickListener;
import unnamed.PendingBankSelection;
import unnamed.TransferConfigBean;
import unnamed.ViewClickListener;

public class TransferBankCardActivity extends TransferConfirmBaseActivity implements View.OnClickListener, NextButtonStateListener {
    /**
     * Used both as the log tag and as the tag passed to the bean factory through getTag().
     */
    private static final String PAGE_TAG = "TransferBankCardActivity";
    private TransferNormalInputView mTransferNameInput;
    private RelativeLayout mRlPayerView;
    private TransferNormalInputView mTransferCardInput;
    private View mBankInputLayout;
    private PluginEditText mNameTv;
    private DivisionEditText mCardTv;
    private NetImageView mBankIm;
    private TextView mBankTv, mBankTvSelect, mTvTransTimeSwitch;
    private View mTimeLayout;
    private Button mNextButton;
    private ImageView mCardTipImg, mNameTipImg, mBankTipImg;
    /**
     * Card-bin check types. Input means the number was typed; choose means the bank came from
     * history or from the bank picker.
     */
    private static final int CONFIG_CARD_BIN_INPUT = 1;
    private static final int CONFIG_CARD_BIN_CHOOSE = 2;
    private TransferBankCardConfigResponse mTransferInfo;
    private ScrollView mScrollView;
    /**
     * Holds the card text last handled by the card watcher. It is compared with spaces removed so
     * that reformatting alone triggers nothing, and it is saved in onSaveInstanceState.
     */
    private StringBuilder mMobileBuilder;
    /**
     * The card-bin bean in flight. It is destroyed before a new one is built, so only the latest
     * lookup stays live.
     */
    CardBinCheckBean bean;
    /**
     * Set by executeCarbinCheckHttp and read by both bean-4 handlers. When it is the input type, a
     * failed or empty lookup clears the bank shown; when it is the choose type, the chosen bank is
     * kept.
     */
    private int mCarBinCheckType; //1:input 2:choose
    /**
     * Restored from saved state, which stores mCardTv's enabled flag, so a payee taken from
     * history stays locked after recreation.
     */
    private boolean isCardTvEnabled = true; // false 历史交易卡的账号不可编辑

    /**
     * The card-check bean (id 10) from the last next-button press. It is destroyed before each new
     * check.
     */
    private CardCheckBean mTransferCardCheckBean;

    /**
     * Null until onCreate restores it from saved state or creates a fresh one, which is why many
     * methods below check it for null.
     */
    private PageData mPageData;

    /**
     * Serializable page state. formalTenBitNomber holds the first 12 characters of card text for
     * which a lookup already ran, so that typing further digits does not repeat the request.
     * bankCardNo is the full number, and bankCardNoDisplay is the number as shown, which may be
     * masked for history payees.
     */
    public static class PageData implements Serializable {

        private static final long serialVersionUID = 1122121212212L;

        // page data
        String formalTenBitNomber = "";
        /**
         * For a history payee this name is shown as the field's hint, not its text.
         */
        String userName = "";
        String bankCardNo = "";
        String bankCardNoDisplay = "";
        String bankCardName = "";
        String bankCardCode = "";
        String bankIconUrl = "";
        /**
         * Written by refreshCarExpectedTime; expected_time_hl is only ever cleared here.
         */
        String expected_time = "";
        String expected_time_hl = "";
        String payeeTpl = "";

        // payee
        String bindCardMbile = "";
        /**
         * This and the two fields around it come back from the card check and are copied into the
         * request by fillRequest.
         */
        String payeeMobikeBack = "";
        String amountDefaultHint = "";

        // transfer arrive info
        TransferArriveInfo mTransferArriveInfo;

        /**
         * A null payee clears the template, so a stale id_tpl is never carried over.
         */
        private void setPayeeTpl(Payee payee) {
            if (payee == null) {
                payeeTpl = "";
            } else {
                payeeTpl = payee.id_tpl;
            }
        }

        /**
         * 刷新卡验证返回信息
         * 
         * @param bindCardMobile
         * @param amountDefaultHint
         * @param payeeMobikeBack
         * @param transferArriveInfo
         */
        public void refreshMbileAmountHintArriveInfo(String bindCardMobile, String amountDefaultHint, String payeeMobikeBack,
                TransferArriveInfo transferArriveInfo) {
            // Normalizes null or empty inputs to "" so that fillRequest never puts null strings
            // into the request. The arrive info is stored as given, null included.
            bindCardMobile = TextUtils.isEmpty(bindCardMobile) ? "" : bindCardMobile;
            amountDefaultHint = TextUtils.isEmpty(amountDefaultHint) ? "" : amountDefaultHint;
            payeeMobikeBack = TextUtils.isEmpty(payeeMobikeBack) ? "" : payeeMobikeBack;
            this.bindCardMbile = bindCardMobile;
            this.amountDefaultHint = amountDefaultHint;
            this.payeeMobikeBack = payeeMobikeBack;
            this.mTransferArriveInfo = transferArriveInfo;
        }
        
        /**
         * 刷新查卡bin返回信息
         * @param transferArriveInfo
         */
        public void refreshArriveInfo(TransferArriveInfo transferArriveInfo) {
            this.mTransferArriveInfo = transferArriveInfo;
        }

        /**
         * 重置卡验证返回信息
         */
        public void resetMbileAmountHintArriveInfo() {
            // Called when the card check fails so that the next attempt starts without old
            // results.
            bindCardMbile = "";
            amountDefaultHint = "";
            payeeMobikeBack = "";
            mTransferArriveInfo = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // State is restored before initViews because the locked flag and PageData restored there
        // decide how the views are set up just below.
        super.onCreate(savedInstanceState);
        // saved instance
        initSaveInstanceData(savedInstanceState);
        // view
        initViews();
        // Recreated while locked: the name goes into the hint in colour, and the card field and
        // bank picker are disabled again.
        if (!isCardTvEnabled) {
            mNameTv.setEnabled(false);
            if (mPageData != null) {
                mNameTv.setEllipsize(TextUtils.TruncateAt.END);
                mNameTv.setHint(getSpannableStringBuilder(mPageData.userName));
            }
            mCardTv.setEnabled(false);
            mBankInputLayout.setEnabled(false);
        }

        LogUtil.i(PAGE_TAG, "initViews");
        // mRequest is never null here, since initSaveInstanceData creates one when nothing was
        // restored. Arrive info, when present, wins over the plain arrival-time text and shows the
        // switch.
        if (mRequest != null) {
            if (mRequest.mTransferArriveInfo != null) {
                refreshCarExpectedTime(setArriveTimeAndGetTransferTimeText(mRequest.mTransferArriveInfo,
                        mRequest.mTransferArriveType), true);
            } else {
                refreshCarExpectedTime(mRequest.mTransferBankCardArriveTime, false);
            }
        }

        // Passing isgone true means an empty restored bank name hides the bank row instead of
        // showing the select prompt.
        if (mPageData != null) {
            setBankLayout(mPageData.bankCardName, mPageData.bankIconUrl, true);
        } else {
            mPageData = new PageData();
        }
        
        // Starts the config request (bean 2) and the default pay-method request; their replies
        // arrive in handleResponse.
        executeTransferConfigHttp();
        excuteGetDefaultPayMethod("");
        registerModifyPayMethodEventBus();
    }

    /**
     * Reads each saved key only when present. A missing request is replaced by a new one with
     * transfer type 1, and a missing builder by an empty one, so later code can use both without
     * null checks.
     */
    private void initSaveInstanceData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.i(PAGE_TAG, "savedInstanceState != null");
            if (savedInstanceState.getSerializable("mPageData") != null) {
                mPageData = (PageData) savedInstanceState.getSerializable("mPageData");
            }
            if (savedInstanceState.getSerializable("mRequest") != null) {
                mRequest = (TransferRequest) savedInstanceState.getSerializable("mRequest");
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("mMobileBuilder"))) {
                mMobileBuilder = new StringBuilder(savedInstanceState.getString("mMobileBuilder"));
            }
            // Defaults to editable when the key is absent.
            isCardTvEnabled = savedInstanceState.getBoolean("isCardTvEnabled", true);
        }

        if (mMobileBuilder == null) {
            mMobileBuilder = new StringBuilder();
        }

        if (mRequest == null) {
            mRequest = new TransferRequest();
            mRequest.mTransferType = 1;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(PAGE_TAG, "onStart");
    }

    /**
     * Stores mCardTv.isEnabled() rather than isCardTvEnabled, so the lock applied by
     * refreshByPayee is what survives.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mRequest", mRequest);
        outState.putSerializable("mPageData", mPageData);
        outState.putString("mMobileBuilder", mMobileBuilder.toString());
        outState.putBoolean("isCardTvEnabled", mCardTv.isEnabled());
    }

    /**
     * Binds the layout and wires listeners. Each text watcher ends in checkInputValid, so the next
     * button follows every edit.
     */
    private void initViews() {
        setContentView(ResUtils.layout(mAct, "wallet_transfer_bankcard"));
        initActionBar("wallet_transfer_to_card");
        mScrollView = (ScrollView) findViewById(ResUtils.id(mAct, "bankcard_sroll"));
        mRlPayerView = (RelativeLayout) findViewById(ResUtils.id(mAct, "wallet_bankcard_payer_view"));
        mTransferAmoutInputView = (TransferAmoutInputView) findViewById(ResUtils.id(mAct, "bankcard_amount_input"));
        // Tapping the amount input scrolls it into view through moveToMoneyInput.
        mTransferAmoutInputView.setInputListener(this, new OnMoneyInputClickListener() {
            @Override
            public void onMoneyInputClick() {
                moveToMoneyInput();
            }
        });
        mTransferAmoutInputView.startPaymentLoadingAnim();
        mTransferAmoutInputView.setLImitDesListenerAndUrl(getLimitDesurl());
        mTvNameAuth = (TextView) findViewById(ResUtils.id(mAct, "transfer_confrom_name_auth"));
        mTransferNameInput = (TransferNormalInputView) findViewById(ResUtils.id(mAct, "name_input"));
        mTransferCardInput = (TransferNormalInputView) findViewById(ResUtils.id(mAct, "card_input"));

        mBankInputLayout = findViewById(ResUtils.id(mAct, "bank_layout"));
        mNameTv = mTransferNameInput.mText;
        mCardTv = mTransferCardInput.mCardText;
        mBankTv = (TextView) findViewById(ResUtils.id(mAct, "bank_tv"));
        mBankTvSelect = (TextView) findViewById(ResUtils.id(mAct, "bank_select_tv"));
        mTimeLayout = findViewById(ResUtils.id(mAct, "time_layout"));
        mTvTransTimeCurrent = (TextView) findViewById(ResUtils.id(mAct, "time_tv"));
        mTvTransTimeSwitch = (TextView) findViewById(ResUtils.id(mAct, "time_tv_switch"));
        mNextButton = (Button) findViewById(ResUtils.id(mAct, "wallet_transfer_nextbtn"));
        mBankIm = (NetImageView) findViewById(ResUtils.id(mAct, "bank_im"));
        mCardTipImg = mTransferCardInput.mDelete;
        AccessibilityUtils.setContentDescription(mCardTipImg, "选择银行卡");
        mNameTipImg = mTransferNameInput.mDelete;
        AccessibilityUtils.setContentDescription(mNameTipImg, "清除");
        mBankTipImg = (ImageView) findViewById(ResUtils.id(mAct, "bank_tip_img"));

        // Besides the base watcher behaviour, each name edit re-checks the next button.
        mNameTv.addTextChangedListener(new ClearableTextWatcher(mAct, mNameTv, mNameTipImg, "wallet_transfer_select_payee",
                "选择银行卡") {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                checkInputValid();
            }
        });
        // The icon beside the name opens the history list with type 2, guarded against fast double
        // taps.
        mNameTipImg.setOnClickListener(new ViewClickListener(mNameTv, mNameTipImg) {
            @Override
            public void onViewClick(View view) {
                PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_historycard");
                if (!CheckUtils.isFastDoubleClick()) {
                    startHisotryActivity(2);
                }
            }
        });

        if (mNameTv.isEnabled()) {
            GlobalUtils.showInputMethod(mAct, mNameTv);
        }
        // Worked example: while the text grows to 12 characters, a lookup runs and the
        // 12-character prefix is stored; typing a 13th character leaves the prefix equal to the
        // stored one, so no new lookup runs; editing inside the first 12 characters changes the
        // prefix and starts a new lookup; dropping below 12 clears the bank, the arrival time and
        // the stored prefix.
        mCardTv.addTextChangedListener(new ClearableTextWatcher(mAct, mCardTv, mCardTipImg, "", "选择银行卡") {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                LogUtil.i(PAGE_TAG, s.toString());
                // 只有去掉空格后的卡号实际变化时才处理
                if (!mMobileBuilder.toString().replace(" ", "").equals(s.toString().replace(" ", ""))) {
                    // The builder is refilled with the raw field text, so the 12-character checks
                    // below count the text as it appears in the field.
                    mMobileBuilder.delete(0, mMobileBuilder.length());
                    mMobileBuilder.append(mCardTv.getText().toString());
                    // 全删，银行以及卡bin情况不见
                    if (TextUtils.isEmpty(mMobileBuilder) && mPageData != null) {
                        resetCardBin(true);
                        resetCarExpectedTime();
                    }
                    checkInputValid();
                    // Every length branch requires the field to be enabled, so text set
                    // programmatically on a locked field never starts a lookup.
                    if (mMobileBuilder.length() == 12 && mCardTv.isEnabled()) {// 长度為12位时，就需要进行银行卡bin查詢
                        // Skips the lookup when the same 12 characters were already looked up, for
                        // example after deleting and retyping a later digit.
                        if (TextUtils.isEmpty(mPageData.formalTenBitNomber)
                                || !mPageData.formalTenBitNomber.equals(mMobileBuilder.toString())) {
                            // Sends the whole current number, not only the prefix.
                            executeCarbinCheckHttp(getCardNoByView(), "", "", "", CONFIG_CARD_BIN_INPUT); // 用户输入触发的卡bin查询
                            if (mPageData != null) {
                                mPageData.formalTenBitNomber = mMobileBuilder.toString();
                            }
                        }
                    } else if (mMobileBuilder.length() < 12 && mCardTv.isEnabled()) {
                        // 小于12位，那么就让卡bin隐藏
                        if (mPageData != null) {
                            resetCardBin(true);
                            mPageData.formalTenBitNomber = "";
                            resetCarExpectedTime();
                        }
                    } else if (mMobileBuilder.length() > 12 && mCardTv.isEnabled() && mPageData != null) {
                        // Compares only the first 12 characters, so typing past 12 does not repeat
                        // the lookup while the prefix is unchanged.
                        if (TextUtils.isEmpty(mPageData.formalTenBitNomber)
                                || !mPageData.formalTenBitNomber.equals(mMobileBuilder.substring(0, 12))) {
                            executeCarbinCheckHttp(getCardNoByView(), "", "", "", CONFIG_CARD_BIN_INPUT); // 用户输入触发的卡bin查询
                            mPageData.formalTenBitNomber = mMobileBuilder.substring(0, 12);
                        }
                    }
                }
            }
        });
        // The bank name is set by code, not typed, so this watcher only keeps the next button in
        // step with it.
        mBankTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputValid();
            }
        });
        mNextButton.setOnClickListener(this);
        mBankInputLayout.setOnClickListener(this);
        mTvTransTimeSwitch.setOnClickListener(this);
        checkInputValid();
    }

    /**
     * Waits 300 ms before scrolling, so the layout can settle, for example after the keyboard
     * appears. It only scrolls when the payer view is visible.
     */
    private void moveToMoneyInput() {
        if (mRlPayerView.getVisibility() == View.VISIBLE) {
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.smoothScrollTo(0, mRlPayerView.getTop() + mScrollView.getTop());
                }
            }, 300);
        }
    }
    
    /**
     * Bean id 2; its reply is handled in handleResponse, which applies the config and the default
     * amount hint.
     */
    private void executeTransferConfigHttp() {
        TransferBeanFactory fac = TransferBeanFactory.getInstance();
        TransferConfigBean bean = (TransferConfigBean) fac.getBean(mAct, 2,
                getTag());
        bean.setResponseCallback(this);

        bean.execBean();
    }

    /**
     * The bank arguments are empty for typed numbers and filled when a bank was chosen. The check
     * type is recorded for the handlers to read.
     */
    private void executeCarbinCheckHttp(String cardNo, String mBankCode, String mBankCodeUrl, String mBankName, int mCheckType) {
        if (bean != null) {
            bean.destroyBean();
        }
        TransferBeanFactory fac = TransferBeanFactory.getInstance();
        bean = (CardBinCheckBean) fac.getBean(mAct, 4, getTag());
        bean.setResponseCallback(this);
        bean.cardNo = cardNo;
        bean.bankCode = mBankCode;
        bean.bankCodeUrl = mBankCodeUrl;
        bean.bankName = mBankName;
        bean.execBean();
        mCarBinCheckType = mCheckType;
    }

    /**
     * A locked (history) payee sends the full stored number with its template; an editable one
     * sends the display number, which refreshByView has just set to the typed value.
     */
    private void executeCardCheckHttp() {
        if (mTransferCardCheckBean != null) {
            mTransferCardCheckBean.destroyBean();
        }

        mTransferCardCheckBean = (CardCheckBean) TransferBeanFactory.getInstance().getBean(mAct,
                10, PAGE_TAG);
        if (!mCardTv.isEnabled()) { // 历史记录相关组合
            mTransferCardCheckBean.setPayeeTpl(mPageData.payeeTpl);
            mTransferCardCheckBean.setPayeeInfo(mPageData.userName, mPageData.bankCardCode, mPageData.bankCardNo);
        } else {
            mTransferCardCheckBean.setPayeeInfo(mPageData.userName, mPageData.bankCardCode, mPageData.bankCardNoDisplay);
        }

        // For the easypay pay type the payer's card number from the request is also sent.
        if (TextUtils.equals(mRequest.mPayType, "easypay")) {
            mTransferCardCheckBean.setCardNo(mRequest.mCardNo);
        }

        mTransferCardCheckBean.setResponseCallback(this);
        mTransferCardCheckBean.execBean();
    }

    /**
     * An empty name with isgone hides the row. An empty name without isgone shows the select
     * prompt. A name shows the bank with its icon, keeping the previous image when the URL is
     * empty.
     */
    private void setBankLayout(String name, String imgUrl, boolean isgone) {
        if (TextUtils.isEmpty(name)) {
            if (isgone) {
                mBankTv.setText("");
                mBankInputLayout.setVisibility(View.GONE);
            } else {
                mBankTv.setText("");
                mBankTipImg.setVisibility(View.VISIBLE);
                mBankIm.setVisibility(View.GONE);
                mBankTvSelect.setVisibility(View.VISIBLE);
                if (mBankInputLayout.getVisibility() != View.VISIBLE) {
                    mBankInputLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mBankTv.setText(name);
            mBankIm.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(imgUrl)) {
                mBankIm.setImageUrl(imgUrl);
            }
            mBankTipImg.setVisibility(View.INVISIBLE);
            mBankTvSelect.setVisibility(View.INVISIBLE);
            if (mBankInputLayout.getVisibility() != View.VISIBLE) {
                mBankInputLayout.setVisibility(View.VISIBLE);
            }
        }
        // This final step overrides the tip image visibility set above: it follows only whether
        // the row is enabled, so it is hidden for a locked history payee.
        if (!mBankInputLayout.isEnabled()) {
            mBankTipImg.setVisibility(View.INVISIBLE);
        } else {
            mBankTipImg.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Empty time text hides the whole time row. Otherwise the switch link is shown only when
     * isShowSwitch is true.
     */
    private void setTimeLauyout(CharSequence auditTime, boolean isShowSwitch) {
        if (auditTime == null || auditTime.length() == 0) {
            mTvTransTimeCurrent.setText("");
            mTimeLayout.setVisibility(View.GONE);
        } else {
            mTvTransTimeCurrent.setText(auditTime);
            mTimeLayout.setVisibility(View.VISIBLE);
            mTvTransTimeSwitch.setVisibility(isShowSwitch ? View.VISIBLE : View.GONE);
        }
    }
    

    /**
     * A locked name is held in the hint, not the text, so it is read from there.
     */
    private String getPayeeNameByView() {

        if (mNameTv.isEnabled()) {
            if (mNameTv != null && mNameTv.getText() != null) {
                return StringUtils.trimAll(mNameTv.getText().toString());
            }
        } else {
            if (mNameTv != null && mNameTv.getHint() != null) {
                return StringUtils.trimAll(mNameTv.getHint().toString());
            }
        }

        return "";
    }

    /**
     * Reads getRealText from the division field, trimmed through StringUtils.
     */
    private String getCardNoByView() {
        if (mCardTv != null && mCardTv.getText() != null) {
            return StringUtils.trimAll(mCardTv.getRealText());
        }
        return "";
    }

    private String getBankNameByView() {
        if (mBankTv != null && mBankTv.getText() != null) {
            return StringUtils.trimAll(mBankTv.getText().toString());
        }
        return "";
    }

    /**
     * Example: an editable card field with 9 characters keeps the button disabled even when every
     * other field is filled. A locked card needs only non-empty text, since its display number may
     * be masked.
     */
    private void checkInputValid() {
        boolean isCorrect = false;
        boolean isNameHasInput = !TextUtils.isEmpty(getPayeeNameByView());
        boolean isBankHasInput = !TextUtils.isEmpty(mBankTv.getText());
        boolean isCardNumHasInput = !TextUtils.isEmpty(mCardTv.getText());

        boolean isCardNumCorrect = getCardNoByView().length() >= 10 || !mCardTv.isEnabled();

        isCorrect = StringUtils.isAmountMoreThanZero(getAmountByView()) && isNameHasInput && isBankHasInput && isCardNumHasInput
                && isCardNumCorrect;
        mNextButton.setEnabled(isCorrect);
    }

    /**
     * Numbers containing '*' (masked history display numbers) pass without the card check. An
     * invalid number shorter than 15 characters gets its own message; empty or other invalid
     * numbers get the general one.
     */
    private boolean checkCardNoLegally(String cardNo) {
        boolean rt = false;
        String errorMsg = ResUtils.getString(mAct, "wallet_transfer_cardno_invalid");

        if (TextUtils.isEmpty(cardNo)) {
            GlobalUtils.toast(mAct, errorMsg);
        } else {
            if (!cardNo.contains("*") && (!CheckUtils.isBandCardAvailable(cardNo))) {      
                if (cardNo.length() < 15) {
                    GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_cardno_less_than_fifteen_bit"));
                } else {
                    GlobalUtils.toast(mAct, errorMsg);
                }
            } else {
                rt = true;
            }
        }
        return rt;
    }

    /**
     * Shows a toast and returns false when the name fails the check.
     */
    protected boolean checkUsernameLegally(String payeeName) {
        if (!CheckUtils.isUserNameAvailable(payeeName)) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_name_invalid"));
            return false;
        }
        return true;
    }

    /**
     * Continues only when createCashdeskParamAndAmount returns false and the fields pass
     * refreshByView. It then shows dialog -2, which the bean-10 handlers dismiss, and starts the
     * card check.
     */
    private void onClickNextBtn(View v) {
        if (!createCashdeskParamAndAmount()) {
            if (refreshByView()) {
                WalletGlobalUtils.safeShowDialog(mAct, -2, "");
                executeCardCheckHttp();
            }
        }
    }

    private void onClickBankInputLayout() {
        if (!CheckUtils.isFastDoubleClick()) {
            startBankSeacheActivity(true);
        }
    }

    /**
     * The template and the arrive info are copied only when present, so earlier values in the
     * request are not overwritten with empty ones. The request is then cached by its id.
     */
    private void fillRequest() {
        mRequest.mPayeeName = mPageData.userName;
        mRequest.mAccount = mPageData.bankCardNo;
        mRequest.mAccountToDisplay = mPageData.bankCardNoDisplay;

        mRequest.mPayeeBankName = mPageData.bankCardName;
        mRequest.mPayeeBankCode = mPageData.bankCardCode;

        mRequest.mIconShow = mPageData.bankIconUrl;
        if (!TextUtils.isEmpty(mPageData.payeeTpl)) {
            mRequest.mIdTpl = mPageData.payeeTpl;
        }

        mRequest.mSuggetNotifyPayeeMobileShow = mPageData.bindCardMbile;
        mRequest.mSuggetNotifyPayeeMobileBack = mPageData.payeeMobikeBack;
        mRequest.mAmountDefaultHint = mPageData.amountDefaultHint;
        
        if(mPageData.mTransferArriveInfo != null){
            mRequest.mTransferArriveInfo = mPageData.mTransferArriveInfo;
        }

        BeanRequestCache.getInstance().addBeanRequestToCache(mRequest.getRequestId(), this.mRequest);
    }
    
    /**
     * Passes whether the card field is locked, so the next screen knows the payee came from
     * history.
     */
    private void jumpConfirmActivity() {

        Intent intent = new Intent(mAct, TransferConfirmInfoActivity.class);
        intent.putExtra("intent_history_type", !mCardTv.isEnabled());

        startActivityForResult(intent, -1);
    }

    /**
     * Dialog 5721 gets a positive button that opens the bank list; all other ids go to the base
     * class.
     */
    @Override
    public void onPrepareDialog(final int id, final Dialog dialog) {
        switch (id) {
        case 5721:
            prepareSupportBankDialog(id, dialog);
            break;
        default:
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Uses the message stored in WalletGlobalUtils.showStr. The button dismisses the dialog and
     * opens the bank list with items not selectable (false), for viewing only.
     */
    private void prepareSupportBankDialog(final int id, final Dialog dialog) {
        PromptDialog pd = (PromptDialog) dialog;
        pd.setMessage(WalletGlobalUtils.showStr);
        pd.setCanceledOnTouchOutside(false);
        pd.setPositiveBtn(ResUtils.getString(mAct, "wallet_transfer_support_bank"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
                startBankSeacheActivity(false);
            }
        });
    }

    /**
     * A null payee only shows a retry toast. Otherwise the fields are locked and filled, the old
     * arrival time is cleared, and a choose-type lookup runs with the stored bank so a failure
     * keeps that bank.
     */
    @Override
    protected void onGetPayeeFromHistory(Payee payee) {
        if (payee == null) {
            GlobalUtils.toast(mAct, ResUtils.getString(getApplicationContext(), "wallet_transfer_info_faild_retry"));
        } else {
            refreshByPayee(payee);
            resetCarExpectedTime();
            executeCarbinCheckHttp(mPageData.bankCardNo, mPageData.bankCardCode, mPageData.bankIconUrl, mPageData.bankCardName, CONFIG_CARD_BIN_CHOOSE);
        }
    }

    /**
     * The button handlers log their statistics events. The time switch opens dialog 143, and
     * unmatched views go to the base class.
     */
    @Override
    public void onClick(View v) {
        if (v == mNextButton) {
            onClickNextBtn(v);
            PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_nextstep");
        } else if (v == mBankInputLayout) {
            PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_choicebank");
            onClickBankInputLayout();
        }else if (v == mTvTransTimeSwitch) {
            PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_timereplace");
            WalletGlobalUtils.safeShowDialog(mAct, 143, "");
        } else{
            super.onClick(v);
        }

    }

    /**
     * Routes replies by bean id: 2 is config, 4 is card-bin, 10 is card check, 11 is pay method;
     * other ids go to the base class.
     */
    @Override
    public void handleResponse(int beanId, Object status, String msg) {
        if (beanId == 2) {
            if (status instanceof TransferBankCardConfigResponse) {
                mTransferInfo = (TransferBankCardConfigResponse) status;
                setTransferConfig(mTransferInfo);

                // After config is applied, the amount input gets the default hint, and the banner
                // is shown only when no offline notice dialog was shown.
                mTransferAmoutInputView.setAutoInput(mTransferInfo.getDefaultHint());
                if (!annouceOfflineDialog()) {
                    annouceShowBanner();
                }
            }
        } else if (beanId == 4) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            if (status != null && status instanceof IdentifyBankResponse) {
                IdentifyBankResponse rep = (IdentifyBankResponse) status;
                // No card info: only a typed-number lookup clears the bank and the time, so a bank
                // chosen by the user survives.
                if (rep.card_info == null) {
                    if (mCarBinCheckType == CONFIG_CARD_BIN_INPUT) {
                        resetCardBin(false);
                        resetCarExpectedTime();
                    }
                    return;
                }
                boolean checkNameAndCode = false;
                // Both the bank name and the code must be non-empty before the bank row is
                // updated.
                if (!TextUtils.isEmpty(rep.card_info.bank_name) && !TextUtils.isEmpty(rep.card_info.bank_code)) {
                    checkNameAndCode = true;
                }
                // 只有bank name和bank code都存在的情况下，卡bin状态才是正常的
                if (checkNameAndCode) {
                    refreshCardBin(rep.card_info.bank_name, rep.card_info.bank_code, rep.card_info.bank_code_url);
                }
                
                // Arrive info takes priority and shows the switch. Only the plain expected_time
                // path also stores the text in mRequest.
                if(rep.arrive_info != null){
                    refreshCarExpectedTime(setArriveTimeAndGetTransferTimeText(rep.arrive_info, ""), true);
                }else if(rep.card_info != null && !TextUtils.isEmpty(rep.card_info.expected_time)){
                    refreshCarExpectedTime(rep.card_info.expected_time, false);
                    mRequest.mTransferBankCardArriveTime = rep.card_info.expected_time;
                }           
            }
            // Runs for every bean-4 reply, including a null or unexpected status.
            checkInputValid();
        } else if (beanId == 10) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            if (status != null && status instanceof TransferCardCheckResponse) {
                TransferCardCheckResponse rep = (TransferCardCheckResponse) status;
                // A successful check stores the returned mobile, amount hint and arrive info,
                // builds the request and moves on; any other status clears those values.
                mPageData.refreshMbileAmountHintArriveInfo(rep.bind_card_mobile, rep.amount_default_hint, rep.payee_mobike_back, rep.arrive_info);
                fillRequest();
                jumpConfirmActivity();
            } else {
                mPageData.resetMbileAmountHintArriveInfo();
            }
        }else if (beanId == 11) {
            handleGetPayMethodSuccss(status);
        } else{
            super.handleResponse(beanId, status, msg);
        }
    }

    /**
     * Both failure paths dismiss dialog -2 first. Error 28578 opens dialog 28578 for bean 4 but
     * dialog -28578 for bean 10; codes without a case fall back to a toast.
     */
    @Override
    public void handleFailure(final int beanId, final int errCode, final String errMsg) {
        if (beanId == 4) { // 卡bin查询失败
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // Only a typed-number lookup clears the bank on failure, matching the empty-reply case
            // in handleResponse.
            if (mCarBinCheckType == CONFIG_CARD_BIN_INPUT) {
                resetCardBin(false);
            }

            if (errCode == 28578) {
                WalletGlobalUtils.safeShowDialog(mAct, 28578, errMsg);
                PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_creditcardshow");
            } else if (errCode == 38602) {
                WalletGlobalUtils.safeShowDialog(mAct, 38602, errMsg);
            } else if (errCode == 5721) {
                WalletGlobalUtils.safeShowDialog(mAct, 5721, errMsg);
            } else {
                GlobalUtils.toast(mAct, errMsg);
            }
        } else if (beanId == 10) { // 卡验证失败
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // Clears the previous check results so that fillRequest cannot reuse them.
            mPageData.resetMbileAmountHintArriveInfo();
            if (errCode == 28577) {
                WalletGlobalUtils.safeShowDialog(mAct, errCode, errMsg);
            } else if (errCode == 28583) {
                WalletGlobalUtils.safeShowDialog(mAct, errCode, errMsg);
            } else if (errCode == 28582) {
                WalletGlobalUtils.safeShowDialog(mAct, errCode, errMsg);
            } else if (errCode == 28578) {
                WalletGlobalUtils.safeShowDialog(mAct, -28578, errMsg);
                PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_creditcardshow");
            } else if (errCode == 5721) {
                WalletGlobalUtils.safeShowDialog(mAct, 5721, errMsg);
            } else if (errCode == 28516) {
                WalletGlobalUtils.safeShowDialog(mAct, 28516, errMsg);
            } else {
                GlobalUtils.toast(mAct, errMsg);
            }
        } else if (beanId == 11) {
            handleGetPayMethodFail(errMsg);
        } else{
            super.handleFailure(beanId, errCode, errMsg);
        }
    }

    /**
     * A bank picked in BankSearchActivity is handed over through PendingBankSelection. It is
     * applied, cleared so it is used once, and checked with a choose-type lookup (2) against the
     * current card number.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(PAGE_TAG, "onResume");
        // 有待处理的银行选择时，刷新银行信息并重新查询卡bin
        if (PendingBankSelection.getInstance().hasPendingSelection()) {
            String name = PendingBankSelection.getInstance().getBankName();
            String code = PendingBankSelection.getInstance().getBankCode();
            String iconUrl = PendingBankSelection.getInstance().getBankIconUrl();
            refreshCardBin(name, code, iconUrl);
            setBankLayout(name, iconUrl, false);
            PendingBankSelection.getInstance().clearPending();
            executeCarbinCheckHttp(getCardNoByView(), code, iconUrl, name, 2);
        }
        handleAccountUpdateAndRefreshPayMethod();
    }

    /**
     * Request code 1; the picked payee arrives through onGetPayeeFromHistory.
     */
    protected void startHisotryActivity(int type) {
        Intent intent = new Intent(mAct, TransferHistoryActivity.class);
        intent.putExtra("intent_history_type", type);
        startActivityForResult(intent, 1);
    }

    /**
     * isCanClick false lists banks for viewing only, as in the support-bank dialog.
     */
    protected void startBankSeacheActivity(boolean isCanClick) {
        Intent intent = new Intent(mAct, BankSearchActivity.class);
        intent.putExtra("intent_transfer_is_bankitem_canclick", isCanClick);
        startActivityForResult(intent, -1);
    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    /**
     * Locks name, card and bank before setting any text, so setting the card text below does not
     * trigger a lookup in the card watcher. Empty payee fields keep the previous PageData values.
     */
    public void refreshByPayee(Payee payee) {
        if (payee == null || mPageData == null) {
            return;
        }

        mNameTv.setEnabled(false);
        mTransferNameInput.setBottomLineDisable();
        mCardTv.setEnabled(false);
        mTransferCardInput.setBottomLineDisable();
        mBankInputLayout.setEnabled(false);

        if (!TextUtils.isEmpty(payee.recv_name)) {
            mPageData.userName = payee.recv_name;
            mNameTv.setEllipsize(TextUtils.TruncateAt.END);
            // The text is cleared and the name goes into the hint, where getPayeeNameByView reads
            // it for locked fields.
            mNameTv.setText("");
            mNameTv.setHint(getSpannableStringBuilder(mPageData.userName));

        }

        if (!TextUtils.isEmpty(payee.recv_card_num)) {
            mPageData.bankCardNo = payee.recv_card_num;
        }

        if (!TextUtils.isEmpty(payee.recv_card_num_display)) {
            mPageData.bankCardNoDisplay = payee.recv_card_num_display;
            mCardTv.setText(mPageData.bankCardNoDisplay);
        }

        if (!TextUtils.isEmpty(payee.recv_bank_name)) {
            mPageData.bankCardName = payee.recv_bank_name;
        }

        if (!TextUtils.isEmpty(payee.recv_bank_code)) {
            mPageData.bankCardCode = payee.recv_bank_code;
        }

        if (!TextUtils.isEmpty(payee.bank_code_url)) {
            mPageData.bankIconUrl = payee.bank_code_url;
        }

        // isgone false, so an empty bank name shows the select prompt rather than hiding the row.
        setBankLayout(mPageData.bankCardName, mPageData.bankIconUrl, false);
        mPageData.setPayeeTpl(payee);
    }
    
    /**
     * Colours the hint with a text colour so a locked name is styled as entered text. An empty
     * name returns "".
     */
    private CharSequence getSpannableStringBuilder(String userName) {
        CharSequence contentDes = "";
        if (!TextUtils.isEmpty(userName)) {
            SpannableStringBuilder sb = new SpannableStringBuilder(userName);
            ForegroundColorSpan fcs = new ForegroundColorSpan(ResUtils.getColor(mAct, "wallet_base_color_333440"));
            sb.setSpan(fcs, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentDes = sb;
        }
        return contentDes;
    }
    
    /**
     * Returns false, with a toast from the failed check, when the card or name is invalid. The
     * full number is updated only while the field is editable, so a history payee keeps its stored
     * number, while the display number always takes the field text.
     */
    public boolean refreshByView() {
        boolean rt = false;

        if (mPageData != null) {
            String name = getPayeeNameByView();
            String cardno = getCardNoByView();
            String bankName = getBankNameByView();
            if (checkCardNoLegally(cardno) && checkUsernameLegally(name)) {
                mPageData.userName = name;
                if (mCardTv.isEnabled()) {
                    mPageData.bankCardNo = cardno;
                }
                mPageData.bankCardNoDisplay = cardno;
                mPageData.bankCardName = bankName;
                rt = true;
            } else {
                rt = false;
            }
        }

        return rt;
    }

    /**
     * Ignored unless both name and code are non-empty. The icon URL is stored as given, even when
     * empty.
     */
    public void refreshCardBin(String name, String code, String iconUrl) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code) && mPageData != null) {
            mPageData.bankCardName = name;
            mPageData.bankCardCode = code;
            mPageData.bankIconUrl = iconUrl;
            setBankLayout(name, iconUrl, false);
        }
    }
    
    /**
     * Null or empty text becomes "", which hides the time row through setTimeLauyout.
     */
    public void refreshCarExpectedTime(CharSequence expectedTime, boolean isShowSwitch) {
        if (mPageData != null) {
            if (expectedTime == null) {
                expectedTime = "";
            }
            
            if (TextUtils.isEmpty(expectedTime)) {
                expectedTime = "";
            }
            
            mPageData.expected_time = expectedTime.toString();     
            setTimeLauyout(expectedTime, isShowSwitch);
        }
    }

    /**
     * ishide true hides the bank row; false leaves it showing the select prompt.
     */
    public void resetCardBin(boolean ishide) {
        if (mPageData != null) {
            mPageData.bankCardName = "";
            mPageData.bankCardCode = "";
            mPageData.bankIconUrl = "";
            setBankLayout("", "", ishide);
        }
    }

    /**
     * Also hides the time row and its switch.
     */
    public void resetCarExpectedTime() {
        if (mPageData != null) {
            mPageData.expected_time = "";
            mPageData.expected_time_hl = "";
            setTimeLauyout("", false);
        }
    }

    /**
     * Callback for the amount input, so amount edits update the button too.
     */
    @Override
    public void refreshNextButtonState() {
        checkInputValid();
    }

    /**
     * Delivered on the main thread, so onModuleEvent can touch views directly.
     */
    protected void registerModifyPayMethodEventBus() {
        EventBus.getInstance().register(this, "event_key_transfer_bank_modify_pay_method", 0, EventBus.ThreadMode.MainThread);
    }

    /**
     * Only pay-method change events with the expected payload are handled here; other keys go to
     * the base class.
     */
    @Override
    public void onModuleEvent(EventBus.Event event) {
        if ("event_key_transfer_bank_modify_pay_method".equals(event.mEventKey)) {
            if (event.mEventObj instanceof PrecashierModifyPayTypeDefaultData) {
                handleOnPayTypeModified((PrecashierModifyPayTypeDefaultData) event.mEventObj);
            }
        } else {
            super.onModuleEvent(event);
        }
    }

    /**
     * Returns the text from the wallet_transfer_please_finish_transfer string resource.
     */
    @Override
    protected String getNewAccoutDes() {
        return ResUtils.getString(mAct, "wallet_transfer_please_finish_transfer");
    }

    /**
     * The statistics event is logged after the base back handling runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_return");
    }
}
