// Stand-in for the fsg base SDK (outside code): keeps beans by tag so a screen can cancel its requests.
package com.baidu.fsg.base.restnet.beans;

import com.baidu.fsg.base.restnet.beans.business.NetworkBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanManager {
    private static final BeanManager INSTANCE = new BeanManager();
    private final Map<String, List<NetworkBean>> beans = new HashMap<String, List<NetworkBean>>();

    public static BeanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBean(String tag, NetworkBean bean) {
        List<NetworkBean> list = beans.get(tag);
        if (list == null) {
            beans.put(tag, list = new ArrayList<NetworkBean>());
        }
        list.add(bean);
    }

    public synchronized void removeAllBeans(String tag) {
        List<NetworkBean> list = beans.remove(tag);
        if (list != null) {
            for (NetworkBean bean : list) {
                bean.destroyBean();
            }
        }
    }
}
