package unnamed;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.home.SplashActivity;
import com.sylara.umoney.profile.AccountFragment;
import com.sylara.umoney.settings.MineSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scheme links go to the home tabs and app pages; a link arriving while the app is not running starts it first. */
@RunWith(RobolectricTestRunner.class)
public class AccountNavigatorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabAndPageLinksAndColdStart() {
        AccountNavigator.launch(app, "4", "3");
        Intent cold = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), cold.getComponent().getClassName());
        assertEquals("3", cold.getStringExtra(AccountNavigator.EXTRA_URL));
        assertTrue(cold.getLongExtra(AccountNavigator.EXTRA_EXPIRE_TIME, 0) > System.currentTimeMillis());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AccountNavigator.dispatchDefault(main, "4", "3"));
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(AccountFragment.FRAGMENT_TAG, tab.getStringExtra("extra_fragment_tag"));
        main.onNewIntent(tab);
        assertEquals(AccountFragment.FRAGMENT_TAG, main.mHomeTabHostView.getCurrentTabTag());

        assertTrue(AccountNavigator.dispatchDefault(main, "4", "12"));
        assertEquals(MineSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountNavigator.dispatchDefault(main, "4", "99"));
    }
}
