/*
 * Keeps a SQLite table of downloaded web resource packages and an in-memory index of the packages
 * whose files verify, so that a requested URL can be matched to a package's offline config.
 * Results of either network bean, success or failure, call readPackageInfo, which posts a message
 * to one worker thread. That thread reads the Verified rows, checks each package's filelist.json
 * SHA-1 against its stored sign, parses offline.config.json and filelist.json into a PackageInfo
 * and appends it to the sparse array. Removal requests also run on the worker, and the array is
 * guarded by the instance monitor because the worker and callers of getPackageInfo share it.
 */
package com.baidu.wallet.lightapp.webcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.baidu.apollon.NoProguard;
import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.statistics.sqlite.MyDb;
import com.baidu.apollon.utils.FileCopyUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.lightapp.webcache.datamodel.ConfigOffline;
import com.baidu.wallet.lightapp.webcache.datamodel.PackagesResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileHashUtil;
import unnamed.PackageInfo;
import unnamed.PackageListBean;
import unnamed.ResourceCleaner;

/**
 * One instance, created lazily through CacheHolder, serves as both the database helper and the
 * response callback for the package beans it starts.
 */
public class CacheManager extends MyDb implements NoProguard,
        IBeanResponseCallback {

    /**
     * Relative to a package's unzip directory; its SHA-1 decides whether the package is valid, and
     * its parsed JSON becomes PackageInfo.fileList.
     */
    public static final String FILE_NAME_SHA1LIST = "filelist.json";
    /**
     * Relative to the unzip directory; parsed into ConfigOffline, which answers the URL lookups in
     * getPackageInfo.
     */
    public static final String FILE_NAME_URLMAPPING = "offline.config.json";

    private static final long REVISION = 1L;

    private static final String TAG = CacheManager.class.getSimpleName();
    /**
     * Both bean ids are handled identically by the two callbacks below.
     */
    public static final int BEAN_ID_GET_PACKAGES = 26896;
    public static final int BEAN_ID_CHECK_PACKAGES = 26897;

    /********************* Root Handler Thread *******************************/

    private static final int MSG_CLEAR_RESOURCE = 10000;
    /**
     * These codes are matched only in the worker's handleMessage, so they just need to be distinct
     * from each other.
     */
    private static final int MSG_REMOVE_PACKAGE = 10002;
    private static final int MSG_READ_PACKAGE_INFO = 10001;

    /**
     * Bound to the worker's looper, so every posted job runs one at a time on that single thread,
     * off the caller's thread.
     */
    private Handler handler;
    private HandlerThread workerThread = new HandlerThread("ResCacheWorker");

    /**
     * 资源包加载状态：
     * 
     */
    public enum PackageState {
        /** 初始状态 */
        Init,
        /** 已下载 */
        Downloaded,
        /** 已解压 */
        Unzipped,
        /** 已验证 */
        Verified,
    }

    /**
     * a key-value container, key is the hash of the package name while value
     * is the package info
     * 
     */
    private SparseArrayCompat<PackageInfo> packageInfos;

    @Override
    public void onBeanExecSuccess(int id, Object beanResponse, String extraData) {
        // Beans with any other id are ignored.
        if (BEAN_ID_GET_PACKAGES == id || BEAN_ID_CHECK_PACKAGES == id) {
            // 重新加载资源信息缓存
            readPackageInfo();
        }
    }

    @Override
    public void onBeanExecFailure(int id, int errorCode, String errorDesc) {
        // A failed query still rebuilds the index from packages already on disk, then records the
        // error description as a statistics event.
        if (BEAN_ID_GET_PACKAGES == id || BEAN_ID_CHECK_PACKAGES == id) {
            // 加载本地资源
            readPackageInfo();
            PayStatisticsUtil.onEventWithValue("@WRC_queryPkgFail", errorDesc);
        }
    }

    /**
     * 获取本类唯一实例
     */
    public static CacheManager getInstance() {
        // The holder class is initialised by the JVM on first access, so the instance and its
        // worker thread are created once, on the first call.
        return CacheHolder.INSTANCE;
    }

    /**
     * 内部单例
     * 
     */
    static class CacheHolder {
        /**
         * onUpgrade compares against this value, so raising it also needs a matching migration
         * branch there.
         */
        private static int DB_VERSION = 2;
        private static final String DB_NAME = "webcache.db";
        private static final CacheManager INSTANCE = new CacheManager(
                BaiduWalletDelegate.getInstance().getAppContext(), DB_NAME,
                DB_VERSION);

        private CacheHolder() {

        }
    }

    @SuppressLint("HandlerLeak")
    private CacheManager(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Jobs are dropped while the app context is null, because every package path is
                // derived from it.
                if (BaiduWalletDelegate.getInstance().getAppContext() == null) {
                    return;
                }
                // Clearing evicts the package from memory and deletes its unzipped files but
                // leaves its database row.
                if (MSG_CLEAR_RESOURCE == msg.what) {
                    String biz = (String) msg.obj;
                    evictPackage(biz, true);
                }
                // 移除已下载的资源包
                else if (MSG_REMOVE_PACKAGE == msg.what) {
                    // Removing also deletes the database row, so the package is not loaded again
                    // on the next reload.
                    String biz = (String) msg.obj;
                    removePackage(biz);
                }
                // 读取所有的资源包到内存中
                else if (MSG_READ_PACKAGE_INFO == msg.what) {
                    loadPackageInfos();
                }
            }
        };
    }

    /**
     * Get the saved information of local packages.
     * 
     * @return JSONArray
     */
    public JSONArray getExistingPackages() {
        // Stays null only when the cursor is null; with no matching rows an empty array is
        // returned.
        JSONArray packageInfos = null;
        // The state is stored as the enum ordinal, so Verified is 3; reordering PackageState would
        // change what existing rows mean.
        int state = PackageState.Verified.ordinal();
        mDb.beginTransaction();
        Cursor c = mDb.rawQuery("select biz,zip_sign,is_shared"
                + " from res_zip where state=" + state, null);
        if (c != null) {
            packageInfos = new JSONArray();
            while (c.moveToNext()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", c.getString(0));
                    // The stored zip_sign is passed through rsaDecrypt and returned as the version
                    // that isValidPackage compares with the file hash.
                    jsonObject.put("version", SafePay.getInstance().rsaDecrypt(c.getString(1)));
                    jsonObject.put("isSharedResource", c.getInt(2));
                    packageInfos.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            c.close();
        }
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
        return packageInfos;
    }

    /**
     * Update downloaded package information.
     * 
     * @param state
     */
    @SuppressLint("DefaultLocale")
    public void updateResourceInfo(PackagesResponse.UpdatePackage info, PackageState state) {
        if (info == null)
            return;
        // A null state is stored as 0, the same as Init, so such a row is never returned by
        // getExistingPackages.
        int db_state = state == null ? 0 : state.ordinal();
        mDb.beginTransaction();
        String name = info.name;
        String url = info.resourceUrl;
        String version = info.version;
        int is_shared = info.isSharedResource;
        // insert or replace is keyed on (biz, zip_url, zip_sign), so a new url or version for the
        // same biz adds a row rather than replacing one; String.valueOf turns a null field into
        // the text "null" instead of violating the not-null columns.
        mDb.execSQL("insert or replace into res_zip(biz,zip_url,zip_sign,state,is_shared) values(?,?,?,?,?)",
                new Object[] { String.valueOf(name), String.valueOf(url),
                        String.valueOf(version), db_state, is_shared });
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    /**
     * Remove a web package from local cached list.
     * 
     * @param name
     */
    private void removePackage(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // The array is locked because getPackageInfo may read it from another thread while this
        // job runs.
        synchronized (this) {
            if (packageInfos != null) {
                // Entries are keyed by name.hashCode(), so two names with equal hashes share one
                // slot.
                packageInfos.delete(name.hashCode());
            }
        }
        mDb.beginTransaction();
        // Deletes every row for this biz, whatever its url or sign.
        mDb.execSQL("delete from res_zip where biz=?", new Object[] { name });
        // Deleting the files inside the open transaction means they are gone before the row
        // deletion commits.
        evictPackage(name, true);
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    /**
     * Evict a package from local cached list, set the "deleteFile" flag to
     * determine whether delete the actual destination files in device storage.
     * 
     * @param name
     * @param deleteFile
     */
    public void evictPackage(String name, boolean deleteFile) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        synchronized (this) {
            if (packageInfos != null) {
                packageInfos.delete(name.hashCode());
            }
        }
        // evict it from local file system
        if (deleteFile) {
            ResourceCleaner cleaner = ResourceCleaner.getInstance();
            // Without a cleaner the files stay on disk, although the in-memory entry has already
            // been removed.
            if (cleaner == null)
                return;
            // If the app context is null, getUnzipDir returns an empty path.
            cleaner.deleteDir(getUnzipDir(BaiduWalletDelegate.getInstance()
                    .getAppContext(), name));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // mDb is set in each lifecycle callback so that later queries use the database handed over
        // by the helper.
        mDb = db;
        // The composite primary key lets several url and sign versions of one biz exist as
        // separate rows.
        createTable(
                db,
                "res_zip",
                new String[] { 
                    "biz TEXT not null",
                    "zip_url TEXT not null",
                    "zip_sign TEXT not null",
                    "state TINYINT default(0)",
                    "is_shared TINYINT default(0)",
                    "primary key (biz,zip_url,zip_sign)" });
    }

    /**
     * 数据库升级，增加资源是否是共用
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDb = db;
        // Only the 1 to 2 upgrade adds is_shared; any other version pair changes nothing.
        if (1 == oldVersion && CacheHolder.DB_VERSION == newVersion) {
            if (null != db) {
                db.execSQL("alter table res_zip add is_shared TINYINT default(0)"); 
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * Get unzip and copy to location directory of Web Cache package.
     *
     * @param ctx
     * @param packageName
     *            of the web package.
     * @return directory path.
     */
    public static String getUnzipDir(Context ctx, String packageName) {
        if (ctx == null || TextUtils.isEmpty(packageName))
            return "";
        // For example, files dir /data/x/files and package abc give /data/x/files/abc/; the
        // trailing separator lets callers append file names directly.
        return ctx.getFilesDir().getPath().concat(File.separator)
                .concat(packageName).concat(File.separator);
    }

    /**
     * Get the download directory of specified package.
     * 
     * @param ctx
     * @param packageName
     * @return
     */
    public static String getDownloadDir(Context ctx, String packageName) {
        if (ctx == null || TextUtils.isEmpty(packageName))
            return "";
        // For example, cache dir /data/x/cache and package abc give /data/x/cache/Download/abc/.
        return ctx.getCacheDir() + File.separator
                + Environment.DIRECTORY_DOWNLOADS + File.separator
                + packageName + File.separator;
    }

    /**
     * Read all package details from cloud.
     * 
     * @param context
     */
    public void readNetPackages(Context context) {
        PackageListBean bean = new PackageListBean(context);
        // The local verified list is read on the calling thread and sent along with the request;
        // the response comes back to onBeanExecSuccess or onBeanExecFailure.
        bean.setExistingPackages(getInstance().getExistingPackages());
        bean.setResponseCallback(getInstance());
        bean.execBean();
    }

    /**
     * 刷新缓存中的资源信息
     */
    public void readPackageInfo() {
        // Asynchronous: this returns before the index is rebuilt on the worker thread.
        handler.sendEmptyMessage(MSG_READ_PACKAGE_INFO);
    }

    /**
     * Delete the specified web package when it's invalid.
     * 
     * @param biz
     * @param fromCloudStore
     */
    public void deleteInvalidResource(String biz, boolean fromCloudStore) {
        // true removes the row and the files; false only evicts the package and deletes its files.
        handler.obtainMessage(fromCloudStore ? MSG_REMOVE_PACKAGE
                : MSG_CLEAR_RESOURCE, biz).sendToTarget();
    }

    /**
     * Check the loaded package info contains the requested url.
     * 
     * @param url
     * @return
     */
    public synchronized PackageInfo getPackageInfo(String url) {
        // Synchronized with every other access to the array; returns null when the index has not
        // been loaded yet.
        if (TextUtils.isEmpty(url) || packageInfos == null)
            return null;
        PackageInfo info = null;
        int size = packageInfos.size();
        // The scan runs in ascending key order, as SparseArrayCompat keeps its keys sorted, and
        // the first package whose config accepts the URL wins.
        for (int index = 0; index < size; index++) {
            info = packageInfos.valueAt(index);
            if (null != info && null != info.offlineConfig) {
                LogUtil.d(TAG,"\nwebcache mPakgeInfoArray: "+ info.name + "\n" + info.offlineConfig);
                if(info.offlineConfig.checkIndexPath(url)){
                    return info;
                }
            }
            // Reset so that null is returned when no package matches.
            info = null;
        }
        return info;
    }

    /**
     * Read the cached packages info. which indicates already downloaded and has
     * been verified by sha1sign.
     */
    private void loadPackageInfos() {
        // The array is not cleared first; append replaces an entry with the same key, so a reload
        // updates the packages still listed and leaves other entries in place.
        JSONArray packages = getExistingPackages();
        if (packages != null) {
            int length = packages.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = null;
                try {
                    item = packages.getJSONObject(i);
                    // A null default means a row without a name is skipped by the isEmpty check
                    // below.
                    String name = item.optString("name", null);
                    String version = item.optString("version");
                    int isSharedRes = item.optInt("isSharedResource", 0);
                    // A package failing the hash check is not loaded; a null result from
                    // readPackageInfoFromFile is ignored by appendPackageInfo.
                    if (!TextUtils.isEmpty(name) && isValidPackage(name, version)) {
                        appendPackageInfo(readPackageInfoFromFile(name, version, isSharedRes));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 校验filelist.json文件的sha1值和加密串是否一致，确保包有效性
     * 
     * @param packageName
     * @param signSha1
     * @return
     */
    public boolean isValidPackage(String packageName, String signSha1) {
        LogUtil.i(TAG, "isValidPackage: " + packageName + "|" + signSha1);
        // Missing arguments make the package invalid without touching the disk.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(signSha1)) {
            return false;
        }
        String dir = getUnzipDir(
                BaiduWalletDelegate.getInstance().getAppContext(), packageName);
        LogUtil.d(TAG, "isValidPackage: path-->" + dir + CacheManager.FILE_NAME_SHA1LIST);
        // The hash of filelist.json is compared case-insensitively, so a computed "ab12" matches a
        // sign of "AB12".
        String sha1 = FileHashUtil.getSha1(dir
                + CacheManager.FILE_NAME_SHA1LIST);
        LogUtil.i(TAG, "isValidPackage: sha1-->" + sha1 + "|");
        // An empty hash is treated as invalid.
        if (!TextUtils.isEmpty(sha1)) {
            return sha1.equalsIgnoreCase(signSha1);
        }
        return false;
    }

    /**
     * Append PackageInfo item to the sparse array.
     * 
     * @param info
     */
    public synchronized void appendPackageInfo(PackageInfo info) {
        // An entry without a name cannot be keyed, so it is dropped.
        if (info == null || TextUtils.isEmpty(info.name))
            return;
        // update the cached packages.
        if (packageInfos == null) {
            packageInfos = new SparseArrayCompat<PackageInfo>();
        }
        // append is quick when the key is larger than all existing keys; otherwise it behaves like
        // put and replaces an entry with the same key.
        packageInfos.append(info.name.hashCode(), info);
    }

    private <T> T readJsonFile(String filePath, Class<T> clazz) {
        T result = null;

        if (TextUtils.isEmpty(filePath))
            return null;
        File f = new File(filePath);
        if (!f.exists() || !f.isFile())
            return null;
        Reader reader = null;
        try {
            reader = new FileReader(f);
            String jsonText = FileCopyUtils.copyToString(reader);
            if (!TextUtils.isEmpty(jsonText)) {
                // JSONObject is built directly from the text; every other class goes through
                // JsonUtils.fromJson.
                if ("org.json.JSONObject".equals(clazz.getName())){
                    return (T) new JSONObject(jsonText);
                }
                result = JsonUtils.fromJson(jsonText, clazz);
            }
        } catch (FileNotFoundException e) {
            // Read and parse errors are only printed, so the caller receives null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on every path, including the early return for JSONObject.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Read package info from specified local file.
     * 
     * @param packageName
     * @param sign
     * @param shareResource
     * @return
     */
    public PackageInfo readPackageInfoFromFile(String packageName,
            String sign, int shareResource) {
    	// An empty directory means there is no app context or no package name.
    	String dir = getUnzipDir(BaiduWalletDelegate.getInstance().getAppContext(), packageName);
        if(TextUtils.isEmpty(dir)){
        	return null;
        }
    	String configFile = dir + FILE_NAME_URLMAPPING;
        // Both files must be present and parse; if either fails, the package is not indexed.
        ConfigOffline urlConfig = readJsonFile(configFile, ConfigOffline.class);
        if(urlConfig == null){
        	return null;
        }
        String sumFile = dir + FILE_NAME_SHA1LIST;
        JSONObject object = readJsonFile(sumFile, JSONObject.class);
        if(object == null){
        	return null;
        }
        PackageInfo info = new PackageInfo();
        info.offlineConfig = urlConfig;
        info.fileList = object;
        info.name = packageName;
        // version holds the sign passed in, which for loaded packages is the decrypted zip_sign.
        info.version = sign;
        info.isSharedResource = shareResource;
        return info;
    }
}
