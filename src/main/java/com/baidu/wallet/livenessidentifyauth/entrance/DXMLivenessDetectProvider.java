/*
 * Registers DXMLivenessDetectAction with the router under the name "livenessidentifyauth".
 */
package com.baidu.wallet.livenessidentifyauth.entrance;

import com.baidu.wallet.router.RouterProvider;

/**
 * 注册所有的Router Action
 */
public class DXMLivenessDetectProvider extends RouterProvider {
    @Override
    protected void registerActions() {
        registerAction("livenessidentifyauth", new DXMLivenessDetectAction());
    }
}
