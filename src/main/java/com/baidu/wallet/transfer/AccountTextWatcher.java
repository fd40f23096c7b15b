/*
 * Watches the transfer account field and keeps two views in step with it. The contact suggestion
 * adapter gets the part of an address before '@'. The phone history list is refreshed through
 * PhoneContactsMananger once an 11-character phone number is typed. Each real change also reruns
 * the activity's next-button check, and the activity's mMobileBuilder holds the last handled text.
 */
package com.baidu.wallet.transfer;

import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;

class AccountTextWatcher extends TransferBaseActivity.ClearIconTextWatcher {
    final TransferAccountActivity activity;

    AccountTextWatcher(TransferAccountActivity owner, EditText editText, ImageView iv, String normalImgId, String imgDiscription) {
        owner.super(editText, iv, normalImgId, imgDiscription);
        this.activity = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.d("TransferAccountActivity", "beforeTextChanged. s = " + s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.d("TransferAccountActivity", "onTextChanged. s = " + s.toString());
        // Example: "abc@x" sets mail input "abc"; "@x" sets "" because indexOf is 0; "a" or "abc"
        // clears it.
        if (s == null || s.length() <= 1 || !s.toString().contains("@")) {
            this.activity.mAdapter.clearMailInput();
        } else {
            this.activity.mAdapter.setMailInput(s.toString().substring(0, s.toString().indexOf("@")));
        }
        this.activity.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        LogUtil.d("TransferAccountActivity", "afterTextChanged. s = " + s.toString());
        // The text is compared with spaces removed, so an edit that only adds or removes spaces
        // changes nothing here.
        if (!this.activity.mMobileBuilder.toString().replace(" ", "").equals(s.toString().replace(" ", ""))) {
            this.activity.mMobileBuilder.delete(0, this.activity.mMobileBuilder.length());
            this.activity.mMobileBuilder.append(this.activity.mAccountInputView.getText().toString());
            if (this.activity.mMobileBuilder.length() == 11) {
                if (StringUtils.isPhoneNumber(this.activity.mMobileBuilder.toString())) {
                    // The lookup answers through onFixPhoneList, which drops results for input
                    // that has changed in the meantime.
                    PhoneContactsMananger.getInstance(this.activity.mAct.getApplicationContext()).loadFixPhoneList(this.activity.mMobileBuilder.toString(), 1, false, this.activity);
                }
            } else {
                this.activity.mPhoneHistoryFixView.setListViewState(false, false);
            }
            this.activity.checkInputValid();
        }
    }
}
