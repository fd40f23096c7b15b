package com.sylara.umoney.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.baidu.apollon.utils.Md5Utils;
import com.sylara.umoney.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.CoreEndpoints;
import standin.WalletServer;
import unnamed.AppPreferences;
import unnamed.FileUtils;
import unnamed.UserProtocolManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash shows the cached ad image with its skip countdown, and on a later start the cached video; Home
 * during an image download that fails does not keep the splash up.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private WalletServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start(0);
        UserProtocolManager.getInstance().setUserProtocolAccepted(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppPreferences.getInstance().saveCurrentVersionCode();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View awaitView(SplashActivity splash, int id, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View v = splash.findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void imageAdWithSkipThenVideoAdEndsOnCompletion() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = (TextView) awaitView(first, R.id.image_view_text, 5000);
        assertNotNull(skip);
        assertEquals("跳过3s", skip.getText().toString());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the first start also cached the video, which the next start shows
        String video = CoreEndpoints.plan(server).getJSONArray("splash").getJSONObject(1).getString("image_url");
        for (long end = System.currentTimeMillis() + 5000; !FileUtils.internalFileExists(Md5Utils.toMD5(video))
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(awaitView(second, R.id.surface_view, 5000));
        ShadowMediaPlayer player = players.get(players.size() - 1);
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.GONE, second.findViewById(R.id.surface_view_cover).getVisibility());
        player.invokeCompletionListener();
        assertTrue(second.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeDuringAFailingImageDownloadEndsTheSplashAfterReturn() throws Exception {
        CoreEndpoints.plan(server).getJSONArray("splash").getJSONObject(0)
                .put("image_url", server.getBaseUrl() + "/standin/missing/splash_image.png");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        controller.pause().stop();
        // the start-up reply comes while away, and the image download it starts fails
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        controller.restart().resume();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertTrue(controller.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
