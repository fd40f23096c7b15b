package com.sylara.umoney.lifeservice;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylara.umoney.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What the Life, Discover and Mine tests share: opening a home tab, finding shown texts, pulling a list down. */
public final class LifeTests {

    /** MainActivity opened on the given tab, with the storage permission the start-up asks for. */
    public static MainActivity openTab(String tabTag) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, MainActivity.class).putExtra("extra_fragment_tag", tabTag);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger pulling the list's layout down by the given pixels and letting go, from the top of the list. */
    public static void pullDown(View view, int pixels) {
        View list = ((ViewGroup) view).getChildAt(1);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(0);
            ShadowLooper.idleMainLooper();
        }
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= pixels; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + pixels, MotionEvent.ACTION_UP, x, pixels, 0));
    }
}
