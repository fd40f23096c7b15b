package com.weltevo.soter;

import android.content.Context;
import android.util.Pair;

import com.weltevo.soter.ext.SoterRuntime;
import com.weltevo.soter.ext.report.IReporter;
import com.weltevo.soter.ext.report.ReportData;

import unnamed.LidHelper;
import unnamed.WorkerPool;

/**
 * This class provides access to class methods of Soter.
 */
public class Soter {
    private Context context;
    private String chanel;
    private static Soter sInstance = new Soter();
    /**
     * Single process-wide instance created eagerly; the constructor is private so getInstance() is
     * the only way in.
     */
    private Soter() { }

    public static Soter getInstance() {
        return sInstance;
    }

    private SoterRuntime runtime;

    /**
     * According to the custom interface, to achieve specific functions
     * This should called before init(context) called
     */
    public void setRuntime(SoterRuntime soterRuntime) {
        // Only takes effect if set before init(context, chanel), which copies it into
        // SoterInternal.
        runtime = soterRuntime;
    }

    /**
     * Initialize the Soter process
     */
    public void init(Context context) {
        init(context,"");
    }

    /**
     * Initialize the Soter process
     */
    public void init(Context context ,String chanel) {
        this.chanel = chanel;
        this.context = context;
        if (this.runtime != null) {
            SoterInternal.getInstance().setRuntime(this.runtime);
        }

        // Initialization runs on a worker thread, so init() returns before the plugin is ready;
        // call() blocks for that.
        WorkerPool.getInstance().execute(new AsyncInitTask(this , context));
    }

    /**
     * Get a device for the unique ID
     */
    public String getLid() {
        // Before init() the context is still null and is passed on as null.
        return LidHelper.getLid(context);
    }

    /**
     * Dispatch a call to the plugin once initialization has finished,
     * status 4 if it did not finish in time
     */
    public Pair<Integer, Object> call(String api, String method,
            Object... params) {
        // Waits up to three seconds for initialization; status 4 means it did not finish in time.
        if (SoterInternal.getInstance().waitInit()) {
            return SoterInternal.getInstance().call(api, method, params);
        }
        return new Pair<Integer, Object>(4, null);
    }

    /**
     * Put the json data to dispatch
     */
    public String call(String task) {
        long startTime = System.currentTimeMillis();
        Pair<Integer, Object> callResult = null;
        if (SoterInternal.getInstance().waitInit()) {
            callResult = SoterInternal.getInstance().call("realtime",
                    "controll", task);
        } else {
            callResult = new Pair<Integer, Object>(4,
                    null);
        }
        // A missing result or status yields an empty JSON object.
        if (callResult == null || callResult.first == null) {
            return "{}";
        }
        // Status 4 or an empty result returns only the code, e.g. "{code:4}" with the key
        // unquoted.
        if (callResult.second == null
                || callResult.first == 4) {
            return "{code:" + callResult.first + "}";
        }

        // Reporting the call duration must never affect the result, so every exception here is
        // dropped.
        try {
            IReporter reporter = SoterInternal.getInstance().getSoterContext()
                            .getReporter();

            ReportData reportData = new ReportData(20001,
                    4094, true);
            reportData.add("desc", "realtime_call_delay");
            reportData.add("call_time",
                    System.currentTimeMillis() - startTime);

            reporter.asyncSend(reportData);
        } catch (Exception e) {
        }

        // The result is spliced in as raw text, so it must already be valid JSON for the output to
        // parse.
        return "{\"code\":\"" + callResult.first
                + "\",\"result\":" + callResult.second + "}";
    }

    /**
     * Get chanel
     */
    public String getChanel() {
        return chanel;
    }

    /**
     * Get current soter version
     */
    public String getSoterVersion() {
        return "2.0.1.18";
    }
}
