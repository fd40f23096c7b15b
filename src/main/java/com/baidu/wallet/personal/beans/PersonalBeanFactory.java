package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

import unnamed.CloseTransAccountBean;
import unnamed.CloseTransBean;
import unnamed.RelateOrderQueryBean;
import unnamed.TransferRecvBean;

/**
 * Maps the bean ids of the order pages to new beans, as TransferBeanFactory does for transfers.
 */
public final class PersonalBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_CLOSE_TRANS = 2;
    public static final int BEAN_ID_CLOSE_TRANS_ACCOUNT = 3;
    public static final int BEAN_ID_TRANSFER_RECV = 9;
    public static final int BEAN_ID_RELATE_ORDER = 528;

    private static final PersonalBeanFactory INSTANCE = new PersonalBeanFactory();

    private PersonalBeanFactory() {
    }

    public static PersonalBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String beanTag) {
        BaseBean<?> bean = null;
        switch (beanId) {
            case BEAN_ID_CLOSE_TRANS:
                bean = new CloseTransBean(context);
                break;
            case BEAN_ID_CLOSE_TRANS_ACCOUNT:
                bean = new CloseTransAccountBean(context);
                break;
            case BEAN_ID_TRANSFER_RECV:
                bean = new TransferRecvBean(context);
                break;
            case BEAN_ID_RELATE_ORDER:
                bean = new RelateOrderQueryBean(context);
                break;
            default:
                break;
        }
        if (bean != null) {
            BeanManager.getInstance().addBean(beanTag, bean);
        }
        return bean;
    }
}
