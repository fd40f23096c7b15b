/*
 * Requests the discover feed and parses the reply as DiscoverResponse. The request carries the md5
 * of the feed the caller already has and an optional active type. Callers fill both through the
 * setters before execBean, and the base bean then adds the common signed parameters.
 */
package com.sylara.umoney.discover.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.HostConfig;

/**
 * 发现接口
 */
public class DiscoverBean extends WalletBaseBean<DiscoverResponse> {

    /**
     * Sent as app_discover_md5 on every request, even while it is still null.
     */
    private String appDiscoverMd5;
	
    /**
     * Optional; omitted from the request when null or empty.
     */
    private String activeType ;

    
	<T> DiscoverBean(Context context) {
		super(context);
	}

	@Override
	public List<RestNameValuePair> generateRequestParam() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;", hotRunRedirect)) {
			return (List<RestNameValuePair>) HotRunProxy.accessDispatch("generateRequestParam:()Ljava/util/List;", new Object[]{this}, hotRunRedirect);
		} 
		List<RestNameValuePair> restNameValuePairs = new ArrayList<RestNameValuePair>();
		// Added unconditionally, unlike active_type below.
		restNameValuePairs.add(new RestNameValuePair("app_discover_md5", appDiscoverMd5));
		if(!TextUtils.isEmpty(activeType)){
			restNameValuePairs.add(new RestNameValuePair("active_type", activeType));
		}
		return restNameValuePairs;
	}

	@Override
	public String getUrl() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("getUrl:()Ljava/lang/String;", hotRunRedirect)) {
			return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
		} 
		return HostConfig.getInstance(mContext).getBaseUrl() + "/walletloan/life/app_discover";
	}

	@Override
	public void execBean() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
			 HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
			 return ;
		} 
		super.execBean(DiscoverResponse.class);
	}
	/**
	 * The setter name differs from the field, but it fills appDiscoverMd5, the value sent as
	 * app_discover_md5.
	 */
	public void setAppLifemd5(String appDiscoverMd5) {
		this.appDiscoverMd5 = appDiscoverMd5 ;
	}
	
	public void setActiveType(String activeType) {
		this.activeType = activeType;
	}

	@Override
	public int getBeanId() {
		// Matches the factory constant that getBean uses to construct this class.
		return WalletLoanBeanFactory.BEAN_ID_DISCOVER;
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	static HotRunRedirect hotRunRedirect;

}
