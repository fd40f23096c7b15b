// Stand-in for the wallet SDK grouped-number field (outside code): shows phone or card numbers in space-separated groups.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class DivisionEditText extends EditText {
    /** View types: 13 = phone number (3-4-4), 25 = bank card (groups of 4). */
    public static final int TYPE_PHONE = 13;
    public static final int TYPE_CARD = 25;
    private int mViewType = TYPE_CARD;
    private boolean mFormat = true;
    private boolean mShowInputMethod;
    private boolean mSelfChange;

    public DivisionEditText(Context context) {
        this(context, null);
    }

    public DivisionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSelfChange || !mFormat) {
                    return;
                }
                String formatted = format(s.toString().replace(" ", ""));
                if (!formatted.equals(s.toString())) {
                    mSelfChange = true;
                    s.replace(0, s.length(), formatted);
                    mSelfChange = false;
                }
            }
        });
    }

    private String format(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            boolean gap = mViewType == TYPE_PHONE ? (i == 3 || i == 7) : (i > 0 && i % 4 == 0);
            if (gap) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public void setViewType(int type) {
        mViewType = type;
    }

    public void setFormatEnable(boolean enable) {
        mFormat = enable;
    }

    public void setShowInputMethod(boolean show) {
        mShowInputMethod = show;
    }

    /** The text without the group spaces. */
    public String getRealText() {
        return getText().toString().replace(" ", "");
    }
}
