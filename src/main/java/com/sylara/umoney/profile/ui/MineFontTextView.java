/*
 * Text view that applies one shared typeface when constructed, keeping the style of whatever
 * typeface it already had.
 */
package com.sylara.umoney.profile.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.TypefaceHolder;

public class MineFontTextView extends MineMaskTextView {

    /**
     * Read once from TypefaceHolder when the class initialises. Because it is public static, a
     * later change affects only views constructed afterwards.
     */
    public static Typeface mTypeface = TypefaceHolder.typeface;

    public MineFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceFont();
    }

    public MineFontTextView(Context context) {
        this(context, null);
    }

    /**
     * Keeps the current style, so a bold view stays bold in the shared font. With no shared
     * typeface, the font is left untouched.
     */
    protected void replaceFont() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("replaceFont:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("replaceFont:()V", new Object[]{this}, hotRunRedirect);
        } else {
            int style = 0;
            if (getTypeface() != null) {
                style = getTypeface().getStyle();
            }
            if (null != mTypeface) {
                setTypeface(mTypeface, style);
            }
        }
    }

    static HotRunRedirect hotRunRedirect;
}
