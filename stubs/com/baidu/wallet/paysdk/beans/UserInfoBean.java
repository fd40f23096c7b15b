// Stand-in for the pay SDK's user-info bean (outside code): asks the wallet server for the user's pay data.
package com.baidu.wallet.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.domain.DomainConfig;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;

import java.util.ArrayList;
import java.util.List;

public class UserInfoBean extends BaseBean<DirectPayContentResponse> {

    public UserInfoBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_USER_INFO;
    }

    @Override
    public String getUrl() {
        return DomainConfig.getInstance().getAppPayHost() + "/pay/user_info";
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        return new ArrayList<RestNameValuePair>();
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public void execBean() {
        super.execBean(DirectPayContentResponse.class);
    }
}
