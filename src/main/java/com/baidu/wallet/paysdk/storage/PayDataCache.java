package com.baidu.wallet.paysdk.storage;

import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;

/**
 * Keeps the user's pay data (DirectPayContentResponse, stored by its storeResponse) while the app
 * runs.
 */
public final class PayDataCache {
    private static final PayDataCache INSTANCE = new PayDataCache();

    private DirectPayContentResponse payResponse;

    private PayDataCache() {
    }

    public static PayDataCache getInstance() {
        return INSTANCE;
    }

    public void setPayResponse(DirectPayContentResponse response) {
        payResponse = response;
    }

    public DirectPayContentResponse getPayResponse() {
        return payResponse;
    }

    /** True when the stored user has set a pay password. */
    public boolean hasMobilePwd() {
        return payResponse != null && payResponse.user != null && payResponse.user.hasMobilePwd();
    }
}
