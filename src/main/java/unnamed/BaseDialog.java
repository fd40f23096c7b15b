/*
 * Base for the app's dialogs, all built on one shared layout: a title bar with an optional image
 * and close button, a content area the caller can swap, and a positive/negative button bar. Both
 * constructors inflate that layout and look up its views, so every setter works right after
 * construction. Subclasses put their own view into the content area with setContentLayout or
 * addContentView. Each button dismisses the dialog until a listener is given. Repeated show and
 * dismiss calls are ignored, and exceptions from the platform calls are caught.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylara.umoney.R;

/**
 * 自定义Dialog，提供了界面的基本设置及事件监听，包括标题、内容、按钮、点击事件等。
 */
public abstract class BaseDialog extends Dialog {

    private static final String TAG = "BaseDialog";
    /**
     * Kept for subclasses and used to create the layout inflater.
     */
    protected Context mContext;
    /**
     * Holds exactly one child, because each content setter empties it before adding the new view.
     */
    private LinearLayout contentLayout;

    /**
     * Divider between the two buttons; hidden when either button is hidden.
     */
    private View buttonLine;
    private Button positiveButton;
    private Button negativeButton;
    private ImageButton closeButton;
    private TextView titleView;
    private ImageView titleImage;
    private ViewGroup titleLayout;

    /**
     * Shared params for content given without its own: full width, wrapped height, centered.
     */
    private LinearLayout.LayoutParams contentLayoutParams;
    private LayoutInflater layoutInflater;

    /**
     * @param style   style of dialog
     */
    protected BaseDialog(Context context, int style) {
        super(context, style);
        this.mContext = context;
        // Runs after super(), by which point field initializers have run, so buttonClickListener
        // is already set when initViews attaches it.
        initViews();

    }

    /**
     * Package-private constructor that applies the shared R.style.BaseDialog theme.
     */
    BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        this.mContext = context;
        initViews();

    }

    /**
     * Inflates layout_dialog_base and caches its views. requestWindowFeature has to come before
     * setContentView, because the window rejects feature requests once content has been added.
     */
    private void initViews() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.layout_dialog_base);
        this.titleImage = (ImageView) this.findViewById(R.id.dialog_title_img);
        this.titleLayout = (ViewGroup) this.findViewById(R.id.title_layout);
        this.titleView = (TextView) this.findViewById(com.sylara.umoney.R.id.dialog_title);
        this.titleView.setGravity(Gravity.CENTER);
        this.positiveButton = (Button) this.findViewById(com.sylara.umoney.R.id.positive_btn); // default bottom button
        this.negativeButton = (Button) this.findViewById(com.sylara.umoney.R.id.negative_btn);
        closeButton = (ImageButton) this.findViewById(com.sylara.umoney.R.id.dialog_title_close);
        buttonLine = this.findViewById(com.sylara.umoney.R.id.btn_line);
        // Both buttons and the close button start with the default dismiss listener;
        // setPositiveBtn and setNegativeBtn replace it.
        this.positiveButton.setOnClickListener(this.buttonClickListener);
        this.negativeButton.setOnClickListener(this.buttonClickListener);
        closeButton.setOnClickListener(this.buttonClickListener);
        this.contentLayout = (LinearLayout) this.findViewById(com.sylara.umoney.R.id.dialog_content_layout);

        this.contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.contentLayoutParams.gravity = Gravity.CENTER;

        // Created once from the dialog's context and reused by the layout-id overloads of
        // addContentView.
        this.layoutInflater = LayoutInflater.from(mContext);

        ViewUtils.applyPressEffect(positiveButton);
        ViewUtils.applyPressEffect(negativeButton);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "dialog. onCreate. savedInstanceState = " + savedInstanceState);

        super.onCreate(savedInstanceState);
        // Neither a back press nor a touch outside closes the dialog, so closing goes through the
        // buttons, the close button or an explicit dismiss.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * Replaces any current content with the given view, sized by the shared full-width params.
     */
    void setContentLayout(View content) {
        contentLayout.removeAllViews();
        contentLayout.addView(content, contentLayoutParams);
    }

    public void addContentView(View content, LinearLayout.LayoutParams param) {
        contentLayout.removeAllViews();
        contentLayout.addView(content, param);
    }

    /**
     * Inflated with a null root, so the layout's own root layout_ attributes are dropped and
     * contentLayoutParams applies instead.
     */
    public void addContentView(int layoutId) {
        contentLayout.removeAllViews();
        contentLayout.addView(layoutInflater.inflate(layoutId, null),
                contentLayoutParams);
    }

    public void addContentView(int layoutId, LinearLayout.LayoutParams param) {
        contentLayout.removeAllViews();
        contentLayout.addView(layoutInflater.inflate(layoutId, null), param);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleText(int titleId) {
        if (titleView == null)
            return;

        this.titleView.setText(titleId);
    }

    public void setTitleText(CharSequence title) {
        if (titleView == null)
            return;

        this.titleView.setText(title);
    }

    public void setTitleTextBackgroud(int resId) {
        if (titleView == null)
            return;

        this.titleView.setBackgroundColor(resId);
    }

    /**
     * @param listener set positive button's click listener
     */
    public void setPositiveBtn(View.OnClickListener listener) {
        // A null listener restores the default dismiss behaviour rather than leaving the button
        // without a click handler.
        if (this.positiveButton != null) {
            this.positiveButton.setOnClickListener(listener == null ? this
                    .buttonClickListener : listener);
        }
    }

    /**
     * @param idStr    set positive button's text with a resource id
     * @param listener set positive button's click listener
     */
    public void setPositiveBtn(int idStr, View.OnClickListener listener) {
        if (this.positiveButton != null) {
            this.positiveButton.setText(idStr);
            this.positiveButton.setOnClickListener(listener == null ? this
                    .buttonClickListener : listener);
        }
    }

    /**
     * @param strStr   set positive button's text with a string
     * @param listener set positive button's click listener
     */
    public void setPositiveBtn(CharSequence strStr, View.OnClickListener listener) {
        if (this.positiveButton != null) {
            // Empty or null text keeps the current label, so only the listener changes.
            if (!TextUtils.isEmpty(strStr)) {
                this.positiveButton.setText(strStr);
            }
            this.positiveButton.setOnClickListener(listener == null ? this
                    .buttonClickListener : listener);
        }
    }

    /**
     * Unlike the two-argument form, this sets the text even when it is empty.
     */
    public void setPositiveBtn(CharSequence strStr) {
        if (this.positiveButton != null)
            this.positiveButton.setText(strStr);
    }

    public Button getPositiveBtn() {
        return this.positiveButton;
    }

    public Button getNegativeBtn() {
        return this.negativeButton;
    }

    public void enablePositionBtn() {
        if (this.positiveButton != null)
            this.positiveButton.setEnabled(true);
    }

    public void disablePositionBtn() {
        if (this.positiveButton != null)
            this.positiveButton.setEnabled(false);
    }

    /**
     * A null drawable hides the image. Any exception while setting the drawable also hides it,
     * leaving the title without an image.
     */
    public void setImageView(Drawable drawable) {
        if (titleImage != null)
            try {
                if (drawable != null) {
                    titleImage.setImageDrawable(drawable);
                    titleImage.setVisibility(View.VISIBLE);
                } else {
                    titleImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                titleImage.setVisibility(View.GONE);
            }
    }

    /**
     * @param listener set negative button's click listener
     */
    public void setNegativeBtn(View.OnClickListener listener) {
        if (this.negativeButton != null) {
            this.negativeButton.setOnClickListener(listener == null ? this.buttonClickListener : listener);
        }
    }

    /**
     * @param idStr    set negative button's text with a resource id
     * @param listener set negative button's click listener
     */
    public void setNegativeBtn(int idStr, View.OnClickListener listener) {
        if (this.negativeButton != null) {
            this.negativeButton.setText(idStr);
            this.negativeButton.setOnClickListener(listener == null ? this.buttonClickListener : listener);
        }
    }

    /**
     * @param strStr   set negative button's text with a string
     * @param listener set negative button's click listener
     */
    public void setNegativeBtn(CharSequence strStr, View.OnClickListener listener) {
        if (this.negativeButton != null) {
            if (!TextUtils.isEmpty(strStr)) {
                this.negativeButton.setText(strStr);
            }
            this.negativeButton.setOnClickListener(listener == null ? this.buttonClickListener : listener);
        }
    }

    public void setNegativeBtn(CharSequence strStr) {
        if (this.negativeButton != null) {
            this.negativeButton.setText(strStr);
        }
    }

    /**
     * 隐藏 相对按钮
     */
    public void hideNegativeButton() {
        if (this.negativeButton != null)
            this.negativeButton.setVisibility(View.GONE);
        if (buttonLine != null)
            buttonLine.setVisibility(View.GONE);
        this.positiveButton.setBackgroundResource(R.drawable.btn_bottom_two_corner_default);
    }

    /**
     * 隐藏 positionButton
     */
    public void hidePositiveButton() {
        if (this.positiveButton != null)
            this.positiveButton.setVisibility(View.GONE);
        if (buttonLine != null)
            buttonLine.setVisibility(View.GONE);
    }

    public void hideButtons() {
        // Hides the whole button bar, which is looked up by id on each call rather than cached.
        this.findViewById(com.sylara.umoney.R.id.dialog_btns).setVisibility(View.GONE);
    }

    public void hideTitle() {
        this.titleView.setVisibility(View.GONE);
    }

    /**
     * 显示右上角的关闭按钮
     */
    protected void showCloseBtn() {
        // The protected no-argument form can only show the button; the public overload can also
        // hide it.
        if (this.closeButton != null)
            this.closeButton.setVisibility(View.VISIBLE);
    }

    public void showCloseBtn(boolean show) {
        if (this.closeButton != null)
            this.closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButtonEnable(boolean enable) {
        this.positiveButton.setEnabled(enable);
    }

    public void hideTitleLayout() {
        this.titleLayout.setVisibility(View.GONE);
    }

    /**
     * 显示dialog
     */
    @Override
    public void show() {
        // Calling show while the dialog is already showing does nothing. If super.show throws, for
        // instance when the host window can no longer take a dialog, the stack trace is printed
        // and dismiss runs so the dialog ends up closed.
        try {
            if (!isShowing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }

    }

    /**
     * 隐藏dialog
     */
    @Override
    public void dismiss() {
        // Skipped when the dialog is not showing, so repeated dismiss calls do nothing. Exceptions
        // from the platform are printed, not rethrown.
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default listener for both buttons and the close button; it only dismisses. Because it is a
     * field initializer, it is set before the constructor bodies call initViews.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseDialog.this.dismiss();
        }

    };

}
