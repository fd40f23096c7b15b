package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Click on the icon beside a transfer input: clears the text while the icon shows "delete"
 * (see ClearableTextWatcher), else runs the icon's own action.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    private final EditText editText;
    private final ImageView imageView;

    public ViewClickListener(EditText et, ImageView iv) {
        editText = et;
        imageView = iv;
    }

    @Override
    public void onClick(View v) {
        if ("delete".equals(imageView.getTag())) {
            editText.setText("");
        } else {
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View v);
}
