/*
 * Builds the home configuration request for the life-service page. Callers set four MD5 values
 * (front page, pop window, skin and floating icon), then call execBean, which passes
 * LifeServiceResponse to the base bean. generateRequestParam sends those values together with push
 * data read from static helpers at call time: the channel id, an optional H5 key with its tags,
 * the device manufacturer with its push token, and the privacy report version. Each override
 * defers to hotRunRedirect when it is set and supports that method's signature.
 */
package com.sylara.umoney.lifeservice.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;

import com.baidu.wallet.core.domain.DomainConfig;
import unnamed.PrivacyConfig;
import unnamed.PushHelper;
import unnamed.PushKeyStore;
import unnamed.PushTagHelper;

/**
 * 生活服务首页接口
 */
public class LifeServiceBean extends WalletBaseBean<LifeServiceResponse> {
    static HotRunRedirect hotRunRedirect;
    private String frontPageMd5;
    private String popWindowMd5;
    private String skinMd5;
    private String floatIconMd5;

    <T> LifeServiceBean(Context context) {
        super(context);
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;",hotRunRedirect)) {
            return (List) HotRunProxy.accessDispatch("generateRequestParam:()Ljava/util/List;", new Object[]{this}, hotRunRedirect);
        }
        // Pairs are appended in a fixed order; an MD5 field whose setter was not called is passed
        // as null.
        List<RestNameValuePair> params = new ArrayList<>();
        params.add(new RestNameValuePair("front_page_md5", frontPageMd5));
        params.add(new RestNameValuePair("pop_window_md5", popWindowMd5));
        params.add(new RestNameValuePair("skin_md5",skinMd5));//皮肤配置MD5值
        params.add(new RestNameValuePair("float_icon_md5",floatIconMd5));//浮普配置md5值
        params.add(new RestNameValuePair("broad_channelid", PushKeyStore.getChannelId()));//push channel ID
        // This constant marker is sent on every request and does not depend on any field.
        params.add(new RestNameValuePair("_app", "wallet"));
        //发送推送tag
        if(!TextUtils.isEmpty(PushTagHelper.getH5Key())){
            params.add(new RestNameValuePair("h5_key", PushTagHelper.getH5Key()));
            params.add(new RestNameValuePair("tags[]", PushTagHelper.getTags()));
        }
        //推送token
        String manufacture = PushHelper.getManufacturer();
        // The token lookup is keyed by the manufacturer string just read, so the two are sent as a
        // matching pair.
        String token = PushHelper.getRegId2(manufacture);
        params.add(new RestNameValuePair("manufacture", manufacture));
        params.add(new RestNameValuePair("push_token", token));
        params.add(new RestNameValuePair("report_version", PrivacyConfig.getInstance().getReportVersion()));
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
        // The host comes from DomainConfig for the current context; only the path is fixed.
        return DomainConfig.getInstance(mContext).getAppHost() + "/walletloan/misc/app_config";
    }

    @Override
    public void execBean() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V",hotRunRedirect)) {
            HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.execBean(LifeServiceResponse.class);
    }

    /**
     * 弹窗配置MD5
     */
    public void setPopWindowMd5(String popWindowMd5) {
        this.popWindowMd5 = popWindowMd5;
    }

    /**
     * 添加首页MD5
     */
    public void setFrontPageMd5(String frontPageMd5) {
        this.frontPageMd5 = frontPageMd5;
    }

    /**
     * 首页皮肤配置
     */
    public void setSkinMd5(String skinMd5) {
        this.skinMd5 = skinMd5;
    }
    /**
     *  动态浮普
     */
    public void setFloatIconMd5(String floatIconMd5) {
        this.floatIconMd5 = floatIconMd5;
    }

    @Override
    public int getBeanId() {
        // This matches the id the factory checks before building this class.
        return WalletHomeBeanFactory.BEAN_ID_HOME_CFG;
    }


}
