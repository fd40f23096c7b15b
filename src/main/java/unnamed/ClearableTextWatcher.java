package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;

/**
 * Shows a clear icon beside a transfer input while it has text and focus, else the input's own
 * icon (by drawable name), as TransferBaseActivity.ClearIconTextWatcher does.
 */
public class ClearableTextWatcher implements TextWatcher {
    private final Context context;
    private final EditText editText;
    private final ImageView imageView;
    private final String iconResName;
    private final String iconDescription;

    public ClearableTextWatcher(Context ctx, EditText et, ImageView iv, String resName) {
        this(ctx, et, iv, resName, null);
    }

    public ClearableTextWatcher(Context ctx, EditText et, ImageView iv, String resName, String description) {
        context = ctx;
        editText = et;
        imageView = iv;
        iconResName = resName;
        iconDescription = description;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update(context, editText, imageView, iconResName, iconDescription);
    }

    static void update(Context context, EditText editText, ImageView imageView, String iconResName, String desc) {
        if (!TextUtils.isEmpty(editText.getText()) && editText.isEnabled() && editText.hasFocus()) {
            imageView.setImageResource(ResUtils.drawable(context, "wallet_base_delete"));
            imageView.setTag("delete");
            imageView.setContentDescription("清除");
        } else {
            if (!TextUtils.isEmpty(iconResName)) {
                imageView.setImageResource(ResUtils.drawable(context, iconResName));
                imageView.setContentDescription(desc);
            } else {
                imageView.setImageDrawable(null);
            }
            imageView.setTag("");
        }
    }
}
