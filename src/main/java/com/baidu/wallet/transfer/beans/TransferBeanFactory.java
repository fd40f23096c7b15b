/*
 * Creates the request bean for a transfer operation from an integer id, through one shared factory
 * instance. A caller gets the factory with getInstance and passes a Context, one of the BEAN_ID_
 * constants and a tag to getBean. It receives a newly built bean, which has also been registered
 * with BeanManager under that tag. Ids with no matching case yield null and register nothing.
 */
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

import unnamed.CardBinCheckBean;
import unnamed.SupportBanksBean;
import unnamed.TransferAccountConfigBean;
import unnamed.AccountGetOrderBean;
import unnamed.TransferConfigBean;
import unnamed.BankcardGetOrderBean;
import unnamed.CardCheckBean;
import unnamed.TransferDeleteBean;
import unnamed.TransferF2FNotifyBean;
import unnamed.GetDefaultPayMethodBean;
import unnamed.TransferHistoryBean;
import unnamed.PayeeNameCheckBean;
import unnamed.TransferPreCheckBean;
import unnamed.TransferRecordBean;
import unnamed.TransferResultBean;

public final class TransferBeanFactory implements IBeanFactory {

    /**
     * Holder idiom: the JVM initialises InstanceHolder, and so builds the factory, only on the
     * first getInstance call. Class initialisation runs once, so concurrent first callers still
     * share one instance.
     */
    static class InstanceHolder {
        private static TransferBeanFactory instance = new TransferBeanFactory();
    }

    /**
     * Private so that the instance in InstanceHolder stays the only one; callers go through
     * getInstance.
     */
    private TransferBeanFactory() {
    };

    public static TransferBeanFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * getBean matches ids by value. The numbering has gaps at 8, 14 and 16, which reach the
     * default branch and produce no bean. A new id needs both a constant here and a case in
     * getBean.
     */
    public static final int BEAN_ID_BANKCARD_GET_ORDER = 1;

    public static final int BEAN_ID_TRANSFER_BANKCARD_CONFIG = 2;

    public static final int BEAN_ID_SUPPORT_BANKS = 3;

    public static final int BEAN_ID_IDENTIFY_BANK = 4;

    public static final int BEAN_ID_GET_TRANSFER_HISTORY = 5;

    public static final int BEAN_ID_TRANSFER_ACCOUNT_CONFIG = 6;

    public static final int BEAN_ID_ACCOUNT_GET_ORDER = 7;

    public static final int BEAN_ID_TRANSFER_RECORD = 9;

    public static final int BEAN_ID_CARD_CHECK = 10;
    
    public static final int BEAN_ID_GET_PAY_METHOD = 11;
    
    public static final int BEAN_ID_GET_TRANSFER_RESULT_PAGE = 12;

    public static final int BEAN_ID_TRANSFER_PAYEE_NAME_CHECK = 13;

    public static final int BEAN_ID_TRANSFER_PRE_CHECK = 15;

    public static final int BEAN_ID_TRANSFER_HISTORY_DELETE = 17;

    public static final int BEAN_ID_TRANSFER_F2F_NOTIFY = 18;

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String beanTag) {
        // Stays null unless a case below matches, and that null is how an unknown id reaches the
        // caller.
        BaseBean<?> bean = null;
        // Each call constructs a new bean and nothing is cached, so two calls with the same id
        // return distinct objects.
        switch (beanId) {
        case BEAN_ID_BANKCARD_GET_ORDER:
            bean = new BankcardGetOrderBean(context);
            break;
        case BEAN_ID_TRANSFER_BANKCARD_CONFIG:
            bean = new TransferConfigBean(context);
            break;
        case BEAN_ID_SUPPORT_BANKS:
            bean = new SupportBanksBean(context);
            break;
        case BEAN_ID_IDENTIFY_BANK:
            bean = new CardBinCheckBean(context);
            break;
        case BEAN_ID_GET_TRANSFER_HISTORY:
            bean = new TransferHistoryBean(context);
            break;
        case BEAN_ID_TRANSFER_ACCOUNT_CONFIG:
            bean = new TransferAccountConfigBean(context);
            break;
        case BEAN_ID_ACCOUNT_GET_ORDER:
            bean = new AccountGetOrderBean(context);
            break;
        case BEAN_ID_TRANSFER_RECORD:
            bean = new TransferRecordBean(context);
            break;
        case BEAN_ID_CARD_CHECK:
            bean = new CardCheckBean(context);
            break;
        case BEAN_ID_GET_PAY_METHOD:
            bean = new GetDefaultPayMethodBean(context);
            break;
        case BEAN_ID_GET_TRANSFER_RESULT_PAGE:
            bean = new TransferResultBean(context);
            break;
        case BEAN_ID_TRANSFER_PAYEE_NAME_CHECK:
            bean = new PayeeNameCheckBean(context);
            break;
        case BEAN_ID_TRANSFER_PRE_CHECK:
            bean = new TransferPreCheckBean(context);
            break;
        case BEAN_ID_TRANSFER_HISTORY_DELETE:
            bean = new TransferDeleteBean(context);
            break;
        case BEAN_ID_TRANSFER_F2F_NOTIFY:
            bean = new TransferF2FNotifyBean(context);
            break;
        // An unknown id, e.g. 8, leaves bean null.
        default:
            break;
        }

        // Registration is skipped for null, so BeanManager is never handed an empty entry. For a
        // known id, e.g. BEAN_ID_CARD_CHECK (10), a CardCheckBean is stored under beanTag and also
        // returned.
        if (null != bean) {
            BeanManager.getInstance().addBean(beanTag, bean);
        }
        return bean;
    }
}
