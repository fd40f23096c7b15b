/*
 * Decides whether a payment code can be shown right away. If no OTP token is needed, it forwards
 * straight to ShowCodeActivity. Otherwise it chains pay-type info, a password check and the OTP
 * key fetch before forwarding. Some pay-type errors instead reveal a prompt, whose button resumes
 * through mNextStep by binding a card or checking the password, then opening the scan code
 * service. Bean results return through handleResponse and handleFailure keyed by action id. Every
 * exit runs callBack, so the host's ScanCodeCallBack is cancelled unless the flow reached
 * ShowCodeActivity.
 */
package com.baidu.wallet.scancode.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pay.ScanCodeCallBack;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.nopassauth.OtpTokenUtils;
import com.baidu.wallet.base.statistics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.sylara.umoney.libsdk.walletsdk.base.BeanActivity;
import com.baidu.wallet.core.beans.BeanErrorContent;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.datamodel.ScanCodeConstant;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.paysdk.ui.widget.O2OMenuView;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.scancode.beans.GetPayTypeInfoBean;
import com.baidu.wallet.scancode.beans.ScanCodeBeanFactory;
import com.baidu.wallet.scancode.datamodel.AllerMsgResponse;
import com.baidu.wallet.scancode.datamodel.GetOTPKeyAndBfbIdResponse;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;

import java.util.HashMap;
import java.util.Map;

import unnamed.GetOTPKeyAndBfbIdBean;
import unnamed.OpenScanCodeBean;
import unnamed.ScanCodeUtils;
import unnamed.HelpMenuDialog;

public final class ApplyPaymentCodeActivity extends BeanActivity {

    /**
     * Intent extra key whose value is forwarded to ShowCodeActivity under "from_coupon".
     */
    public static final String BDL_KEY_EXTRA = "key_extra";

    private static final String TAG = ApplyPaymentCodeActivity.class.getSimpleName();

    /**
     * Statistic values for ENTER_SHOWCODE_ACTIVITY that record whether a token was already present
     * on entry.
     */
    private final String ENTER_SHOWCODE_HAS_TOKEN = "hasToken";
    private final String ENTER_SHOWCODE_NO_TOKEN = "noToken";

    private View mContentView;

    private GetPayTypeInfoBean mGetPayTypeInfoBean;
    private GetOTPKeyAndBfbIdBean mGetOTPKeyAndBfbIdBean;

    private static int NP_OPENSCANCODE = 1;
    private static int NP_BINDCARD = 2;
    private static int NP_GETOTP = 3;
    /**
     * Action the prompt button runs; -1 means no prompt was raised, so applyPaymentCode does
     * nothing.
     */
    private int mNextStep = -1;

    /**
     * Cleared once the flow hands off to ShowCodeActivity or the cancel callback has fired, so
     * callBack reports onCancel at most once.
     */
    private boolean needCallback = true;

    private UserInfoBean mUserInfoBean;

    private String extra = "";
    /**
     * pay_code from the pay-type response, used as the barcode when fetching the OTP key fails.
     */
    private String mServerPaycode = "";

    /**
     * Set only after this screen registers a listener on the shared PasswordController, so
     * onDestroy clears just what it added.
     */
    private boolean mShouldCleanBindCardCallback = false;
    private boolean mShouldCleanCheckPwdListener = false;

    /**
     * Caller tag from the "baidu.wallet.from" extra; when it is "QRScanCodeActivity", onDestroy
     * posts a close event for that screen.
     */
    private String mFrom = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResUtils.layout(getActivity(), "wallet_scancode_prompt_open"));
        mContentView = findViewById(android.R.id.content);
        // The content root stays hidden until handlePTIFailure decides a bind-card or password
        // prompt is needed.
        showContentView(false, "");
        initActionBar(ResUtils.getString(mAct, "pay_code_tips"));

        needCallback = true;

        // Without extras, extra keeps its "" default and mFrom stays null.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (null != bundle) {
            extra = bundle.getString(BDL_KEY_EXTRA);
            mFrom = bundle.getString("baidu.wallet.from");
        }

        // Clock sync runs off the main thread because OtpTokenUtils.syncTime may contact the
        // server.
        new SyncTimeThread().start();

        if (ScanCodeUtils.needsToken(getActivity())) {
            PayStatisticsUtil.onEventWithValue(StatServiceEvent.ENTER_SHOWCODE_ACTIVITY,
                    ENTER_SHOWCODE_NO_TOKEN);
            getPayTypeInfo();
        } else {
            PayStatisticsUtil.onEventWithValue(StatServiceEvent.ENTER_SHOWCODE_ACTIVITY,
                    ENTER_SHOWCODE_HAS_TOKEN);
            // Forwards with an empty barcode. This finishes the activity, but onCreate still goes
            // on to wire the button below.
            jumpToShowScanCodeActivity(getActivity(), "");

        }

        View openScanCodeButton = findViewById(ResUtils.id(this, "scancode_open"));
        openScanCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyPaymentCode(v);
            }

        });

    }

    @Override
    public void handleResponse(int whatAction, Object obj, String param) {
        // Action ids: 6 is user info, 53249 open scan code, 53253 pay-type info and 53255 OTP key
        // and id.
        switch (whatAction) {
        case 6:
            handleUserInfoResponse((DirectPayContentResponse) obj);
            break;
        case 53249:
            handleOSCResponse();
            break;
        case 53253:
            handlePTIResponse(obj);
            break;
        case 53255:
            handleOABIResponse((GetOTPKeyAndBfbIdResponse) obj);
            break;
        default:
            break;
        }
    }

    @Override
    public void handleFailure(int whatAction, int errorCode, String msg) {
        switch (whatAction) {
        case 6:
            handleUserInfoFailure();
            break;
        case 53249:
            handleOSCFailure(errorCode, msg);
            break;
        case 53253:
            handlePTIFailure(errorCode, msg, "");
            break;
        case 53255:
            handleOABIFailure();
            break;
        default:
            break;
        }
    }

    /**
     * If syncing throws, the stored server time is written back unchanged, so a failed sync never
     * erases the last known offset.
     */
    private void saveSynTime() {
        long time = 0;
        try {
            time = OtpTokenUtils.syncTime(OtpTokenUtils.getmSyncWithServerTime(getActivity()));
        } catch (Exception e) {
            time = OtpTokenUtils.getmSyncWithServerTime(getActivity());
        }
        OtpTokenUtils.setmSyncWithServerTime(getActivity(), time);
    }

    class SyncTimeThread extends Thread {

        private SyncTimeThread() {
        }

        @Override
        public void run() {
            saveSynTime();
        }
    }

    /**
     * Reuses one bean per activity; the callback is set again on every call before execution.
     */
    private void getOTPKeyAndBFBId() {
        WalletGlobalUtils.safeShowDialog(this, 0, "");
        if (mGetOTPKeyAndBfbIdBean == null) {
            mGetOTPKeyAndBfbIdBean = (GetOTPKeyAndBfbIdBean) ScanCodeBeanFactory
                    .getInstance().getBean(getActivity(),
                            53255,
                            TAG);

        }
        mGetOTPKeyAndBfbIdBean.setResponseCallback(this);
        mGetOTPKeyAndBfbIdBean.execBean();
    }

    /**
     * Even without a fresh OTP key, the user still reaches ShowCodeActivity, with the server pay
     * code as barcode.
     */
    private void handleOABIFailure() {
        WalletGlobalUtils.safeDismissDialog(this, 0);
        jumpToShowScanCodeActivity(getActivity(), mServerPaycode);
        finishWithoutAnim();
    }

    /**
     * The OTP data is persisted first, so ShowCodeActivity can generate the code locally from an
     * empty barcode.
     */
    private void handleOABIResponse(GetOTPKeyAndBfbIdResponse response) {
        ScanCodeUtils.saveOtpKeyAndBfbIdResponse(response, getActivity());
        WalletGlobalUtils.safeDismissDialog(this, 0);
        jumpToShowScanCodeActivity(getActivity(), "");
    }

    /**
     * Starts the token path. Success leads to a password check; failure is routed by error code in
     * handlePTIFailure.
     */
    private void getPayTypeInfo() {
        WalletGlobalUtils.safeShowDialog(this, 0, "");
        if (mGetPayTypeInfoBean == null) {
            mGetPayTypeInfoBean = (GetPayTypeInfoBean) ScanCodeBeanFactory
                    .getInstance()
                    .getBean(getActivity(),
                            53250, TAG);

        }
        // 53253 is the same value the response and failure switches use to route here, so results
        // reach handlePTIResponse and handlePTIFailure.
        mGetPayTypeInfoBean.setBeanParams("0", null, null,
                53253);
        mGetPayTypeInfoBean.setResponseCallback(this);
        mGetPayTypeInfoBean.execBean();
    }

    /**
     * This is reached from handleFailure with an empty allerMsg and from
     * onBeanExecFailureWithErrContent with the server's open_msg. Only the bind-card and
     * check-password codes keep the screen open and show the prompt; the account-normalize codes
     * keep it open for the retried request.
     */
    private void handlePTIFailure(int errorCode, String msg, String allerMsg) {
        WalletGlobalUtils.safeDismissDialog(this, 0);
        // For example, error 65231 sets mNextStep to NP_BINDCARD and reveals the prompt, so a tap
        // on the button starts initBindCardData.
        if (errorCode == 65231
                || errorCode == 65232) {
            mNextStep = NP_BINDCARD;
            showContentView(true, allerMsg);
        } else if (errorCode == 65233) {
            mNextStep = NP_CHECKPWD;
            showContentView(true, allerMsg);
        } else if (errorCode == 65237
                || errorCode == 100015) {
            // 这两个错误码不做处理
        } else if (errorCode == 100018) {
            // Error 100018 drops the cached mobile password, so a later entry must verify again,
            // then closes the screen.
            PasswordController.getPassWordInstance().removeMobilePassWord();
            String toast = TextUtils.isEmpty(msg) ? ResUtils.getString(
                    getActivity(), "fp_get_data_fail") : msg;
            GlobalUtils.toast(getActivity(), toast);
            finishWithoutAnim();
        } else {
            handleFailure(errorCode,
                    TextUtils.isEmpty(msg) ? ResUtils.getString(getActivity(),
                            "fp_get_data_fail") : msg);
            if (errorCode != 100035 && errorCode != 100036) {
                finishWithoutAnim();
            }
        }
    }

    /**
     * The message view is updated only when shown with non-empty text, so a prompt reached from
     * handleFailure keeps its layout default text.
     */
    private void showContentView(boolean isShow, String allerMsg) {
        mContentView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow && !TextUtils.isEmpty(allerMsg)) {
            TextView mMsgView = (TextView) findViewById(ResUtils.id(mAct,
                    "scancode_allert_msg"));
            if (mMsgView != null) {
                mMsgView.setText(allerMsg);
            }
        }
    }

    private void handlePTIResponse(Object obj) {
        // A null body leaves the progress dialog up and the screen hidden.
        if (obj == null) {
            return;
        }
        GetPayTypeInfoResponse response = (GetPayTypeInfoResponse) obj;
        ScanCodeUtils.savePayTypeInfoResponse(response, getActivity());
        WalletGlobalUtils.safeDismissDialog(this, 0);
        mServerPaycode = ((GetPayTypeInfoResponse) obj).pay_code;
        // After the password is verified, NP_GETOTP makes the listener call getOTPKeyAndBFBId.
        checkPwdActivity(getActivity(), NP_GETOTP);
    }

    private void handleFailure(int errorCode, String msg) {
        // 5003 means the session is gone: logs out locally and lets the login helper handle the
        // wallet error.
        if (errorCode == 5003) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "wallet_base_please_login"));
            AccountManager.getInstance(getActivity()).logout();
            WalletLoginHelper.getInstance().handlerWalletError(
                    5003);
        } else if (errorCode == -2) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "fp_get_data_fail"));
        } else if (errorCode == -3) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "fp_get_data_fail"));
        } else if (errorCode == -4) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "fp_get_data_fail"));
        } else if (errorCode == -8) {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "ebpay_no_network"));
        } else if (errorCode == 100035
                || errorCode == 100036) {
            // 100036 maps to step 2 and 100035 to step 1. If normalization succeeds, the pay-type
            // request is retried; otherwise the screen closes.
            int step = (errorCode == 100036 ? 2 : 1);
            PassUtil.passNormalized(getActivity(), msg, step,
                    new PassUtil.PassNormalize() {

                        @Override
                        public boolean onNormalize(Context context, int action,
                                Map<String, String> response) {
                            if (super.onNormalize(context, action, response)) {
                                getPayTypeInfo();
                            } else {
                                finish();
                            }
                            return false;
                        }
                    });
        } else {
            GlobalUtils.toast(getActivity(), msg);
        }
    }

    /**
     * needCallback is cleared before finishing, so callBack does not report a cancel for a flow
     * that continues in ShowCodeActivity.
     */
    private void jumpToShowScanCodeActivity(Context context, String paycdoe) {
        Intent intent = new Intent();
        intent.putExtra("barcode", paycdoe);
        intent.putExtra("from_coupon", extra);
        intent.setClass(context, ShowCodeActivity.class);
        getActivity().startActivity(intent);
        needCallback = false;
        finishWithoutAnim();
    }

    private static final int NP_CHECKPWD = 3;

    /**
     * 校验支付密码，成功后执行 nextStep 对应的操作
     *
     * @param context
     * @param nextStep
     */
    public void checkPwdActivity(Context context, final int nextStep) {
        // Success stores the entered password as the mobile password before the next step, which
        // later requests rely on. Failure closes the screen.
        PasswordController.IPwdListener pwdCallBack = new PasswordController.IPwdListener() {
            @Override
            public void onSucceed(String pwd) {
                String payPwd = pwd;
                PasswordController.getPassWordInstance().setMobilePassword(
                        getActivity(), payPwd);
                if (nextStep == NP_OPENSCANCODE) {
                    openScanCode();
                } else if (nextStep == NP_BINDCARD) {
                    bindCard();
                } else if (nextStep == NP_GETOTP) {
                    getOTPKeyAndBFBId();
                }
            }

            @Override
            public void onFail(int errCode, String errDesc) {
                finish();
            }
        };
        // The listener lives in the shared PasswordController, hence the flag that makes onDestroy
        // clear it.
        PasswordController.getPassWordInstance().checkPwd(context,
                "from_b_sao_c_type", pwdCallBack);
        mShouldCleanCheckPwdListener = true;
    }

    /**
     * Runs after user info is stored. With a mobile password set, the user verifies it before
     * binding. Without one, the user sets a password through setPwdByUser.
     */
    private void onBindCardProContaion() {
        boolean hasMobilePwd = PayDataCache.getInstance().hasMobilePwd();
        if (hasMobilePwd) {
            checkPwdActivity(getActivity(), NP_BINDCARD);
        } else {
            setPwdByUser();
        }
    }

    private void bindCard() {
        // On success, the password from the cached pwd request, if any, becomes the mobile
        // password. The scan code service then opens either way. Failure leaves the prompt in
        // place.
        BaiduPay.IBindCardCallback bindCardCallback = new BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String confirmData) {
                PwdRequest request = (PwdRequest) BeanRequestCache.getInstance()
                        .getBeanRequestFromCache("key_pwd_request");
                if (request != null) {
                    PasswordController.getPassWordInstance().setMobilePassword(
                            getActivity(), request.mPayPass);
                }
                openScanCode();
            }

            @Override
            public void onChangeFailed(String confirmData) {
            }
        };
        BaiduPay.getInstance().bindCard(getActivity(), bindCardCallback,
                BeanRequestCache.BindCategory.Initiative, 1, "", null, null,
                null, false, null);
    }

    /**
     * Unlike bindCard, success without a cached pwd request stops here and does not open the scan
     * code service.
     */
    private void setPwdByUser() {
        PasswordController.getPassWordInstance().setPasswdByUser(getActivity(), new BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String confirmData) {
                PwdRequest request = (PwdRequest) BeanRequestCache.getInstance()
                        .getBeanRequestFromCache("key_pwd_request");
                if (request == null) {
                    return;
                }
                PasswordController.getPassWordInstance().setMobilePassword(
                        getActivity(), request.mPayPass);
                openScanCode();
            }

            @Override
            public void onChangeFailed(String confirmData) {
            }
        });
        mShouldCleanBindCardCallback = true;
    }

    /**
     * Fetches user info first, so the bind-card or set-password choice sees current PayDataCache
     * state.
     */
    private void initBindCardData() {
        if (mUserInfoBean == null) {
            mUserInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(
                    getActivity(), 6, TAG);
        }
        mUserInfoBean.setResponseCallback(this);
        WalletGlobalUtils.safeShowDialog(this, 0, "");
        mUserInfoBean.execBean();
    }

    private void handleUserInfoFailure() {
        WalletGlobalUtils.safeDismissDialog(this, 0);
        GlobalUtils.toast(getActivity(),
                ResUtils.getString(getActivity(), "fp_get_data_fail"));
        finishWithoutAnim();
    }

    private void handleUserInfoResponse(DirectPayContentResponse response) {
        WalletGlobalUtils.safeDismissDialog(this, 0);
        // Both payloads are decrypted before storeResponse, so the stored data and the
        // hasMobilePwd check read plain values.
        response.user.decrypt();
        response.pay.easypay.decrypt();
        response.storeResponse(getActivity());
        onBindCardProContaion();
    }


    /**
     * A fresh bean is built on each call, since a retry after real-name auth may call this again.
     */
    private void openScanCode() {
        WalletGlobalUtils.safeShowDialog(this, 0, "");
        OpenScanCodeBean requestBean = (OpenScanCodeBean) ScanCodeBeanFactory
                .getInstance().getBean(getActivity(),
                        53249, TAG);
        requestBean.setResponseCallback(this);
        requestBean.execBean();
    }

    private void handleOSCFailure(int errCode, final String msg) {
        WalletGlobalUtils.safeDismissDialog(this, 0);
        // 65242 offers real-name verification. With an empty message no dialog appears and the
        // screen stays as it is.
        if (errCode == 65242) {
            mNextStep = NP_CHECKPWD;
            if (!TextUtils.isEmpty(msg)) {
                final PromptDialog dialog = new PromptDialog(getActivity());
                dialog.setTitle(msg);
                dialog.setMessage(msg);
                dialog.setNegativeBtn(
                        ResUtils.string(getActivity(), "ebpay_know"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                // The pwd request is captured now because real-name auth may replace the cached
                // entry. It is put back before openScanCode retries.
                final PwdRequest mPwdRequest = (PwdRequest) BeanRequestCache.getInstance()
                        .getBeanRequestFromCache("key_pwd_request");
                dialog.setPositiveBtn(
                        ResUtils.string(getActivity(), "wallet_varify_quick"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("sdk_from",
                                        "512");
                                map.put("service_type", "1039");
                                BaiduWalletDelegate.getInstance()
                                        .doRNAuth(getActivity(), map,
                                                new RNAuthCallBack() {
                                                    @Override
                                                    public void onRNAuthResult(
                                                            int resultCode,
                                                            String desc) {
                                                        // Only result codes 0 and 3 retry opening. Any other
                                                        // result leaves the dialog closed and the screen
                                                        // open.
                                                        if (resultCode == 0
                                                                || resultCode == 3) {
                                                            BeanRequestCache.getInstance().addBeanRequestToCache("key_pwd_request",
                                                                    mPwdRequest);
                                                            openScanCode();
                                                        }
                                                    }
                                                });
                            }
                        });
                dialog.show();
            }
        } else {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(),
                    "fp_get_data_fail"));
            finishWithoutAnim();
        }
    }

    private void handleOSCResponse() {
        WalletGlobalUtils.safeDismissDialog(this, 0);
        // Opening succeeded, so the flow goes on to fetch the OTP key, which then forwards to
        // ShowCodeActivity.
        getOTPKeyAndBFBId();
    }

    public void onModuleEvent(EventBus.Event event) {
        // Ignores other keys and payloads that are not BeanErrorContent.
        if (null == event || !"ev_bean_execut_err_content"
                .equals(event.mEventKey)
                || !(event.mEventObj instanceof BeanErrorContent)) {
            return;
        }
        BeanErrorContent content = (BeanErrorContent) event.mEventObj;
        onBeanExecFailureWithErrContent(content.getBeanId(), content.getRet(),
                content.getMsg(), content.getErrContent());
        // The sticky event is removed after handling, so registering again in onResume does not
        // replay the same error.
        EventBus.getInstance()
                .removeStickyEvent(
                        "ev_bean_execut_err_content");
    }

    @Override
    protected void onBeanExecFailureWithErrContent(int whatAction,
                                                   int errorCode, String errorStr, Object errContent) {
        // Only pay-type failures are read for an AllerMsgResponse, whose open_msg becomes the
        // prompt text. Others use the base handling.
        if(whatAction == 53253) {
            String allerMsg = "";
            if( errContent instanceof AllerMsgResponse) {
                allerMsg = ((AllerMsgResponse) errContent).open_msg;
            }
            handlePTIFailure(errorCode, errorStr, allerMsg);
        } else  {
            super.onBeanExecFailureWithErrContent(whatAction, errorCode, errorStr, errContent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered as sticky so an error posted while paused is delivered on resume on the main
        // thread.
        EventBus.getInstance().registerSticky(
                this, "ev_bean_execut_err_content", 0,
                EventBus.ThreadMode.MainThread);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this, "ev_bean_execut_err_content");
    }

    @Override
    public void onDestroy() {
        // Drops all beans tagged with TAG, so no late response calls back into this destroyed
        // activity.
        BeanManager.getInstance().removeAllBeans(TAG);
        if (mShouldCleanBindCardCallback) {
            PasswordController.getPassWordInstance().clearBindCardCallback();
        }
        if (mShouldCleanCheckPwdListener) {
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
        if ("QRScanCodeActivity".equals(mFrom)) {
            EventBus.Event evt = null;
            evt = EventBus.getInstance().new Event("QRScanCodeActivity.evt_close", null);
            EventBus.getInstance().post(evt);
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Both finish paths report cancellation first, so closing from any branch informs the scan
        // code caller.
        callBack();
        super.finish();
    }

    @Override
    public void finishWithoutAnim() {
        callBack();
        super.finishWithoutAnim();
    }

    private void callBack() {
        ScanCodeCallBack cb = BaiduPay.getInstance().getScanCallback();
        // After onCancel the callback is unregistered and needCallback cleared, making repeat
        // finishes no-ops.
        if (cb != null && needCallback) {
            cb.onCancel();
            BaiduPay.getInstance().setScanCallback(null);
            needCallback = false;
        }
    }

    @Override
    public void initActionBar(String title) {
        BdActionBar mBar = (BdActionBar) findViewById(ResUtils.id(
                getActivity(), "bdactionbar"));
        if (mBar == null) {
            return;
        }
        mBar.setTitle(title);
        // The back zone hides the keyboard before onBackPressed, which in turn finishes through
        // the overridden finish.
        mBar.setLeftZoneOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalUtils.hideKeyboard(mAct.getActivity());
                onBackPressed();
            }
        });
        mBar.setBottomSeperatorvisible(false);
        mBar.setTitleColor(ResUtils.getColor(mAct,
                "wallet_scancode_actionbar_text_color"));
        mBar.setTitlebgColor(0);
        mBar.setLeftImgZone2NotifyTextColor(ResUtils.getColor(mAct,
                "wallet_scancode_actionbar_text_color"));
        mBar.setLeftZoneImageSrc(ResUtils.getDrawable(mAct,
                "wallet_scancode_action_bar_back"));
        mBar.setRightImgZone2NotifyTextColor(ResUtils.getColor(mAct,
                "wallet_scancode_actionbar_text_color"));
        mBar.setRightImgZone2NotifyText(ResUtils.getString(mAct,
                "scan_code_user_more"));
        mBar.setOnlyIcons(true);
        View anchor = mBar.getRightImgZone2NotifyView();

        final String helpText = ResUtils.getString(this.mAct.getActivity(),
                "scan_code_user_help");
        String[] itemStrings = {helpText};

        // The help menu has one entry. Selecting it dismisses the menu and, when the text matches,
        // opens the help page.
        final HelpMenuDialog helpMenu = new HelpMenuDialog(anchor, itemStrings);
        helpMenu.setOnItemSelectListener(new O2OMenuView.OnO2OMenuItemSelectListener() {
            @Override
            public void onMenuItemClick(String itemString) {
                helpMenu.dismiss();
                if (itemString.equalsIgnoreCase(helpText)) {
                    gotoHelp();
                }
            }

        });
        mBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                helpMenu.show();
            }
        });
    }

    private void gotoHelp() {
        PayStatisticsUtil.onEvent(StatServiceEvent.CLICK_SCAN_CODE_USER_HELP);
        // "scan_code_user_help" is passed as the webview title value, while the URL comes from
        // ScanCodeConstant for this context.
        Intent intent = new Intent(mAct, WebViewActivity.class);
        intent.putExtra("webview_title", "scan_code_user_help");
        intent.putExtra("jump_url",
                ScanCodeConstant.getScancodeHelpUrl(mAct));
        startActivity(intent);
    }

    public void applyPaymentCode(View view) {
        // The button acts only after a prompt set mNextStep: bind-card data for NP_BINDCARD, or a
        // password check followed by opening for NP_CHECKPWD.
        if (NP_BINDCARD == mNextStep) {
            initBindCardData();
        } else if (NP_CHECKPWD == mNextStep) {
            checkPwdActivity(getActivity(), NP_OPENSCANCODE);
        }
    }

}
