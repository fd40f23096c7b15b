package com.sylara.umoney;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): launches the app's launcher activity under Robolectric, lets the app's own
 * start-up chain run, and prints each activity it reaches with that screen's visible texts.
 * Kept out of the normal test run; run with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the stand-in wallet server; start() points the host setting ("wallet.host") at it
        standin.WalletServer server = standin.WalletServer.start(0);
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // the first start of a fresh app, then a second start of the same app
            for (int start = 1; start <= 2; start++) {
                System.out.println("== start " + start);
                run(app, launch);
            }
        } finally {
            server.stop();
        }
    }

    private static void run(android.app.Application app, Intent launch) throws Exception {
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        org.robolectric.android.controller.ActivityController<? extends Activity> screen =
                Robolectric.buildActivity(first, launch).setup();
        for (int reached = 0; reached < 10; reached++) {
            Activity activity = screen.get();
            Intent next = await(app, 6000);
            print(activity);
            if (next == null && answerAsUser(activity)) {
                next = await(app, 6000);
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            // as the system does: the screen left behind is stopped, and destroyed when it finished
            screen.pause().stop();
            if (activity.isFinishing()) {
                screen.destroy();
            }
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        }
    }

    /** Lets the looper run alongside real time (the server answers in real time) until the app starts a screen. */
    private static Intent await(android.app.Application app, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            // intents without a component are the system's permission prompt, which answerAsUser answers
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * What a user does on the screens that wait for one: agrees to the protocols, allows the asked permissions,
     * swipes the guide to its last page and taps its enter button. False when the screen waits for nothing.
     */
    private static boolean answerAsUser(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked =
                Shadows.shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            Shadows.shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            java.util.Arrays.fill(granted, android.content.pm.PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            return true;
        }
        if (activity.findViewById(R.id.guide_user_protocol_check) != null) {
            activity.findViewById(R.id.skip).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
            return true;
        }
        View pager = activity.findViewById(R.id.viewpager);
        if (pager instanceof android.support.v4.view.ViewPager) {
            android.support.v4.view.ViewPager guide = (android.support.v4.view.ViewPager) pager;
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < guide.getChildCount(); i++) {
                View enter = guide.getChildAt(i).findViewById(R.id.guide_btn);
                if (enter != null && enter.getVisibility() == View.VISIBLE) {
                    return enter.performClick();
                }
            }
        }
        return false;
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getName() + " " + texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
