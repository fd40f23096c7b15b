package unnamed;

import android.content.Context;

import com.baidu.apollon.armor.SafePay;
import com.baidu.wallet.lightapp.webcache.CacheManager;
import com.baidu.wallet.lightapp.webcache.datamodel.PackagesResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Starts the H5 offline cache once per run: asks the server which packages to fetch, downloads and
 * unzips each, keeps those whose filelist.json matches their version, and loads them into
 * CacheManager.
 */
public final class WebCacheInitializer {
    private static final WebCacheInitializer INSTANCE = new WebCacheInitializer();
    private static boolean initialized;
    private Context appContext;

    public static WebCacheInitializer getInstance() {
        return INSTANCE;
    }

    public static synchronized boolean shouldInit(Context context) {
        return context != null && !initialized;
    }

    public synchronized void init(Context context) {
        initialized = true;
        appContext = context.getApplicationContext();
        CacheManager.getInstance().readPackageInfo();
        CacheManager.getInstance().readNetPackages(appContext);
    }

    /** Fetches the packages in the background, then reloads CacheManager's package list. */
    public void download(final PackagesResponse.UpdatePackage[] packages) {
        if (packages == null || packages.length == 0 || appContext == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PackagesResponse.UpdatePackage p : packages) {
                    fetch(p);
                }
                CacheManager.getInstance().readPackageInfo();
            }
        }, "WebCacheDownload").start();
    }

    private void fetch(PackagesResponse.UpdatePackage p) {
        CacheManager cm = CacheManager.getInstance();
        String dir = CacheManager.getUnzipDir(appContext, p.name);
        try {
            cm.updateResourceInfo(p, CacheManager.PackageState.Init);
            HttpURLConnection conn = (HttpURLConnection) new URL(p.resourceUrl).openConnection();
            ResourceCleaner.getInstance().deleteDir(dir);
            String root = new File(dir).getCanonicalPath() + File.separator;
            try (ZipInputStream zip = new ZipInputStream(conn.getInputStream())) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    File f = new File(dir, e.getName());
                    if (!f.getCanonicalPath().startsWith(root)) {
                        throw new IOException("Entry outside target dir: " + e.getName());
                    }
                    if (e.isDirectory()) {
                        continue;
                    }
                    f.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(f)) {
                        copy(zip, out);
                    }
                }
            }
            cm.updateResourceInfo(p, CacheManager.PackageState.Unzipped);
            if (cm.isValidPackage(p.name, SafePay.getInstance().rsaDecrypt(p.version))) {
                cm.updateResourceInfo(p, CacheManager.PackageState.Verified);
            } else {
                cm.deleteInvalidResource(p.name, true);
            }
        } catch (Exception e) {
            cm.deleteInvalidResource(p.name, true);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
