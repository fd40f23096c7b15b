/*
 * Creates the message beans from numeric ids and registers each one with BeanManager. A caller
 * takes the single factory from getInstance, then calls getBean with a context, one of the four
 * BEAN_ID constants and a tag. The switch picks the matching bean class, and that bean's getBeanId
 * returns the same constant. Any other id gives null and registers nothing. Like the beans, both
 * methods defer to HotRunProxy when the static redirect supports them.
 */
package com.sylara.umoney.lifeservice.message.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BaseBean;

public class WalletMessageBeanFactory implements IBeanFactory {
    static HotRunRedirect hotRunRedirect;
	/**
	 * These four ids must stay distinct, since getBean switches on them and each bean reports its
	 * own id back through getBeanId.
	 */
	public static final int BEAN_ID_MESSAGE_DELETE = -1048557;
	public static final int BEAN_ID_MESSAGE_READMSG = -1048556;
	public static final int BEAN_ID_MESSAGE_QUERY = -1048558;
	public static final int BEAN_ID_MSG_CATEGORY_QUERY = -1048554;

	/**
	 * Volatile, so a thread that reads a non-null instance outside the lock sees a fully
	 * constructed object.
	 */
	private static volatile WalletMessageBeanFactory instance;
	private static final Object instanceLock = new Object();

	private WalletMessageBeanFactory() {
	}

	public static WalletMessageBeanFactory getInstance() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getInstance:()Lcom/sylara/umoney/lifeservice/message/beans/WalletMessageBeanFactory;", hotRunRedirect))
            return (WalletMessageBeanFactory) HotRunProxy.accessDispatch("getInstance:()Lcom/sylara/umoney/lifeservice/message/beans/WalletMessageBeanFactory;", new Object[0], hotRunRedirect);
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both saw null from creating two instances.
		if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new WalletMessageBeanFactory();
                }
            }
		}
		return instance;
	}

	@Override
	public BaseBean<?> getBean(Context context, int id, String uuid) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getBean:(Landroid/content/Context;ILjava/lang/String;)Laho;", hotRunRedirect))
            return (BaseBean) HotRunProxy.accessDispatch("getBean:(Landroid/content/Context;ILjava/lang/String;)Laho;", new Object[]{this, context, new Integer(id), uuid}, hotRunRedirect);
        WalletBaseBean<?> bean = null;
        switch (id) {
            case BEAN_ID_MESSAGE_DELETE:
                bean = new MessageDeleteBean(context);
                break;
            case BEAN_ID_MESSAGE_READMSG:
                bean = new MessageReadMsgBean(context);
                break;
            case BEAN_ID_MESSAGE_QUERY:
                bean = new MessageQueryBean(context);
                break;
            case BEAN_ID_MSG_CATEGORY_QUERY:
                bean = new MsgCategoryQueryBean(context);
                break;
            // An unknown id leaves bean null, so the caller gets null back and nothing is
            // registered.
            default:
                break;
        }
        // register the created bean under the caller's tag
        if (bean != null) {
            BeanManager.getInstance().addBean(uuid, bean);
        }
        return bean;
    }
}
