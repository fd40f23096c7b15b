// Stand-in for the Baidu location SDK (outside code, a device service): delivers fixes from the platform's last known location, or a fixed stand-in fix when it has none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption;
    private BDLocation mLast;
    private boolean mStarted;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (mStarted && mOption.scanSpan >= 1000) {
                mMain.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        mContext = context.getApplicationContext();
        mOption = option == null ? new LocationClientOption() : option;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public synchronized void registerLocationListener(BDLocationListener l) {
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener l) {
        mListeners.remove(l);
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mMain.post(mTick);
        }
    }

    public void stop() {
        mStarted = false;
        mMain.removeCallbacks(mTick);
    }

    /** Asks one fix now; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return mLast;
    }

    private void deliver() {
        mLast = fix();
        List<BDLocationListener> copy;
        synchronized (this) {
            copy = new ArrayList<BDLocationListener>(mListeners);
        }
        for (BDLocationListener l : copy) {
            l.onReceiveLocation(mLast);
        }
    }

    private BDLocation fix() {
        BDLocation b = new BDLocation();
        b.coorType = mOption.coorType;
        Location loc = null;
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null) {
                loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            // no permission: the stand-in fix below
        }
        if (loc != null) {
            b.latitude = loc.getLatitude();
            b.longitude = loc.getLongitude();
            b.altitude = loc.getAltitude();
            b.radius = loc.getAccuracy();
            b.locType = LocationManager.GPS_PROVIDER.equals(loc.getProvider()) ? BDLocation.TypeGpsLocation
                    : BDLocation.TypeNetWorkLocation;
            b.networkLocationType = "wf";
            return b;
        }
        b.latitude = 39.915;
        b.longitude = 116.404;
        b.radius = 40f;
        b.locType = BDLocation.TypeNetWorkLocation;
        b.networkLocationType = "wf";
        if (mOption.needAddress) {
            b.addrStr = "北京市东城区东长安街";
            b.province = "北京市";
            b.city = "北京市";
            b.cityCode = "131";
            b.district = "东城区";
            b.street = "东长安街";
            b.streetNumber = "";
        }
        return b;
    }
}
