package com.baidu.wallet.scancode.entrance;

import com.baidu.wallet.router.RouterProvider;

/**
 * Routes of the payment-code module, and the pay-SDK beans it hands out.
 */
public class EnterScanCodeProvider extends RouterProvider {

    @Override
    protected void registerActions() {
        registerAction("doscancode", new DoScanCodeAction());
        registerAction("getlimitpaybean", new GetLimitPayBeanAction());
        registerAction("getsendsmsbean", new GetSendSMSBeanAction());
    }
}
