/*
 * Builds the coupon-claim request. Callers set the coupon id, source and business through the
 * setters, then call execBean, which passes MarketGetCouponResponse to the base bean. The base
 * class takes the URL, HTTP method and parameters from the overrides here. Each override first
 * checks the static hotRunRedirect: when it is set and reports support for that method's
 * signature, the dispatched result is returned instead of running the local body.
 */
package com.sylara.umoney.lifeservice.beans;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.market.MarketGetCouponResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import com.baidu.wallet.core.domain.DomainConfig;

public class LifeBenfitBean extends WalletBaseBean<MarketGetCouponResponse> {
    static HotRunRedirect hotRunRedirect;
    private String couponId;
    private String source;
    private String business;

    <T> LifeBenfitBean (Context context) {
        super(context);
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;",hotRunRedirect)) {
            return (List) HotRunProxy.accessDispatch("generateRequestParam:()Ljava/util/List;", new Object[]{this}, hotRunRedirect);
        }
        // Three pairs go in a fixed order; a field whose setter was never called is passed as
        // null.
        List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
        params.add(new RestNameValuePair("coupon_id", couponId));
        params.add(new RestNameValuePair("source", source));
        params.add(new RestNameValuePair("business", business));
        return params;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getUrl:()Ljava/lang/String;",hotRunRedirect)) {
            return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
        }
        // The fixed path is appended to the app host that DomainConfig gives for this context, so
        // only the host follows configuration.
        return DomainConfig.getInstance(mContext).getAppHost() + "/walletappapi/app/receivecoupon";
    }

    @Override
    public void execBean() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V",hotRunRedirect)) {
            HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.execBean(MarketGetCouponResponse.class);
    }


    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    @Override
    public int getBeanId() {
        // This is the same id the factory matches to create this class, so the two must stay in
        // step.
        return WalletHomeBeanFactory.BEAN_ID_QUERY_COUPON;
    }

}
