/*
 * Handles taps on the contacts icon beside the transfer account field by running the contact
 * permission check, with the owning activity as listener, and then logging a statistics event.
 */
package com.baidu.wallet.transfer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.utils.ContactPermissionUtil;

class AccountContactsClickListener extends TransferBaseActivity.DeleteClickListener {
    final TransferAccountActivity activity;

    AccountContactsClickListener(TransferAccountActivity owner, EditText editText, ImageView iv) {
        owner.super(editText, iv);
        this.activity = owner;
    }

    @Override
    public void onActionClick(View imgView) {
        // The activity is passed as the listener, so a picked number comes back to it.
        ContactPermissionUtil.checkIsHasContactPermission(this.activity.mAct, 32, 103, this.activity);
        PayStatisticsUtil.onEvent("Transferaccounts_wallet_fillinaccount_maillist");
    }
}
