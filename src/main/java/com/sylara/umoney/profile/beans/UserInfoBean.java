/*
 * Describes the call that fetches user information from the queryuserinfo path under the
 * HostConfig base URL, with the reply read as UserInfoResponse. Only getUrl and execBean check the
 * static hotRunRedirect and defer to HotRunProxy.accessDispatch, while the id, parameter and
 * HTTP-method answers are fixed.
 */
package com.sylara.umoney.profile.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.profile.datamodel.UserInfoResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.List;

import unnamed.HostConfig;

/**
 * 拉取用户信息的接口
 */
public class UserInfoBean extends WalletBaseBean<UserInfoResponse> implements NoProguard {
	static HotRunRedirect hotRunRedirect;

	public <T> UserInfoBean(Context context) {
		super(context);
	}

	@Override
	public int getBeanId() {
		return WalletProfileBeanFactory.BEAN_ID_USER_INFO;
	}

	@Override
	public String getUrl() {
		if (hotRunRedirect == null || !HotRunProxy.isSupport("getUrl:()Ljava/lang/String;", hotRunRedirect)) {
			return HostConfig.getInstance(mContext).getBaseUrl() + "/walletloan/user/queryuserinfo";
		} else {
			return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
		}
	}

	@Override
	public List<RestNameValuePair> generateRequestParam() {
		// This call takes no parameters, and null is returned rather than an empty list.
		return null;
	}

	@Override
	public int getHttpMethod() {
		// Same value that MinePersonalCenterBean returns, whereas UpdateUserInfoBean does not
		// override this method.
		return 0;
	}

	@Override
	public void execBean() {
		if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
			HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
		} else {
			super.execBean(UserInfoResponse.class);
		}
	}
}
