/*
 * A dialog asking the user to type a payee's surname. setInfoMessage shows the given name without
 * its first character and clears the input, and getCompleteName joins the typed surname to that
 * shown remainder. onCreate adds the layout and binds both views, so the other methods need the
 * dialog created first.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import unnamed.BaseDialog;

public class TransferPayeeNameCheckDialog extends BaseDialog {

    private TextView givenNameText;
    private EditText surnameEditText;

    public TransferPayeeNameCheckDialog(Context context) {
        super(context, ResUtils.style(context, "EbpayPromptDialog"));
    }

    public TransferPayeeNameCheckDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content area is a fixed 109dp, converted to pixels, with full width.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dip2px(mContext, 109));
        addContentView(ResUtils.layout(mContext, "wallet_transfer_complete_name_dialog"), mParams);
        surnameEditText = (EditText) findViewById(ResUtils.id(mContext, "wallet_transfer_compelete_sunname"));
        givenNameText = (TextView) findViewById(ResUtils.id(mContext, "wallet_transfer_compelete_name"));
    }

    public void setInfoMessage(String givenName) {
        // Names of length 0 or 1 return early and leave the earlier text untouched; for "ABC" the
        // view shows "BC".
        if (TextUtils.isEmpty(givenName) || givenName.length() <= 1) {
            return;
        }
        // 清空姓氏输入框，只显示除首字外的名字
        surnameEditText.setText("");
        int len = givenName.length();
        givenNameText.setText(givenName.substring(1, len));
    }

    public void setEditTextChangeListener(TextWatcher mTextWatcher) {
        if (null != mTextWatcher) {
            surnameEditText.addTextChangedListener(mTextWatcher);
        }
    }

    public String getCompleteName() {
        // toString never returns null, so the test is really whether any surname was typed; empty
        // input gives "". A typed "Z" with "BC" shown gives "ZBC", and only the shown part is
        // trimmed.
        return (surnameEditText.getText().toString() != null && surnameEditText.getText().toString().length() > 0) ? surnameEditText
            .getText().toString() + givenNameText.getText().toString().trim() : "";
    }

    public void showInputMethod() {
        if (surnameEditText != null) {
            GlobalUtils.showInputMethod(getContext(), surnameEditText);
        }
    }

    public void hideInputMethod() {
        if (surnameEditText != null) {
            GlobalUtils.hideInputMethod(getContext(), surnameEditText);
        }
    }
}
