/*
 * Asks the user to accept the app's protocols, showing a text in which four fixed ranges link to
 * protocol URLs taken from DebugConfig. The constructor makes the dialog non-cancelable, inflates
 * the layout, wires the confirm and close buttons and builds the linked text. Tapping confirm
 * records acceptance in UserProtocolManager before dismissing, while tapping close dismisses
 * without recording anything. Most methods defer to the static hotRunRedirect when it supports
 * their signature.
 */
package com.sylara.umoney.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.DebugConfig;
import android.support.annotation.NonNull;
import unnamed.ProtocolClickSpan;
import unnamed.UserProtocolManager;
import unnamed.ViewUtils;

public class UserProtocolDialog extends Dialog implements View.OnClickListener{
    static HotRunRedirect hotRunRedirect;

    private TextView contentView;

    /**
     * Callback contract that receives the new agreement state as a boolean.
     */
    public interface AgreementListener{
        void onAgreementChanged(boolean isAgree);
    }

    public UserProtocolDialog(@NonNull Context context) {
        super(context, R.style.UserProtocolDialog);
        initView();
    }

    private void initView(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Neither back nor outside touches close it, so the two buttons are the user's only exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_layout_user_protocol);

        contentView = (TextView) findViewById(R.id.content);
        View ensureBtn = findViewById(R.id.positive_btn);
        View closeBtn = findViewById(R.id.close);
        ensureBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        ViewUtils.applyPressEffect(ensureBtn);
        ViewUtils.applyPressEffect(closeBtn);

        setProtocolSpans();
    }

    private void setProtocolSpans(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        String content = getContext().getResources().getString(R.string.user_protocol_dialog_content);
        int colorId = getContext().getResources().getColor(R.color.user_protocol_text);
        SpannableString spannableString = new SpannableString(content);
        // Fixed offsets into the string resource: 26-37, 38-52, 53-62 and 63-74, each end
        // exclusive, with one character between neighbours. Editing the string or a translation
        // moves the links off their words, and a string shorter than 74 characters makes setSpan
        // throw IndexOutOfBoundsException.
        spannableString.setSpan(new ProtocolClickSpan(DebugConfig.getFirstProtocolUrl(), colorId, ""), 26, 37, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ProtocolClickSpan(DebugConfig.getSecondProtocolUrl(), colorId, ""), 38, 52, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ProtocolClickSpan(DebugConfig.getThirdProtocolUrl(), colorId, ""), 53, 62, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ProtocolClickSpan(DebugConfig.getFourthProtocolUrl(), colorId, ""), 63, 74, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
        // LinkMovementMethod routes taps on the text to clickable spans; the transparent highlight
        // hides the tap highlight.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(getContext().getResources().getColor(R.color.transparent));
    }

    @Override
    public void onClick(View view) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view}, hotRunRedirect);
            return;
        }
        switch (view.getId()){
            case R.id.positive_btn:
                agreeProtocol();
                break;
            case R.id.close:
                // Closes without recording anything, so acceptance stays unchanged.
                dismiss();
                break;
            default:
                break;
        }
    }

    private void agreeProtocol(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Stored before dismissing, so any dismiss listener can already read the accepted state.
        UserProtocolManager.getInstance().setUserProtocolAccepted(true);
        dismiss();
    }
}
