// Stand-in for the wallet SDK router (outside code): a module's set of named actions.
package com.baidu.wallet.router;

import java.util.HashMap;
import java.util.Map;

public abstract class RouterProvider {
    private final Map<String, RouterAction> mActions = new HashMap<String, RouterAction>();
    private boolean mRegistered;

    /** Registers the module's actions through registerAction. */
    protected abstract void registerActions();

    protected void registerAction(String name, RouterAction action) {
        mActions.put(name, action);
    }

    synchronized RouterAction findAction(String name) {
        if (!mRegistered) {
            mRegistered = true;
            registerActions();
        }
        return mActions.get(name);
    }
}
