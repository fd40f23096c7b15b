/*
 * A text view that applies a shared number typeface on construction, keeping whatever style the
 * view already had. setNormalText passes a null typeface, so the view returns to the platform
 * default before the text is set. replaceRegularFont applies TypefaceHolder's regular face. Each
 * method first checks hotRunRedirect, and if it supports that method's signature the call is
 * handed to it and the local body is skipped.
 */
package com.sylara.umoney.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.sylara.umoney.profile.ui.MineMaskTextView;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.TypefaceHolder;

public class UiNumberTextView extends MineMaskTextView {
    // Hot-patch hook; when set and supporting a method, calls are dispatched to the patch
    static HotRunRedirect hotRunRedirect;
    /**
     * Read from TypefaceHolder when the class initializes and shared by all instances.
     */
    public static Typeface mTypeface = TypefaceHolder.typeface;

    public UiNumberTextView(Context context) {
        // The two-argument constructor already calls replaceFont, so this path applies the font
        // twice.
        this(context, null);
        replaceFont();
    }

    public UiNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceFont();
    }

    protected void replaceFont() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("replaceFont:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("replaceFont:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Zero is the normal style, used when no typeface is set yet.
        int style = 0;
        if (getTypeface() != null) {
            style = getTypeface().getStyle();
        }
        // A null mTypeface leaves the inherited typeface unchanged.
        if (mTypeface != null) {
            setTypeface(mTypeface, style);
        }
    }

    public void setNormalText(String text) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setNormalText:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setNormalText:(Ljava/lang/String;)V", new Object[]{this, text}, hotRunRedirect);
            return;
        }
        int style;
        Typeface typeface = null;
        if (getTypeface() != null) {
            style = getTypeface().getStyle();
        } else {
            style = 0;
        }
        setTypeface(typeface, style);
        setText(text);
    }

    public void replaceRegularFont() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("replaceRegularFont:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("replaceRegularFont:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Passing style 0 drops any bold or italic the view had.
        setTypeface(TypefaceHolder.regular, 0);
    }
}
