package com.baidu.android.minipay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Remote-pay helper of RemotePayManager (named ScanResultHolder by the callers): how to reach the
 * wallet app (invoke type, its pay activity or service), the pay log, and the log and statistics
 * records of each step.
 */
class ScanResultHolder {
    private static ScanResultHolder instance;
    private final Context context;

    private ScanResultHolder(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The first call needs a context; later ones may pass null. */
    static synchronized ScanResultHolder getInstance(Context context) {
        if (instance == null) {
            instance = new ScanResultHolder(context);
        }
        return instance;
    }

    /** 0 scheme then service, 1 scheme only, 2 service only (from "invoke", default 0); -1 unknown. */
    int getInvokeType(Context ctx, String pkg, String invoke) {
        if (TextUtils.isEmpty(invoke)) {
            return 0;
        }
        try {
            return Integer.parseInt(invoke.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    Intent resolvePayActivity(Context ctx, Intent intent, String pkg) {
        return pick(ctx.getPackageManager().queryIntentActivities(intent, 0), intent, pkg);
    }

    Intent resolvePayService(Context ctx, Intent intent, String pkg) {
        return pick(ctx.getPackageManager().queryIntentServices(intent, 0), intent, pkg);
    }

    /** An explicit intent for the wallet app's component: the one of package pkg, else the first. */
    private static Intent pick(List<ResolveInfo> found, Intent intent, String pkg) {
        ResolveInfo chosen = null;
        for (ResolveInfo ri : found) {
            String p = ri.activityInfo != null ? ri.activityInfo.packageName : ri.serviceInfo.packageName;
            if (chosen == null || p.equals(pkg)) {
                chosen = ri;
            }
        }
        if (chosen == null) {
            return null;
        }
        Intent explicit = new Intent(intent);
        explicit.setComponent(chosen.activityInfo != null
                ? new ComponentName(chosen.activityInfo.packageName, chosen.activityInfo.name)
                : new ComponentName(chosen.serviceInfo.packageName, chosen.serviceInfo.name));
        return explicit;
    }

    /** Appends a paid order to the pay log kept in preferences. */
    synchronized void savePayLog(Map<String, String> payLog) {
        SharedPreferences sp = context.getSharedPreferences("minipay_pay_log", Context.MODE_PRIVATE);
        try {
            JSONArray log = new JSONArray(sp.getString("log", "[]"));
            log.put(new JSONObject(payLog));
            sp.edit().putString("log", log.toString()).apply();
        } catch (Exception e) {
            sp.edit().putString("log", new JSONArray().put(new JSONObject(payLog)).toString()).apply();
        }
    }

    String getLogTarget() {
        return "MiniPay";
    }

    void sendLog(String target, int priority, String record) {
        Log.println(priority, target, record);
    }

    JSONObject buildLogRecord(String event, String orderInfo, String remotePkg, String pkg, String version,
            String result) {
        JSONObject rec = new JSONObject();
        try {
            rec.put("event", event).put("order", orderInfo).put("remote_pkg", remotePkg).put("pkg", pkg)
                    .put("version", version).put("result", result).put("time", System.currentTimeMillis());
        } catch (Exception e) {
            // the fields are plain strings
        }
        return rec;
    }

    String formatLogRecord(JSONObject record) {
        return record.toString();
    }

    List<String> buildStatValues(String orderInfo, Exception e, String pkgAndVersion, String remotePkg) {
        List<String> values = new ArrayList<String>();
        values.add(orderInfo);
        values.add(e == null ? "" : e.toString());
        values.add(pkgAndVersion);
        values.add(remotePkg);
        return values;
    }

    List<String> buildExtendedStatValues(String orderInfo, Exception e, String pkgAndVersion, String remotePkg,
            String extra) {
        List<String> values = buildStatValues(orderInfo, e, pkgAndVersion, remotePkg);
        values.add(extra);
        return values;
    }
}
