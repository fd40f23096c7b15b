/*
 * Maps the three profile bean ids to new bean instances and registers each created bean with
 * BeanManager under the caller's tag. A single lazily created instance is handed out by the
 * synchronized getInstance. Both getInstance and getBean first defer to HotRunProxy.accessDispatch
 * when the static hotRunRedirect is set and HotRunProxy.isSupport accepts their signature string.
 */
package com.sylara.umoney.profile.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import com.baidu.wallet.core.beans.BeanManager;

public class WalletProfileBeanFactory implements IBeanFactory {
	public static final int BEAN_ID_USER_INFO = -16711936;
	public static final int BEAN_ID_UPDATE_USER_INFO = -16711935;
	public static final int BEAN_ID_MINE_PERSIONAL_CENTER = -16711934;
	static HotRunRedirect hotRunRedirect;

	private WalletProfileBeanFactory() {
	}

	private static WalletProfileBeanFactory instance;

	public static synchronized WalletProfileBeanFactory getInstance() {
		// A redirected call returns the dispatched object and never creates or stores instance.
		if (hotRunRedirect != null && HotRunProxy.isSupport("getInstance:()Lcom/sylara/umoney/profile/beans/WalletProfileBeanFactory;", hotRunRedirect)) {
			return (WalletProfileBeanFactory) HotRunProxy.accessDispatch("getInstance:()Lcom/sylara/umoney/profile/beans/WalletProfileBeanFactory;", new Object[0], hotRunRedirect);
		} else if (instance == null) {
			instance = new WalletProfileBeanFactory();
		}
		return instance;
	}


	@Override
	public WalletBaseBean<?> getBean(Context context, int beanId, String beanTag) {
		if (hotRunRedirect != null && HotRunProxy.isSupport("getBean:(Landroid/content/Context;ILjava/lang/String;)Lcom/sylara/umoney/beans/WalletBaseBean;", hotRunRedirect)) {
			// beanId is boxed because the dispatch arguments are an Object array, with this placed
			// first.
			return (WalletBaseBean) HotRunProxy.accessDispatch("getBean:(Landroid/content/Context;ILjava/lang/String;)Lcom/sylara/umoney/beans/WalletBaseBean;", new Object[]{this, context, new Integer(beanId), beanTag}, hotRunRedirect);
		} else {
			WalletBaseBean bean = null;
			switch (beanId) {
				case BEAN_ID_USER_INFO:
					bean = new UserInfoBean(context);
					break;
				case BEAN_ID_UPDATE_USER_INFO:
					bean = new UpdateUserInfoBean(context);
					break;
				case BEAN_ID_MINE_PERSIONAL_CENTER:
					bean = new MinePersonalCenterBean(context);
					break;
			}
			// An id outside the three constants leaves bean null, so nothing is registered and
			// null is returned.
			if (bean != null) {
				BeanManager.getInstance().addBean(beanTag, bean);
			}
			return bean;
		}
	}
}
