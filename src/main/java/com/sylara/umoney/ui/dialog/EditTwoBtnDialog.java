/*
 * Two-button dialog that adds a single-line EditText, built in code, beneath its existing content
 * and exposes setters for the field's hint, text, length limit, line count and watchers. Both
 * constructors build the field straight after the superclass constructor, so the setters take
 * effect before show is called. show opens the dialog and, 200 ms later, focuses the field and
 * raises the soft keyboard. Most methods begin with the hotRunRedirect guard, which hands the call
 * to HotRunProxy.accessDispatch when the redirect supports the method's signature.
 */
package com.sylara.umoney.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.GlobalUtils;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.BaseDialog;

/**
 * 带输入框的可在屏幕内部显示的两按钮对话框
 */
public class EditTwoBtnDialog extends BaseDialog
{
    static HotRunRedirect hotRunRedirect;

    /**
     * Built by initViews in each constructor. It stays null only when initViews was redirected,
     * which is the case the setters' null checks cover.
     */
    private EditText editText;

    public EditTwoBtnDialog(Context context)
    {
        // Uses the BaseDialog style; the second constructor accepts any theme.
        super(context, R.style.BaseDialog);
        initViews();
    }

    public EditTwoBtnDialog(Context context, int theme)
    {
        super(context, theme);
        initViews();
    }

    private void initViews()
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Built from the inherited mContext before onCreate runs, so hints and text set right
        // after construction are already on the field.
        editText = new EditText(mContext);
        editText.setBackgroundResource(R.drawable.item_bg);
        // Height comes from the edit_dialog_content_height dimension. Left and right margins share
        // the 30dp value, top and bottom share the 20dp value, and horizontal padding uses
        // edit_dialog_margin_small on both sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext
                .getResources().getDimensionPixelSize(R.dimen.edit_dialog_content_height));
        params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bwa_dimen_30dp);
        params.rightMargin = params.leftMargin;
        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.bwa_dimen_20dp);
        params.bottomMargin = params.topMargin;
        editText.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.edit_dialog_margin_small), 0,
                mContext.getResources().getDimensionPixelSize(R.dimen.edit_dialog_margin_small), 0);
        // setTextSize(float) uses scaled-pixel units, so 16 follows the user's font-size setting.
        editText.setTextSize(16);
        editText.setSingleLine(true);
        editText.setTextColor(mContext.getResources().getColor(R.color.text_normal));
        editText.setHintTextColor(mContext.getResources().getColor(R.color.text_hint));
        // This watcher's callbacks are empty; watchers added through addEditTextWatcher run
        // alongside it.
        editText.addTextChangedListener(new android.text.TextWatcher()
        {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // addContentView appends the field after the dialog's existing content instead of
        // replacing it.
        addContentView(editText, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState},
                    hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);
        // Both the back key and a touch outside cancel this dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setHint(int resid)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setHint:(I)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("setHint:(I)V", new Object[]{this, new Integer(resid)}, hotRunRedirect);
            return;
        }
        Log.d("EditTwoBtnDialog", "setHint. edit text view = " + editText + ", hint str id = " + resid);
        if (editText == null)
        {
            return;
        }
        editText.setHint(resid);
    }

    public void setHint(String hint)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setHint:(Ljava/lang/String;)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("setHint:(Ljava/lang/String;)V", new Object[]{this, hint}, hotRunRedirect);
            return;
        }
        Log.d("EditTwoBtnDialog", "setHint. edit text view = " + editText + ", hint = " + hint);
        if (editText == null)
        {
            return;
        }
        editText.setHint(hint);
    }

    public void setText(String text)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setText:(Ljava/lang/String;)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("setText:(Ljava/lang/String;)V", new Object[]{this, text}, hotRunRedirect);
            return;
        }
        Log.d("EditTwoBtnDialog", "setText. edit text view = " + editText + ", text = " + text);
        if (editText == null)
        {
            return;
        }
        editText.setText(text);
    }

    public String getEditText()
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getEditText:()Ljava/lang/String;", hotRunRedirect))
        {
            return (String) HotRunProxy.accessDispatch("getEditText:()Ljava/lang/String;", new Object[]{this},
                    hotRunRedirect);
        }
        if (editText == null)
        {
            return null;
        }
        // Returns null when the field or its text is null, and otherwise the current text, which
        // may be empty.
        return editText.getText() != null ? editText.getText().toString() : null;
    }

    public EditText getEditTextView()
    {
        // Has no guard or null check; it hands out the field itself, so callers can change it
        // beyond what the setters here offer.
        return editText;
    }

    public void setLengthLimit(int length)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setLengthLimit:(I)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("setLengthLimit:(I)V", new Object[]{this, new Integer(length)}, hotRunRedirect);
            return;
        }
        if (editText == null)
        {
            return;
        }
        // setFilters replaces every existing filter with this single LengthFilter. Calling
        // setLengthLimit(6) and then setLengthLimit(10) leaves only the 10-character cap.
        editText.setFilters(new InputFilter[]
        {
            new InputFilter.LengthFilter(length)
        });
    }

    @Override
    public void show()
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("show:()V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("show:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.show();
        // The focus and keyboard request is posted through the EditText's queue to run 200 ms
        // after super.show, and is skipped when the field was never built.
        if (editText != null)
        {
            editText.postDelayed(new Runnable()
            {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void run()
                {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect))
                    {
                        HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                        return;
                    }
                    editText.requestFocus();
                    GlobalUtils.showInputMethod(getContext(), editText);
                }
            }, 200);
        }
    }

    
    public void addEditTextWatcher(android.text.TextWatcher textWatcher)
    {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("addEditTextWatcher:(Landroid/text/TextWatcher;)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("addEditTextWatcher:(Landroid/text/TextWatcher;)V",
                    new Object[]{this, textWatcher}, hotRunRedirect);
            return;
        }
        // A null watcher is ignored; otherwise it is added to the field next to the built-in one.
        if (textWatcher == null)
        {
            return;
        }
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * 设置编辑框行数
     */
    public void setLines(int lines)
    {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setLines:(I)V", hotRunRedirect))
        {
            HotRunProxy.accessDispatch("setLines:(I)V", new Object[]{this, new Integer(lines)}, hotRunRedirect);
            return;
        }
        if (editText == null)
        {
            return;
        }
        // Overrides the line count on a field that initViews made single-line.
        editText.setLines(lines);
    }
}
