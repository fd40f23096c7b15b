// Stand-in for the wallet SDK number chooser (outside code): lists a contact's numbers, the tapped one is handed on.
package com.baidu.wallet.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SelectNumberDialog extends Dialog {
    public interface OnNumberSelectListener {
        void onNumberSelect(String number);
    }

    private final LinearLayout mList;

    public SelectNumberDialog(Context context) {
        super(context);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        setContentView(mList);
    }

    public void setNumbers(String name, List<String> numbers, final OnNumberSelectListener listener) {
        setTitle(name);
        mList.removeAllViews();
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        for (final String n : numbers) {
            TextView tv = new TextView(getContext());
            tv.setText(n);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onNumberSelect(n);
                    }
                }
            });
            mList.addView(tv);
        }
    }
}
