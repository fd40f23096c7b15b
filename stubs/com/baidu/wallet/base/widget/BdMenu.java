// Stand-in for the wallet SDK pop-up menu (outside code): a list of entries shown under an anchor view.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BdMenu {
    protected final View mAnchor;
    protected final Context mContext;
    private final List<BdMenuItem> mItems = new ArrayList<BdMenuItem>();
    private BdMenuItem.OnItemClickListener mListener;
    private PopupWindow mPopup;

    public BdMenu(View anchor) {
        mAnchor = anchor;
        mContext = anchor.getContext();
    }

    public BdMenuItem add(int id, String title, String iconUrl) {
        BdMenuItem item = new BdMenuItem(id, title, iconUrl);
        mItems.add(item);
        return item;
    }

    public BdMenuItem findItem(int id) {
        for (BdMenuItem i : mItems) {
            if (i.getItemId() == id) {
                return i;
            }
        }
        return null;
    }

    public void removeItem(int id) {
        BdMenuItem i = findItem(id);
        if (i != null) {
            mItems.remove(i);
        }
    }

    public void setMenuItemClickListener(BdMenuItem.OnItemClickListener l) {
        mListener = l;
    }

    /** Rebuilds a menu that is showing. */
    public void notifyMenuSetChanged() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            show();
        }
    }

    public void show() {
        LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        mPopup = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        for (final BdMenuItem item : mItems) {
            TextView tv = new TextView(mContext);
            tv.setText(item.mTitle);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopup.dismiss();
                    if (mListener != null) {
                        mListener.onClick(item);
                    }
                }
            });
            list.addView(tv);
        }
        mPopup.showAsDropDown(mAnchor);
    }
}
