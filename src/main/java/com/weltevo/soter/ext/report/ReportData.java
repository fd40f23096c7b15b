/*
 * Collects the key-value fields of one report under a numeric cmdid and serialises them to JSON
 * keyed by that cmdid, with the creation time under T. Integer keys become strings, so add(5, x)
 * and add("5", x) write the same entry, and a repeated key keeps the last value. The public fields
 * netType, cache and tryCount travel with the record, and a timestamped trace log is guarded by
 * locking on this object.
 */
package com.weltevo.soter.ext.report;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//上报格式: {cmdid:[{T:创建时间,v1:100,v2:200}]}

public class ReportData {
    //一次上报数据
    private Map<String, Object> reportDataMap;
    //cmdid（后台定义的id）
    public int mCmdid;
    //网络类型
    public int netType;
    //是否缓存
    public boolean cache;
    //这个记录的创建时间
    private long createTime;
    //尝试次数
    public int tryCount;

    //上报数据trace
    private List<String> traceLog = new LinkedList<>();

    /**
     * Leaves every field at its default, so reportDataMap stays null and createTime is 0.
     */
    public ReportData() {
    }

    public ReportData(int cmdid, int netType) {
        this.mCmdid = cmdid;
        this.netType = netType;
        this.cache = false;
        this.createTime = System.currentTimeMillis();
        reportDataMap = new LinkedHashMap<String, Object>();
        tryCount = 0;
    }

    /**
     * Unlike the two-argument constructor, this one does not assign tryCount, so it keeps its
     * default of 0.
     */
    public ReportData(int cmdid, int netType, boolean cache) {
        this.mCmdid = cmdid;
        this.netType = netType;
        this.cache = cache;
        this.createTime = System.currentTimeMillis();
        reportDataMap = new LinkedHashMap<String, Object>();
    }

    public void add(int key, String v) {
        reportDataMap.put(String.valueOf(key), v);
    }

    public void add(int key, boolean v) {
        reportDataMap.put(String.valueOf(key), v);
    }

    public void add(int key, int v) {
        reportDataMap.put(String.valueOf(key), v);
    }

    public void add(int key, long v) {
        reportDataMap.put(String.valueOf(key), v);
    }

    public void add(int key, double v) {
        reportDataMap.put(String.valueOf(key), v);
    }

    public void add(int key, Object v) {
        reportDataMap.put(String.valueOf(key), v);
    }

    public void add(String key, String v) {
        reportDataMap.put(key, v);
    }

    public void add(String key, boolean v) {
        reportDataMap.put(key, v);
    }

    public void add(String key, int v) {
        reportDataMap.put(key, v);
    }

    public void add(String key, long v) {
        reportDataMap.put(key, v);
    }

    public void add(String key, double v) {
        reportDataMap.put(key, v);
    }

    public void add(String key, Object v) {
        reportDataMap.put(key, v);
    }


    protected void internalAdd(String key, String v) {
        reportDataMap.put(key, v);
    }

    /**
     * Builds the JSON: with cmdid 100, createTime 1000 and add(1, "a"), the result is
     * {"100":[{"T":1000,"1":"a"}]}, with key order in the text left to JSONObject. Map entries are
     * put after T, so a map key "T" replaces the time.
     */
    public String getJsonStr() {
        JSONObject data = new JSONObject();
        JSONObject details = new JSONObject();
        try {
            JSONArray c = new JSONArray();
            data.put(String.valueOf(mCmdid), c);
            c.put(details);
            details.put("T", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (String key : reportDataMap.keySet()) {
            try {
                // A value that JSONObject rejects throws JSONException, which is printed and that
                // key skipped, while the remaining keys are still added.
                details.put(key, reportDataMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data.toString();
    }

    public ReportData trace(String s) {
        synchronized (this) {
            traceLog.add(System.currentTimeMillis() + " : " + s);
        }
        return this;
    }

    /**
     * Returns the entries separated by newlines with the final newline removed, or an empty string
     * when the log is empty.
     */
    public String getTrace() {
        String ret = "";
        synchronized (this) {
            Iterator<String> iterator = traceLog.iterator();
            while (iterator.hasNext()) {
                ret += iterator.next();
                ret += "\n";
            }
        }
        if (ret.length() > 0) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    public void clearTrace() {
        synchronized (this) {
            traceLog.clear();
        }
    }

}
