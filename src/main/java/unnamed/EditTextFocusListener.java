package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;

/**
 * Focus change of a transfer input: refreshes its clear icon and colours its bottom line.
 */
public class EditTextFocusListener implements View.OnFocusChangeListener {
    private final Context context;
    private final EditText editText;
    private final ImageView imageView;
    private final String iconResName;
    private final View line;

    public EditTextFocusListener(Context ctx, EditText et, ImageView iv, String resName, View bottomLine) {
        context = ctx;
        editText = et;
        imageView = iv;
        iconResName = resName;
        line = bottomLine;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ClearableTextWatcher.update(context, editText, imageView, iconResName, null);
        if (line != null) {
            line.setBackgroundColor(ResUtils.getColor(context,
                    hasFocus ? "wallet_base_mainColor" : "bd_wallet_bg_color_gray"));
        }
    }
}
