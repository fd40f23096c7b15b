package com.sylara.umoney.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sylara.umoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide pages through to its enter button, which records the version and opens home. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pagesThroughToEnterButton() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppPreferences.getInstance().setLastVersionNum(0);
        assertTrue(AppPreferences.getInstance().checkFirstRun());
        Intent intent = new Intent(app, GuideActivity.class).putExtra("bundle_key_from_main", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        guide.onBackPressed();
        assertFalse(guide.isFinishing());

        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        View enter = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.guide_btn);
            if (b.getVisibility() == View.VISIBLE) {
                enter = b;
            }
        }
        assertNotNull(enter);
        enter.performClick();

        assertTrue(guide.isFinishing());
        // a layout pass on the finished guide finds the adapter's pages as the pager knew them
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        assertFalse(AppPreferences.getInstance().checkFirstRun());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
