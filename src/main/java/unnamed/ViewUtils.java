package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * View and app helpers shared by the screens (also called UiUtils and ButtonStyler).
 */
public final class ViewUtils {

    /** Set while the life page hides its amounts. */
    public static boolean amountHidden;

    /** Dims a view to half alpha while it is pressed. */
    public static void applyPressEffect(View view) {
        applyPressEffect(view, 0.5f);
    }

    /** Sets the view's alpha to pressedAlpha while it is pressed (1 = no visible feedback). */
    @SuppressLint("ClickableViewAccessibility")
    public static void applyPressEffect(View view, final float pressedAlpha) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(pressedAlpha);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1.0f);
                }
                return false;
            }
        });
    }

    /** False with a toast of the given text when the device is offline. */
    public static boolean checkNetwork(Context context, String offlineToast) {
        if (AppUtils.isNetworkAvailable(context)) {
            return true;
        }
        ToastUtils.show(context, offlineToast);
        return false;
    }

    public static boolean isAmountHidden() {
        return AppPreferences.getInstance().getUserBoolean(BadgeManager.KEY_LIFE_MASK_SWITCH);
    }

    /** Shows marked-up text (see LifeTextUtils), its ^marked^ parts as "****" when masked. */
    public static void setFormattedText(TextView view, String text, boolean masked) {
        LifeTextUtils.applyMarkupSpans(view, text, !masked);
    }

    public static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /** The number in s, or -1 when s is not a number. */
    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static int parseInt(String s) {
        return (int) parseLong(s);
    }

    public static boolean isDigits(String s) {
        return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return AppBuildConfig.VERSION_CODE;
        }
    }

    public static String getChannel(Context context) {
        return AppBuildConfig.CHANNEL;
    }

    public static String getUserAgent(Context context) {
        return "BaiduWallet-" + AppUtils.getVersionName(context) + "-Android-" + getChannel(context) + "_"
                + Build.MODEL + "_" + Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context != null && intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }
}
