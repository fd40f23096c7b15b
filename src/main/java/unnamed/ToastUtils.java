/*
 * Shows a centred toast built from a custom layout that holds a message and an optional icon. The
 * simpler methods call down to showWithIconAndDuration with no icon, and show also uses the short
 * duration.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;

public final class ToastUtils {
    /**
     * Created once from the application context and reused for every toast.
     */
    private static LayoutInflater inflater;
    public static String defaultText = "";
    /**
     * 显示只含文字的toast
     *
     * @param message 文字
     */
    public static void show(Context context, CharSequence message) {
        showWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示只含文字，可显示相对时间长toast
     *
     * @param text     文字
     * @param duration 时间长Toast.LENGTH_SHORT  Toast.LENGTH_LONG
     */
    public static void showWithDuration(Context context, CharSequence text,
                                        int duration) {
        // Any exception while building or showing the toast is swallowed, so callers such as
        // ShareManager never fail because of a toast.
        try {
            showWithIconAndDuration(context, text, -1, duration);
        } catch (Exception e) {
        }
    }

    /**
     * 显示只含文字，可显示相对时间长toast,附带icon
     *
     * @param text     文字
     * @param iconID   图片资源Int形参
     * @param duration 时间长Toast.LENGTH_SHORT  Toast.LENGTH_LONG
     */
    @SuppressLint("InflateParams")
    public static void showWithIconAndDuration(Context context, CharSequence text,
                                               int iconID, int duration) {
        // Empty or null text shows nothing, as does a layout lacking the message view.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(BaiduWalletApplication.getApplication());
        }
        View toastView = inflater.inflate(R.layout.wallet_app_toast, null);
        if (toastView == null) {
            return;
        }
        TextView t = (TextView) toastView.findViewById(com.sylara.umoney.R.id.wallet_base_toast_message);
        if (t == null) {
            return;
        }
        t.setText(text);

        ImageView icon = (ImageView) toastView.findViewById(com.sylara.umoney.R.id.wallet_base_toast_icon);
        // Only a positive resource id sets and shows the icon; showWithDuration passes -1, so the
        // icon keeps its visibility from the layout.
        if (icon != null && iconID > 0) {
            icon.setImageResource(iconID);
            icon.setVisibility(View.VISIBLE);
        }
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }
}
