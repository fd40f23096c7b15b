package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

/**
 * One arrival type row of TransferTimeSelectDialog: its name and a check mark.
 */
public class TransferTimeSelecteItemView extends LinearLayout {
    private final TextView typeName;
    private final ImageView check;

    public TransferTimeSelecteItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(40, 30, 40, 30);
        typeName = new TextView(context);
        addView(typeName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        check = new ImageView(context);
        check.setImageResource(ResUtils.drawable(context, "wallet_transfer_time_checked"));
        addView(check);
        setCurrentItemCheck(false);
    }

    public void setTypeName(String name) {
        typeName.setText(name);
    }

    public void setCurrentItemCheck(boolean checked) {
        check.setVisibility(checked ? VISIBLE : INVISIBLE);
        setSelected(checked);
    }
}
