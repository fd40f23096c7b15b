package com.baidu.wallet.scancode.beans;

import android.content.Context;

import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;

import unnamed.GetOTPKeyAndBfbIdBean;
import unnamed.OpenScanCodeBean;

/**
 * Maps the bean ids of the payment-code pages to new beans.
 */
public final class ScanCodeBeanFactory implements IBeanFactory {

    public static final int BEAN_ID_OPEN_SCAN_CODE = 53249;
    public static final int BEAN_ID_GET_PAY_TYPE_INFO = 53250;
    public static final int BEAN_ID_GET_PAY_TYPE_INFO_REPORT = 53253;
    public static final int BEAN_ID_GET_OTP_KEY_AND_BFB_ID = 53255;

    private static final ScanCodeBeanFactory INSTANCE = new ScanCodeBeanFactory();

    private ScanCodeBeanFactory() {
    }

    public static ScanCodeBeanFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseBean<?> getBean(Context context, int beanId, String beanTag) {
        BaseBean<?> bean = null;
        switch (beanId) {
            case BEAN_ID_OPEN_SCAN_CODE:
                bean = new OpenScanCodeBean(context);
                break;
            case BEAN_ID_GET_PAY_TYPE_INFO:
            case BEAN_ID_GET_PAY_TYPE_INFO_REPORT:
                bean = new GetPayTypeInfoBean(context);
                break;
            case BEAN_ID_GET_OTP_KEY_AND_BFB_ID:
                bean = new GetOTPKeyAndBfbIdBean(context);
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
