package com.baidu.wallet.scancode.beans;

import android.content.Context;

import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;

import unnamed.TransferBaseBean;

/**
 * Payment-code bean: the pay types of the user and, with the code opened, the current pay code.
 * It reports under the id given to setBeanParams.
 */
public class GetPayTypeInfoBean extends TransferBaseBean<GetPayTypeInfoResponse> {
    private int beanId = ScanCodeBeanFactory.BEAN_ID_GET_PAY_TYPE_INFO;

    public GetPayTypeInfoBean(Context context) {
        super(context, "/scancode/pay_type_info", GetPayTypeInfoResponse.class);
    }

    @Override
    public int getBeanId() {
        return beanId;
    }

    public void setBeanParams(String needPayCode, String cardNo, String payType, int reportBeanId) {
        put("need_pay_code", needPayCode);
        put("card_no", cardNo);
        put("pay_type", payType);
        beanId = reportBeanId;
    }
}
