/*
 * Request bean that sends push binding ids together with device and app details to the bind_app
 * path on the configured host. WalletPushMessageReceiver creates it through WalletPushBeanFactory,
 * calls setBeanParams, attaches a callback and then calls execBean. generateRequestParam reads the
 * fields set earlier, so setBeanParams must come first or the three id parameters are null.
 */
package com.sylara.umoney.push.beans;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.HostConfig;
import unnamed.ViewUtils;

public class BindAppBean extends WalletBaseBean<String> {
	
	public String mAppId;
	public String mCuid;
	public String mBroadUserid;
	public String mBroadChannelid;

    /**
     * Static redirect slot; when set and supported for a signature, that method's call goes to
     * HotRunProxy.accessDispatch.
     */
    transient static HotRunRedirect hotRunRedirect;
	public BindAppBean(Context context) {
		super(context);
	}

	public void setBeanParams(String appid, String broaduserid, String broadchannelid){
		this.mAppId = appid;
		this.mBroadUserid = broaduserid;
		this.mBroadChannelid = broadchannelid;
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
		// cuid comes from DeviceId.getDeviceID and cuid_2 from DeviceId.getCUID; both are read
		// fresh each time parameters are built.
		String defaultUid = DeviceId.getDeviceID(mContext);
		paramList.add(new RestNameValuePair("cuid", defaultUid));
		paramList.add(new RestNameValuePair("cuid_2", DeviceId.getCUID(mContext)));
		paramList.add(new RestNameValuePair("app_id", mAppId));
		paramList.add(new RestNameValuePair("broad_userid", mBroadUserid));
		paramList.add(new RestNameValuePair("broad_channelid", mBroadChannelid));
		// Falls back to a fixed name when AppUtils.getAppName returns null or empty; otherwise
		// getAppName is called twice.
		paramList.add(new RestNameValuePair("app_name", TextUtils.isEmpty(AppUtils.getAppName(mContext)) ? "有钱花" : AppUtils.getAppName(mContext)));
		paramList.add(new RestNameValuePair("app_version", AppUtils.getVersionName(mContext)));
		paramList.add(new RestNameValuePair("os_type", "1"));
		paramList.add(new RestNameValuePair("os_version", android.os.Build.VERSION.RELEASE));
		paramList.add(new RestNameValuePair("manufacturer", android.os.Build.MANUFACTURER));
		// Display sizes are sent as decimal strings, for example 1920 becomes "1920".
		paramList.add(new RestNameValuePair("resolution_h", String.valueOf(DisplayUtils.getDisplayHeight(mContext))));
		paramList.add(new RestNameValuePair("resolution_v", String.valueOf(DisplayUtils.getDisplayWidth(mContext))));
		paramList.add(new RestNameValuePair("terminal_type", android.os.Build.MODEL));
		return paramList;
	}

	@Override
	public int getBeanId() {
		return WalletPushBeanFactory.BEAN_ID_BIND_APP;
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
		// Built on each call from HostConfig's current host, so a host change applies to the next
		// request.
		return HostConfig.getInstance(mContext).getHost() + "/walletloan/misc/bind_app";
	}

	@Override
	public void execBean() {
        // Unlike InitAppBean there is no check that the ids are non-empty. String.class matches
        // this bean's WalletBaseBean<String> type parameter.
        if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
        } else {
            super.execBean(String.class);
        }
	}
}
