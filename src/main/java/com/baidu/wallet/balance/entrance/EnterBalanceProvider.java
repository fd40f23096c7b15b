package com.baidu.wallet.balance.entrance;

import com.baidu.wallet.router.RouterProvider;

/**
 * Routes of the balance module.
 */
public class EnterBalanceProvider extends RouterProvider {

    @Override
    protected void registerActions() {
        registerAction("enterbalancehomepage", new EnterBalanceHomePageAction());
        registerAction("entercashback", new EnterCashBackAction());
        registerAction("enterwithdrawresult", new EnterWithdrawAciton());
    }
}
