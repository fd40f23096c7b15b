// Stand-in for the wallet SDK transfer title-bar menu (outside code): starts with the transfer-records entry.
package com.baidu.wallet.base.widget;

import android.view.View;

import com.baidu.apollon.utils.ResUtils;

public class CustomerServiceMenu extends BdMenu {
    public CustomerServiceMenu(View anchor, int recordsItemId) {
        super(anchor);
        add(recordsItemId, ResUtils.getString(mContext, "wallet_transfer_record"), null);
    }
}
