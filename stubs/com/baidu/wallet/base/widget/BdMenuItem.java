// Stand-in for the wallet SDK pop-up menu entry (outside code): id, title and icon URL.
package com.baidu.wallet.base.widget;

public class BdMenuItem {
    private final int mId;
    final String mTitle;
    final String mIconUrl;

    public interface OnItemClickListener {
        void onClick(BdMenuItem item);
    }

    public BdMenuItem(int id, String title, String iconUrl) {
        mId = id;
        mTitle = title;
        mIconUrl = iconUrl;
    }

    public int getItemId() {
        return mId;
    }
}
