/*
 * Keeps one process-wide LocationClient configured at construction and wraps its start, stop,
 * request and listener calls. When a listener is unregistered, the client's last known location is
 * copied into a LocationWrapper, kept in memory and written as JSON to AppPreferences;
 * getLocationWrapper returns the in-memory copy or rebuilds it from that JSON, so a location
 * outlives the process. LocationWrapper is a flat serializable copy of a BDLocation's fields. Each
 * guarded method hands the call to HotRunProxy when the static redirect supports its signature.
 */
package com.sylara.umoney.location;

import android.text.TextUtils;

import com.baidu.apollon.utils.JsonUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.NoProguard;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.LogUtil;

public class LocationManager {

    /**
     * While null, every guarded method runs its own body.
     */
    static HotRunRedirect hotRunRedirect;
    /**
     * volatile so a thread that sees a non-null instance in the unlocked check also sees its
     * constructed fields.
     */
    private static volatile LocationManager instance;
    private static Object lock = new Object();
    private LocationClient locationClient = null;
    private LocationClientOption locationOption = null;

    public static LocationManager getInstance() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()Lcom/sylara/umoney/location/LocationManager;", hotRunRedirect)) {
            return (LocationManager) HotRunProxy.accessDispatch("a:()Lcom/sylara/umoney/location/LocationManager;", new Object[0],
                    hotRunRedirect);
        } else {
            // Double-checked locking: the outer test skips the lock once created, and the inner
            // one stops two threads that both saw null from building two instances.
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        instance = new LocationManager();
                    }
                }
            }
            return instance;
        }
    }

    private LocationManager() {
        // Defaults: high-accuracy mode, bd09ll coordinates, a 5000 ms scan span, with address and
        // device direction requested.
        locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(5000);
        locationOption.setIsNeedAddress(true);
        locationOption.setNeedDeviceDirect(true);
        // Built with the application context, so the client is not tied to whichever Activity
        // first asked for the singleton.
        locationClient = new LocationClient(BaiduWalletApplication.getApplication(), locationOption);
    }

    public void registerListener(BDLocationListener listener) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lcom/baidu/location/BDLocationListener;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/baidu/location/BDLocationListener;)V", new Object[]{this, listener}, hotRunRedirect);
        } else {
            locationClient.registerLocationListener(listener);
        }

    }

    public void unregisterListener(BDLocationListener listener) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Lcom/baidu/location/BDLocationListener;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:(Lcom/baidu/location/BDLocationListener;)V", new Object[]{this, listener}, hotRunRedirect);
        } else {
            locationClient.unRegisterLocationListener(listener);
            // Each unregister snapshots the client's last known location; a null result leaves the
            // saved copy unchanged.
            saveLocation(locationClient.getLastKnownLocation());
        }

    }

    public void startLocating() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
        } else {
            locationClient.start();
        }

    }

    public void stopLocating() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
        } else {
            locationClient.stop();
        }

    }

    public int requestLocation() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("d:()I", hotRunRedirect)) {
            return ((Number) HotRunProxy.accessDispatch("d:()I", new Object[]{this}, hotRunRedirect)).intValue();
        } else {
            return locationClient.requestLocation();
        }

    }

    /**
     * @deprecated
     */
    @Deprecated
    public BDLocation getLastLocation() {
        // Returns the client's value directly, without saving it or touching the wrapper.
        if (hotRunRedirect != null && HotRunProxy.isSupport("e:()Lcom/baidu/location/BDLocation;", hotRunRedirect)) {
            return (BDLocation) HotRunProxy.accessDispatch("e:()Lcom/baidu/location/BDLocation;", new Object[]{this}, hotRunRedirect);
        } else {
            return locationClient.getLastKnownLocation();
        }

    }

    /**
     * Returns the stored option object itself; setLocationOption is the path that applies options
     * to the client.
     */
    public LocationClientOption getLocationOption() {
        return locationOption;
    }

    /**
     * 替换定位参数并应用到定位客户端
     */
    public void setLocationOption(LocationClientOption option) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lcom/baidu/location/LocationClientOption;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/baidu/location/LocationClientOption;)V", new Object[]{this, option}, hotRunRedirect);
        } else {
            // Field and client are updated together so getLocationOption reports what the client
            // was given.
            locationOption = option;
            locationClient.setLocOption(option);
        }

    }

    /**
     * Last saved or loaded location; null until saveLocation or getLocationWrapper fills it.
     */
    private LocationWrapper locationWrapper;

    private void saveLocation(BDLocation location) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lcom/baidu/location/BDLocation;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/baidu/location/BDLocation;)V", new Object[]{this, location}, hotRunRedirect);
        } else {
            if (location != null) {
                try {
                    // Replaced before serializing, so memory is updated even if the JSON
                    // conversion or the preference write throws.
                    this.locationWrapper = new LocationWrapper(location);
                    String locationStr = JsonUtils.toJson(locationWrapper);
                    AppPreferences.getInstance().setLastLocation(locationStr);
                } catch (Exception e) {
                    // Failures are printed and swallowed; unregisterListener callers never see
                    // them.
                    e.printStackTrace();
                }
            }
        }

    }

    public LocationWrapper getLocationWrapper() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("g:()Lcom/sylara/umoney/location/LocationManager$LocationWrapper;", hotRunRedirect)) {
            return (LocationWrapper) HotRunProxy.accessDispatch("g:()Lcom/sylara/umoney/location/LocationManager$LocationWrapper;",
                    new Object[]{this}, hotRunRedirect);
        } else {
            // Memory comes first: once set, the stored JSON is not read again.
            if (locationWrapper != null) {
                LogUtil.log("mLocationWrapper", locationWrapper.toString());
                return locationWrapper;
            }
            // 返回上次的地址信息
            try {
                String lastLocation = AppPreferences.getInstance().getLastLocation();
                // An empty or missing string means nothing was saved; a string that fails to parse
                // falls through to null after the stack trace.
                if (!TextUtils.isEmpty(lastLocation)) {
                    // Cached so later calls take the in-memory path.
                    locationWrapper = JsonUtils.fromJson(lastLocation, LocationWrapper.class);
                    return locationWrapper;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Field-by-field copy of a BDLocation that JsonUtils turns into and back from the preference
     * string; it is also Serializable with a fixed serialVersionUID.
     */
    public static class LocationWrapper implements NoProguard, Serializable {

        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = -7014868583754377879L;
        public String addrStr;

        /**
         * 获取海拔高度（altitude）
         *
         * 米
         */
        public double altitude;
        /**
         * 获取经度坐标（longitude）
         */
        public double longitude;

        /**
         * 获取纬度坐标（latitude）
         */
        public double latitude;
        /**
         * 获取城市
         */
        public String city;

        /**
         * 获取城市编码
         */
        public String cityCode;

        /**
         * 获取坐标类型
         */
        public String coorType;

        /**
         * 获取县
         */
        public String district;

        /**
         * 获取定位类型
         */
        public int locType;

        /**
         * 获取省份
         */
        public String province;

        /**
         * 获取街道信息
         */
        public String street;

        /**
         * 获取街道号码
         */
        public String streetNumber;
        /**
         * 网络定位类型
         */
        public String networkLocationType;

        /**
         * Leaves every field at its default: null strings and zero numbers.
         */
        public LocationWrapper() {
        }

        public LocationWrapper(BDLocation location) {
            // A null location yields the same empty wrapper as the no-argument constructor.
            if (location == null) {
                return;
            }
            this.addrStr = location.getAddrStr();
            this.altitude = location.getAltitude();
            this.city = location.getCity();
            this.cityCode = location.getCityCode();
            this.coorType = location.getCoorType();
            this.district = location.getDistrict();
            this.latitude = location.getLatitude();
            this.locType = location.getLocType();
            this.longitude = location.getLongitude();
            this.province = location.getProvince();
            this.street = location.getStreet();
            this.streetNumber = location.getStreetNumber();
            this.networkLocationType = location.getNetworkLocationType();
        }

        public JSONObject getLocation() throws JSONException {
            if (hotRunRedirect != null && HotRunProxy.isSupport("getLocation:()Lorg/json/JSONObject;", hotRunRedirect)) {
                return (JSONObject) HotRunProxy.accessDispatch("getLocation:()Lorg/json/JSONObject;", new Object[]{this}, hotRunRedirect);
            } else {
                // Both coordinates under 0.001 count as no fix, so an empty wrapper (0.0, 0.0)
                // gives null, while latitude 39.9 with longitude 116.4 gives
                // {"latitude":39.9,"longitude":116.4}.
                if (latitude < 0.001 && longitude < 0.001) {
                    return null;
                } else {
                    JSONObject location = new JSONObject();
                    location.put("latitude", latitude);
                    location.put("longitude", longitude);
                    return location;
                }
            }

        }

        @Override
        public String toString() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("toString:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("toString:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
            } else {
                // Lists every field; getLocationWrapper logs this when returning its cached copy.
                return "LocationWrapper{" + "addrStr='" + addrStr + '\'' + ", altitude=" + altitude + ", longitude=" + longitude +
                        ", latitude=" + latitude + ", city='" + city + '\'' + ", cityCode='" + cityCode + '\'' +
                        ", coorType='" + coorType + '\'' + ", district='" + district + '\'' + ", locType=" + locType +
                        ", province='" + province + '\'' + ", street='" + street + '\'' + ", streetNumber='" + streetNumber + '\'' +
                        ", networkLocationType='" + networkLocationType + '\'' + '}';
            }

        }
    }

}
