/*
 * Implements the wallet SDK's host callback interface, so the SDK can ask the host app to log in,
 * open pages, share, get a location and run light-app methods. Each method other than the
 * constructor and shouldSyncToNative first checks the static hot-patch redirect, and when a patch
 * covers that method's signature, it hands the call and its arguments to the patch and returns the
 * patch's result instead. Otherwise, login starts SMS login, and pages open in the SDK's H5
 * module. Sharing goes through ShareManager with stat events, and location is a one-shot request
 * through LocationManager. lightappInvoke sends a JSON method request to either the local
 * LightappInvoker or the SDK's native invoker, as isAppSupport decides.
 */
package com.sylara.umoney.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILightappInvokerCallback;
import com.baidu.wallet.api.ILocationCallback;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener2;
import com.baidu.wallet.lightapp.base.datamodel.LightAppLocationModel;
import com.baidu.walletfacesdk.LightInvokerCallback;
import com.baidu.walletfacesdk.LightInvokerImpl;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.location.LocationManager;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SyncLoginManager;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LightappInvoker;
import unnamed.ScreenshotCallback;
import unnamed.ViewUtils;
import unnamed.LogUtil;
import unnamed.PassportManager;
import unnamed.AppPreferences;
import unnamed.ShareManager;

/**
 * Each instance owns one LightappInvoker and keeps the title of the most recent share; the context
 * given at construction serves login and page opening.
 */
public class WallSdkListener implements IWalletListener2 {
    // Set by the hot-patch runtime; when a patch covers a method, the call is dispatched to it
    static HotRunRedirect hotRunRedirect;
    /**
     * Set on each successful callShare, to the map's title or the default text; the share
     * callbacks read this field when they fire, so another callShare on the same instance changes
     * the title they later report.
     */
    private String shareTitle;
    /**
     * Used by both login methods and startPage; lightappInvoke and handleNativeVoice use the
     * context they are given instead, and syncLoginStatus uses the application.
     */
    private Context context;
    /**
     * Created once in the constructor and used only for the method names that isAppSupport
     * accepts.
     */
    private LightappInvoker lightappInvoker;

    public WallSdkListener(Context context) {
        this.context = context;
        lightappInvoker = new LightappInvoker();
    }

    @Override
    public void login(ILoginBackListener loginBackListener) {
        // The patch lookup keys on the method name plus its JVM descriptor; after a dispatch the
        // method returns at once, so the code below runs only when no patch applies.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("login:(Lcom/baidu/wallet/api/ILoginBackListener;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("login:(Lcom/baidu/wallet/api/ILoginBackListener;)V",
                    new Object[]{this, loginBackListener}, hotRunRedirect);
            return;
        }
        // The SDK's listener is passed through unchanged to the SMS login flow.
        PassportManager.startSmsLoginWithListener(context, loginBackListener);
    }

    @Override
    public void login(ILoginBackListener loginBackListener, String loginDesc) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("login:(Lcom/baidu/wallet/api/ILoginBackListener;Ljava/lang/String;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("login:(Lcom/baidu/wallet/api/ILoginBackListener;Ljava/lang/String;)V",
                    new Object[]{this, loginBackListener, loginDesc}, hotRunRedirect);
            return;
        }
        // Same SMS login as the one-argument version, with loginDesc passed along as well.
        PassportManager.startSmsLoginWithExtras(context, loginBackListener, loginDesc);
    }

    @Override
    public boolean startPage(String url) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("startPage:(Ljava/lang/String;)Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("startPage:(Ljava/lang/String;)Z", new Object[]{this, url},
                    hotRunRedirect);
        }
        LogUtil.d("Demo. startPage. url = " + url);
        // Any URL, null included, is handed to the H5 module with the false flag, and true is
        // returned whatever the module does.
        BaiduWallet.getInstance().openH5Module(context, url, false);
        return true;
    }

    @Override
    public boolean callShare(final Activity activity, Map<String, String> shareInfo,
                             final ILightappInvokerCallback callback) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("callShare:(Landroid/app/Activity;Ljava/util/Map;Lcom/baidu/wallet/api/ILightappInvokerCallback;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("callShare:(Landroid/app/Activity;Ljava/util/Map;Lcom/baidu/wallet/api/ILightappInvokerCallback;)Z",
                    new Object[]{this, activity, shareInfo, callback}, hotRunRedirect);
        }
        // Without an activity or a share map nothing is shown, and false tells the SDK the share
        // was not handled.
        if (activity != null && shareInfo != null) {
            this.shareTitle = shareInfo.get("key_share_title");
            final String content = shareInfo.get("key_share_content");
            final String linkUrl = shareInfo.get("key_share_link");
            String imageUrl = shareInfo.get("key_share_icon");
            String extra = shareInfo.get("key_share_extra");
            // A missing or empty title and a missing or empty content both fall back to the same
            // fixed default text, so an empty map still produces a share.
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = "有钱花 - 用钱就找有钱花";
            }
            String shareContent = TextUtils.isEmpty(content) ? "有钱花 - 用钱就找有钱花" : content;
            // Holds the title, an empty string and the raw link before addShareTag runs; all three
            // callbacks send this same array with their click events.
            final String[] trackArgs = new String[]{shareTitle, "", linkUrl};
            // onCaptureStart reports result code 0 with success events, while onCaptureResult and
            // onCaptureEnd both report 1 with fail and cancel events; each one skips the SDK
            // callback when it is null.
            ScreenshotCallback shareCallback = new ScreenshotCallback() {
                // Each anonymous class has its own redirect field, so a patch can target these
                // callbacks on their own; they dispatch under the signatures a:()V,
                // a:(Ljava/lang/String;)V and b:()V.
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onCaptureStart() {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                        return;
                    }
                    SensorsStatUtils.trackClick("index_share_success", trackArgs);
                    WalletStatUtils.onEvent(activity, "fenxiang_chenggong", shareTitle);
                    if (callback != null) {
                        callback.onResult(0, "");
                    }
                }

                @Override
                public void onCaptureResult(String filePath) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/String;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("a:(Ljava/lang/String;)V", new Object[]{this, filePath},
                                hotRunRedirect);
                        return;
                    }
                    SensorsStatUtils.trackClick("index_share_fail", trackArgs);
                    WalletStatUtils.onEvent(activity, "fenxiangzujian_shibai", shareTitle);
                    if (callback != null) {
                        callback.onResult(1, "");
                    }
                }

                @Override
                public void onCaptureEnd() {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
                        return;
                    }
                    SensorsStatUtils.trackClick("index_share_cancel", trackArgs);
                    WalletStatUtils.onEvent(activity, "fenxiangzujian_quxiao", shareTitle);
                    if (callback != null) {
                        callback.onResult(1, "");
                    }
                }
            };
            // Only the link goes through addShareTag; the image URL and the extra string are
            // passed on as received.
            ShareManager.getInstance().share(activity, shareTitle, shareContent, addShareTag(linkUrl), imageUrl,
                    shareCallback, extra);
            // The show event is logged and true returned as soon as share() returns, before any
            // callback has reported the outcome.
            WalletStatUtils.onEvent(activity, "fenxiang_zujian_show", shareTitle);
            return true;
        }
        return false;
    }

    /**
     * Appends the share-source parameter only when the URL is non-empty and the share_tag_on
     * preference is nonzero. The preference defaults to 0, so until it is set the URL comes back
     * unchanged, and a null or empty URL is returned without reading the preference at all.
     */
    private String addShareTag(String url) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Ljava/lang/String;)Ljava/lang/String;", hotRunRedirect)) {
            return (String) HotRunProxy.accessDispatch("a:(Ljava/lang/String;)Ljava/lang/String;",
                    new Object[]{this, url}, hotRunRedirect);
        }
        if (!TextUtils.isEmpty(url)) {
            int shareTagSwitch = AppPreferences.getIntPref("share_tag_on", 0);
            if (shareTagSwitch != 0) {
                url = ViewUtils.appendParam(url, "bdwallet_share_from", "bdyouqianhuapro");
            }
        }
        return url;
    }

    @Override
    public boolean getCurrentLocation(final ILocationCallback callback) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("getCurrentLocation:(Lcom/baidu/wallet/api/ILocationCallback;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("getCurrentLocation:(Lcom/baidu/wallet/api/ILocationCallback;)Z",
                    new Object[]{this, callback}, hotRunRedirect);
        }
        LogUtil.d("location", "getCurrentLocation", null);
        // A null callback is refused with false, because the location result would have nowhere to
        // go, and no location request is started.
        if (callback == null) {
            return false;
        }
        requestLocation(callback);
        return true;
    }

    /**
     * Starts a location request whose listener turns the first result into a LightAppLocationModel
     * for the SDK callback and then stops locating and removes itself.
     */
    private void requestLocation(final ILocationCallback callback) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Lcom/baidu/wallet/api/ILocationCallback;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/baidu/wallet/api/ILocationCallback;)V", new Object[]{this, callback},
                    hotRunRedirect);
            return;
        }
        // The listener is registered before startLocating() so that a result delivered right after
        // starting still reaches it.
        LocationManager.getInstance().registerListener(new BDLocationListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (hotRunRedirect != null
                        && HotRunProxy.isSupport("onReceiveLocation:(Lcom/baidu/location/BDLocation;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onReceiveLocation:(Lcom/baidu/location/BDLocation;)V",
                            new Object[]{this, bdLocation}, hotRunRedirect);
                    return;
                }
                LogUtil.d("location", "getCurrentLocation on revice", null);
                // A null location reaches the SDK as a null model; a non-null one is always
                // reported with result 0, and the fix radius is used as the accuracy.
                if (bdLocation != null) {
                    LightAppLocationModel locationModel = new LightAppLocationModel();
                    locationModel.result = 0;
                    locationModel.coords = new LightAppLocationModel.Coords();
                    locationModel.coords.accuracy = bdLocation.getRadius();
                    locationModel.coords.latitude = bdLocation.getLatitude();
                    locationModel.coords.longitude = bdLocation.getLongitude();
                    callback.onReceiveLocation(locationModel);
                } else {
                    callback.onReceiveLocation(null);
                }
                // One-shot request: stop locating and unregister after the first result
                LocationManager.getInstance().stopLocating();
                LocationManager.getInstance().unregisterListener(this);
            }
        });
        LocationManager.getInstance().startLocating();
    }

    /**
     * Both parameters are ignored: the sync always runs on the application object with the true
     * flag, whatever type is passed.
     */
    public void syncLoginStatus(Context context, String type) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("syncLoginStatus:(Landroid/content/Context;Ljava/lang/String;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("syncLoginStatus:(Landroid/content/Context;Ljava/lang/String;)V",
                    new Object[]{this, context, type}, hotRunRedirect);
            return;
        }
        SyncLoginManager.syncWeb2Native(BaiduWalletApplication.getApplication(), true);
    }

    @Override
    public void lightappInvoke(Context context, String s, final ILightappInvokerCallback callback) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("lightappInvoke:(Landroid/content/Context;Ljava/lang/String;Lcom/baidu/wallet/api/ILightappInvokerCallback;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("lightappInvoke:(Landroid/content/Context;Ljava/lang/String;Lcom/baidu/wallet/api/ILightappInvokerCallback;)V",
                    new Object[]{this, context, s, callback}, hotRunRedirect);
            return;
        }
        // isAppSupport chooses the route: the four locally handled method names go to
        // lightappInvoker, and everything else, including input that fails to parse, goes to the
        // SDK's native invoker.
        if (isAppSupport(s)) {
            lightappInvoker.invoke(context, s, new ILightappInvokerCallback() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onResult(int resultCode, String resultStr) {
                    if (hotRunRedirect != null
                            && HotRunProxy.isSupport("onResult:(ILjava/lang/String;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onResult:(ILjava/lang/String;)V",
                                new Object[]{this, new Integer(resultCode), resultStr}, hotRunRedirect);
                        return;
                    }
                    // The result is forwarded without a null check, so callback must be non-null
                    // on this route.
                    callback.onResult(resultCode, resultStr);
                }
            });
        } else {
            // Only the native route records the voice event; callNativeVoice is not among the
            // names isAppSupport accepts, so such requests always arrive here.
            handleNativeVoice(context, s);
            LogUtil.i("lightappInvoke:", s);
            // The request string goes to the native invoker with the true flag, and its result is
            // forwarded to callback without a null check.
            LightInvokerImpl.invokeBdWalletNative(context, s, true, new LightInvokerCallback() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onResult(int resultCode, String s) {
                    if (hotRunRedirect != null
                            && HotRunProxy.isSupport("onResult:(ILjava/lang/String;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onResult:(ILjava/lang/String;)V",
                                new Object[]{this, new Integer(resultCode), s}, hotRunRedirect);
                        return;
                    }
                    callback.onResult(resultCode, s);
                }
            });
        }
    }

    /**
     * Logs an event carrying the full request when its method_name equals callNativeVoice in any
     * letter case. Empty input returns early, and malformed JSON is only printed, never rethrown,
     * so the native invocation in lightappInvoke still goes ahead.
     */
    private void handleNativeVoice(Context context, String methodStr) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Landroid/content/Context;Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/content/Context;Ljava/lang/String;)V",
                    new Object[]{this, context, methodStr}, hotRunRedirect);
            return;
        }
        if (TextUtils.isEmpty(methodStr)) {
            return;
        }
        try {
            JSONObject methodObj = new JSONObject(methodStr);
            String methodName = methodObj.optString("method_name");
            if ("callNativeVoice".equalsIgnoreCase(methodName)) {
                WalletStatUtils.onEvent(context, "#callNativeVoice", methodStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public Set<String> getMethodList() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getMethodList:()Ljava/util/Set;", hotRunRedirect)) {
            return (Set<String>) HotRunProxy.accessDispatch("getMethodList:()Ljava/util/Set;", new Object[]{this},
                    hotRunRedirect);
        }
        // A new set is built on each call. It advertises five names: the four that isAppSupport
        // routes locally, plus callNativeVoice, which takes the native route.
        Set<String> set = new HashSet<String>();
        set.add("callNativeField");
        set.add("callAbout");
        set.add("callNativeOCR");
        set.add("callNativeMigration");
        set.add("callNativeVoice");
        return set;
    }

    /**
     * Always true, with no hot-patch check, unlike the other methods.
     */
    public boolean shouldSyncToNative() {
        return true;
    }

    public boolean isAppSupport(String s) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isAppSupport:(Ljava/lang/String;)Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isAppSupport:(Ljava/lang/String;)Z", new Object[]{this, s},
                    hotRunRedirect);
        }
        // Any exception while parsing yields false, which sends the request to the native route. A
        // missing method_name matches none of the four names, and the comparison is
        // case-sensitive, unlike the one in handleNativeVoice.
        try {
            JSONObject object = new JSONObject(s);
            String methodName = object.optString("method_name");
            if (methodName.equals("callNativeField") || methodName.equals("callAbout") || methodName.equals("callNativeOCR") || methodName.equals("callNativeMigration")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
