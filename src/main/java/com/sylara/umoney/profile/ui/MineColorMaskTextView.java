/*
 * Shows text that may carry a leading color code between two '#' markers, applying that color and
 * displaying the rest. setMaskText uses extractMask to find the code for ViewUtils.parseColor and
 * removeMask to strip it before setText.
 */
package com.sylara.umoney.profile.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.ViewUtils;

public class MineColorMaskTextView extends TextView {
    /**
     * When set and supporting a method's signature, that method hands its call to HotRunProxy
     * instead of running its body.
     */
    static HotRunRedirect hotRunRedirect;

    private static final String MASK_MARKER = "#";

    public MineColorMaskTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String extractMask(String text) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/String;)Ljava/lang/String;", hotRunRedirect)) {
            return (String) HotRunProxy.accessDispatch("a:(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, text}, hotRunRedirect);
        }
        String mask = null;
        if (!TextUtils.isEmpty(text)) {
            int begin = text.indexOf(MASK_MARKER);
            // The search for the closing marker starts at index 2, so a marker at index 1 cannot
            // close the code. Example: "#FF0000#Due" gives begin 0 and end 7, and the mask is
            // "#FF0000" without the closing '#'.
            int end = text.indexOf(MASK_MARKER, 2);
            if (begin != -1 && end != -1 && begin < end) {
                mask = text.substring(begin, end);
            }
        }
        return mask;
    }

    private String removeMask(String text) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Ljava/lang/String;)Ljava/lang/String;", hotRunRedirect)) {
            return (String) HotRunProxy.accessDispatch("b:(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, text}, hotRunRedirect);
        }
        String maskless = text;
        if (!TextUtils.isEmpty(text)) {
            int begin = text.indexOf(MASK_MARKER);
            int end = text.indexOf(MASK_MARKER, 2);
            if (begin != -1 && end != -1 && begin < end) {
                // Includes the closing marker, so "#FF0000#Due" becomes "Due". replace removes
                // every occurrence of that substring, not only the first.
                maskless = text.replace(text.substring(begin, end + 1), "");
            } else {
                maskless = text;
            }
        }
        return maskless;
    }

    public void setMaskText(String text) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setMaskText:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setMaskText:(Ljava/lang/String;)V", new Object[]{this, text}, hotRunRedirect);
            return;
        }
        // Null or empty text is set as is and keeps the current color.
        if (TextUtils.isEmpty(text)) {
            setText(text);
            return;
        }

        String mask = extractMask(text);
        int color = ViewUtils.parseColor(mask, -1);
        // -1 doubles as the "no color" result, so a parsed -1 (opaque white as an int) also leaves
        // the existing color in place.
        if (color != -1) {
            setTextColor(color);
        }
        text = removeMask(text);
        setText(text);
    }
}
