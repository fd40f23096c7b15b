package com.sylara.umoney.location;

import android.Manifest;
import android.app.Application;

import com.baidu.wallet.api.ILocationCallback;
import com.baidu.wallet.lightapp.base.datamodel.LightAppLocationModel;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.account.WallSdkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet SDK asks the app where the user is; the fix comes back once and is kept for later. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void walletGetsOneFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        final LightAppLocationModel[] fix = new LightAppLocationModel[1];
        final int[] calls = {0};
        assertTrue(new WallSdkListener(app).getCurrentLocation(new ILocationCallback() {
            @Override
            public void onReceiveLocation(LightAppLocationModel location) {
                fix[0] = location;
                calls[0]++;
            }
        }));
        ServicesWait.until("a fix", () -> fix[0] != null);
        assertEquals(0, fix[0].result);
        assertTrue(fix[0].coords.latitude != 0 && fix[0].coords.longitude != 0);
        ServicesWait.until("more fixes", () -> true);
        assertEquals(1, calls[0]);
        LocationManager.LocationWrapper kept = LocationManager.getInstance().getLocationWrapper();
        assertEquals(fix[0].coords.latitude, kept.latitude, 1e-9);
        assertEquals(fix[0].coords.longitude, kept.longitude, 1e-9);
    }
}
