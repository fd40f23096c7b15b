package unnamed;

import android.content.Context;

/**
 * Reports how the Life tab was shown: "0" first show, "1" shown again or refreshed.
 */
public class LifeEventTracker {
    private final Context context;

    public LifeEventTracker(Context context) {
        this.context = context;
    }

    public void track(String showType) {
        WalletStatUtils.onEvent(context, "life_tab_show", showType);
    }
}
