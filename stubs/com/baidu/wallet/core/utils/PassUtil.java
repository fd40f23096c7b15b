// Stand-in for the wallet SDK passport "normalize account" step (outside code, sign-in): completes at once.
package com.baidu.wallet.core.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class PassUtil {
    /** The result of the normalize step: 0 = the account was completed. */
    public static final int PASS_SUCCESS = 0;

    private PassUtil() {
    }

    public abstract static class PassNormalize {
        /** True when the step succeeded. */
        public boolean onNormalize(Context context, int action, Map<String, String> response) {
            return action == PASS_SUCCESS;
        }
    }

    /** The sign-in stand-in has nothing to complete: it reports success at once. */
    public static void passNormalized(Context ctx, String msg, int step, PassNormalize callback) {
        if (callback != null) {
            callback.onNormalize(ctx, PASS_SUCCESS, new HashMap<String, String>());
        }
    }
}
