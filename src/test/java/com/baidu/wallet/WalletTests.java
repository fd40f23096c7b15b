package com.baidu.wallet;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.router.LocalRouter;
import com.sylara.umoney.BaiduWalletApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Set-up shared by the wallet module tests: the stand-in server, the app's start, routing as the SDK host does. */
public final class WalletTests {
    /**
     * The looper clock at the last tap or wait of these tests. The clock starts again with each test while the
     * screens' double-tap guard keeps the last tap time, so each test starts an hour after the last one ended.
     */
    private static long sClockEnd;

    /** Starts the stand-in server and the app (after consent), which registers the wallet modules. */
    public static WalletServer startApp() throws Exception {
        WalletServer server = WalletServer.start(0);
        ShadowLooper.idleMainLooper(sClockEnd + 3600000 - SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS);
        BaiduWalletApplication.isInited = false;
        BaiduWalletApplication.getApplication().init();
        return server;
    }

    /** Signs in the way the wallet SDK asks the host app to (the passport stand-in signs in at once). */
    public static void signIn() throws Exception {
        final boolean[] done = {false};
        WalletLoginHelper.getInstance().login(new ILoginBackListener() {
            @Override
            public void onSuccess(int resultCode, String result) {
                done[0] = true;
            }

            @Override
            public void onFail(int resultCode, String msg) {
            }
        });
        until("the sign-in", () -> done[0]);
    }

    /** Runs the main looper, moving its clock on, until the condition holds (replies come from other threads). */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sClockEnd = SystemClock.elapsedRealtime();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets a second pass, so the next tap is not taken for a fast double tap (which the screens ignore). */
    public static void later() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sClockEnd = SystemClock.elapsedRealtime();
    }

    /** Taps a view as a user would, a moment after the last tap. */
    public static void tap(android.view.View view) {
        later();
        view.performClick();
    }

    /** Invokes a route the way the wallet-SDK host does and returns the action's answer code. */
    public static int route(String module, String action, String... keyValues) {
        HashMap<String, String> data = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        final int[] code = {-1};
        Application app = RuntimeEnvironment.getApplication();
        LocalRouter.getInstance(app).route(app, module, action, data, (c, result) -> code[0] = c);
        return code[0];
    }

    /** Waits for the next screen the app starts and checks that it is of that class. */
    public static Intent nextStarted(final Class<?> screen) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        until(screen.getSimpleName() + " to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
