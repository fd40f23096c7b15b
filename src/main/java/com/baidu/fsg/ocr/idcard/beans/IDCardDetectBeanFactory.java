/*
 * Singleton factory that turns the module's bean ids into new request objects and registers each
 * one it creates with BeanManager under the given name. The four ids are consecutive, counting up
 * from the front-side id.
 */
package com.baidu.fsg.ocr.idcard.beans;

import android.content.Context;

import com.baidu.fsg.base.NoProguard;
import com.baidu.fsg.base.restnet.beans.BeanManager;
import com.baidu.fsg.base.restnet.beans.IBeanFactory;
import com.baidu.fsg.base.restnet.beans.business.BaseBean;
import com.baidu.fsg.base.restnet.beans.business.NetworkBean;

/**
 * 工厂类 身份证扫描模块，保存bean实例
 */
public final class IDCardDetectBeanFactory implements NoProguard, IBeanFactory {
    private static IDCardDetectBeanFactory instance;

    // 身份证正反面检测
    public static final int BEAN_ID_DETECT_FRONT = 57345;

    public static final int BEAN_ID_DETECT_BACK = BEAN_ID_DETECT_FRONT + 1;
    // 手机拍照模式信息校验
    public static final int BEAN_ID_TAKE_PHONE_DETECT = BEAN_ID_DETECT_FRONT + 2;
    // 身份证信息校验
    public static final int BEAN_ID_DETECT_EDIT = BEAN_ID_DETECT_FRONT + 3;

    private IDCardDetectBeanFactory() {
    }

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized IDCardDetectBeanFactory getInstance() {
        if (instance == null) {
            instance = new IDCardDetectBeanFactory();
        }

        return instance;
    }

    /**
     * 根据请求bean实例的beanId
     * 
     * @param beanId
     *            每个Bean 的唯一ID
     * @param beanName
     *            bean的name
     */
    @Override
    public NetworkBean getBean(Context context, int beanId, String beanName) {
        BaseBean bean = null;
        // Every call builds a new bean; the front and back ids share DetectSideBean, whose own id
        // follows setSide, not the id passed here.
        switch (beanId) {
        case BEAN_ID_DETECT_FRONT:
        case BEAN_ID_DETECT_BACK:
            bean = new DetectSideBean(context);
            break;
        case BEAN_ID_DETECT_EDIT:
            bean = new IDCardDetectBean(context);
            break;
        case BEAN_ID_TAKE_PHONE_DETECT:
            bean = new UploadDetectBean(context);
            break;
        // Any other id yields null and nothing is registered.
        default:
            break;
        }

        if (bean != null) {
            // Registration uses beanName as given, so repeated calls pass a new bean under the
            // same name each time.
            BeanManager.getInstance().addBean(beanName, bean);
        }

        return bean;
    }
}
