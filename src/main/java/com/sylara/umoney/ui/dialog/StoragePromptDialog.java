/*
 * Shows a storage permission prompt with a text body and two buttons whose actions come entirely
 * from the caller. The constructor inflates the layout, and setContent, setPositiveBtn and
 * setNegativeBtn fill it afterwards. Outside touches and the back key are both ignored, so the
 * dialog closes only through the button listeners or other code that dismisses it. Most methods
 * defer to the static hotRunRedirect when it supports their signature.
 */
package com.sylara.umoney.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import android.support.annotation.NonNull;
import unnamed.ViewUtils;

public class StoragePromptDialog extends Dialog{
    static HotRunRedirect hotRunRedirect;

    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;

    public StoragePromptDialog(@NonNull Context context) {
        super(context);
        initView();
        // Runs even when initView was redirected, so outside touches are always ignored.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        Window window = getWindow();
        // requestFeature has to come before setContentView, because Android rejects it once
        // content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.dialog_privacy_security_bg);
        setContentView(R.layout.dialog_get_storage_permission_layout);
        contentView = findViewById(R.id.content);
        positiveButton = findViewById(R.id.button);
        negativeButton = findViewById(R.id.exit);
    }

    public void setContent(String content) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setContent:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setContent:(Ljava/lang/String;)V", new Object[]{this, content}, hotRunRedirect);
            return;
        }
        // A null or empty string keeps the text from the layout.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    public void setPositiveBtn(View.OnClickListener listener) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setPositiveBtn:(Landroid/view/View$OnClickListener;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setPositiveBtn:(Landroid/view/View$OnClickListener;)V", new Object[]{this, listener}, hotRunRedirect);
            return;
        }
        // A null listener leaves the button as it was, with no new handler and no press effect.
        if (listener != null) {
            positiveButton.setOnClickListener(listener);
            ViewUtils.applyPressEffect(positiveButton);
        }
    }

    public void setNegativeBtn(View.OnClickListener listener) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setNegativeBtn:(Landroid/view/View$OnClickListener;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setNegativeBtn:(Landroid/view/View$OnClickListener;)V", new Object[]{this, listener}, hotRunRedirect);
            return;
        }
        // Same rule as the positive button: null changes nothing.
        if (listener != null) {
            negativeButton.setOnClickListener(listener);
            ViewUtils.applyPressEffect(negativeButton);
        }
    }

    /**
     * Together with setCanceledOnTouchOutside(false) in the constructor, this leaves the user only
     * the two buttons.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
