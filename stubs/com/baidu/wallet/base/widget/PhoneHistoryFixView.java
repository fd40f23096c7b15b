// Stand-in for the wallet SDK phone suggestions list (outside code): matching contacts shown under the input.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.contacts.ContractInfo;

import java.util.List;

public class PhoneHistoryFixView extends LinearLayout {
    private OnPhoneHistoryFixViewClickListener mListener;
    private boolean mHasSpace;
    private final LinearLayout mList;

    public interface OnPhoneHistoryFixViewClickListener {
        void onFixViewDisplayHistoryViews(boolean isShow);

        void onFixViewClickListViewItemAndSetText(String phoneNumber);

        void onFixViewClickClearHistory();
    }

    public PhoneHistoryFixView(Context context) {
        this(context, null);
    }

    public PhoneHistoryFixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mList = new LinearLayout(context);
        mList.setOrientation(VERTICAL);
        addView(mList);
        setVisibility(GONE);
    }

    public void setOnPhoneHistoryFixViewClickListener(OnPhoneHistoryFixViewClickListener l) {
        mListener = l;
    }

    /** Whether numbers are handed back grouped as "138 1234 5678". */
    public void setInputNumberHasSpace(boolean hasSpace) {
        mHasSpace = hasSpace;
    }

    public void setListViewState(boolean show, boolean showClear) {
        setVisibility(show ? VISIBLE : GONE);
        if (mListener != null) {
            mListener.onFixViewDisplayHistoryViews(show);
        }
    }

    public void displayHistoryData(List<ContractInfo> list) {
        mList.removeAllViews();
        for (final ContractInfo ci : list) {
            TextView tv = new TextView(getContext());
            tv.setText((ci.name == null ? "" : ci.name + " ") + ci.phone);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String p = ci.phone;
                    if (mHasSpace && p.length() == 11) {
                        p = p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7);
                    }
                    setListViewState(false, false);
                    if (mListener != null) {
                        mListener.onFixViewClickListViewItemAndSetText(p);
                    }
                }
            });
            mList.addView(tv);
        }
    }
}
