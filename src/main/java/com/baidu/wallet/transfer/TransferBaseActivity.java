/*
 * Shared base for the transfer screens. It holds a transfer configuration object and reads an
 * announcement from it, which either shows a banner or an offline prompt that closes the page. It
 * checks phone and email input and shows a toast on failure. It builds prompt dialogs keyed by
 * server error codes through the onCreateDialog and onPrepareDialog pair. It joins the event bus
 * in onCreate so a finish event closes each open transfer page, and in onDestroy it leaves the bus
 * and drops the beans stored under the subclass tag. Contact picks arrive through the permission
 * callback and onActivityResult, and history picks go to a hook that subclasses override.
 */
package com.baidu.wallet.transfer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.base.widget.BdActionBar;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.baidu.wallet.base.widget.dialog.SelectNumberDialog;
import com.sylara.umoney.libsdk.walletsdk.base.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.domain.DomainConfig;
import com.baidu.wallet.core.utils.BaiduWalletUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.transfer.datamodel.Announce;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.wallet.utils.ContactPermissionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账Activity基类
 */
public abstract class TransferBaseActivity extends BeanActivity {
    /**
     * Dialog id for the phone-number picker: onCreateDialog builds it as a SelectNumberDialog, and
     * ContactPermissionUtil fills it in onPrepareDialog.
     */
    protected static final int DIALOG_SELECT_CONTACTS = 17;
    // 以下常量为了区分不同的错误码跳到不同的dialog页面
    protected static final int ERROR_CODE_TRANSFER_TIMES_OVER = 28511;//转账次数越限
    protected static final int ERROR_CODE_TRANSFER_AMOUNT_OVER = 28500; // 转账额度超限
    protected static final int ERROR_CODE_TRANSFER_CARD_OFFLINE = 28514; // 转账卡系统升级
    protected static final int ERROR_CODE_TRANSFER_OTHER_OFFLINE = 28515; // 转账非卡系统升级
    protected static final int ERROR_CODE_CARD_NO_WRONG = 28516; // 卡号错误
    protected static final int ERROR_CODE_PAYEE_NAME_ERROR = 28572; // 收款人姓名不一致
    protected static final int ERROR_CODE_ACCOUNT_NO_BIND_EMAIL_PHONE = 28573;// 账户无绑定邮箱或手机号
    protected static final int ERROR_CODE_ACCOUNT_PAYEE_NO_BAIDU_WALLET_USER = 28574;// 账户收款人不是百度钱包用户
    protected static final int ERROR_CODE_ACCOUNT_PAYEE_NOT_AUTHORED = 28576;// 账户收款人没有授权百度钱包
    protected static final int ERROR_CODE_ACCOUNT_IS_YOUR_OWN_ACCOUNT = 28575;// 不能给本账户转账
    protected static final int ERROR_CODE_BANK_NAME_CARD_NO_MATCHING = 28577;// 银行卡银行和卡号不匹配
    protected static final int ERROR_CODE_BANK_NOT_SUPPORT_THE_CARD = 38602;// 该银行暂不支持该卡种
    /**
     * Shown like most codes here: the message comes from showStr and the only button is the
     * acknowledgement.
     */
    protected static final int ERROR_CODE_CARD_TRANSFER_SYNONYM_DISABLE = 28583;
    protected static final int ERROR_CODE_CREDIT_CAN_NOT_RECEIVE = 28578;//信用卡暂不支持转账到银行卡(预转账报错)
    /**
     * This is the negative of 28578, so the card-check error gets its own dialog id with only an
     * acknowledgement button, while the positive code gets the credit-card page link.
     */
    protected static final int ERROR_CODE_CREDIT_CAN_NOT_RECEIVE_FOR_CARD_CHECK = -28578;//信用卡暂不支持转账到银行卡(卡校验报错)
    protected static final int ERROR_CODE_SAME_PAYEE_PAYER_CARD = 28582;//转入卡和转出卡为同一张卡
    protected static final int ERROR_CODE_PAYEE_ACCOUNT_RECEIVE_OVER = 28579;//转入账户超过了最高收款限额
    protected static final int ERROR_CODE_PAYEE_NAME_NEED_CHECK = 28580;//收款人姓名需要校验
    protected static final int PAY_WEB_INVALID_RECIEVE_BANK = 5721;

    /**
     * onCreateDialog builds a PromptDialog for this id, and onPrepareDialog fills it with the
     * acknowledgement-only layout.
     */
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT = 138;
    /**
     * A PromptDialog is created for this id, but onPrepareDialog here does not fill it, so its
     * content is left to super.onPrepareDialog unless a subclass handles it first.
     */
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_AND_QUOTA = 139;
    /**
     * Same as 139: created here as a PromptDialog, but its content is not prepared in this class.
     */
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_UNAUTHORED = 140;
    // dialog
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_STRARK_LOW_LEVEL = 141;
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_STRARK_HIGHEST_LEVEL = 142;

    protected static final int DIALOG_TRANS_SELECT_TRANFER_ARRIVE_TYPE = 143;


    protected static final int DIALOG_TRANSFER_COMPELETE_SUNNAME = 275;

    /**
     * For this result, onActivityResult reads a serializable "payee" extra and passes it to
     * onGetPayeeFromHistory.
     */
    protected static final int REQUEST_CODE_HISOTRY = 1;// 选择历史联系人activity页面requesecode
    /**
     * Used with startActivityForResult for the record page and the result page; no branch of
     * onActivityResult here matches it.
     */
    protected static final int REQUEST_CODE_NONE = -1;
    public static final String INTENT_TRANSFER_REQUEST = "intent_transfer_request";
    public static final String INTENT_TRANSFER_IS_BANKITEM_CANCLICK = "intent_transfer_is_bankitem_canclick";
    /**
     * 跳转转账记录页面时传递的转账类型
     */
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_TYPE = "intent_transfer_jump_to_record_type";
    /**
     * 跳转转账记录页面时传递的账号
     */
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_ACCOUNT = "intent_transfer_jump_to_record_account";
    /**
     * 是否一卡转给他人的历史记录
     */
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_IS_2CARD_HISTORY = "intent_transfer_jump_to_record_2card_history";
    /**
     * 一卡转给他人信息，需要id_tpl
     */
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_ID_TPL = "intent_transfer_jump_to_record_id_tpl";
    public static final String INTENT_HISTORY_TYPE = "intent_history_type";
    /**
     * 走向转账结果页所需要的参数
     */
    public static final String PARAM_RESULT_NOTIFY = "business_result_notify";
    /**
     * 保存转账基础数据
     */
    private Object mTransferConfig;

    /**
     * 显示软键盘
     *
     * @param et 指定输入框
     */
    protected void showSoftInput(EditText et) {

        // Focus is requested first so the input method attaches to this field.
        et.requestFocus();
        GlobalUtils.showInputMethod(mAct.getActivity(), et);
    }

    /**
     * 短暂锁定按钮
     *
     * @param lockButton
     */
    protected void lockButonShortly(final View lockButton) {
        // Debounces taps: the view ignores clicks for 200 ms, then the posted runnable makes it
        // clickable again.
        lockButton.setClickable(false);
        lockButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                lockButton.setClickable(true);
            }
        }, 200);
    }

    /**
     * 初始化转账bean数据
     *
     * @param config
     */
    protected void setTransferConfig(Object config) {

        mTransferConfig = config;
    }

    /**
     * Request code for the read-contacts permission; onRequestPermissionsResult handles only this
     * code.
     */
    public static final int PERMISION_ID_READ_CONTACT = 32;
    /**
     * Request code for the contact picker; onActivityResult turns a successful result into the
     * DIALOG_SELECT_CONTACTS dialog.
     */
    public static final int REQUEST_CODE_CONTACTS = 103;
    protected void registerFnishEventBus() {

        // Events are delivered on the main thread, so the handler can finish the Activity
        // directly; the matching unregister call is in onDestroy.
        EventBus.getInstance().register(this,
                "event_key_transfer_finished", 0, EventBus.ThreadMode.MainThread);
    }

    /**
     * Every page registered in onCreate finishes without animation when the transfer-finished key
     * arrives, so one post closes each open transfer page.
     */
    public void onModuleEvent(final EventBus.Event event) {

        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }

    /**
     * 公告为下线类型时弹出提示框
     *
     * @return
     */
    protected boolean annouceOfflineDialog() {
        // Type "3" shows dialog 61166, whose text prepareOfflineDialog fills from the announcement
        // tip. A true return tells the caller the offline prompt is up; other types and a missing
        // announcement return false.
        Announce announce = getAnnounce();
        if (null == announce) {
            return false;
        }
        if ("3".equals(announce.type)) {
            WalletGlobalUtils.safeShowDialog(mAct,
                    61166, "");
            return true;
        }
        return false;
    }

    /**
     * 显示公告横幅
     *
     * @return
     */
    protected boolean annouceShowBanner() {
        Announce announce = getAnnounce();
        if (null == announce) {
            return false;
        }
        // Types "1" and "2" both show the banner; type "3" and any other value leave it untouched
        // and return false.
        if ("2".equals(announce.type) ||
                "1".equals(announce.type)) {

            // The banner views are looked up by resource name, so the subclass layout must contain
            // all three of these ids.
            final View banner = findViewById(ResUtils.id(mAct,
                    "bd_wallet_banner_layout"));
            TextView bannerTv = (TextView) findViewById(ResUtils.id(mAct,
                    "top_txt_banner"));
            ImageView delImg = (ImageView) findViewById(ResUtils.id(mAct,
                    "wallet_transfer_image_del"));
            banner.setVisibility(View.VISIBLE);
            bannerTv.setText(announce.notice);
            // The close icon only hides the banner for now; the next call to this method makes it
            // visible again.
            delImg.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            banner.setVisibility(View.GONE);
                        }
                    }
            );
            // With no URL the banner gets no click handler. With a URL, a tap opens it in
            // WebViewActivity and fast repeat taps are skipped.
            if (!TextUtils.isEmpty(announce.url)) {
                banner.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!CheckUtils.isFastDoubleClick()) {
                                    Intent intent = new Intent(mAct, WebViewActivity.class);
                                    intent.putExtra("jump_url", announce.url);
                                    startActivity(intent);
                                }
                            }
                        }
                );
            }

            return true;
        }
        return false;
    }

    /**
     * 获得基础配置数据中的公告
     * @return
     */
    private Announce getAnnounce() {
        // No configuration yet means no announcement.
        if (null == mTransferConfig) {
            return null;
        }

        // Any object that is not the account response is cast to the bank-card response.
        return (mTransferConfig instanceof TransferAccountConfigResponse) ?
                ((TransferAccountConfigResponse) mTransferConfig).announce
                : ((TransferBankCardConfigResponse) mTransferConfig).announce;
    }

    /**
     * 手机号校验
     * @param phonenum
     * @return
     */
    protected boolean checkPhonenumLegally(String phonenum) {
        // On a bad number this shows the phone-number error toast and returns false, so callers
        // only need to stop when the result is false.
        if (!StringUtils.isPhoneNumber(phonenum)) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_error_phonenumber"));
            return false;
        }

        return true;
    }

    /**
     * 邮箱校验
     * @param email
     * @return
     */
    protected boolean checkEmailLegally(String email) {
        // Same pattern as the phone check, but with the email error message.
        if (!StringUtils.isEmail(email)) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_error_email"));
            return false;
        }

        return true;
    }

    /**
     * 手机号或邮箱校验
     * @param phoneOrEmail
     * @return
     */
    protected boolean checkPhoneOrEmailLegally(String phoneOrEmail) {
        // An empty value returns false with no toast. Input that contains an at sign but is not a
        // valid email gets the email-specific message. Any other input passes if it is either a
        // valid phone number or a valid email; otherwise it gets the combined message.
        if (!TextUtils.isEmpty(phoneOrEmail)) {
            if (phoneOrEmail.contains("@")
                    && !StringUtils.isEmail(phoneOrEmail)) {
                GlobalUtils.toast(mAct,
                        ResUtils.getString(mAct, "wallet_transfer_error_email"));
                return false;
            } else {
                if (!StringUtils.isPhoneNumber(phoneOrEmail) && !StringUtils.isEmail(phoneOrEmail)) {
                    GlobalUtils.toast(
                            mAct,
                            ResUtils.getString(mAct, "wallet_transfer_error_phone_or_email")
                    );
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 根据公告设置下线提示框内容
     * @param dialog
     */
    private void prepareOfflineDialog(Dialog dialog) {
        // When the announcement or its tip is missing, the dialog stays as created, with no
        // message, buttons or dismiss hook set here.
        PromptDialog pd = (PromptDialog) dialog;
        final Announce announce = getAnnounce();
        if (null != announce && !TextUtils.isEmpty(announce.tip)) {
            pd.setMessage(announce.tip);
            pd.hideNegativeButton();
            pd.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.
                            safeDismissDialog(mAct, 61166);
                }
            });
            // Every dismissal, whether by the button or another way, finishes the page without
            // animation.
            pd.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishWithoutAnim();
                        }
                    }
            );
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // Registering after super.onCreate ties the event-bus subscription to the Activity
        // lifetime, which ends in onDestroy.
        super.onCreate(savedInstanceState);
        //注册关闭页面事件
        registerFnishEventBus();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Each listed error id gets a bare PromptDialog whose text and buttons are set later in
        // onPrepareDialog, which runs before every show. Ids not listed, including 61166, 137 and
        // 4642 that onPrepareDialog handles, are created by the parent.
        if (id == DIALOG_SELECT_CONTACTS) {
            dialog = new SelectNumberDialog(mAct);
        } else if (id == ERROR_CODE_PAYEE_NAME_ERROR
                || id == ERROR_CODE_ACCOUNT_NO_BIND_EMAIL_PHONE
                || id == ERROR_CODE_ACCOUNT_PAYEE_NO_BAIDU_WALLET_USER
                || id == ERROR_CODE_ACCOUNT_PAYEE_NOT_AUTHORED
                || id == ERROR_CODE_ACCOUNT_IS_YOUR_OWN_ACCOUNT
                || id == ERROR_CODE_BANK_NAME_CARD_NO_MATCHING
                || id == ERROR_CODE_CREDIT_CAN_NOT_RECEIVE
                || id == ERROR_CODE_PAYEE_ACCOUNT_RECEIVE_OVER
                || id == ERROR_CODE_PAYEE_NAME_NEED_CHECK
                || id == ERROR_CODE_BANK_NOT_SUPPORT_THE_CARD
                || id == ERROR_CODE_TRANSFER_CARD_OFFLINE
                || id == ERROR_CODE_TRANSFER_OTHER_OFFLINE
                || id == DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_AND_QUOTA
                || id == DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT
                || id == DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_UNAUTHORED
                || id == ERROR_CODE_TRANSFER_TIMES_OVER
                || id == ERROR_CODE_TRANSFER_AMOUNT_OVER
                || id == ERROR_CODE_CARD_TRANSFER_SYNONYM_DISABLE
                || id == ERROR_CODE_SAME_PAYEE_PAYER_CARD
                || id == ERROR_CODE_CREDIT_CAN_NOT_RECEIVE_FOR_CARD_CHECK
                || id == ERROR_CODE_CARD_NO_WRONG
                ) {
            // Some ids created here, such as 28574, 28576, 28579, 139 and 140, are not filled by
            // onPrepareDialog below. The positive listener of prepareDialogToInviteRegistration
            // checks for 28574 and 28576.
            dialog = new PromptDialog(mAct);
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == DIALOG_SELECT_CONTACTS) {//选择手机通讯录
            ContactPermissionUtil
                    .prepareSelectNumberDialog(mAct, id, dialog);
            return;
        }

        // 137 is the prompt id passed to handleOnReadContactPermissionsResult below, so this
        // prepares that contact-permission prompt.
        if (id == 137) {
            ContactPermissionUtil
                    .prepareContactPromptDialog(id, dialog, mAct);
            return;
        }

        // 61166 is the id that annouceOfflineDialog shows.
        if (id == 61166) {
            prepareOfflineDialog(dialog);
            return;
        }
        // These ids share one acknowledgement-only dialog whose message is the global
        // WalletGlobalUtils.showStr, so that string must be set before the dialog is shown.
        if (id == ERROR_CODE_PAYEE_NAME_ERROR
                || id == ERROR_CODE_ACCOUNT_NO_BIND_EMAIL_PHONE
                || id == ERROR_CODE_ACCOUNT_IS_YOUR_OWN_ACCOUNT
                || id == ERROR_CODE_BANK_NAME_CARD_NO_MATCHING
                || id == ERROR_CODE_PAYEE_NAME_NEED_CHECK
                || id == ERROR_CODE_TRANSFER_AMOUNT_OVER
                || id == ERROR_CODE_TRANSFER_CARD_OFFLINE
                || id == ERROR_CODE_TRANSFER_OTHER_OFFLINE
                || id == ERROR_CODE_BANK_NOT_SUPPORT_THE_CARD
                || id == ERROR_CODE_TRANSFER_TIMES_OVER
                || id == DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT
                || id == ERROR_CODE_CARD_TRANSFER_SYNONYM_DISABLE
                || id == ERROR_CODE_SAME_PAYEE_PAYER_CARD
                || id == ERROR_CODE_CREDIT_CAN_NOT_RECEIVE_FOR_CARD_CHECK
                || id == ERROR_CODE_CARD_NO_WRONG
                ) {
            prepareErrorCodeAndQuotaTipDialog(id, dialog);
            return;
        }
        // The credit-card code offers a link instead. The positive button opens the credit-card
        // host path in an H5 module. Title and content are empty, so the message falls back to
        // showStr, and no negative button is set.
        if (id == ERROR_CODE_CREDIT_CAN_NOT_RECEIVE) {
            String creditUrl = DomainConfig.getInstance().getCreditCardHost() + "/ccr?requestFrom=transfer2BankCard&lightapp=1";
            prepareDialogJumpToH5(id, dialog, creditUrl, "", "", ResUtils.getString(mAct, "wallet_transfe_credit_payment"), "");
            return;
        }

        // 4642 goes to the contact helper's wrong-phone prompt.
        if (id == 4642) {
            ContactPermissionUtil.preparePhoneNotCorrectDialog(id, dialog, mAct);
            return;
        }

        // Any other id, including 139, 140 and the invitation codes, is left to the parent.
        super.onPrepareDialog(id, dialog);
    }

    /**
     * 类似邀请对方注册的dialog
     *
     * @param id
     * @param dialog
     * @param
     */
    protected void prepareDialogToInviteRegistration(final int id, Dialog dialog, String posiTiveBtnText, String nagativeBtnText, final String phoneNo) {
        // Unlike the other helpers, this one reads showStr as a JSON object: err_msg becomes the
        // message and share_msg the SMS body. A parse failure or a missing key leaves that value
        // as an empty string.
        PromptDialog promptDialog = (PromptDialog) dialog;
        String errorMessage = getJsonValueByKey(WalletGlobalUtils.showStr, "err_msg");
        final String shareMsg = getJsonValueByKey(WalletGlobalUtils.showStr, "share_msg");
        promptDialog.setMessage(errorMessage);
        promptDialog.setCanceledOnTouchOutside(false);
        View.OnClickListener positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed on every tap, but the SMS screen opens only when the tap
                // is not a fast repeat.
                WalletGlobalUtils.safeDismissDialog(mAct, id);
                if (id == ERROR_CODE_ACCOUNT_PAYEE_NO_BAIDU_WALLET_USER
                        || id == ERROR_CODE_ACCOUNT_PAYEE_NOT_AUTHORED) {
                    PayStatisticsUtil.onEvent("Transferaccounts_wallet_fillinaccount_invitefriendspress");
                }
                if (!CheckUtils.isFastDoubleClick()) {
                    doSendSMSTo(phoneNo, shareMsg);
                }
            }
        };
        // An empty label keeps the dialog's default positive text; the negative button below
        // follows the same rule.
        if (!TextUtils.isEmpty(posiTiveBtnText)) {
            promptDialog.setPositiveBtn(posiTiveBtnText, positiveListener);
        } else {
            promptDialog.setPositiveBtn(positiveListener);
        }

        View.OnClickListener nagetiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
            }
        };
        if (!TextUtils.isEmpty(nagativeBtnText)) {
            promptDialog.setNegativeBtn(nagativeBtnText, nagetiveListener);
        } else {
            promptDialog.setNegativeBtn(nagetiveListener);
        }
    }

    /**
     * 调用原生短信客户端发送短信
     *
     * @param number
     * @param msg
     */
    public void doSendSMSTo(String number, String msg) {
        // An empty message does nothing. A null number becomes an empty target, so the URI is just
        // "smsto:" and the SMS app opens with only the body filled.
        if (!TextUtils.isEmpty(msg)) {
            String toSms;
            if (number != null) {
                toSms = number;
            } else {
                toSms = "";
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + toSms));
            intent.putExtra("sms_body", msg);
            startActivity(intent);
        }
    }

    /**
     * 解析json得到处理结果
     *
     * @param jsonStr
     * @param key
     * @return
     */
    private String getJsonValueByKey(String jsonStr, String key) {

        // Returns "" for empty input. Invalid JSON and a missing key both make the JSONObject
        // calls throw JSONException, which is caught, so "" is returned for those too.
        String result = "";
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
                result = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 点击确定到指定h5页面
     *
     * @param id
     * @param dialog
     * @param url
     * @param title
     * @param content
     */
    protected void prepareDialogJumpToH5(final int id, Dialog dialog, final String url, String title, String content, String posiTiveBtnText, String nagativeBtnText) {
        // An empty title keeps the dialog's default title. Empty content falls back to showStr for
        // the message.
        PromptDialog promptDialog = (PromptDialog) dialog;
        if (!TextUtils.isEmpty(title)) {
            promptDialog.setTitleText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            promptDialog.setMessage(content);
        } else {
            promptDialog.setMessage(WalletGlobalUtils.showStr);
        }

        promptDialog.setCanceledOnTouchOutside(false);
        View.OnClickListener positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal runs before the fast-click check, so the dialog closes on every tap,
                // while the H5 page opens only for a tap that is not a fast repeat. Id 28578 also
                // records the credit-card statistic.
                WalletGlobalUtils.safeDismissDialog(mAct, id);
                if (id == ERROR_CODE_CREDIT_CAN_NOT_RECEIVE) {
                    PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillinaccount_creditcardpress");
                }
                if (!CheckUtils.isFastDoubleClick()) {
                    BaiduWalletDelegate.getInstance().openH5Module(mAct, url, true);
                }
            }
        };
        if (TextUtils.isEmpty(posiTiveBtnText)) {
            promptDialog.setPositiveBtn(positiveListener);
        } else {
            promptDialog.setPositiveBtn(posiTiveBtnText, positiveListener);
        }
        // With no negative label, no negative listener is set here, unlike the invitation helper,
        // which always sets one.
        if (!TextUtils.isEmpty(nagativeBtnText)) {
            promptDialog.setNegativeBtn(nagativeBtnText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, id);
                }
            });
        }
    }

    /**
     * 赋值dialog及相应事件
     *
     * @param dialog
     * @param title
     * @param content
     * @param posiTiveBtnText
     * @param nagativeBtnText
     * @param positiveListener
     * @param negativeListener
     */
    protected void prepareDialogWithPositiveNegativeListener(Dialog dialog, String title, String content,
                                                             String posiTiveBtnText, String nagativeBtnText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Text falls back the same way as in prepareDialogJumpToH5, but a button is configured
        // only when its listener is non-null. The listeners are used as given, so the caller must
        // dismiss the dialog itself.
        PromptDialog promptDialog = (PromptDialog) dialog;
        if (!TextUtils.isEmpty(title)) {
            promptDialog.setTitleText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            promptDialog.setMessage(content);
        } else {
            promptDialog.setMessage(WalletGlobalUtils.showStr);
        }
        promptDialog.setCanceledOnTouchOutside(false);
        if (positiveListener != null) {
            if (TextUtils.isEmpty(posiTiveBtnText)) {
                promptDialog.setPositiveBtn(positiveListener);
            } else {
                promptDialog.setPositiveBtn(posiTiveBtnText, positiveListener);
            }
        }
        if (negativeListener != null) {
            if (TextUtils.isEmpty(nagativeBtnText)) {
                promptDialog.setNegativeBtn(negativeListener);
            } else {
                promptDialog.setNegativeBtn(nagativeBtnText, negativeListener);
            }
        }
    }

    /**
     * 只有“知道了”按钮的提示框
     *
     * @param id
     * @param dialog
     */
    private void prepareErrorCodeAndQuotaTipDialog(final int id, Dialog dialog) {
        // The message always comes from showStr, and the only button dismisses the dialog by the
        // same id, so the dialog can be shown again later.
        PromptDialog promptDialog = (PromptDialog) dialog;
        promptDialog.setMessage(WalletGlobalUtils.showStr);
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.hideNegativeButton();
        promptDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
            }
        });
    }

    /**
     * By default every response is ignored.
     */
    @Override
    public void handleResponse(int msgWhat, Object responseObject, String msg) {
    }


    @Override
    public void onDestroy() {
        //取消监听关闭页面事件
        EventBus.getInstance().unregister(this);
        // Removes every bean registered under getTag(), so a subclass must return the same tag it
        // used when creating its beans.
        BeanManager.getInstance().removeAllBeans(getTag());
        super.onDestroy();
    }

    /**
     * Key under which this page's beans are grouped in BeanManager; onDestroy uses it for cleanup.
     */
    protected abstract String getTag();

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only the read-contacts request is handled. The helper receives the picker request code
        // and prompt id 137, which onPrepareDialog prepares.
        if (requestCode == PERMISION_ID_READ_CONTACT) {
            ContactPermissionUtil.handleOnReadContactPermissionsResult(permissions, grantResults, mAct, REQUEST_CODE_CONTACTS, 137);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is handled only when RESULT_OK arrives with a contact Uri; the helper
        // is then given DIALOG_SELECT_CONTACTS as the dialog id.
        if (requestCode == REQUEST_CODE_CONTACTS) {
            /**
             * 关闭掉页面下滑动画
             */
            BaiduWalletUtils.finishActivityAnim(mAct);
            // 选中返回电话簿Uri
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    ContactPermissionUtil.handleContactsSelectedActivityResult(mAct, data, DIALOG_SELECT_CONTACTS);
                }
            }
        } else if (requestCode == REQUEST_CODE_HISOTRY) {
            if (resultCode == RESULT_OK) {
                // A history pick arrives as a serializable Payee under "payee"; a null payee is
                // ignored.
                Payee payee = (Payee) data.getSerializableExtra("payee");
                if (payee != null) {
                    onGetPayeeFromHistory(payee);
                }
            }
        }
    }

    /**
     * Called only from onActivityResult with a non-null payee; by default it does nothing.
     */
    protected void onGetPayeeFromHistory(Payee payee) {
    }

    protected void onGetPhoneFromContact(String name, String phonenum) {
    }


    /**
     * 初始化右上角的转账记录
     *
     * @param name                   要显示的text
     * @param intent                 将要跳转的intent
     * @param type                   结果类型，为了增加事件统计
     * @param account                不同账户的转账历史需要的转账账号
     * @param idTpl                  一卡转给他人需要的转入卡信息
     * @param is2CardAndFromHistory  是否是一卡转给他人的历史记录
     */
    protected void initActionBarRight(final String name, final Intent intent,
                                      final String type, final String account,
                                      final String idTpl, final boolean is2CardAndFromHistory) {
        // name is a string resource name, not display text, because it is resolved through
        // ResUtils.getString. If the layout has no action bar, nothing happens.
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (null != actionBar) {
            actionBar.setRightImgZone2NotifyVisibility(View.VISIBLE);
            actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, name));

            actionBar.setRightImgZone2NotifyClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String eventId = "";
                            // Each of the types "0", "1" and "10" maps to one statistics event.
                            // Other types log nothing but still open the record page.
                            if ("0".equals(type)) {
                                eventId = "Transferaccounts_home_transferrecord";
                            } else if ("1".equals(type)) {
                                eventId = "Transferaccounts_bankcard_fillamount_transferrecord";
                            } else if ("10".equals(type)) {
                                eventId = "Transferaccounts_wallet_fillinamount_transferrecord";
                            }
                            if (!TextUtils.isEmpty(eventId)) {
                                PayStatisticsUtil.onEvent(eventId);
                            }
                            if (!CheckUtils.isFastDoubleClick()) {
                                if (null != intent) {
                                    // The extras are written onto the caller's intent at tap time.
                                    // The id template is added only for card-to-others history.
                                    intent.putExtra(INTENT_TRANSFER_JUMP_TO_RECORD_ACCOUNT, account);
                                    intent.putExtra(INTENT_TRANSFER_JUMP_TO_RECORD_TYPE, type);
                                    intent.putExtra(INTENT_TRANSFER_JUMP_TO_RECORD_IS_2CARD_HISTORY, is2CardAndFromHistory);
                                    if (is2CardAndFromHistory) {
                                        intent.putExtra(INTENT_TRANSFER_JUMP_TO_RECORD_ID_TPL, idTpl);
                                    }
                                    // With REQUEST_CODE_NONE, no branch of onActivityResult here
                                    // acts on the record page's result.
                                    startActivityForResult(intent, REQUEST_CODE_NONE);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * 跳转转账结果页
     *
     * @param notify
     */
    public void gotoTransferResultPage(String notify) {
        // An empty notify starts nothing. Otherwise the result page opens, and the transition
        // animation is suppressed on both sides.
        if (!TextUtils.isEmpty(notify)) {
            Intent intent = new Intent(mAct, TransferResultActivity.class);
            intent.putExtra(PARAM_RESULT_NOTIFY, notify);
            startActivityForResultWithoutAnim(intent, REQUEST_CODE_NONE);
            mAct.overridePendingTransition(0, 0);
        }
    }

    /**
     * @param src    全部字符串
     * @param keys   需要高亮的字符串
     * @param color1 普通文字颜色
     * @param color2 高亮文字颜色
     * @return
     */
    protected CharSequence getSpannableStringWithHighlight(String src, String keys, String color1, String color2) {
        // Empty src gives "", and empty keys returns src untrimmed. Otherwise the text is trimmed,
        // and only the first match of the trimmed key gets color2 while the rest gets color1. For
        // example, src " pay 100 now " and keys "100" give "pay 100 now" with index 4 and end 7:
        // ranges 0–4 and 7–11 get color1, and 4–7 gets color2.
        CharSequence result = src;
        if (TextUtils.isEmpty(src)) {
            result = "";
        } else if (!TextUtils.isEmpty(keys)) {
            String trimStr = src.trim();
            String hightlightStr = keys.trim();
            if (TextUtils.isEmpty(trimStr)) {
                result = "";
            } else {
                if (!TextUtils.isEmpty(hightlightStr) && trimStr.contains(hightlightStr)) {
                    int hightlightLen = hightlightStr.length();
                    int index = trimStr.indexOf(hightlightStr);
                    int endIndex = index + hightlightLen;
                    SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(trimStr);
                    result = stylesBuilder;
                    // color1 and color2 are resource names resolved through ResUtils.getColor, not
                    // color values.
                    stylesBuilder.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct, color1)), 0, index, 33);
                    stylesBuilder.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct, color2)), index, endIndex, 33);
                    stylesBuilder.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct, color1)), endIndex, trimStr.length(), 33);
                } else {
                    // The key is not in the text, so the trimmed text is returned without spans.
                    result = trimStr;
                }
            }
        }
        return result;
    }

    /**
     * Works with ClearIconTextWatcher through the icon's tag. While the tag is "delete" in any
     * letter case, a tap clears the field. With any other tag, or no tag at all, the subclass
     * action runs.
     */
    public abstract class DeleteClickListener implements View.OnClickListener {
        private EditText editText;
        private ImageView imageView;

        public DeleteClickListener(final EditText et, final ImageView iv) {
            editText = et;
            imageView = iv;
        }

        @Override
        public void onClick(View v) {
            String tag = (String) imageView.getTag();
            if (tag != null) {
                if (tag.equalsIgnoreCase("delete")) {
                    editText.setText("");
                } else {
                    // 执行原先click
                    onActionClick(v);
                }
            } else {
                onActionClick(v);
            }
        }

        /**
         * 非删除状态时执行的点击事件
         *
         * @param v
         */
        public abstract void onActionClick(View v);
    }


    /**
     * Only afterTextChanged acts. Non-empty text in an enabled, focused field shows the delete
     * icon and sets the tag to "delete". Otherwise it restores the configured icon, or none, and
     * sets the tag to empty, which DeleteClickListener treats as a normal tap.
     */
    public class ClearIconTextWatcher implements TextWatcher {
        private EditText editText;
        private String iconResName;
        private String iconDescription;
        private ImageView imageView;

        public ClearIconTextWatcher(final EditText et, final ImageView iv, String resName, String description) {
            editText = et;
            imageView = iv;
            iconResName = resName;
            iconDescription = description;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Focus is checked only when the text changes, so moving focus away by itself does not
            // switch the icon back.
            if (!TextUtils.isEmpty(s) && editText.isEnabled() && editText.hasFocus()) {
                imageView.setImageResource(ResUtils.drawable(
                        getApplicationContext(), "wallet_base_delete"));
                imageView.setTag("delete");
                imageView.setContentDescription("清除");
            } else {
                if (!TextUtils.isEmpty(iconResName)) {
                    imageView.setImageResource(ResUtils.drawable(
                            getApplicationContext(), iconResName));
                    imageView.setContentDescription(iconDescription);
                } else {
                    // With no fallback icon name, the image is cleared entirely.
                    imageView.setImageDrawable(null);
                }
                imageView.setTag("");
            }
        }
    }
}
