// Stand-in for the Venus template list request (outside code): asks the app host for the current template list.
package com.sylara.umoney.venus.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.domain.DomainConfig;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.venus.datamodel.TemplateListResponse;

import java.util.ArrayList;
import java.util.List;

public class TemplateListBean extends WalletBaseBean<TemplateListResponse> {
    public static final int BEAN_ID = 61441;

    public TemplateListBean(Context context) {
        super(context);
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        return new ArrayList<RestNameValuePair>();
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return DomainConfig.getInstance(mContext).getAppHost() + "/walletloan/misc/venus_templates";
    }

    @Override
    public void execBean() {
        super.execBean(TemplateListResponse.class);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
