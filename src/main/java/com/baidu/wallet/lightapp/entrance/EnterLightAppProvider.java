package com.baidu.wallet.lightapp.entrance;

import com.baidu.wallet.router.RouterProvider;

/**
 * Routes of the H5 (light app) module.
 */
public class EnterLightAppProvider extends RouterProvider {

    @Override
    protected void registerActions() {
        registerAction("initwebview", new InitWebViewAction());
    }
}
