// Stand-in for the wallet SDK bean layer (outside code): beans registered per tag (a screen), destroyed together.
package com.baidu.wallet.core.beans;

import com.baidu.apollon.beans.ApollonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BeanManager {
    private static final BeanManager INSTANCE = new BeanManager();
    private final Map<String, List<ApollonBean<?>>> beans = new HashMap<String, List<ApollonBean<?>>>();

    public static BeanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBean(String tag, ApollonBean<?> bean) {
        List<ApollonBean<?>> list = beans.get(tag);
        if (list == null) {
            beans.put(tag, list = new ArrayList<ApollonBean<?>>());
        }
        if (!list.contains(bean)) {
            list.add(bean);
        }
    }

    /** Destroys every bean of the tag: their late replies are dropped. */
    public synchronized void removeAllBeans(String tag) {
        List<ApollonBean<?>> list = beans.remove(tag);
        if (list != null) {
            for (ApollonBean<?> bean : list) {
                bean.destroyBean();
            }
        }
    }

    /** Forgets one bean under whatever tag it was added. */
    public synchronized void removeBean(ApollonBean<?> bean) {
        for (List<ApollonBean<?>> list : beans.values()) {
            list.remove(bean);
        }
    }
}
