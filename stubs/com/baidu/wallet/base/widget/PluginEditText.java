// Stand-in for the wallet SDK input field (outside code): a plain EditText.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PluginEditText extends EditText {
    public PluginEditText(Context context) {
        super(context);
    }

    public PluginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
