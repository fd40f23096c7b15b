// Stand-in for the Apollon SDK device helper (outside code): app name, device ids and plain device facts.
package com.baidu.apollon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.baidu.android.common.util.DeviceId;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    public static String getApplicationName(Context ctx) {
        ApplicationInfo ai = ctx.getApplicationInfo();
        CharSequence label = ai.loadLabel(ctx.getPackageManager());
        return label == null ? ctx.getPackageName() : label.toString();
    }

    public static String getImei(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCUID(Context ctx) {
        return DeviceId.getCUID(ctx);
    }

    public static String getCUID2(Context ctx) {
        return DeviceId.getDeviceID(ctx);
    }

    /** The last fix is kept by no one here: an empty location. */
    public static String getGPSLocation(Context ctx) {
        return "";
    }

    public static String getWCPParams(Context ctx) {
        JSONObject o = new JSONObject();
        try {
            o.put("model", Build.MODEL);
            o.put("os", "android");
            o.put("os_version", Build.VERSION.RELEASE);
            o.put("cores", getNumCores());
        } catch (JSONException e) {
            // cannot happen with these values
        }
        return o.toString();
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        try {
            StatFs fs = new StatFs(path.getPath());
            return fs.getBlockCountLong() * fs.getBlockSizeLong();
        } catch (Exception e) {
            return path.getTotalSpace();
        }
    }

    public static CPUInfo getSystemCPUInfo() {
        return new CPUInfo();
    }

    public static class CPUInfo {
        public String getCpuPath() {
            return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        }
    }
}
