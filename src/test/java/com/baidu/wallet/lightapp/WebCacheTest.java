package com.baidu.wallet.lightapp;

import com.baidu.wallet.WalletTests;
import com.baidu.wallet.lightapp.webcache.CacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** "initwebview" starts the H5 offline cache: the server's package is downloaded, verified and serves its pages. */
@RunWith(RobolectricTestRunner.class)
public class WebCacheTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void packageIsFetchedAndServesItsPages() throws Exception {
        server = WalletTests.startApp();
        final String page = server.getBaseUrl() + "/h5/transfer/help";
        assertEquals(0, WalletTests.route("lightapp", "initwebview"));
        WalletTests.until("the package", () -> CacheManager.getInstance().getPackageInfo(page) != null);
        assertEquals("transferhelp", CacheManager.getInstance().getPackageInfo(page).name);
        assertTrue(new File(CacheManager.getUnzipDir(RuntimeEnvironment.getApplication(), "transferhelp"), "app.js").exists());
        assertNull(CacheManager.getInstance().getPackageInfo(server.getBaseUrl() + "/h5/other"));
        assertEquals(1, server.calls("/webcache/zip/transferhelp").size());
    }
}
