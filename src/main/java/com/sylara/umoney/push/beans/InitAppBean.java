/*
 * Request bean that reports login status, stored push ids, device ids and the manufacturer push
 * token to the init_app path on the configured host. Its ids come from PushKeyStore, which
 * WalletPushMessageReceiver.onBind fills, and isLogin must be set by the caller before execBean.
 * execBean sends the request only when all three ids are present. Separately, it records once
 * whether the ids were ready, as a push_success or push_fail stat.
 */
package com.sylara.umoney.push.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.BadgeManager;
import unnamed.HostConfig;
import unnamed.WalletStatUtils;
import unnamed.PushHelper;
import unnamed.PushKeyStore;
import unnamed.AppPreferences;
import unnamed.AppUtils2;

public class InitAppBean extends WalletBaseBean<Object> {

	/**
	 * Sent as status "1" when true and "0" when false. It defaults to false, so an unset flag
	 * reports logged out.
	 */
	public boolean isLogin;
    transient static HotRunRedirect hotRunRedirect;

	public InitAppBean(Context context) {
		super(context);
	}
	
	@Override
	public List<RestNameValuePair> generateRequestParam() {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;",
                hotRunRedirect)) {
            return (java.util.List<com.baidu.apollon.restnet.RestNameValuePair>) HotRunProxy
                    .accessDispatch(
                            "generateRequestParam:()Ljava/util/List;",
                            new Object[]{this},
                            hotRunRedirect);
        }
		List<RestNameValuePair> paramList = new ArrayList<RestNameValuePair>();
		paramList.add(new RestNameValuePair("status", isLogin ? "1" : "0"));
		paramList.add(new RestNameValuePair("app_id", PushKeyStore.getAppId()));
		paramList.add(new RestNameValuePair("broad_userid", PushKeyStore.getUserId()));
		paramList.add(new RestNameValuePair("broad_channelid", PushKeyStore.getChannelId()));
		paramList.add(new RestNameValuePair("cuid", DeviceId.getDeviceID(mContext)));
		paramList.add(new RestNameValuePair("cuid_2", DeviceId.getCUID(mContext)));
		paramList.add(new RestNameValuePair("os_type", "1"));
        // The manufacturer is read once and passed to getRegId2, so the manufacture and push_token
        // parameters refer to the same value.
        String manufacturer = PushHelper.getManufacturer();
        String pushToken = PushHelper.getRegId2(manufacturer);
        paramList.add(new RestNameValuePair("manufacture", manufacturer));
        paramList.add(new RestNameValuePair("push_token", pushToken));
		return paramList;
	}

	@Override
	public int getBeanId() {
		return WalletPushBeanFactory.BEAN_ID_INIT_APP;
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public String getUrl() {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("getUrl:()Ljava/lang/String;",
                hotRunRedirect)) {
            return (java.lang.String) HotRunProxy.accessDispatch(
                    "getUrl:()Ljava/lang/String;",
                    new Object[]{this},
                    hotRunRedirect);
        }
		return HostConfig.getInstance(mContext).getHost() + "/walletloan/misc/init_app/";
	}
	
	@Override
	public void execBean() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Without all three ids the network call is skipped and nothing signals it here.
        if (checkRequestParams()) {
            super.execBean(null);
        }
		// Needs a within-one-day check, the stored flag still false, and BadgeManager ready, which
		// onBind sets. setInitAppMtj(true) runs after either outcome, so once it reads true this
		// block is skipped. For example, a first call with ids missing records push_fail, and a
		// later call with ids present records nothing.
		if (AppUtils2.isWithinOneDay() && !AppPreferences.getInstance().isInitAppMtj() && BadgeManager.isReady()) {
			// Re-evaluated rather than reusing the result above; the ids are read from
			// PushKeyStore each time.
			if (checkRequestParams()) {
				WalletStatUtils.onEvent(mContext, "push_success", "");
			} else {
				WalletStatUtils.onEvent(mContext, "push_fail", "");
			}
			AppPreferences.getInstance().setInitAppMtj(true);
		} 
	}

    public boolean checkRequestParams() {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("checkRequestParams:()Z",
                hotRunRedirect)) {
            return ((java.lang.Boolean) HotRunProxy.accessDispatch(
                    "checkRequestParams:()Z",
                    new Object[]{this},
                    hotRunRedirect)).booleanValue();
        }
        // All three must be non-empty; TextUtils.isEmpty treats null and "" alike as missing.
        return !TextUtils.isEmpty(PushKeyStore.getAppId())
                && !TextUtils.isEmpty(PushKeyStore.getUserId())
                && !TextUtils.isEmpty(PushKeyStore.getChannelId());
    }

}
