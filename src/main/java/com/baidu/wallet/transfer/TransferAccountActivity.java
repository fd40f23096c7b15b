/*
 * Transfer-to-account screen: the user enters a phone number or email, and the next button sends a
 * pre-check request whose payee data fills a TransferRequest before the confirm screen opens. On
 * create the screen also requests the transfer config; replies come to handleResponse and
 * handleFailure under business code 6, and pre-check replies under code 15. Input arrives by
 * typing (watched by AccountTextWatcher), from the suggestion dropdown, from the phone history
 * view and from the contact permission picker. The dropdown, history and picker paths submit at
 * once when the button is enabled.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.PhoneHistoryFixView;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.core.utils.contacts.ContactAssociationAdapter;
import com.baidu.wallet.core.utils.contacts.ContractInfo;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;
import com.baidu.wallet.utils.AccessibilityUtils;
import com.baidu.wallet.utils.ContactPermissionUtil;

import java.util.List;

import unnamed.TransferAccountConfigBean;
import unnamed.TransferPreCheckBean;

public class TransferAccountActivity extends TransferBaseActivity implements View.OnClickListener,
        PhoneHistoryFixView.OnPhoneHistoryFixViewClickListener, PhoneContactsMananger.LoadAddressInfoListener,
        ContactPermissionUtil.OnContactPermissionPhoneSelectListener {
    private static final int CONFIG_HTTP_TYPE_ENTER = 0;
    /**
     * Built and prepared here; the dismiss button in onPrepareDialog uses the literal 204, so the
     * two must stay equal.
     */
    private static final int DIALOG_TRANSFER_ACCOUNT_PHONE_SAFE = 204;
    private static final String PAGE_TAG = "TransferAccountActivity";
    AutoCompleteTextView mAccountInputView;
    private ImageView mAccountTipImg;
    ContactAssociationAdapter mAdapter;
    private Button mNextBtn;
    PhoneHistoryFixView mPhoneHistoryFixView;
    private TransferRequest mRequest;
    private TransferAccountConfigResponse mTransferConfig;
    private TransferPreCheckBean mTransferPreCheckBean;
    /**
     * Last account text handled by AccountTextWatcher; onFixPhoneList compares against it to drop
     * stale lookup results.
     */
    StringBuilder mMobileBuilder;
    private TextWatcher mMyTextWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 48 is SOFT_INPUT_ADJUST_NOTHING, so the keyboard does not resize the layout.
        getActivity().getWindow().setSoftInputMode(48);
        initIntentData(savedInstanceState);
        initView();
        // With both strings null, neither account nor idTpl is set on the bean; the reply arrives
        // as business code 6.
        executeTransferConfigHttp(null, null, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("intent_transfer_request", this.mRequest);
    }

    private void initIntentData(Bundle savedInstanceState) {
        // Always starts a new request with transfer type 2, whatever the saved state holds.
        this.mRequest = new TransferRequest();
        this.mRequest.mTransferType = 2;
    }

    private void initView() {
        setContentView(ResUtils.layout(this.mAct, "wallet_transfer_account"));
        initActionBar("wallet_transfer_to_wallet_account");
        findViews();
        setViews();
    }

    private void findViews() {
        this.mAccountInputView = (AutoCompleteTextView) findViewById(ResUtils.id(this.mAct, "account_input_tv"));
        this.mAccountTipImg = (ImageView) findViewById(ResUtils.id(this.mAct, "account_tip_im"));
        this.mNextBtn = (Button) findViewById(ResUtils.id(this.mAct, "bd_wallet_transfer_account_nextbtn"));
        this.mPhoneHistoryFixView = (PhoneHistoryFixView) findViewById(ResUtils.id(this.mAct, "wallet_transfer_fix_view"));
    }

    private void setViews() {
        this.mAdapter = new ContactAssociationAdapter(this.mAct, false);
        this.mAccountTipImg.setImageResource(ResUtils.drawable(this.mAct, "wallet_transfer_fp_contacts_icon"));
        AccessibilityUtils.setContentDescription(this.mAccountTipImg, "\u901a\u8baf\u5f55");
        // Must exist before the watcher is attached below, because its afterTextChanged reads and
        // rewrites this builder.
        this.mMobileBuilder = new StringBuilder();
        this.mAccountInputView.setAdapter(this.mAdapter);
        // 6 is IME_ACTION_DONE.
        this.mAccountInputView.setImeOptions(6);
        this.mAccountInputView.setDropDownBackgroundResource(ResUtils.drawable(this.mAct, "wallet_base_auto_bg_input_translucent"));
        this.mPhoneHistoryFixView.setOnPhoneHistoryFixViewClickListener(this);
        this.mPhoneHistoryFixView.setInputNumberHasSpace(false);
        this.mAccountInputView.setOnClickListener(this);
        // From here on the watcher drives checkInputValid, so the next button follows the text.
        this.mMyTextWatcher = new AccountTextWatcher(this, this.mAccountInputView, this.mAccountTipImg,
                "wallet_transfer_fp_contacts_icon", "\u901a\u8baf\u5f55");
        this.mAccountInputView.addTextChangedListener(this.mMyTextWatcher);
        this.mAccountInputView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtil.d("onItemClick. position = " + i);
                // The row's view holder carries the phone text; rows with another tag or an empty
                // phone are ignored.
                Object tag = view.getTag();
                if (tag instanceof ContactAssociationAdapter.AssociationViewHolder) {
                    String text = ((ContactAssociationAdapter.AssociationViewHolder) tag).mPhone.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        TransferAccountActivity.this.mAccountInputView.setText(text);
                        TransferAccountActivity.this.mAccountInputView.setSelection(TransferAccountActivity.this.mAccountInputView.getText().length());
                        // setText has just run the watcher, so the button is enabled whenever the
                        // text is non-empty.
                        if (TransferAccountActivity.this.mNextBtn.isEnabled()) {
                            TransferAccountActivity.this.mNextBtn.performClick();
                        }
                    }
                }
            }
        });
        GlobalUtils.showInputMethod(this.mAct, this.mAccountInputView);
        this.mAccountInputView.setOnClickListener(this);
        // Taps on the contacts icon go through AccountContactsClickListener to the contact
        // permission check.
        this.mAccountTipImg.setOnClickListener(new AccountContactsClickListener(this,
                this.mAccountInputView, this.mAccountTipImg));
        this.mNextBtn.setOnClickListener(this);
        // Matches the button to the field's text before any typing.
        checkInputValid();
    }

    private void autoShowInput() {
        if (TextUtils.isEmpty(this.mAccountInputView.getText())) {
            showSoftInput(this.mAccountInputView);
        }
    }

    /**
     * Package-visible so AccountTextWatcher can call it; any non-empty text, even spaces, enables
     * the button, and real validation waits for the next-button handler.
     */
    final void checkInputValid() {
        boolean enable = !TextUtils.isEmpty(this.mAccountInputView.getText());
        this.mNextBtn.setEnabled(enable);
    }

    private void executeTransferConfigHttp(String account, String markNum, int purpose) {
        // Business code 6 picks the config bean from TransferBeanFactory; its replies return here
        // through setResponseCallback.
        TransferAccountConfigBean transferConfigBean = (TransferAccountConfigBean) TransferBeanFactory.getInstance().getBean(this.mAct, 6, getTag());
        // Null or empty values leave the bean's fields as they are.
        if (!TextUtils.isEmpty(account)) {
            transferConfigBean.account = account;
        }
        if (!TextUtils.isEmpty(markNum)) {
            transferConfigBean.idTpl = markNum;
        }
        transferConfigBean.setResponseCallback(this);
        transferConfigBean.execBean();
    }

    private String getAccountFromView() {
        String account = this.mAccountInputView.getText().toString();
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        String number = account;
        // Raw text is kept when it contains '@' or already passes the phone check. Otherwise
        // formatPhoneNumber strips separators, and the stripped form is used only if it then
        // passes. Example: "+86 138-0013-8000" strips to "+8613800138000", is cut to its last 11
        // characters "13800138000" and is returned if StringUtils accepts it; "12-34" strips to ""
        // and the raw "12-34" comes back.
        if (!account.contains("@") && !StringUtils.isPhoneNumber(account)) {
            account = formatPhoneNumber(account);
            if (!TextUtils.isEmpty(account) && StringUtils.isPhoneNumber(account)) {
                return account;
            }
        }
        return number;
    }

    /**
     * Removes spaces, ASCII hyphens and full-width hyphens, then forces the length to 11: longer
     * results keep their last 11 characters and shorter ones become "". Example: "0086
     * 13800138000" becomes "008613800138000" (15 characters), then "13800138000"; "010-1234"
     * becomes "0101234" (7), then "". Letters and other signs are kept.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        int i = 0;
        int strLength = phoneNumber.length();
        StringBuffer number = new StringBuffer();
        while (i < strLength) {
            char tmpChar = phoneNumber.charAt(i);
            if (!(tmpChar == ' ' || tmpChar == '-' || tmpChar == '\uff0d')) {
                number.append(tmpChar);
            }
            i++;
        }
        if (number.length() > 11) {
            return new StringBuffer(number.substring(number.length() - 11)).toString();
        }
        if (number.length() < 11) {
            return "";
        }
        return number.toString();
    }

    private boolean checkAccountNoAvailable(String accoutName) {
        // Requires non-empty text that the base class's checkPhoneOrEmailLegally accepts.
        return !TextUtils.isEmpty(accoutName) && checkPhoneOrEmailLegally(accoutName);
    }

    private void jumpConfirmActivity() {
        Intent intent = new Intent();
        intent.setClass(this.mAct, TransferConfirmActivity.class);
        intent.putExtra("intent_history_type", false);
        // A negative request code means no result is delivered to onActivityResult.
        startActivityForResult(intent, -1);
    }

    private void executeTransPreCheckHttp(String accountName, String accountType, String userAddType) {
        // Any earlier pre-check bean is destroyed before bean 15 replaces it in this field.
        if (this.mTransferPreCheckBean != null) {
            this.mTransferPreCheckBean.destroyBean();
        }
        this.mTransferPreCheckBean = (TransferPreCheckBean) TransferBeanFactory.getInstance().getBean(this.mAct, 15, PAGE_TAG);
        // The only caller passes "" as account type and "0" as user add type.
        this.mTransferPreCheckBean.setParams(accountName, accountType, userAddType);
        this.mTransferPreCheckBean.setResponseCallback(this);
        this.mTransferPreCheckBean.execBean();
    }

    private void saveTransConfig(TransferAccountConfigResponse response) {
        this.mTransferConfig = response;
        // Hands the config to the base class; handleFailure passes null there when the config
        // request fails.
        setTransferConfig(this.mTransferConfig);
    }

    @Override
    protected void onGetPhoneFromContact(String name, String phoneNumber) {
        // Empty numbers are ignored; otherwise the field is filled and the cursor moved to its
        // end. Unlike the other pick paths, this one does not press the next button.
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.mAccountInputView.setText(phoneNumber);
            this.mAccountInputView.setSelection(this.mAccountInputView.getText().length());
            autoShowInput();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.mNextBtn) {
            onClickNextBtnNew(this.mNextBtn);
        } else if (v == this.mAccountInputView && this.mAccountInputView.isFocused() && this.mAdapter.getCount() > 0) {
            this.mAccountInputView.showDropDown();
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 204 gets a fixed title and message, no negative button and no cancel on outside
        // touch; its one button dismisses it.
        if (id == DIALOG_TRANSFER_ACCOUNT_PHONE_SAFE) {
            this.mDialogMsg = ResUtils.getString(this.mAct, "wallet_transfer_phone_safe_dialog_text");
            PromptDialog promptDialog = (PromptDialog) dialog;
            promptDialog.setTitleText(ResUtils.getString(this.mAct, "wallet_transfer_phone_safe_dialog_title"));
            promptDialog.setMessage(this.mDialogMsg);
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.hideNegativeButton();
            promptDialog.setPositiveBtn(ResUtils.getString(this.mAct, "ebpay_know"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(TransferAccountActivity.this.mAct, 204);
                }
            });
        } else if (id == 28574) {
            // Dialogs 28574 and 28576 go to prepareDialogToInviteRegistration with different
            // message strings, each with the normalized account from getAccountFromView.
            prepareDialogToInviteRegistration(id, dialog, ResUtils.getString(this.mAct, "wallet_transfe_invitation_registration"), "", getAccountFromView());
        } else if (id == 28576) {
            prepareDialogToInviteRegistration(id, dialog, ResUtils.getString(this.mAct, "wallet_transfe_invitation_complete_info"), "", getAccountFromView());
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only dialog 204 is built here; every other id, including 28573 to 28576, goes to the
        // base class.
        if (id == DIALOG_TRANSFER_ACCOUNT_PHONE_SAFE) {
            return new PromptDialog(this.mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void handleResponse(int bizCode, Object response, String resposeContent) {
        if (bizCode == 6) {
            // Config reply: dialog -2 is dismissed and the config saved, and the banner is shown
            // only when no offline dialog was announced.
            WalletGlobalUtils.safeDismissDialog(this.mAct, -2);
            saveTransConfig((TransferAccountConfigResponse) response);
            if (!annouceOfflineDialog()) {
                annouceShowBanner();
            }
        } else if (bizCode == 15) {
            WalletGlobalUtils.safeDismissDialog(this.mAct, -2);
            // A null pre-check reply, or one of another type, is dropped after the dialog closes.
            if (response != null && (response instanceof TransferPreCheckResponse)) {
                handleTransferPreCheckResponse((TransferPreCheckResponse) response);
            }
        } else {
            super.handleResponse(bizCode, response, resposeContent);
        }
    }

    private void handleTransferPreCheckResponse(TransferPreCheckResponse mTransferPreCheckResponse) {
        // Without payee_info nothing is filled and no screen opens.
        if (mTransferPreCheckResponse != null && mTransferPreCheckResponse.payee_info != null) {
            TransferPreCheckResponse.TransferPayeeInfo payeeInfo = mTransferPreCheckResponse.payee_info;
            this.mRequest.mPayeeMobile = payeeInfo.payee_mobile;
            this.mRequest.mPayee_type = payeeInfo.payee_recv_type;
            this.mRequest.mAccount = payeeInfo.payee_username;
            this.mRequest.mAccountToDisplay = payeeInfo.payee_account_display;
            this.mRequest.mPayeeName = StringUtils.trimAll(payeeInfo.payee_true_name);
            String showMobile = getAccountFromView();
            // A typed number that CheckUtils accepts replaces the server's notify mobiles for both
            // the show and the back value.
            if (CheckUtils.isMobileAvailable(showMobile)) {
                this.mRequest.mSuggetNotifyPayeeMobileShow = showMobile;
                this.mRequest.mSuggetNotifyPayeeMobileBack = showMobile;
            } else {
                this.mRequest.mSuggetNotifyPayeeMobileShow = payeeInfo.notify_payee_mobile;
                this.mRequest.mSuggetNotifyPayeeMobileBack = payeeInfo.notify_payee_mobile_back;
            }
            this.mRequest.mIconShow = payeeInfo.portrait_sign;
            this.mRequest.mPayeeIsAuthod = payeeInfo.payee_is_authod;
            this.mRequest.mPayeeCanCheck = payeeInfo.payee_can_check;
            this.mRequest.mInputAmount = showMobile;
            this.mRequest.mAmountDefaultHint = mTransferPreCheckResponse.amount_default_hint;
            if (mTransferPreCheckResponse.arrive_info != null) {
                this.mRequest.mTransferArriveInfo = mTransferPreCheckResponse.arrive_info;
            }
            // Cached under the request's own id; this must happen before jumpConfirmActivity,
            // whose intent carries only the history flag.
            BeanRequestCache.getInstance().addBeanRequestToCache(this.mRequest.getRequestId(), this.mRequest);
            jumpConfirmActivity();
        }
    }

    private void onClickNextBtnNew(View v) {
        PayStatisticsUtil.onEvent("Transferaccounts_wallet_fillinaccount_nextstep");
        // lockButonShortly runs before validation, so it applies even when the account is
        // rejected.
        lockButonShortly(v);
        String accountName = getAccountFromView();
        if (checkAccountNoAvailable(accountName)) {
            // If normalization changed the text, for example by stripping hyphens, the field is
            // rewritten to show what is sent; setText also reruns the watcher.
            if (!TextUtils.equals(accountName, this.mAccountInputView.getText().toString())) {
                this.mAccountInputView.setText(accountName);
                this.mAccountInputView.setSelection(accountName.length());
            }
            // Dialog -2 stays up until handleResponse or handleFailure for code 15 dismisses it.
            WalletGlobalUtils.safeShowDialog(this.mAct, -2, "");
            executeTransPreCheckHttp(accountName, "", "0");
        }
    }

    @Override
    public void handleFailure(int bizCode, int errCode, String resposeContent) {
        // A failed config request clears the base class config with null.
        if (bizCode == 6) {
            WalletGlobalUtils.safeDismissDialog(this.mAct, -2);
            setTransferConfig(null);
        } else if (bizCode == 15) {
            WalletGlobalUtils.safeDismissDialog(this.mAct, -2);
            // Pre-check errors 28573 to 28576 each open the dialog with the same id, carrying the
            // server text; onPrepareDialog here fills 28574 and 28576, and the base class fills
            // the rest. Any other error is shown as a toast.
            if (errCode == 28573) {
                WalletGlobalUtils.safeShowDialog(this.mAct, 28573, resposeContent);
            } else if (errCode == 28574) {
                PayStatisticsUtil.onEvent("Transferaccounts_wallet_fillinaccount_invitefriendshow");
                WalletGlobalUtils.safeShowDialog(this.mAct, 28574, resposeContent);
            } else if (errCode == 28575) {
                WalletGlobalUtils.safeShowDialog(this.mAct, 28575, resposeContent);
            } else if (errCode == 28576) {
                WalletGlobalUtils.safeShowDialog(this.mAct, 28576, resposeContent);
            } else {
                GlobalUtils.toast(this.mAct, resposeContent);
            }
        } else {
            super.handleFailure(bizCode, errCode, resposeContent);
        }
    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    @Override
    public void onContactPermissionPhoneSelect(String mPhone) {
        // A number that is empty after StringUtils.trimAll is ignored; otherwise the trimmed
        // number fills the field and is submitted at once if the button is enabled.
        if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(StringUtils.trimAll(mPhone))) {
            mPhone = StringUtils.trimAll(mPhone);
            this.mAccountInputView.setText(mPhone);
            this.mAccountInputView.setSelection(mPhone.length());
            if (this.mNextBtn.isEnabled()) {
                this.mNextBtn.performClick();
            }
        }
    }

    @Override
    public void onFixViewDisplayHistoryViews(boolean isShow) {
    }

    @Override
    public void onFixViewClickListViewItemAndSetText(String phoneNumber) {
        // A picked history number fills the field and is submitted at once when the button is
        // enabled.
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.mAccountInputView.setText(phoneNumber);
            this.mAccountInputView.setSelection(phoneNumber.length());
            if (this.mNextBtn.isEnabled()) {
                this.mNextBtn.performClick();
            }
        }
    }

    @Override
    public void onFixViewClickClearHistory() {
    }

    @Override
    public void onFixPhoneList(String inputPhoneNumberStr, List<ContractInfo> contactInfoList) {
        // Results are used only while the input still equals the number the lookup was started
        // for. An empty or null list hides the history view; otherwise the view is shown and
        // filled.
        if (!TextUtils.isEmpty(inputPhoneNumberStr) && inputPhoneNumberStr.equals(this.mMobileBuilder.toString())) {
            if (contactInfoList == null || contactInfoList.size() <= 0) {
                this.mPhoneHistoryFixView.setListViewState(false, false);
            } else {
                this.mPhoneHistoryFixView.setListViewState(true, false);
                this.mPhoneHistoryFixView.displayHistoryData(contactInfoList);
            }
        }
    }

    @Override
    public void onLoadFastPayPhoneInfo(String phoneNumber, ContractInfo contractInfo) {
    }

    @Override
    public void onDestroy() {
        // Resets the shared contacts manager and the permission listener, and detaches the
        // watcher, before the base class teardown.
        PhoneContactsMananger.getInstance(this.mAct.getApplicationContext()).reset();
        ContactPermissionUtil.restListener();
        this.mAccountInputView.removeTextChangedListener(this.mMyTextWatcher);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The statistics event is logged after the base class has handled back.
        PayStatisticsUtil.onEvent("Transferaccounts_wallet_fillinaccount_return");
    }
}
