/*
 * A labelled input row inflated from a layout that holds three edit fields (plain, card and
 * phone), a title, a trailing icon and a bottom line. The texttype attribute picks which field is
 * made visible and wired to the shared icon and line through text-watcher, focus and click
 * listeners, and other views reach the fields through public members. Child view state is saved
 * into this view's own SavedState rather than the window's shared container, so several instances
 * on one screen, whose children share ids, don't overwrite each other's state.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.transfer.R;

import unnamed.EditTextFocusListener;
import unnamed.ViewClickListener;
import unnamed.ClearableTextWatcher;

public class TransferNormalInputView extends RelativeLayout {

    public TextView mTitle;
    /**
     * All three edit fields exist after inflation; texttype decides which one is shown and wired.
     */
    public PluginEditText mText;

    public DivisionEditText mCardText;

    public DivisionEditText mPhoneText;
    public ImageView mDelete;
    // 底部的线
    public View mBtLine;

    public TransferNormalInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String title = null;
        String hint = null;
        // Defaults used when an attribute is absent: texttype 1 selects the plain field, and
        // maxLen 0 means no length filter.
        int textType = 1;
        int maxLen = 0;
        String imageSrc = null;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.transfer_normal_input);
        try {
            title = a.getString(R.styleable.transfer_normal_input_title);
            hint = a.getString(R.styleable.transfer_normal_input_texthint);
            textType = a.getInt(R.styleable.transfer_normal_input_texttype, 1);
            maxLen = a.getInt(R.styleable.transfer_normal_input_maxlen, 0);
            imageSrc = a.getString(R.styleable.transfer_normal_input_imageSrcStr);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }

        initView(title, hint, textType, maxLen, imageSrc);
    }

    private void initView(String title, String hint, int textType, int maxLen, String imageSrc) {
        // Inflating with this as the root attaches the layout's children directly under this
        // RelativeLayout.
        LayoutInflater.from(getContext()).inflate(ResUtils.layout(getContext(), "wallet_transfer_normal_input"), this);
        mBtLine = findViewById(ResUtils.id(getContext(), "normal_input_line"));
        mTitle = (TextView) findViewById(ResUtils.id(getContext(), "normal_input_title"));
        mText = (PluginEditText) findViewById(ResUtils.id(getContext(), "normal_input_edit"));
        mCardText = (DivisionEditText) findViewById(ResUtils.id(getContext(), "card_input_edit"));
        mPhoneText = (DivisionEditText) findViewById(ResUtils.id(getContext(), "phone_input_edit"));
        mPhoneText.setFormatEnable(false);
        mDelete = (ImageView) findViewById(ResUtils.id(getContext(), "normal_input_delete"));
        mCardText.setViewType(25);

        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        if (!TextUtils.isEmpty(imageSrc)) {
            int resId = ResUtils.drawable(getContext(), imageSrc);
            // A non-positive id leaves the layout's own icon in place.
            if (resId > 0) {
                mDelete.setImageResource(resId);
            }
        }

        // 1: plain text, 2: card number, 3: phone number
        switch (textType) {
            case 1:
                setInpoutViewAndListenr(mText, hint, maxLen, imageSrc);
                break;
            case 2:
                setInpoutViewAndListenr(mCardText, hint, maxLen, imageSrc);
                break;
            case 3:
                setInpoutViewAndListenr(mPhoneText, hint, maxLen, imageSrc);
                break;
            // Any other texttype leaves every field unwired and in its layout-defined visibility.
            default:
                break;
        }
    }

    /**
     * Shows one field and binds it to the shared delete icon and bottom line. Because mDelete is
     * shared, its click listener is replaced on each call, so calling this for two fields leaves
     * the icon bound to the last one. Each call also adds another text watcher to the field.
     */
    public void setInpoutViewAndListenr(EditText mEt, String hint, int maxLen, String imageSrc) {
        mEt.setVisibility(View.VISIBLE);
        mEt.setHint(hint);

        if (maxLen > 0) {
            // setFilters replaces any filters the field already had, including ones from XML.
            mEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLen)});
        }

        mEt.addTextChangedListener(new ClearableTextWatcher(getContext(), mEt, mDelete, imageSrc) {});

        mEt.setOnFocusChangeListener(new EditTextFocusListener(getContext(), mEt, mDelete, imageSrc, mBtLine));

        mDelete.setOnClickListener(new ViewClickListener(mEt, mDelete) {

            @Override
            public void onViewClick(View v) {
            }
        });
    }

    public void setBottomLineDisable() {
        mBtLine.setBackgroundColor(ResUtils.getColor(getContext(), "bd_wallet_bg_color_gray"));
    }

    /**
     * The argument goes through String.valueOf(Object), so a null Character shows the text "null".
     */
    public void setTitle(Character title) {
        mTitle.setText(String.valueOf(title));
    }

    public void setPluginEditText(Character text) {
        mText.setText(String.valueOf(text));
    }

    public void setPluginEditHint(Character hint) {
        mText.setHint(String.valueOf(hint));
    }

    public String getPluginEditText() {
        return "";
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Each child writes into a private SparseArray keyed by its own id, which lives inside
        // this view's SavedState.
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.childStates = new SparseArray<Parcelable>();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(state.childStates);
        }
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(ss.childStates);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state goes into the shared container; child state is carried inside
        // SavedState instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Matches dispatchSaveInstanceState, so children are restored only from the private array
        // in onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    /**
     * Carries the children's states through a Parcel. It uses ClassLoaderCreator so the child
     * Parcelables can be read with the caller's class loader.
     */
    static class SavedState extends BaseSavedState {
        SparseArray childStates;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // The read order must match writeToParcel: the superclass state first, then the sparse
            // array.
            childStates = in.readSparseArray(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSparseArray(childStates);
        }

        public static final ClassLoaderCreator<SavedState> CREATOR =
                new ClassLoaderCreator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return parseParcel(in);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return parseWithLoader(in, loader);
                    }

                    public SavedState[] newArray(int size) {
                        return newSavedStateArray(size);
                    }

                    public SavedState parseWithLoader(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    // The plain path passes a null loader, which leaves class lookup to Parcel's
                    // default.
                    public SavedState parseParcel(Parcel in) {
                        return parseWithLoader(in, null);
                    }

                    public SavedState[] newSavedStateArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
