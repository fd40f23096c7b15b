/*
 * Shows a non-cancellable privacy notice dialog that takes its title, body, optional rule text and
 * button label from a PrivacyDialogInfo supplied by setData, and takes part in a PopWindowQueue.
 * When rule text is present, the confirm button stays disabled until the checkbox is ticked.
 * Confirming stores the notice version through PrivacyConfig, reports statistics, and dismisses.
 * Every local dismiss calls showNext, so the queue moves on whether the dialog was confirmed or
 * was skipped because its data was invalid. setData must come before show, because show checks and
 * binds dialogInfo.
 */
package com.sylara.umoney.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.sylara.umoney.home.datamodel.SplashConfigResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.LifeTextUtils;
import android.support.annotation.NonNull;
import unnamed.PopWindow;
import unnamed.PopWindowQueue;
import unnamed.PrivacyConfig;
import unnamed.SensorsStatUtils;
import unnamed.WalletStatUtils;

/**
 * Implements PopWindow so a PopWindowQueue can own it through setHostQuene, getIndex and showNext.
 */
public class PrivacySecurityDialog extends Dialog implements PopWindow {
    /**
     * While null, each method runs its own body; once set, supported signatures are dispatched
     * through HotRunProxy instead.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * May be null, in which case showNext does nothing; it can be set through the constructor or
     * replaced by setHostQuene.
     */
    private PopWindowQueue hostQueue;
    private TextView titleView;
    private TextView contentView;
    private View dividerView;
    private View ruleLayout;
    private CheckBox privacyCheckBox;
    private TextView ruleTextView;
    private TextView confirmButton;
    private SplashConfigResponse.PrivacyDialogInfo dialogInfo;

    /**
     * Views are inflated right away, but no data is bound until show.
     */
    public PrivacySecurityDialog(@NonNull Context context, PopWindowQueue queue) {
        super(context);
        hostQueue = queue;
        initViews();
    }

    private void initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        Window window = getWindow();
        // requestFeature must run before setContentView, or the platform throws, so the no-title
        // request comes first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.dialog_privacy_security_bg);
        setContentView(R.layout.dialog_layout_privacy_security);
        titleView = (TextView) findViewById(R.id.privacy_title);
        contentView = (TextView) findViewById(R.id.privacy_content);
        dividerView = findViewById(R.id.divide_line);
        ruleLayout = findViewById(R.id.privacy_rule);
        privacyCheckBox = (CheckBox) findViewById(R.id.privacy_check);
        ruleTextView = (TextView) findViewById(R.id.privacy_rule_text);
        confirmButton = (TextView) findViewById(R.id.privacy_button);
    }

    public void setData(SplashConfigResponse.PrivacyDialogInfo info) {
        dialogInfo = info;
    }

    /**
     * False until setData receives info that itself reports valid; show uses this check to decide
     * between displaying and skipping.
     */
    public boolean isValid() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isValid:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isValid:()Z", new Object[]{this}, hotRunRedirect);
        }
        return dialogInfo != null && dialogInfo.isValid();
    }

    /**
     * Reads dialogInfo without a null check, so it relies on show having checked isValid first.
     */
    private void bindDialogData() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        titleView.setText(dialogInfo.title);
        contentView.setText(dialogInfo.value);
        // With no rule text, the divider is hidden but keeps its space, the rule row is removed,
        // and the button is usable at once.
        if (TextUtils.isEmpty(dialogInfo.desc)) {
            dividerView.setVisibility(View.INVISIBLE);
            ruleLayout.setVisibility(View.GONE);
            confirmButton.setClickable(true);
            confirmButton.setEnabled(true);
        } else {
            // With rule text, the button starts disabled and follows the checkbox through the
            // listener below.
            confirmButton.setEnabled(false);
            dividerView.setVisibility(View.VISIBLE);
            ruleLayout.setVisibility(View.VISIBLE);
            LifeTextUtils.setClickableLinks(getContext(), ruleTextView, dialogInfo.desc, Color.parseColor("#365DD8"));
            privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (hotRunRedirect != null
                            && HotRunProxy.isSupport("onCheckedChanged:(Landroid/widget/CompoundButton;Z)V",
                            hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onCheckedChanged:(Landroid/widget/CompoundButton;Z)V",
                                new Object[]{this, compoundButton, new Boolean(isChecked)}, hotRunRedirect);
                        return;
                    }
                    // Enabled and clickable both track the checkbox, so unticking disables the
                    // button again.
                    confirmButton.setClickable(isChecked);
                    confirmButton.setEnabled(isChecked);
                }
            });
        }
        confirmButton.setText(dialogInfo.button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View view) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view},
                            hotRunRedirect);
                    return;
                }
                // The version is saved before the statistics call and the dismiss, so the
                // confirmation is recorded even if later steps fail.
                PrivacyConfig.getInstance().saveConfirmedVersion(dialogInfo.version);
                // Statistics payload: version, whether rule text was present, then button, title
                // and body text.
                String[] strings = new String[]{dialogInfo.version, String.valueOf(!TextUtils.isEmpty(dialogInfo.desc)),
                                dialogInfo.button, dialogInfo.title, dialogInfo.value};
                WalletStatUtils.onEventWithArrayNoAbType(getContext(), "index_popwint_fawu", strings);
                SensorsStatUtils.trackClick("index_popwint_fawu", strings);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("show:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("show:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (isValid()) {
            // A second show while already visible returns early, so the views are not rebound and
            // listeners are not stacked.
            if (isShowing()) return;
            bindDialogData();
            // Touching outside is ignored; together with the empty onBackPressed, the confirm
            // button is the only exit.
            setCanceledOnTouchOutside(false);

            super.show();
        } else {
            //这里执行dismiss 有两个行为，一个是把ui隐藏掉，一个是调用delete view 任务
            dismiss();
        }
    }

    /**
     * Left empty so the back key cannot close the notice.
     */
    @Override
    public void onBackPressed() {
        //要求不相应系统的back事件
    }

    @Override
    public void setHostQuene(PopWindowQueue quene) {
        hostQueue = quene;
    }

    @Override
    public int getIndex() {
        // Fixed position value reported to the queue.
        return 0;
    }

    @Override
    public void showNext() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("showNext:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("showNext:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Asks the owning queue to dismiss this window and show the next one.
        if (hostQueue != null) {
            hostQueue.dismissAndShowNext();
        }
    }

    @Override
    public void dismiss() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("dismiss:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("dismiss:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.dismiss();
        // Placed after the super dismiss so the next queued window appears only once this one is
        // gone.
        showNext();
    }

}
