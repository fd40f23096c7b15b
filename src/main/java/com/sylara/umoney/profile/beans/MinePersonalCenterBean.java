/*
 * Builds the request for the personal-center data call: it supplies the URL under the HostConfig
 * base URL and a parameter list built from changeSign and an optional activeType, and it parses
 * the reply as MinePCenterResponse when execBean runs. Each overridable method first checks the
 * static hotRunRedirect. When HotRunProxy.isSupport accepts that method's signature string, the
 * method returns whatever HotRunProxy.accessDispatch yields instead of running its own body.
 * Callers set the two fields before the request is built, because generateRequestParam reads them
 * at call time.
 */
package com.sylara.umoney.profile.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.HostConfig;

/**
 * 个人中心页的bean拉取数据
 */
public class MinePersonalCenterBean extends WalletBaseBean<MinePCenterResponse> {
    static HotRunRedirect hotRunRedirect;
    private String changeSign;
    private String activeType;

    /**
     * Package-private, so outside this package instances come from WalletProfileBeanFactory.
     */
    MinePersonalCenterBean(Context context) {
        super(context);
    }

    public void setChangeSign(String changeSign) {
        this.changeSign = changeSign;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;", hotRunRedirect)) {
            List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
            // changed_sign is added on every call, even when changeSign is null or empty, while
            // active_type is added only for a non-empty value, so setActiveType("") leaves the
            // active_type pair out of the list.
            params.add(new RestNameValuePair("changed_sign", changeSign));
            if (!TextUtils.isEmpty(activeType)) {
                params.add(new RestNameValuePair("active_type", activeType));
            }
            return params;
        } else {
            return (List) HotRunProxy.accessDispatch("generateRequestParam:()Ljava/util/List;", new Object[]{this}, hotRunRedirect);
        }
    }

    @Override
    public int getBeanId() {
        return WalletProfileBeanFactory.BEAN_ID_MINE_PERSIONAL_CENTER;
    }

    @Override
    public String getUrl() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("getUrl:()Ljava/lang/String;", hotRunRedirect)) {
            return HostConfig.getInstance(mContext).getBaseUrl() + "/walletloan/user/personal_center";
        } else {
            return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
        }
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public void execBean() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
        } else {
            super.execBean(MinePCenterResponse.class);
        }
    }

    public void setActiveType(String value) {
        activeType = value;
    }

}
