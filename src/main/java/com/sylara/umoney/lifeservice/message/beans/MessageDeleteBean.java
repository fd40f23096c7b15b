/*
 * Builds the request that deletes one message by id: setMsgId stores the id, generateRequestParam
 * sends it as the single "msg_id" parameter, getUrl joins the configured host with the delete
 * path, and execBean starts the call through WalletBaseBean with no response class. Each
 * overridable method first checks the static redirect and, when it applies, hands the call to
 * HotRunProxy instead of running its own body.
 */
package com.sylara.umoney.lifeservice.message.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.HostConfig;

public class MessageDeleteBean extends WalletBaseBean<Object> {
    /**
     * Null unless set elsewhere; while it is null, every method below runs its own body.
     */
    static HotRunRedirect hotRunRedirect;
	private String msgId;

	public MessageDeleteBean(Context context) {
		super(context);
	}

	@Override
	public List<RestNameValuePair> generateRequestParam() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;", hotRunRedirect))
            return (List) HotRunProxy.accessDispatch("generateRequestParam:()Ljava/util/List;", new Object[]{this}, hotRunRedirect);
		List<RestNameValuePair> pParamList = new ArrayList<RestNameValuePair>();
		// msgId is read when this runs, so setMsgId must be called first; an id that was never set
		// is added as null.
		pParamList.add(new RestNameValuePair("msg_id", msgId));
		return pParamList;
	}

	@Override
	public String getUrl() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getUrl:()Ljava/lang/String;", hotRunRedirect))
            return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
		return HostConfig.getInstance(mContext).getHost() + "/walletloan/msg/deletemsg";
	}

	@Override
	public int getHttpMethod() {
		// 0 is the method code the base class receives; every bean in this package returns the
		// same value.
		return 0;
	}

	@Override
	public void execBean() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
		// Null goes in place of a response class, unlike the two query beans, which pass their
		// response type.
		super.execBean(null);
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public int getBeanId() {
		return WalletMessageBeanFactory.BEAN_ID_MESSAGE_DELETE;
	}

}
