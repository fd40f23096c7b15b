/*
 * Describes the call that updates the user's nickname: the parameter list carries one
 * user_nickname pair from nickName, the URL is the updateuserinfo path under the HostConfig base
 * URL, and execBean asks the base class to read the reply as a String. generateRequestParam,
 * getUrl and execBean each defer to HotRunProxy.accessDispatch when the static hotRunRedirect is
 * set and HotRunProxy.isSupport accepts the method's signature string.
 */
package com.sylara.umoney.profile.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.HostConfig;

/**
 * 修改用户信息的接口
 */
public class UpdateUserInfoBean extends WalletBaseBean<String> {
    static HotRunRedirect hotRunRedirect;
    private String nickName;


    public UpdateUserInfoBean(Context context) {
        super(context);
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;", hotRunRedirect)) {
            List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
            // nickName is added as it stands, including null when setNickName was never called, so
            // call setNickName before the request is built.
            params.add(new RestNameValuePair("user_nickname", nickName));
            return params;
        } else {
            return (List) HotRunProxy.accessDispatch("generateRequestParam:()Ljava/util/List;", new Object[]{this}, hotRunRedirect);
        }
    }

    @Override
    public int getBeanId() {
        // Must match the id that WalletProfileBeanFactory.getBean switches on to create this
        // class.
        return WalletProfileBeanFactory.BEAN_ID_UPDATE_USER_INFO;
    }

    @Override
    public String getUrl() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("getUrl:()Ljava/lang/String;", hotRunRedirect)) {
            return HostConfig.getInstance(mContext).getBaseUrl() + "/walletloan/user/updateuserinfo";
        } else {
            return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
        }
    }


    @Override
    public void execBean() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
        } else {
            super.execBean(String.class);
        }
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;

    }


}
