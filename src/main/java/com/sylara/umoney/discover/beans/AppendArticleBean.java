/*
 * Requests the incremental article-update endpoint with only the last article id and parses the
 * reply as AppendArticleResponse. WalletBaseBean.getRequestParams then adds the common encrypted
 * and signed parameters on top of the pair built here.
 */
package com.sylara.umoney.discover.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.discover.datamodel.AppendArticleResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.HostConfig;

/**
 * 增量发现接口
 */
public class AppendArticleBean extends WalletBaseBean<AppendArticleResponse> {
	
	/**
	 * Static, so the value is shared by every instance and kept between requests. Callers set it
	 * through setArticleLastId before execBean; if it is never set, last_id is sent as an empty
	 * string.
	 */
	private static String articleLastId = "";
	
	public static void setArticleLastId(String articleLastId) {
		AppendArticleBean.articleLastId = articleLastId;
	}

	<T> AppendArticleBean(Context context) {
		super(context);
	}

	@Override
	public List<RestNameValuePair> generateRequestParam() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;", hotRunRedirect)) {
			return (List<RestNameValuePair>) HotRunProxy.accessDispatch("generateRequestParam:()Ljava/util/List;", new Object[]{this}, hotRunRedirect);
		} 
		List<RestNameValuePair> restNameValuePairs = new ArrayList<RestNameValuePair>();
		restNameValuePairs.add(new RestNameValuePair("last_id", articleLastId));
		return restNameValuePairs;
	}

	@Override
	public String getUrl() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("getUrl:()Ljava/lang/String;", hotRunRedirect)) {
			return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
		} 
		// The base URL is read from HostConfig on each call, so a changed host affects the next
		// request.
		return HostConfig.getInstance(mContext).getBaseUrl() + "/walletloan/life/article_update";
	}

	@Override
	public void execBean() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
			 HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
			 return ;
		} 
		// The response class tells the base bean which type to parse the reply into.
		super.execBean(AppendArticleResponse.class);
	}

	@Override
	public int getBeanId() {
		// The same constant WalletLoanBeanFactory.getBean switches on to construct this class.
		return WalletLoanBeanFactory.BEAN_ID_APPEND_ARTIClE;
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	static HotRunRedirect hotRunRedirect;

}
