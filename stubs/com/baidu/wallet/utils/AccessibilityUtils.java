// Stand-in for the wallet SDK's accessibility helpers (outside code): the spoken label of an icon.
package com.baidu.wallet.utils;

import android.view.View;

public final class AccessibilityUtils {

    public static void setContentDescription(View view, String description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }
}
