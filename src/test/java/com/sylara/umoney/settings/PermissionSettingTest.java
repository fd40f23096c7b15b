package com.sylara.umoney.settings;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.lifeservice.LifeTests;
import com.sylara.umoney.privacy.PermissionSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission page, opened from settings, shows its title and each grant, and asks for a missing one when
 * tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingTest {

    @Test
    public void showsGrantsAndAsksForMissingOne() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        ServicesWait.allowTap();
        settings.findViewById(R.id.settings_permission).performClick();

        PermissionSettingActivity page = Robolectric.buildActivity(PermissionSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertNotNull(LifeTests.findText(page.getWindow().getDecorView(), "隐私权限设置"));
        assertEquals("已允许", ((TextView) page.findViewById(R.id.camera_setting)).getText().toString());
        assertEquals("已允许", ((TextView) page.findViewById(R.id.storage_setting)).getText().toString());
        TextView location = (TextView) page.findViewById(R.id.location_setting);
        assertNotEquals("已允许", location.getText().toString());

        page.findViewById(R.id.location_go_setting).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        page.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("已允许", location.getText().toString());
    }
}
