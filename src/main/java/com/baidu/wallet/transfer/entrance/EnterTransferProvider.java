/*
 * Registers the two transfer entry actions with the router under the keys "entertransfer" and
 * "entertransferconfirm".
 */
package com.baidu.wallet.transfer.entrance;

import com.baidu.wallet.router.RouterProvider;

public class EnterTransferProvider extends RouterProvider {

    @Override
    protected void registerActions() {

	registerAction("entertransfer", new EnterTransferAction());

	registerAction("entertransferconfirm", new EnterTransConfirmAction());
    }

}
