package com.sylara.umoney;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SkinManager;
import unnamed.SkinResourceProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Views tagged "skin:name:type" take the loaded skin's resources; a view that follows the skin hides without it. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    @Test
    public void taggedViewsTakeTheSkin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setTag("skin:title_color:textColor|skin:title_bg:background");
        View badge = new View(activity);
        badge.setTag("skin:badge_bg:background:visableChange");
        root.addView(title);
        root.addView(badge);
        activity.setContentView(root);
        final ColorDrawable red = new ColorDrawable(Color.RED);

        SkinManager.getInstance().setLoader(new SkinResourceProvider() {
            public Drawable getDrawable(String name) {
                return null;
            }

            public Drawable getBackgroundDrawable(String name) {
                return "title_bg".equals(name) ? red : null;
            }

            public ColorStateList getColorStateList(String name) {
                return "title_color".equals(name) ? ColorStateList.valueOf(Color.BLUE) : null;
            }

            public void applySkin() {
            }

            public void applySkinTo(Object target) {
            }
        });
        SkinManager.getInstance().addActivity(activity);
        SkinManager.getInstance().reloadSkin();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(Color.BLUE, title.getCurrentTextColor());
        assertTrue(title.getBackground() == red);
        assertEquals(View.GONE, badge.getVisibility());
        SkinManager.getInstance().removeActivity(activity);
    }
}
