package unnamed;

import android.app.Activity;
import android.content.Context;

import com.sylara.umoney.R;

/**
 * The screens' open and close transitions.
 */
public final class ActivityHelper {

    public static void applyOpenAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
    }

    public static void applyCloseAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
    }

    public static void applyNoAnim(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    /** After starting a screen from the given context. */
    public static void applyEnterTransition(Context context) {
        if (context instanceof Activity) {
            applyOpenAnim((Activity) context);
        }
    }

    /** After finishing a screen. */
    public static void applyExitTransition(Activity activity) {
        applyCloseAnim(activity);
    }

    /** After a screen finished without its own animation: it leaves without one. */
    public static void onActivityFinish(Activity activity) {
        applyNoAnim(activity);
    }
}
