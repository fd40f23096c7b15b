/*
 * Static view helpers: API-level switches between current and deprecated View calls, unchecked
 * typed view lookups, and visibility toggles.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {

    @SuppressLint("NewApi")
    public static void setBackgroundCompat(View view, Drawable drawable) {
        // Above API level 16 the newer setter is used; older devices get the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned; the fragment must already have a view.
     */
    public static <T> T findView(Fragment fragment, int id) {
       return (T)fragment.getView().findViewById(id);
    }
    
    public static <T> T findView(Activity activity, int id) {
       return (T)activity.findViewById(id);
    }
    
    public static <T> T findView(View view, int id) {
        return (T)view.findViewById(id);
     }

    @SuppressLint("NewApi")
    public static void removeGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener next) {
        if (Build.VERSION.SDK_INT > 16) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(next);
        } else {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(next);
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, while GONE in setVisibleOrGone releases it.
     */
    public static void setVisibleOrInvisible(View v, boolean visible) {
        v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setVisibleOrGone(View v, boolean visible) {
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

}
