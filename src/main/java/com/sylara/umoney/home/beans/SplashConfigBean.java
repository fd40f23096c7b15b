/*
 * Builds the app-startup request for the splash configuration. It gathers query parameters from
 * stored preferences, push-channel state and privacy state, and targets a fixed path under the
 * configured base URL. Executing it has the reply parsed into SplashConfigResponse. Each
 * overridden method that checks the static hot-patch hook hands the call to the patch when the
 * patch supports that method's name-and-descriptor key. generateRequestParam also records the
 * first-launch time when none is stored, and then sets or clears a first_visit analytics super
 * property.
 */
package com.sylara.umoney.home.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.sylara.umoney.beans.WalletBaseBean;
import com.sylara.umoney.home.datamodel.SplashConfigResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HostConfig;
import unnamed.SensorsStatUtils;
import unnamed.PrivacyConfig;
import unnamed.PushKeyStore;
import unnamed.AppPreferences;

public class SplashConfigBean extends WalletBaseBean<SplashConfigResponse> {
    // Hot-patch hook; when set, supported methods are dispatched to the patch
    static HotRunRedirect hotRunRedirect;

    public SplashConfigBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return 0;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<RestNameValuePair> generateRequestParam() {
        // The key is the method name plus its JVM descriptor, so a patch must register exactly
        // this string; the bean itself is passed as the only argument.
        if (hotRunRedirect != null && HotRunProxy.isSupport("generateRequestParam:()Ljava/util/List;", hotRunRedirect)) {
            return (List<RestNameValuePair>) HotRunProxy.accessDispatch("generateRequestParam:()Ljava/util/List;",
                    new Object[]{this}, hotRunRedirect);
        }
        List<RestNameValuePair> ps = new ArrayList<RestNameValuePair>();
        ps.add(new RestNameValuePair("_app", "wallet"));
        ps.add(new RestNameValuePair("broad_channelid", PushKeyStore.getChannelId()));
        // When nothing has been stored under splash_md5, the parameter is still sent, with an
        // empty value.
        ps.add(new RestNameValuePair("splash_md5", AppPreferences.getStringPref("splash_md5", "")));
        ps.add(new RestNameValuePair("privacy_policy_md5",
                PrivacyConfig.getInstance().getPolicyMd5()));
        ps.add(new RestNameValuePair("privacy_version",
                AppPreferences.getInstance().getUserString("privacy_popup_version")));

        // A missing or empty app_first_time marks the first launch. The current time is both sent
        // and persisted, so every later call takes the else branch.
        String firstOpenTime = AppPreferences.getStringPref("app_first_time", "");
        if (TextUtils.isEmpty(firstOpenTime)) {
            ps.add(new RestNameValuePair("app_first_time", String.valueOf(System.currentTimeMillis())));
            AppPreferences.putStringPref("app_first_time", String.valueOf(System.currentTimeMillis()));
            JSONObject object = new JSONObject();
            try {
                // The catch only logs, so first_visit is still registered even if the put fails.
                object.put("first_visit", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsStatUtils.registerProperties(object);
        } else {
            // On launches after the first one, first_visit is removed from the analytics SDK's
            // super properties, so later events stop carrying it.
            SensorsDataAPI.sharedInstance().unregisterSuperProperty("first_visit");
        }

        return ps;
    }

    @Override
    public String getUrl() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getUrl:()Ljava/lang/String;", hotRunRedirect)) {
            return (String) HotRunProxy.accessDispatch("getUrl:()Ljava/lang/String;", new Object[]{this},
                    hotRunRedirect);
        }
        // The host comes from HostConfig for this bean's context, so changing the configured base
        // URL moves the request without touching the path.
        return HostConfig.getInstance(this.mContext).getBaseUrl() + "/walletloan/misc/app_startup";
    }

    @Override
    public void execBean() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("execBean:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("execBean:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Passing the response class lets the base bean parse the reply into a
        // SplashConfigResponse.
        super.execBean(SplashConfigResponse.class);
    }
}
