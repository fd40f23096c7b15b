// Stand-in for the wallet SDK bean layer (outside code): requests kept by id between the screens of a flow.
package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

public final class BeanRequestCache {
    /** Why a card is being bound. */
    public enum BindCategory {
        Initiative, Auth
    }

    private static final BeanRequestCache INSTANCE = new BeanRequestCache();
    private final Map<String, Object> requests = new HashMap<String, Object>();
    private volatile boolean paying;

    public static BeanRequestCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addBeanRequestToCache(String id, Object request) {
        requests.put(id, request);
    }

    public synchronized Object getBeanRequestFromCache(String id) {
        return requests.get(id);
    }

    /** True while the pay SDK runs a payment (its stand-in sets it). */
    public boolean isPaying() {
        return paying;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }
}
