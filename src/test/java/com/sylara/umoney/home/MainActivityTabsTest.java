package com.sylara.umoney.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.sylara.umoney.profile.AccountFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.WalletServer;
import unnamed.FrameDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen has its three tabs, opens the tab a cold-start link names, and exits on a second Back; the
 * animated tab icons stay still until a tab is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    private WalletServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start(0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void coldStartOpensNamedTabAndBackTwiceExits() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("extra_fragment_tag", AccountFragment.FRAGMENT_TAG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TabWidget tabs = main.mHomeTabHostView.getTabWidget();
        assertEquals(3, tabs.getTabCount());
        String[] names = {main.getString(R.string.life_tab), main.getString(R.string.discover_tab), main.getString(R.string.mine_tab)};
        for (int i = 0; i < 3; i++) {
            TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.home_tab_item_textview);
            assertEquals(names[i], label.getText().toString());
        }
        assertEquals(AccountFragment.FRAGMENT_TAG, main.mHomeTabHostView.getCurrentTabTag());

        tabs.getChildTabViewAt(1).performClick();
        assertEquals("DiscoverFragment", main.mHomeTabHostView.getCurrentTabTag());

        pressBack(main);
        TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.wallet_base_toast_message);
        assertEquals(main.getString(R.string.exit_tips), tip.getText().toString());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabIconsAnimateOnlyOnceATabIsChosen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        TabWidget tabs = main.mHomeTabHostView.getTabWidget();
        assertFalse(icon(tabs, 0).getDrawable() instanceof FrameDrawable);
        tabs.getChildTabViewAt(2).performClick();
        assertTrue(icon(tabs, 2).getDrawable() instanceof FrameDrawable);
    }

    private static ImageView icon(TabWidget tabs, int index) {
        return (ImageView) tabs.getChildTabViewAt(index).findViewById(R.id.home_tab_item_imageview);
    }

    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
