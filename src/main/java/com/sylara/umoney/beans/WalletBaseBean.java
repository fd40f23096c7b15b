/*
 * Builds the parameter list for every wallet HTTP request. Subclasses supply their own pairs
 * through generateRequestParam, and getRequestParams encrypts selected ones. It then appends
 * encoding, device, user-agent, key and cookie pairs, and last adds a signature over everything
 * gathered. Each method that has the hook first checks the static hotRunRedirect; when it is set
 * and HotRunProxy reports support for the method's signature string, the call is dispatched there
 * and the local body is skipped.
 */
package com.sylara.umoney.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.apollon.utils.PhoneUtils;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import com.baidu.wallet.core.beans.BaseBean;
import unnamed.LogUtil;
import unnamed.ViewUtils;
import unnamed.WalletUtils;

public abstract class WalletBaseBean<T>  extends BaseBean<T> {
	
	static final String TAG = "WalletBaseBean" ;
	

    private static final String PARAM_FROM= "from";
    private static final String PARAM_IE= "_ie";
    private static final String PARAM_IMEI= "imei";
    private static final String PARAM_IMSI= "imsi";
    private static final String PARAM_CUID= "cuid_1";
    private static final String PARAM_CUID_2 = "cuid_2";
    private static final String PARAM_UA= "ua";
    private static final String PARAM_COOKIE = "atbc" ;
    /**
     * Space-separated names whose values encryptParam encrypts. Membership is tested with
     * String.contains on this whole string, so a name matches when it appears anywhere inside it,
     * such as "lat" or "store_id".
     */
    private static final String PARAM_TO_ENCRYPT = "lng lat store_id manager_id thread_id cuid" ;
    private static final String PARAM_API_SIG = "sign";
    


	public WalletBaseBean(Context mContext) {
		super(mContext);
	}

	@Override
	protected List<RestNameValuePair> getRequestParams() {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("getRequestParams:()Ljava/util/List;", hotRunRedirect)) {
			return (List<RestNameValuePair>) HotRunProxy.accessDispatch("getRequestParams:()Ljava/util/List;", new Object[]{this}, hotRunRedirect);
		} 
		// Subclass pairs come first. A null result is replaced by an empty list so the common
		// pairs below are still added.
		List<RestNameValuePair> requestParams = this.generateRequestParam();
		if (null == requestParams) {
			requestParams = new ArrayList<RestNameValuePair>();
		}
		// Encryption runs before the common pairs are appended, so only subclass-supplied names
		// are considered.
		encryptParam(requestParams) ;
		requestParams.add(new RestNameValuePair(PARAM_FROM,"JT")) ;
		// getEncode here always returns "gbk", so both _ie and ie carry "gbk" unless a subclass
		// overrides getEncode.
		if ("gbk".equals(getEncode())) {
			requestParams.add(new RestNameValuePair(PARAM_IE,"gbk")) ;
			requestParams.add(new RestNameValuePair("ie", "gbk")) ;
		} else {
			requestParams.add(new RestNameValuePair(PARAM_IE,"utf-8")) ;
			requestParams.add(new RestNameValuePair("ie", "utf-8")) ;
		}
		requestParams.add(new RestNameValuePair(PARAM_IMEI, PhoneUtils.getImei(mContext)));
		requestParams.add(new RestNameValuePair(PARAM_IMSI, PhoneUtils.getImsi(mContext)));
		// If an ID lookup or encryption throws, the stack trace is printed and cuid_1, cuid_2 or
		// both are left out; building the request still continues.
		try {
			requestParams.add(new RestNameValuePair(PARAM_CUID,
					SafePay.getInstance().encrypt(DeviceId.getDeviceID(mContext))));
			requestParams.add(new RestNameValuePair(PARAM_CUID_2, SafePay.getInstance().encrypt(
							DeviceId.getCUID(mContext))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestParams.add(new RestNameValuePair(PARAM_UA, ViewUtils.getUserAgent(mContext)));
        requestParams.add(new RestNameValuePair("wcp",
                PhoneUtils.getWCPParams(mContext)));
		// Fetched before the loop, but it is only used when no pair named key exists yet; a key
		// supplied by a subclass is kept as is.
		final String pwProxyKey =   SafePay.getInstance().getpwProxy();
			boolean hasKey = false ;		
			// 先判断列表里是否已有key参数
			for (RestNameValuePair p : requestParams) {
				if ("key".equals(p.getName())) {
					hasKey = true;
					break;
				}
			}
			// 如果没有,再添加
			if (!hasKey) {
				requestParams.add(new RestNameValuePair("key",
						pwProxyKey));
			}

		// A null or empty cookie still yields an atbc pair with an empty value, so the parameter
		// is always present.
		String cookie = WalletUtils.getCookie(mContext) ;
		if(!TextUtils.isEmpty(cookie)){
			LogUtil.log(TAG,"PARAM_COOKIE noEncrypy");
			cookie =SafePay.getInstance().encryptProxy(cookie);
			LogUtil.log(TAG,"PARAM_COOKIE Encrypy");
			requestParams.add(new RestNameValuePair(PARAM_COOKIE,cookie)) ;
		}else
		{
			requestParams.add(new RestNameValuePair(PARAM_COOKIE,"")) ;
		}
		// The signature is computed last so it covers every pair added above; a pair appended
		// after this line would not be covered.
		if (this.isSign()) {
			requestParams.add(new RestNameValuePair(PARAM_API_SIG, WalletUtils.getSign(requestParams)));
		}
		return requestParams;
	}
	
	/**
	 * Replaces each matching subclass pair with a new pair holding the SafePay-encrypted value.
	 * Replacements are collected in side lists and applied after the loop, because changing the
	 * list while iterating a standard Java list throws ConcurrentModificationException. A pair
	 * whose encryption throws is logged and stays in the list unencrypted.
	 */
	private void encryptParam(List<RestNameValuePair> originParams) {
		if (hotRunRedirect != null
				&& HotRunProxy.isSupport("encryptParam:(Ljava/util/List;)V", hotRunRedirect)) {
			 HotRunProxy.accessDispatch("encryptParam:(Ljava/util/List;)V", new Object[]{this, originParams}, hotRunRedirect);
			 return ;
		} 
			if (originParams == null) {
			// nothing should be adjusted
			return;
		}
		List<RestNameValuePair> old = new ArrayList<RestNameValuePair>();
		List<RestNameValuePair> encryptParam = new ArrayList<RestNameValuePair>();
		for (RestNameValuePair pair : originParams) {
			if (pair == null || !PARAM_TO_ENCRYPT.contains(pair.getName())) {
				continue;
			}
			String paramValue = pair.getValue();
			try {
				String encryptStr = SafePay.getInstance().encrypt(paramValue);
				RestNameValuePair restNameValuePair = new RestNameValuePair(pair.getName(), encryptStr);
				encryptParam.add(restNameValuePair);
				old.add(pair);
			} catch (Exception e) {
				LogUtil.log(TAG, "encrypt error");
			}
		}
		// Originals are removed and the encrypted copies appended, so encrypted pairs end up at
		// the end of the list rather than in their old positions.
		originParams.removeAll(old);
		originParams.addAll(encryptParam);
	}

	@Override
	public String getEncode() {
		return "gbk";
	}

	/**
	 * Static, so one redirect serves every instance; while it is null, every method runs its local
	 * body.
	 */
	static HotRunRedirect hotRunRedirect;

}
