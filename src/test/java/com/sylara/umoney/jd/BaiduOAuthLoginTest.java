package com.sylara.umoney.jd;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.sylara.umoney.ServicesWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Kepler asks for a Baidu OAuth token; the user signs in and the token goes back wrapped (AES, key under RSA). */
@RunWith(RobolectricTestRunner.class)
public class BaiduOAuthLoginTest {

    @Test
    public void signsInAndReturnsWrappedToken() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent fromKepler = new Intent(app, BaiduOAuthLoginActivity.class)
                .putExtra("actName", "com.kepler.jd.login.AuthSuccessActivity")
                .putExtra("baiduOAuthAppkey", "kepler-app-key")
                .putExtra("redirectUrl", "https://plogin.m.jd.com/cgi-bin/oauth/callback")
                .putExtra("scope", "mobile");
        Robolectric.buildActivity(BaiduOAuthLoginActivity.class, fromKepler).setup();

        ServicesWait.until("token handed back", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && "com.kepler.jd.login.AuthSuccessActivity".equals(next.getComponent().getClassName());
        });
        assertTrue(AccountManager2.getInstance().isLoggedIn());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertFalse(result.hasExtra("error"));
        assertEquals(128, Base64.decode(result.getStringExtra("aesKey"), Base64.DEFAULT).length);
        assertEquals(0, Base64.decode(result.getStringExtra("tokenInfo"), Base64.DEFAULT).length % 16);
    }
}
