/*
 * A non-cancelable confirmation dialog with a title, a message and two buttons, whose clicks go to
 * one DetainDialogListener along with the dialog itself. The Builder collects text or resource
 * ids, and its show creates a dialog bound to an Activity. Each view gets the text if non-empty,
 * else the resource id if non-zero, else it is hidden. The dialog is then displayed at 80% of the
 * display width. Back press and outside touches do not close it.
 */
package com.baidu.wallet.livenessidentifyauth.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.wallet.livenessidentifyauth.R;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 身份验证的拦截弹窗 支持传入main button 和sub button的展示文案，整体点击事件回调
 */
public class DXMDetainDialog extends Dialog {

    private TextView titleView;

    private TextView contentView;

    private Button mainButton;

    private TextView subButton;

    /**
     * Null until setDetainDialogListener is called; clicks before that do nothing.
     */
    private DetainDialogListener detainListener;

    public DXMDetainDialog(@NonNull Context context) {
        // Default theme is BeautyDialog; every constructor then builds the views the same way.
        super(context, R.style.BeautyDialog);
        initViews();
    }

    public DXMDetainDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    public DXMDetainDialog(@NonNull Context context, boolean cancelable,
                                  @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    /**
     * The layout must be set before the findViewById calls below, which would otherwise return
     * null. Both cancel flags are off, so neither back press nor a touch outside dismisses the
     * dialog.
     */
    private void initViews() {
        this.setContentView(R.layout.dxm_dialog_layout_detain);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.titleView = this.findViewById(R.id.tv_datain_dialog_title);
        this.contentView = this.findViewById(R.id.tv_datain_dialog_content);
        this.mainButton = this.findViewById(R.id.btn_detain_goon);
        this.subButton = this.findViewById(R.id.btn_detain_exit);
        // The listener field is read at click time, not captured here, so one set after
        // construction still receives clicks.
        this.mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detainListener != null) {
                    detainListener.onMainButtonClick(DXMDetainDialog.this);
                }
            }
        });
        this.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detainListener != null) {
                    detainListener.onSubButtonClick(DXMDetainDialog.this);
                }
            }
        });
    }

    public void setTvTitle(String title) {
        // A null or empty title is ignored and the current text kept, unlike setTvContent, which
        // hides its view.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setTvTitle(int titleResId) {
        if (titleView != null) {
            // Resource id variants set text without checks; an id of 0 or one that does not exist
            // makes TextView.setText throw Resources.NotFoundException, which the Builder avoids
            // by skipping 0.
            titleView.setText(titleResId);
        }
    }

    public void setTvContent(String content) {
        // Non-empty text is shown; null or empty hides the message view with GONE, removing its
        // space.
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        } else if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void setTvContent(int titleResId) {
        if (contentView != null) {
            contentView.setText(titleResId);
        }
    }

    public void setMainBtnContent(String content) {
        // Empty text keeps the button's current label from the layout.
        if (mainButton != null && !TextUtils.isEmpty(content)) {
            mainButton.setText(content);
        }
    }

    public void setMainBtnContent(int resId) {
        if (mainButton != null) {
            mainButton.setText(resId);
        }
    }

    public void setSubBtnContent(String content) {
        if (subButton != null && !TextUtils.isEmpty(content)) {
            subButton.setText(content);
        }
    }

    public void setSubBtnContent(int resId) {
        if (subButton != null) {
            subButton.setText(resId);
        }
    }

    @Override
    public void show() {
        // Width is set to 80% of the display width before showing; for example a 1080 px wide
        // display gives 864. Height is left as it is.
        if (getWindow() != null && getWindow().getWindowManager() != null) {
            Display display = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Point point = new Point();
            display.getSize(point);
            lp.width = (int)(point.x * 0.8f);
            getWindow().setAttributes(lp);
        }
        super.show();
    }

    /**
     * 设置点击监听器
     */
    public void setDetainDialogListener(DetainDialogListener detainListener) {
        // Replaces any earlier listener; null makes button clicks do nothing.
        this.detainListener = detainListener;
    }

    public interface DetainDialogListener {
        void onMainButtonClick(DXMDetainDialog dialog);

        void onSubButtonClick(DXMDetainDialog dialog);
    }

    /**
     * Collects the dialog's texts and listener, and builds a new dialog on every show call. Each
     * view takes its string if non-empty, else its resource id if non-zero, else it is hidden.
     */
    public static class Builder {

        private Context context;

        private String title;

        private String content;

        private String mainButtonText;

        private String subButtonText;

        /**
         * For each resource id field, 0 means unset.
         */
        private int titleResId;

        private int contentResId;

        private int mainButtonResId;

        private int subButtonResId;

        private DetainDialogListener listener;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContentResId(int contentResId) {
            this.contentResId = contentResId;
            return this;
        }

        public Builder setMainButtonText(String mainButtonText) {
            this.mainButtonText = mainButtonText;
            return this;
        }

        public Builder setMainButtonResId(int mainButtonResId) {
            this.mainButtonResId = mainButtonResId;
            return this;
        }

        public Builder setSubButtonText(String subButtonText) {
            this.subButtonText = subButtonText;
            return this;
        }

        public Builder setSubButtonResId(int subButtonResId) {
            this.subButtonResId = subButtonResId;
            return this;
        }

        public Builder setListener(DetainDialogListener listener) {
            this.listener = listener;
            return this;
        }

        private DXMDetainDialog createDialog() {
            DXMDetainDialog detainDialog = null;
            // Only an Activity context yields a dialog; any other context gives null, and show
            // then throws.
            if (context != null && context instanceof Activity) {
                detainDialog = new DXMDetainDialog(context);
                applyTitle(detainDialog);
                applyContent(detainDialog);
                applyMainButton(detainDialog);
                applySubButton(detainDialog);
                // A null listener is passed through, leaving both buttons without effect.
                detainDialog.setDetainDialogListener(listener);
            }
            return detainDialog;
        }

        public void show() {
            // The dialog is built first. The check below then throws IllegalArgumentException for
            // a null or non-Activity context, the same case in which createDialog returned null.
            DXMDetainDialog detainDialog = createDialog();
            if (context == null || !(context instanceof Activity)) {
                throw new IllegalArgumentException("create dialog failure, please check context is null or context is not instanceof activity!!!");
            }
            // Showing is skipped while the Activity is finishing, so no window is attached to a
            // closing Activity. It is also skipped when the dialog is null or already showing.
            if (((Activity)context).isFinishing() || detainDialog == null || detainDialog.isShowing()) {
                return;
            }
            detainDialog.show();
        }

        private void applyTitle(DXMDetainDialog detainDialog) {
            // A non-empty string title wins over the resource id; with neither, the title is
            // hidden with GONE. For example, title "" with titleResId set uses the id.
            if (!TextUtils.isEmpty(title)) {
                detainDialog.setTvTitle(title);
            } else if (titleResId != 0) {
                detainDialog.setTvTitle(titleResId);
            } else {
                // Builder is nested in DXMDetainDialog, so it can reach the private view fields
                // directly.
                detainDialog.titleView.setVisibility(View.GONE);
            }
        }

        private void applyContent(DXMDetainDialog detainDialog) {
            // Same precedence for the message: non-empty string, then non-zero id, else GONE.
            if (!TextUtils.isEmpty(content)) {
                detainDialog.setTvContent(content);
            } else if (contentResId != 0) {
                detainDialog.setTvContent(contentResId);
            } else {
                detainDialog.contentView.setVisibility(View.GONE);
            }
        }

        private void applyMainButton(DXMDetainDialog detainDialog) {
            // Same precedence for the main button, which is hidden when neither text nor id is
            // given.
            if (!TextUtils.isEmpty(mainButtonText)) {
                detainDialog.setMainBtnContent(mainButtonText);
            } else if(mainButtonResId != 0) {
                detainDialog.setMainBtnContent(mainButtonResId);
            } else {
                detainDialog.mainButton.setVisibility(View.GONE);
            }
        }

        private void applySubButton(DXMDetainDialog detainDialog) {
            // Same precedence for the sub button; with it and the main button both hidden, no
            // click reaches the listener.
            if (!TextUtils.isEmpty(subButtonText)) {
                detainDialog.setSubBtnContent(subButtonText);
            } else if (subButtonResId != 0) {
                detainDialog.setSubBtnContent(subButtonResId);
            } else {
                detainDialog.subButton.setVisibility(View.GONE);
            }
        }
    }
}
