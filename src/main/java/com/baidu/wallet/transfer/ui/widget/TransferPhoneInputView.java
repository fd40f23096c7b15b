/*
 * Combines two TransferNormalInputView rows, phone and message, by borrowing their inner edit
 * fields and icons. setPhoneInputListener wires the phone field: each text change refreshes the
 * caller's next-button state, gaining focus on an enabled field reveals the message row, and
 * tapping the icon logs an event chosen by the host activity before asking for contact permission.
 * Taps on either field notify the money-input listener. The getters return the phone text through
 * getRealText and the trimmed message.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.sylara.umoney.libsdk.walletsdk.base.BaseActivity;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.TransferConfirmActivity;
import com.baidu.wallet.transfer.TransferConfirmInfoActivity;
import com.baidu.wallet.utils.ContactPermissionUtil;

import unnamed.NextButtonStateListener;
import unnamed.OnMoneyInputClickListener;
import unnamed.EditTextFocusListener;
import unnamed.ViewClickListener;
import unnamed.ClearableTextWatcher;

public class TransferPhoneInputView extends RelativeLayout {

    TransferNormalInputView phoneInputView, messageInputView;
    private DivisionEditText phoneEditText;
    private ImageView phoneClearIcon;
    private EditText messageEditText;
    private ImageView messageClearIcon;

    public TransferPhoneInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * The phone field and the message field are taken from the two rows; they are only the rows'
     * visible fields if the layout gives those rows texttype 3 and 1.
     */
    private void initViews() {

        LayoutInflater.from(getContext()).inflate(ResUtils.layout(getContext(), "wallet_transfer_phone_input"), this);
        phoneInputView = (TransferNormalInputView) findViewById(ResUtils.id(getContext(), "phone_view_phone_input"));
        messageInputView = (TransferNormalInputView) findViewById(ResUtils.id(getContext(), "phone_view_mesage_input"));
        phoneEditText = phoneInputView.mPhoneText;
        phoneClearIcon = phoneInputView.mDelete;
        messageEditText = messageInputView.mText;
        messageClearIcon = messageInputView.mDelete;

    }

    public void setPhoneInputListener(final BaseActivity mAct,
        final NextButtonStateListener listener, final ContactPermissionUtil.OnContactPermissionPhoneSelectListener permissionPhoneSelectListener,
        final OnMoneyInputClickListener moneyTvFocusChangeListener) {

        phoneEditText.setViewType(13);
        phoneEditText.setShowInputMethod(true);
        // This watcher calls super first, so the base clear-icon handling runs before the next
        // button is refreshed.
        phoneEditText.addTextChangedListener(new ClearableTextWatcher(getContext(), phoneEditText, phoneClearIcon,
            "wallet_transfer_fp_contacts_icon", "通讯录") {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                super.onTextChanged(s, start, before, count);
                if (listener != null)
                    listener.refreshNextButtonState();
            }
        });

        phoneEditText.setOnFocusChangeListener(new EditTextFocusListener(getContext(), phoneEditText, phoneClearIcon,
            "wallet_transfer_fp_contacts_icon", phoneInputView.mBtLine) {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);
                // The message row is only revealed on focus gain of an enabled field; losing focus
                // never hides it.
                if (hasFocus && v.isEnabled()) {
                    messageInputView.setVisibility(View.VISIBLE);
                }
            }

        });

        // This replaces any click listener the row itself set on the shared icon.
        phoneClearIcon.setOnClickListener(new ViewClickListener(phoneEditText, phoneClearIcon) {

            @Override
            public void onViewClick(View v) {
                if (getContext() instanceof TransferConfirmActivity) {
                    PayStatisticsUtil.onEvent("Transferaccounts_quick_fillinaccount_maillist");
                } else if (getContext() instanceof TransferConfirmInfoActivity) {
                    PayStatisticsUtil.onEvent("Transferaccounts_bankcard_fillamount_maillist");
                }

                // The permission check runs only when both the activity and the listener are
                // non-null; otherwise a tap only logs the event.
                if (null != mAct && null != permissionPhoneSelectListener)
                    ContactPermissionUtil.checkIsHasContactPermission(mAct, 32,
                        103, permissionPhoneSelectListener);
            }
        });
        phoneClearIcon.setContentDescription("通讯录");
        phoneEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != moneyTvFocusChangeListener) {
                    moneyTvFocusChangeListener.onMoneyInputClick();
                }
            }
        });

        messageEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null != moneyTvFocusChangeListener) {
                    moneyTvFocusChangeListener.onMoneyInputClick();
                }
            }
        });
    }

    /**
     * 获取输入的收款人手机号
     * @return
     */
    public String getPayeePhoneInputTv() {
        return phoneEditText.getRealText();
    }

    /**
     * 获取转账的备注
     * @return
     */
    public String getransDetailInputTv() {

        return messageEditText.getText().toString().trim();
    }

    public boolean isMessageInputViewVisible() {
        return messageInputView.getVisibility() == View.VISIBLE;
    }

    public void setMessageInputViewVisible(boolean visible) {
        messageInputView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPayeePhoneInputTv(String phonenum) {
        // Blank input after trimAll is ignored. Otherwise the trimmed number is set, the caret
        // moves to the end and the message row is shown.
        if (!TextUtils.isEmpty(StringUtils.trimAll(phonenum))) {
            phoneEditText.setText(StringUtils.trimAll(phonenum));
            phoneEditText.setSelection(phoneEditText.getText().length());
            messageInputView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The hint is always replaced. For whitespace-only input, setPayeePhoneInputTv does nothing,
     * but the following lines still set the trimmed empty text and show the message row.
     */
    public void setAutoInput(String mobileShow) {
        phoneEditText.setHint(ResUtils.getString(getContext(), "wallet_transfer_notify_hint_maybe"));

        if (!TextUtils.isEmpty(mobileShow)) {
            setPayeePhoneInputTv(mobileShow);
            phoneEditText.setText(StringUtils.trimAll(mobileShow));
            phoneEditText.setSelection(phoneEditText.getText().length());
            messageInputView.setVisibility(View.VISIBLE);
        }
    }
}
