/*
 * Lazily created singleton that turns a bean id into one of the two push request beans and
 * registers each new bean with BeanManager under the caller's key. WalletPushMessageReceiver uses
 * it with BEAN_ID_BIND_APP and the key bind_app, then casts the result to BindAppBean.
 */
package com.sylara.umoney.push.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import com.baidu.wallet.core.beans.BeanManager;

public class WalletPushBeanFactory implements IBeanFactory {
    transient static HotRunRedirect hotRunRedirect;

	private static WalletPushBeanFactory instance;
	
	private WalletPushBeanFactory() {}
	
	/**
	 * synchronized so concurrent first calls create only one instance; the redirect check also
	 * runs inside the lock.
	 */
	public static synchronized WalletPushBeanFactory getInstance() {
        if (hotRunRedirect != null
                && HotRunProxy
                .isSupport(
                        "getInstance:()Lcom/sylara/umoney/push/beans/WalletPushBeanFactory;",
                        hotRunRedirect)) {
            return (com.sylara.umoney.push.beans.WalletPushBeanFactory) HotRunProxy
                    .accessDispatch(
                            "getInstance:()Lcom/sylara/umoney/push/beans/WalletPushBeanFactory;",
                            new Object[0], hotRunRedirect);
        }
        if (instance == null) {
            instance = new WalletPushBeanFactory();
        }
        return instance;
    }
	
	/**
	 * Matched in getBean's switch; callers cast the returned bean according to the id they passed.
	 */
	public final static int BEAN_ID_BIND_APP = 47873;
	
	public final static int BEAN_ID_INIT_APP = 47874;

	
	@Override
	public WalletBaseBean<?> getBean(Context context, int beanId, String key) {
        if (hotRunRedirect != null
                && HotRunProxy
                .isSupport(
                        "getBean:(Landroid/content/Context;ILjava/lang/String;)Lcom/sylara/umoney/beans/WalletBaseBean;",
                        hotRunRedirect)) {
            return (com.sylara.umoney.beans.WalletBaseBean) HotRunProxy
                    .accessDispatch(
                            "getBean:(Landroid/content/Context;ILjava/lang/String;)Lcom/sylara/umoney/beans/WalletBaseBean;",
                            new Object[]{this, context, new Integer(beanId)
                                    , key}, hotRunRedirect);
        }
		WalletBaseBean<?> bean = null;
		// An unknown id leaves bean null, so nothing is registered and null is returned to the
		// caller.
		switch (beanId) {
		case BEAN_ID_BIND_APP:
			bean = new BindAppBean(context);
			break;
		case BEAN_ID_INIT_APP:
			bean = new InitAppBean(context);
			break;
		}

		if (bean != null) {
			// Each call creates a fresh bean and passes it to addBean under key, even when the
			// same key was used before.
			BeanManager.getInstance().addBean(key, bean);
		}
		
		return bean;
	}

}
