/*
 * Network request bean that asks the host's transfer_strategy path for the update strategy and
 * parses the reply into XiaoManUpdateResponse. Callers set reqSource and appList before execBean,
 * because generateRequestParam reads them when the request is built. Each override first defers to
 * hotRunRedirect when HotRunProxy supports its signature key.
 */
package com.sylara.umoney.update;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import unnamed.HostConfig;

public class XiaoManUpdateBean extends WalletBaseBean<XiaoManUpdateResponse> {
  static HotRunRedirect hotRunRedirect;

  /**
   * Sent as app_list; if it is never set, the pair is built with a null value.
   */
  public String appList;
  public String reqSource;


  public XiaoManUpdateBean( Context context) {
    super(context);
  }

  @Override
  public List<RestNameValuePair> generateRequestParam() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;", hotRunRedirect)) {
      return (List<RestNameValuePair>) HotRunProxy.accessDispatch("generateRequestParam:()Ljava/util/List;",
              new Object[]{this}, hotRunRedirect);
    }
    // The pairs go out in a fixed order: req_source first, then app_list.
    List<RestNameValuePair> pairs = new ArrayList<RestNameValuePair>();
    pairs.add(new RestNameValuePair("req_source", reqSource));
    pairs.add(new RestNameValuePair("app_list", appList));
    return pairs;
  }

  @Override
  protected boolean needVerifySignature() {
    return true;
  }


  @Override
  public String getUrl() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("getUrl:()Ljava/lang/String;", hotRunRedirect)) {
      return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this},
              hotRunRedirect);
    }
    // The host is read from HostConfig on every call, so a host change applies to the next
    // request.
    return HostConfig.getInstance(mContext).getHost() + "/walletloan/misc/transfer_strategy";
  }

  @Override
  public void execBean() {
    if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
      return;
    }
    // Passing the response class tells the base bean which type to parse the reply into.
    super.execBean(XiaoManUpdateResponse.class);
  }


  /**
   * 1024 * 60 = 61440; getBeanId returns this to identify the request.
   */
  public static final int BEAN_ID_UPDATE = 1024 * 60;

  @Override
  public int getBeanId() {
    return BEAN_ID_UPDATE;
  }

}
