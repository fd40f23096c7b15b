/*
 * Creates the discover and article-update beans from a numeric id. Each new bean is registered
 * with BeanManager under the caller's uuid. The factory itself is a lazily created singleton.
 */
package com.sylara.umoney.discover.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import com.baidu.wallet.core.beans.BeanManager;

public final class WalletLoanBeanFactory implements IBeanFactory {

	/**
	 * Created on the first getInstance call. Because that method is synchronized, two threads
	 * cannot build separate instances.
	 */
	private static WalletLoanBeanFactory instance;

	public static final int BEAN_ID_DISCOVER = 0xC002;
	public static final int BEAN_ID_APPEND_ARTIClE = 0xC003;

	private WalletLoanBeanFactory() {
	}

	public static synchronized WalletLoanBeanFactory getInstance() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("getInstance:()Lcom/sylara/umoney/discover/beans/WalletLoanBeanFactory;", hotRunRedirect)) {
			return (com.sylara.umoney.discover.beans.WalletLoanBeanFactory) HotRunProxy.accessDispatch("getInstance:()Lcom/sylara/umoney/discover/beans/WalletLoanBeanFactory;", new Object[0], hotRunRedirect);
		} 
		if (instance == null) {
			instance = new WalletLoanBeanFactory();
		}
		return instance;
	}

	@Override
	public WalletBaseBean<?> getBean(Context context, int beanId, String uuid) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("getBean:(Landroid/content/Context;ILjava/lang/String;)Lcom/sylara/umoney/beans/WalletBaseBean;", hotRunRedirect)) {
			// beanId is boxed so it can travel in the Object array handed to the redirect.
			return (WalletBaseBean<?>) HotRunProxy.accessDispatch("getBean:(Landroid/content/Context;ILjava/lang/String;)Lcom/sylara/umoney/beans/WalletBaseBean;", new Object[]{this, context, new Integer(beanId), uuid}, hotRunRedirect);
		} 
		WalletBaseBean<?> bean = null;
		switch (beanId) {
		case BEAN_ID_DISCOVER:
			bean = new DiscoverBean(context);
            break;
		case BEAN_ID_APPEND_ARTIClE:
			bean = new AppendArticleBean(context);
			break;
		default:
			break;
		}
		if (null != bean) {
			BeanManager.getInstance().addBean(uuid, bean);
		}
		return bean;
	}

	static HotRunRedirect hotRunRedirect;
}
