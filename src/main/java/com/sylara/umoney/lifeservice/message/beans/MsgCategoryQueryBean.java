/*
 * Fetches the message categories: it sends no parameters, targets the category query path on the
 * configured host, and runs through WalletBaseBean with MsgCategoryQueryResponse as the result
 * type. getUrl and execBean can be taken over by HotRunProxy through the static redirect;
 * generateRequestParam has no such check.
 */
package com.sylara.umoney.lifeservice.message.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.lifeservice.message.datamodel.MsgCategoryQueryResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.List;

import unnamed.HostConfig;

public class MsgCategoryQueryBean extends WalletBaseBean<MsgCategoryQueryResponse> {
    static HotRunRedirect hotRunRedirect;

    public MsgCategoryQueryBean(Context context) {
        super(context);
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        // The base bean receives null here, not an empty list, as this request's parameters.
        return null;
    }

    @Override
    public String getUrl() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getUrl:()Ljava/lang/String;", hotRunRedirect))
            return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
        return HostConfig.getInstance(mContext).getHost() + "/walletloan/msg/querymsgcategory";
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public void execBean() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // MsgCategoryQueryResponse matches the generic type this bean declares.
        super.execBean(MsgCategoryQueryResponse.class);
    }

    @Override
    public int getBeanId() {
        return WalletMessageBeanFactory.BEAN_ID_MSG_CATEGORY_QUERY;
    }
}
