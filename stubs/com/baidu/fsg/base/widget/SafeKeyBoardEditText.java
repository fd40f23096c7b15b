// Stand-in for the fsg safe-keyboard SDK (outside code): an EditText using the system keyboard; pasted text goes through its filters.
package com.baidu.fsg.base.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.fsg.base.widget.textfilter.EditTextPasteFilter;

import java.util.ArrayList;
import java.util.List;

public class SafeKeyBoardEditText extends EditText {
    private final List<EditTextPasteFilter> pasteFilters = new ArrayList<EditTextPasteFilter>();

    public SafeKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSafeKeyBoard(boolean use) {
    }

    public void initSafeKeyBoardParams(ViewGroup root, SafeScrollView scrollView, SafeKeyBoardEditText edit, boolean show) {
    }

    public void setUseKeyX(boolean useKeyX) {
    }

    public void addEditTextPasteFilter(EditTextPasteFilter filter) {
        pasteFilters.add(filter);
    }

    public void dismissKeyBorad() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (id == android.R.id.paste && cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
            String text = String.valueOf(cm.getPrimaryClip().getItemAt(0).coerceToText(getContext()));
            for (EditTextPasteFilter filter : pasteFilters) {
                text = filter.filter(text);
            }
            getText().replace(getSelectionStart(), getSelectionEnd(), text);
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
