/*
 * Builds the message list query: three setters store the id, refresh flag and category, and
 * generateRequestParam sends all three. getUrl points at the query path on the configured host,
 * and execBean asks WalletBaseBean to run the call with MessageQueryResponse as the result type.
 * As in the other beans here, a non-null static redirect that supports a method's signature takes
 * over that method.
 */
package com.sylara.umoney.lifeservice.message.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.lifeservice.message.datamodel.MessageQueryResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.HostConfig;

public class MessageQueryBean extends WalletBaseBean<MessageQueryResponse> {
    static HotRunRedirect hotRunRedirect;
	private String msgId;
	private String msgRefresh;
	private String msgCategory;

	public MessageQueryBean(Context context) {
		super(context);
	}

	@Override
	public List<RestNameValuePair> generateRequestParam() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;", hotRunRedirect))
            return (List) HotRunProxy.accessDispatch("generateRequestParam:()Ljava/util/List;", new Object[]{this}, hotRunRedirect);
		// All three pairs are always added, in this order, even when a setter was never called and
		// its field is still null.
		List<RestNameValuePair> pParamList = new ArrayList<RestNameValuePair>();
		pParamList.add(new RestNameValuePair("msg_id", msgId));
		pParamList.add(new RestNameValuePair("msg_refresh", msgRefresh));
		pParamList.add(new RestNameValuePair("msg_category", msgCategory));
		return pParamList;
	}

	@Override
	public String getUrl() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getUrl:()Ljava/lang/String;", hotRunRedirect))
            return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
		// With a host value H, the result is H followed by "/walletloan/msg/querymsg".
		return HostConfig.getInstance(mContext).getHost() + "/walletloan/msg/querymsg";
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
		// The class given here matches the response type in this bean's generic parameter.
		super.execBean(MessageQueryResponse.class);
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setMsgRefresh(String msgRefresh) {
		this.msgRefresh = msgRefresh;
	}

	public void setMsgCategory(String msgCategory) {
		this.msgCategory = msgCategory;
	}

	@Override
	public int getBeanId() {
		// The factory switches on this same constant to create this class, so the two must stay in
		// step.
		return WalletMessageBeanFactory.BEAN_ID_MESSAGE_QUERY;
	}

}
