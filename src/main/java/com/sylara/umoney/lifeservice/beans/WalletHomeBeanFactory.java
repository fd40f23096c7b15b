/*
 * Creates request beans by numeric id. getBean maps BEAN_ID_HOME_CFG to LifeServiceBean and
 * BEAN_ID_QUERY_COUPON to LifeBenfitBean, then registers each new bean with BeanManager under the
 * given url. The factory is a lazily created singleton, and both methods defer to hotRunRedirect
 * when it is set and supports their signature.
 */
package com.sylara.umoney.lifeservice.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import com.baidu.wallet.core.beans.BeanManager;

public final class WalletHomeBeanFactory implements IBeanFactory {
    static HotRunRedirect hotRunRedirect;
    private static WalletHomeBeanFactory instance;//单例

    private WalletHomeBeanFactory() {
    }


    /**
     * The method is synchronized so that concurrent first calls cannot create two instances; the
     * first call builds the factory and later calls return that same object.
     */
    public static synchronized WalletHomeBeanFactory getInstance() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getInstance:()Lcom/sylara/umoney/lifeservice/beans/WalletHomeBeanFactory;",hotRunRedirect)) {
            return (WalletHomeBeanFactory) HotRunProxy.accessDispatch("getInstance:()Lcom/sylara/umoney/lifeservice/beans/WalletHomeBeanFactory;", new Object[0], hotRunRedirect);
        }
        if (instance == null) {
            instance = new WalletHomeBeanFactory();
        }
        return instance;
    }

    @Override
    public WalletBaseBean<?> getBean(Context context, int beanId, String url) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getBean:(Landroid/content/Context;ILjava/lang/String;)Lcom/sylara/umoney/beans/WalletBaseBean;",hotRunRedirect)) {
            return (WalletBaseBean) HotRunProxy.accessDispatch("getBean:(Landroid/content/Context;ILjava/lang/String;)Lcom/sylara/umoney/beans/WalletBaseBean;", new Object[]{this, context, new Integer(beanId), url}, hotRunRedirect);
        }
        // Any other id leaves bean null, so nothing is registered and null is returned.
        WalletBaseBean bean = null;

        if (beanId == BEAN_ID_HOME_CFG) {   //首页接口
            bean = new LifeServiceBean(context);
        } else if (beanId == BEAN_ID_QUERY_COUPON) {   //领券接口
            bean = new LifeBenfitBean(context);
        }

        if (bean != null) {
            // Only a created bean is registered, under the caller's url, before it is returned.
            BeanManager.getInstance().addBean(url, bean);
        }
        return bean;
    }

    public static final int BEAN_ID_QUERY_COUPON = 53249;
    public static final int BEAN_ID_HOME_CFG = 49153;
}
