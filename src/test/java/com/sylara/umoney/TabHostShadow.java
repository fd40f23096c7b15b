package com.sylara.umoney;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code. Robolectric's TabHost shadow keeps tabs beside the real tab widget and finds that
 * widget only through the activity's content view, which the home screen's tab host (set up before
 * setContentView, as on a device) never reaches.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

    /** Lets a tab's spec keep its own indicator and content, as TabHost reads them. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
