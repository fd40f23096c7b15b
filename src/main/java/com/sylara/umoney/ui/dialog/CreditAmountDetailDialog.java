/*
 * Shows a non-cancelable dialog with a title, multi-line content and a button taken from a
 * LifeServiceResponse.Extra, and takes part in a PopWindowQueue. setData must come before show();
 * show builds the view only when title and content are non-empty and the dialog isn't already
 * showing, and otherwise dismisses at once. Every dismiss, whether from the button, invalid data
 * or a caller, also asks the host queue for the next window if one was set through setHostQuene.
 * After the first layout pass the dialog width and the scroll area height are resized from
 * measured sizes.
 */
package com.sylara.umoney.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.PopWindowQueue;
import unnamed.PopWindow;

public class CreditAmountDetailDialog extends Dialog implements PopWindow {

    /**
     * When set and supporting a method's signature string, that method forwards through
     * HotRunProxy and skips its own body.
     */
    static HotRunRedirect hotRunRedirect;

    private LifeServiceResponse.Extra extra;

    /**
     * Only stored and returned through getIndex for the PopWindow contract.
     */
    private int index;

    private PopWindowQueue hostQueue;

    public CreditAmountDetailDialog(Context context) {
        super(context, R.style.CreditAmountDialog);
        // Back key and outside touches cannot close it; only the button or code calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setHostQuene(PopWindowQueue quene) {
        hostQueue = quene;
    }

    /**
     * 弹出下一个泡泡
     */
    public void showNext() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("showNext:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("showNext:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Without a host queue, dismiss only closes this dialog.
        if (hostQueue != null) {
            hostQueue.dismissAndShowNext();
        }
    }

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
        // The dialog is closed before the queue is asked for the next window.
        super.dismiss();
        showNext();
    }

    @Override
    public void show() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("show:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("show:()V", new Object[]{this}, hotRunRedirect);
        } else if (hasValidData()) {
            // A second show() while visible does nothing, so content is not rebuilt.
            if (!isShowing()) {
                if (buildContent())
                    super.show();
                else
                    dismiss();
            }
        } else {
            // Invalid data still goes through dismiss, which advances the queue past this entry.
            dismiss();
        }
    }

    private boolean buildContent() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("a:()Z", new Object[]{this}, hotRunRedirect);
        }
        // Returns false only for a null extra, which hasValidData already rules out unless
        // redirected.
        if (extra != null) {
            final ViewGroup root = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    R.layout.dialog_layout_credit_amount, null);
            setContentView(root);

            final TextView titleView = (TextView) findViewById(R.id.title);
            final TextView contentView = (TextView) findViewById(R.id.content);
            final TextView buttonView = (TextView) findViewById(R.id.button);
            titleView.setText(extra.title);
            // Each '|' becomes a line break, e.g. "a|b" shows as two lines; content is non-empty
            // because hasValidData checked it.
            contentView.setText(extra.content.replace("|", "\r\n"));
            // An empty button_name keeps the layout's own button text.
            if (!TextUtils.isEmpty(extra.button_name))
                buttonView.setText(extra.button_name);
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Posted so it runs after layout, when root.getWidth() has a measured value; the title
            // check is posted again so it measures after the resize.
            root.post(new Runnable() {
                @Override
                public void run() {
                    resizeDialog(root);
                    titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the last line is ellipsized, the title drops to 15dip.
                            if (titleView.getLayout().getEllipsisCount(titleView.getLineCount() - 1) > 0) {
                                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            }
                        }
                    });
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Stored as given; it is read only when show() runs.
     */
    public void setData(LifeServiceResponse.Extra extra) {
        this.extra = extra;
    }

    private boolean hasValidData() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("b:()Z", new Object[]{this}, hotRunRedirect);
        }
        // Null extra, empty content or empty title all keep the dialog from showing.
        if (extra == null || TextUtils.isEmpty(extra.content) || TextUtils.isEmpty(extra.title)) {
            return false;
        }
        return true;
    }

    private void resizeDialog(ViewGroup root) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/ViewGroup;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/view/ViewGroup;)V", new Object[]{this, root}, hotRunRedirect);
            return;
        }
        if (root == null) {
            return;
        }
        // Target width is about 74.7% of the display, e.g. 1080 px gives 806.
        int width = (int) (DisplayUtils.getDisplayWidth(getContext()) * 0.74666667f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        // Ratio of the measured width to the target, taken before the new width is applied, e.g.
        // 900 / 806 ≈ 1.117; both height limits are scaled by it.
        float scale = root.getWidth() / (float) width;
        layoutParams.width = width;
        root.setLayoutParams(layoutParams);
        View scrollView = findViewById(R.id.scroll_view);
        ViewGroup.MarginLayoutParams scrollLayoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
        // At density 3, 44dip is 132 px, which times 1.117 gives a minimum of 147 px.
        int minHeight = (int) (DisplayUtils.dip2px(getContext(), 44.0f) * scale);
        int maxHeight = (int) (scale * DisplayUtils.dip2px(getContext(), 183.0f));
        scrollView.setMinimumHeight(minHeight);
        // The height is changed only when outside the range; a height inside it keeps its layout
        // value.
        if (scrollView.getHeight() > maxHeight) {
            scrollLayoutParams.height = maxHeight;
        } else if (scrollView.getHeight() < minHeight) {
            scrollLayoutParams.height = minHeight;
        }
        scrollLayoutParams.bottomMargin = 0;
        scrollLayoutParams.topMargin = 0;
        scrollView.setLayoutParams(scrollLayoutParams);
    }
}
