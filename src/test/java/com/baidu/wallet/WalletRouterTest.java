package com.baidu.wallet;

import android.app.Application;

import com.baidu.wallet.router.LocalRouter;
import com.baidu.wallet.router.RouterCallback;
import com.sylara.umoney.BaiduWalletApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start registers every wallet module with the router, and routes reach their actions by name. */
@RunWith(RobolectricTestRunner.class)
public class WalletRouterTest {

    @Test
    public void everyModuleIsRoutedAfterStart() {
        Application app = RuntimeEnvironment.getApplication();
        BaiduWalletApplication.isInited = false;
        BaiduWalletApplication.getApplication().init();
        LocalRouter router = LocalRouter.getInstance(app);
        for (String module : new String[]{"transfer", "balance", "scancode", "lightapp", "livenessidentifyauth"}) {
            assertTrue(module, router.isProviderExisted(module));
        }
        final int[] code = {-1};
        RouterCallback callback = (c, data) -> code[0] = c;
        // "entertransfer" wants its "withAnim" parameter: without it the action answers 3 (bad parameters)
        router.route(app, "transfer", "entertransfer", new HashMap(), callback);
        assertEquals(3, code[0]);
        router.route(app, "transfer", "nosuchaction", new HashMap(), callback);
        assertEquals(LocalRouter.CODE_NOT_FOUND, code[0]);
    }
}
