/*
 * Shows a single text message in a dialog and takes part in a queue of pop-ups. The constructor
 * builds and styles the TextView, onCreate attaches it to the dialog content, and the setters
 * restyle or fill it at any later time. Dismissing the dialog hands control to the PopWindowQueue
 * given through setHostQuene, so the queue can move on to its next window. Most methods first
 * check the static hotRunRedirect; when it reports support for that method's signature string,
 * they pass the receiver and arguments to it and skip the rest of their body.
 */
package com.sylara.umoney.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.BaseDialog;
import unnamed.PopWindow;
import unnamed.PopWindowQueue;

/**
 * 提示弹窗
 */

public class PromptDialog extends BaseDialog implements PopWindow{
    /**
     * Static, so one redirect serves every instance; while it is null each method runs its own
     * body.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * Created in the constructor rather than in onCreate, so the setters already work before the
     * dialog is first shown.
     */
    private TextView messageView;//提示文本

    public PromptDialog(Context context) {
        super(context, R.style.BaseDialog);
        initViews();
    }

    public PromptDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        // When the redirect handles this signature, no TextView is created here and messageView
        // stays null unless the redirect sets it; the setters below check for that.
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        messageView = new TextView(mContext);
        // Text wraps up to 10 lines; past that, the END ellipsis set below truncates the last
        // visible line.
        messageView.setMaxLines(10);
        messageView.setMinLines(0);

        // Padding comes from dimension resources: the same one on the left and right, and separate
        // ones for the top and the bottom.
        messageView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.wallet_app_margin_30dp),
                mContext.getResources().getDimensionPixelSize(R.dimen.wallet_app_margin_15dp),
                mContext.getResources().getDimensionPixelSize(R.dimen.wallet_app_margin_30dp),
                mContext.getResources().getDimensionPixelSize(R.dimen.wallet_app_margin_25dp));

        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setGravity(Gravity.LEFT);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setTextColor(mContext.getResources().getColor(R.color.text_dialog_content));
        messageView.setIncludeFontPadding(false);
        // Adds 4dp, converted to pixels for this context, between lines while keeping the
        // line-height multiplier at 1.0.
        messageView.setLineSpacing(DisplayUtils.dip2px(getContext(), 4), 1.0f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);

        // Wraps the text and centres it; addContentView appends to the content the base dialog has
        // already set instead of replacing it, and it needs super.onCreate to have run first.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.CENTER;
        addContentView(messageView, lp);
    }

    /**
     * Takes a resolved ARGB colour value, not a colour resource id.
     */
    public void setTextColor(int color) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setTextColor:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTextColor:(I)V", new Object[]{this, new Integer(color)}, hotRunRedirect);
            return;
        }
        Log.d("PromptDialog", "setTextColor. text view = " + messageView + ", msg id = " + color);
        if (messageView == null) {
            return;
        }
        messageView.setTextColor(color);
    }

    public void setTextSize(int size) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setTextSize:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTextSize:(I)V", new Object[]{this, new Integer(size)}, hotRunRedirect);
            return;
        }
        Log.d("PromptDialog", "setTextSize. text view = " + messageView + ", msg id = " + size);
        if (messageView == null) {
            return;
        }
        // The float overload reads size in scaled pixels, while initViews set 14 in dip.
        messageView.setTextSize(size);
    }

    /**
     * set msg text
     */
    public void setMessage(int msgId) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setMessage:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setMessage:(I)V", new Object[]{this, new Integer(msgId)}, hotRunRedirect);
            return;
        }
        Log.d("PromptDialog", "setMessage. text view = " + messageView + ", msg id = " + msgId);
        if (messageView == null) {
            return;
        }
        // setText(int) looks up a string resource, so an invalid id makes the lookup throw.
        messageView.setText(msgId);
    }

    /**
     * set msg text
     */
    public void setMessage(CharSequence msg) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setMessage:(Ljava/lang/CharSequence;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setMessage:(Ljava/lang/CharSequence;)V", new Object[]{this, msg}, hotRunRedirect);
            return;
        }
        Log.d("PromptDialog", "setMessage. text view = " + messageView + ", msg = " + msg);
        if (messageView == null) {
            return;
        }
        messageView.setText(msg);
    }

    public TextView getMessageView() {
        return messageView;
    }


    /**
     * Queue this dialog belongs to; it stays null when the dialog is shown on its own, and then
     * showNext does nothing.
     */
    private PopWindowQueue hostQueue;

    @Override
    public void setHostQuene(PopWindowQueue popWindowQueue) {
        this.hostQueue = popWindowQueue;
    }

    @Override
    public void showNext() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("showNext:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("showNext:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (hostQueue != null) {
            hostQueue.dismissAndShowNext();
        }
    }

    /**
     * Value reported through PopWindow.getIndex; it is 0 until setIndex is called.
     */
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void dismiss() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("dismiss:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("dismiss:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Closes this dialog before asking the host queue, if any, to move on, so every call to
        // dismiss() advances the queue.
        super.dismiss();
        showNext();
    }
}
