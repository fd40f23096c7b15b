/*
 * Holds the shared state for one Soter process: the application context, package name and version,
 * a runtime object, and a cache of lazily created modules. Each module getter passes an interface
 * class to getSoterModule. That method reads the interface's ClassImpl annotation, loads the named
 * class by reflection, initializes it with this context and caches it under the interface name.
 * init must run before anything that uses the Android context. It fills in missing package data,
 * creates the modules, loads configuration, sends startup and failure reports, and may start
 * matching services.
 */
package com.weltevo.soter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.text.TextUtils;

import com.weltevo.soter.common.JsonMapper;
import com.weltevo.soter.common.NativeCall;
import com.weltevo.soter.common.ProcessWaitEvent;
import com.weltevo.soter.common.SharedFileLock;
import com.weltevo.soter.ext.ClassImpl;
import com.weltevo.soter.ext.ISoterModule;
import com.weltevo.soter.ext.SoterRuntime;
import com.weltevo.soter.ext.cloudcontrol.ICloudControler;
import com.weltevo.soter.ext.download.IDownloader;
import com.weltevo.soter.ext.httpnetwork.IHttpNetworker;
import com.weltevo.soter.ext.log.ILogger;
import com.weltevo.soter.ext.netmonitor.INetMonitor;
import com.weltevo.soter.ext.perferences.ISoterPerferences;
import com.weltevo.soter.ext.plugin.IPlugin;
import com.weltevo.soter.ext.report.IReporter;
import com.weltevo.soter.ext.report.ReportData;
import com.weltevo.soter.ext.stone.IStone;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.LidHelper;

/**
 * Soter state information to control
 */
public class SoterContext {
    private Context context;
    private SoterRuntime runtime;
    private SoterConfigManager urlMonitor;
    private String packageName;
    private String version;

    /**
     * Keyed by the interface's fully qualified class name. An entry is added only after a module
     * is created and initialized, so a failed lookup leaves no entry and is retried on the next
     * call.
     */
    private final Map<String, ISoterModule> moduleMap
            = new LinkedHashMap<String, ISoterModule>();

    /**
     * Uses a fresh default runtime; a null or empty name or version is filled in later by init.
     */
    public SoterContext(String packageName , String version) {
        this.runtime = new SoterRuntime();

        this.packageName = packageName;
        this.version = version;
    }

    /**
     * Uses the given runtime, whose internal mode and logging flags init then sets to false.
     */
    public SoterContext(String packageName , String version , SoterRuntime runtime) {
        this.runtime = runtime;

        this.packageName = packageName;
        this.version = version;
    }

    /**
     * Initialize the context information
     */
    public synchronized void init(Context context) {
        // Only the first call stores a context; later calls keep it even when passed a different
        // Context. The application context is preferred, and the given context is used only when
        // that is null.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            if (this.context == null)
                this.context = context;
        }

        // An empty or null name falls back to the app's own package name; an empty version falls
        // back to the version name read by SharedFileLock.
        if (TextUtils.isEmpty(packageName))
            packageName = this.context.getPackageName();

        if (TextUtils.isEmpty(version))
            version = SharedFileLock.getVersionName(this.context);

        runtime.setIsInternalMode(Boolean.FALSE);
        runtime.setLogEnable(Boolean.FALSE);

        // When the native library failed to load, init returns here: package data and runtime
        // flags are set, but no modules, config or reports are created.
        if (NativeCall.LOADER_SO_ERROR)
            return;

        NativeCall.w(this);

        // Each getter is called once so the modules are created and cached in this order; the
        // return values are not used here.
        getNetMonitor();
        getHttpNetworker();
        getDownloader();
        getStoneCipher();
        getSoterPerferences();
        getCloudControler();
        getReporter();

        // The config manager is built only after the modules are cached, and it receives this
        // context.
        this.urlMonitor = new SoterConfigManager(this);
        this.urlMonitor.loadConfig();

        IReporter reporter = this.getReporter();

        // Sends one report for every successful pass through init, carrying the name of the
        // current process.
        ReportData reportData = new ReportData(10001, 4094, true);
        reportData.add("desc", "init");
        reportData.add("process_name",
                ProcessWaitEvent.getProcessName(context, Process.myPid()));
        reporter.asyncSend(reportData);

        // A null stone or plugin means its class could not be loaded or created; each such case is
        // reported with code 1122 and the process name.
        IStone stone = getStoneCipher();
        if (stone == null) {
            reportData = new ReportData(1122, 4094, true);
            reportData.add("stone", "init failed");
            reportData.add("process_name",
                    ProcessWaitEvent.getProcessName(context, Process.myPid()));
            reporter.asyncSend(reportData);
        }

        IPlugin plugin = getPlugin();
        if (plugin == null) {
            reportData = new ReportData(1122, 4094, true);
            reportData.add("plugin", "init failed");
            reportData.add("process_name",
                    ProcessWaitEvent.getProcessName(context, Process.myPid()));
            reporter.asyncSend(reportData);
        }

        startService();
    }

    /**
     * Does nothing unless the preference start_soter_service is true, with false as the default.
     * It finds every service that handles the action com.soter.worker.Notify and starts each one
     * by explicit component name. Any exception is swallowed so init still completes.
     */
    private void startService() {
        try {
            boolean enable = getSoterPerferences().getValue(
                    "start_soter_service", false);

            if (!enable)
                return;

            Intent intent = new Intent("com.soter.worker.Notify");

            List<ResolveInfo> infoList = context
                    .getPackageManager()
                    .queryIntentServices(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo info : infoList) {
                Intent startIntent = new Intent();
                startIntent.setComponent(new ComponentName(
                        info.serviceInfo.packageName, info.serviceInfo.name));

                this.context.startService(startIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Get mobile phone context information
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Get the run-dependent interface
     */
    public SoterRuntime getRuntime() {
        return this.runtime;
    }

    /**
     * Get a mobile storage directory
     */
    public synchronized String getFileDir() {
        // Returns the files directory plus /xeva. A missing folder is created, and a plain file
        // with that name is deleted and replaced by a folder. If the delete or mkdir fails, the
        // parent path is returned, so callers may get either path.
        String parentDir = SoterConfigManager
                .getFilesDirectory(context).getAbsolutePath();

        String directoryName = parentDir + "/xeva";
        File directory = new File(directoryName);
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                if (!directory.delete())
                    return parentDir;
                if (!directory.mkdir())
                    return parentDir;
            }
        } else {
            if (!directory.mkdir())
                return parentDir;
        }
        return directoryName;
    }

    /**
     * Get a mobile cache directory
     */
    public synchronized String getCacheDir() {
        File cacheDir = this.context.getCacheDir();
        // A null cache directory becomes new File(""), whose absolute path is the process's
        // working directory.
        if (cacheDir == null)
            cacheDir = new File("");

        String parentDir = cacheDir.getAbsolutePath();
        String directoryName = parentDir + "/xeva";
        File directory = new File(directoryName);
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                if (!directory.delete())
                    return parentDir;
                if (!directory.mkdir())
                    return parentDir;
            }
        } else {
            if (!directory.mkdir())
                return parentDir;
        }
        return directoryName;
    }

    /**
     * Returns the value of the first ClassImpl annotation on the interface, or null when none is
     * present.
     */
    private String getImplClassName(Class<?> clazz) {
        for (Annotation annotation : clazz.getAnnotations()) {
            if (annotation instanceof ClassImpl) {
                ClassImpl classImpl = (ClassImpl) annotation;
                return classImpl.value();
            }
        }
        return null;
    }

    private ISoterModule getSoterModule(Class<?> clazz) {
        ISoterModule module = moduleMap.get(clazz.getName());
        if (module != null) {
            return module;
        }

        // The module is cached only after its init(this) returns. A missing class is ignored
        // silently, and instantiation or access failures print a stack trace. All three cases
        // return null without caching.
        try {
            module = ((ISoterModule) Class.forName(getImplClassName(clazz))
                    .newInstance());
            module.init(this);

            moduleMap.put(clazz.getName(), module);
            return module;
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    // for xeva report
    public IReporter getReporter() {
        return (IReporter) getSoterModule(IReporter.class);
    }

    // for xeva cloudcontroller
    public ICloudControler getCloudControler() {
        return (ICloudControler) getSoterModule(ICloudControler.class);
    }

    // for soter perferences
    public ISoterPerferences getSoterPerferences() {
        return (ISoterPerferences) getSoterModule(ISoterPerferences.class);
    }

    // for plugin
    public IPlugin getPlugin() {
        return (IPlugin) getSoterModule(IPlugin.class);
    }

    // for stone
    public IStone getStoneCipher() {
        return (IStone) getSoterModule(IStone.class);
    }

    // for download
    public IDownloader getDownloader() {
        return (IDownloader) getSoterModule(IDownloader.class);
    }

    // for store logger
    public ILogger getLogger() {
        return (ILogger) getSoterModule(ILogger.class);
    }

    // for http network
    public IHttpNetworker getHttpNetworker() {
        return (IHttpNetworker) getSoterModule(IHttpNetworker.class);
    }

    // for net monitor
    public INetMonitor getNetMonitor() {
        return (INetMonitor) getSoterModule(INetMonitor.class);
    }

    /**
     * Get local package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Get local version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Get a unique identification of the device
     */
    public String getGuid() {
        return JsonMapper.getDeviceGuid(context);
    }

    /**
     * Get a unique identification of local device
     */
    public String getLid() {
        return LidHelper.getLid(context);
    }

    /**
     * Get current soter version
     */
    public String getSoterVersion() {
        return "2.0.1.18";
    }
}
