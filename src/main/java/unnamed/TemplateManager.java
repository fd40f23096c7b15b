/*
 * Keeps a directory of template files in the app's files directory and keeps it in step with a
 * server list. copyTemplatesFromAssets seeds the directory from bundled assets only when it is
 * absent; loadTemplates then hands every file to the native manager and notifies listeners on the
 * main handler. pullTemplateList runs a bean whose success callback saves the list and compares
 * decrypted checksums with the SHA-1 of local files. It then downloads only the missing files, and
 * each finished download tries verifyAndInstall, which installs the batch only when every file is
 * present and matches. deleteStaleTemplates removes local files absent from the cached list, and
 * directory work synchronizes on the singleton.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.FileCopyUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.apollon.utils.support.Base64;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.venus.beans.TemplateListBean;
import com.sylara.umoney.venus.datamodel.TemplateListResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class TemplateManager implements IBeanResponseCallback {

    /**
     * Tag keys on each download task: INFOS_KEY holds the whole batch array, shared by all tasks
     * of one downloadTemplates call, and INDEX_KEY holds the task's own position in it, so the
     * callback can fill in the right entry.
     */
    private static final int INFOS_KEY = 101;
    private static final int INDEX_KEY = 102;


    private static String TAG = "TemplateManager" ;

    /**
     * Listeners live in a set, so adding one twice notifies it once; they are called on the
     * application handler after each non-empty loadTemplates pass.
     */
    private Set<TemplateListener> listeners;
    /**
     * True after a loadTemplates pass in which every file returned a non-negative native result;
     * onBeanExecSuccess reloads when it is false and nothing new needs downloading.
     */
    private boolean loaded = false;


    private Context context ;

    /**
     * In-memory copy of the last list that was saved, or read back and found valid;
     * loadCachedTemplateList returns it without touching the file.
     */
    private TemplateListResponse cachedTemplateList;

    public interface TemplateListener {
        void onTemplatesLoaded();
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the constructor reads the
     * application context, so the application must already exist by then.
     */
    static class InstanceHolder {
        static TemplateManager INSTANCE = new TemplateManager();

        private InstanceHolder() {}
    }

    public static TemplateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TemplateManager(){
        context = BaiduWalletApplication.getApplication().getApplicationContext() ;
        listeners = new HashSet<>();
    }

    public void addListener(TemplateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TemplateListener listener) {
        listeners.remove(listener);
    }

    /**
     * 从Assets拷贝模板文件到目标目录
     */
    public void copyTemplatesFromAssets() {
        Long startTime = System.currentTimeMillis();
        // Any existing templates directory, whatever it holds, skips the asset copy; loadTemplates
        // below runs either way.
        if (!hasTemplateDir()) {
            try {
                AssetManager am = BaiduWalletApplication.getApplication().getApplicationContext().getAssets();
                String[] fileNames = am.list(TemplatePaths.TEMPLATE_FOLDER_NAME);
                if (fileNames != null && fileNames.length > 0) {
                    LogUtil.d(TAG,"START TO COPY " + fileNames.length + " TEMPLATES") ;
                    // Holds the same lock as install, delete and checksum listing, so the
                    // directory is not read while it is half copied.
                    synchronized (this) {
                        ensureTemplateDir();
                        for (String fileName : fileNames) {
                            LogUtil.d(TAG,"START TO COPY TEMPLATE: " + fileName) ;
                            if (!TextUtils.isEmpty(fileName)) {
                                InputStream is = am.open(TemplatePaths.TEMPLATE_FOLDER_NAME + File.separator + fileName);
                                // getTemplatesDir ends with a slash, so appending the bare name
                                // places the file inside it.
                                FileOutputStream fos = new FileOutputStream(TemplatePaths.getTemplatesDir() + fileName);
                                FileUtils.copyBytes(is, fos);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                LogUtil.d(TAG,"COPY TEMPLATE ERROR:" + e.toString()) ;
            }
        }
        loadTemplates();
        LogUtil.d(TAG, "COPY TIME COST:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 拉取模板更新信息
     */
    public void pullTemplateList() {
        // Feature switch read from preferences; when off, no request is made and no callback
        // follows.
        if (!TemplatePaths.isEnabled())
            return;
        LogUtil.d(TAG,"START TO PULL TEMPLATE LIST") ;
        WalletStatUtils.onEvent(context,"venus_template_pull_start","");
        TemplateListBean  listBean = new TemplateListBean(BaiduWalletApplication.getApplication().getApplicationContext());
        // Registers this manager so onBeanExecSuccess or onBeanExecFailure receives the result.
        listBean.setResponseCallback(this);
        listBean.execBean();
    }

    public void deleteStaleTemplates() {
        if (!TemplatePaths.isEnabled())
            return;
        // Without a readable cached list nothing is deleted; a list that parsed but failed its
        // validity check is still used here.
        TemplateListResponse response = loadCachedTemplateList();
        if (response != null) {
            // Keys are SHA-1 digests of local file content and values their paths; the call takes
            // the same lock itself.
            HashMap<String, String> localTemplates = listLocalTemplateChecksums();
            synchronized (this) {
                boolean hasStartDeleteTemp = false;
                for (String sha1 : localTemplates.keySet()) {
                    boolean canDelete = true;
                    // A local file is kept only if some server checksum, once decrypted, equals
                    // its SHA-1 ignoring case; with no entries in the list, every local file is
                    // deleted.
                    if (response.templates != null) {
                        for (TemplateListResponse.TemplateInfo info : response.templates) {
                            String sha1WithLicense = decryptChecksum(info.checksum) ;
                            if (checksumsEqual(sha1WithLicense,sha1)) {
                                canDelete = false;
                            }
                        }
                    }
                    if (canDelete) {
                        // The start event is sent once per pass, on the first file deleted.
                        if (!hasStartDeleteTemp) {
                            LogUtil.d(TAG,"START TO DELETE TEMPLATE") ;
                            WalletStatUtils.onEvent(context,"venus_template_delete_start","");
                            hasStartDeleteTemp = true ;
                        }
                        File file = new File(localTemplates.get(sha1));
                        if (file != null && file.exists()) {
                            LogUtil.d(TAG,"TEMPLATE: " + file.getAbsolutePath() + " DELETED" ) ;
                            WalletStatUtils.onEvent(context,"venus_template_delete_temp",file.getAbsolutePath());
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    private boolean hasTemplateDir() {
        File dir = new File(TemplatePaths.getTemplatesDir());
        return dir.exists() && dir.isDirectory();
    }

    private void ensureTemplateDir() {
        File dir = new File(TemplatePaths.getTemplatesDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public boolean isTemplateLoaded(String templateName) {
        // The native call returns nonzero when a template of that name is registered; the answer
        // is also sent as a stat event.
        boolean isTmpLoaded = TemplateRuntime.getInstance().getManager().getNative().hasTemplate(templateName) != 0;
        WalletStatUtils.onEventWithList(context,"venus_template_is_loaded", Arrays.asList(new String[] {templateName,"" + isTmpLoaded}));
        return isTmpLoaded ;
    }

    public boolean isTemplateFullyLoaded(String templateName) {
        // An empty or null name from resolveTemplate means the template and everything it
        // references are present.
        String missingTemplate = resolveTemplate(templateName);
        boolean isTmpFullLoaded = TextUtils.isEmpty(missingTemplate) ;
        WalletStatUtils.onEventWithList(context,"venus_template_is_full_loaded", Arrays.asList(new String[] {templateName,"" + isTmpFullLoaded,missingTemplate}));
        return isTmpFullLoaded;
    }

    /**
     * Depth-first search returning the first name the native manager does not know, or null or
     * empty when all are known. Example: A lists B and C, B is present with no list, C is absent:
     * the walk checks B, gets null, checks C and returns "C". A present template with an empty
     * list returns null.
     */
    private String resolveTemplate(String templateName) {
        if (TemplateRuntime.getInstance().getManager().getNative().hasTemplate(templateName) != 0) {
            NativeData data = TemplateRuntime.getInstance().getManager().getNative().callMethod(templateName,
                    new Class[] { String.class },
                    new Short[] { 17, 15 });
            ArrayList<String>templates = data.getList(1177533677) ;
            String missingTemplate = null ;
            for (String template : templates) {
                missingTemplate = resolveTemplate(template) ;
                if (!TextUtils.isEmpty(missingTemplate))
                    return missingTemplate ;
            }
            return missingTemplate ;
        } else
            return templateName ;
    }


    /**
     * 加载已拷贝的模板
     */
    public void loadTemplates() {
        if (!TemplatePaths.isEnabled())
            return;
        try {
            WalletStatUtils.onEvent(context,"venus_template_load_start","");
            synchronized (this) {
                File templateDir = new File(TemplatePaths.getTemplatesDir());
                // An absent or empty directory returns before listeners run and leaves the loaded
                // field unchanged.
                if (!templateDir.exists() || !templateDir.isDirectory() || templateDir.list().length <= 0)
                    return;
                String[] templates = templateDir.list();
                boolean allLoaded = true;
                NativeTemplateManager manager = TemplateRuntime.getInstance().getManager();
                for (String template : templates) {
                    String templatePath = TemplatePaths.getTemplatesDir() + template;
                    // A negative native result marks that file as failed. Example: results 0, 5
                    // and -1 give SUCCESS, SUCCESS, FAIL and leave allLoaded false.
                    int res = manager.loadTemplate(templatePath);
                    boolean loaded = res >= 0;
                    String loadResult = loaded ? "SUCCESS" : "FAIL" ;
                    allLoaded = allLoaded && loaded;
                    LogUtil.d(TAG,"LOAD TEMPLATE: " + template + " " + loadResult + "  " + res) ;
                    WalletStatUtils.onEventWithList(context,"venus_template_load_result",Arrays.asList(new String[] {template,loadResult,"" + res}));
                }
                // The loop's local loaded is out of scope here, so this writes the field.
                loaded = allLoaded;
            }
            // Listeners run after every pass that found files, whether or not each load succeeded.
            if (listeners != null && listeners.size() > 0) {
                BaiduWalletApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (Iterator itor = listeners.iterator(); itor.hasNext();) {
                            TemplateListener listener = (TemplateListener) itor.next();
                            listener.onTemplatesLoaded();
                        }
                    }
                });
            }
        } catch (Exception e) {}
    }

    /**
     * Clears children depth-first, always removing them; the path itself is removed only when
     * deleteDir is true and it is a file or now-empty directory. Errors are caught and printed.
     */
    private void deleteRecursively(String dir, boolean deleteDir) {
        if (!TextUtils.isEmpty(dir)) {
            try {
                File file = new File(dir);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i].getAbsolutePath(), true);
                    }
                }

                if (deleteDir) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All-or-nothing install for one download batch. Entries get mLocalPath and mFileName only as
     * their downloads complete, so every call before the last completion returns false here.
     * Example: in a batch of three, after two completions the third entry has no path and nothing
     * is copied.
     */
    private boolean verifyAndInstall(TemplateListResponse.TemplateInfo[] templates) {
        if (templates == null || templates.length == 0)
            return false;
        for (TemplateListResponse.TemplateInfo temp : templates) {
            if (temp == null || TextUtils.isEmpty(temp.mLocalPath)
                    || TextUtils.isEmpty(temp.mFileName))
                return false;
        }
        for (TemplateListResponse.TemplateInfo temp : templates) {
            File templateFile = new File(temp.mLocalPath);
            if (!templateFile.exists()) {
                WalletStatUtils.onEventWithList(context,"venus_template_download_cancel",Arrays.asList(new String[] {temp.name,temp.checksum})) ;
                return false;
            }
            String fileSha1 = computeSha1(templateFile);
            String decryptedSha = decryptChecksum(temp.checksum);
            // checksumsEqual fails if either side is empty, so a failed decrypt or digest rejects
            // the whole batch.
            if (!checksumsEqual(fileSha1,decryptedSha)) {
                LogUtil.d(TAG,"TEMPLATE VERIFICATION FAILED: " + temp.name) ;
                WalletStatUtils.onEventWithList(context,"venus_template_verify_fail",Arrays.asList(new String[] {temp.name,temp.checksum})) ;
                return false;
            }
        }

        synchronized (this) {
            ensureTemplateDir();
            // A copy failure for one file is logged and the rest continue; the method still
            // returns true.
            for (TemplateListResponse.TemplateInfo temp : templates) {
                try {
                    String tempDestPath = TemplatePaths.getTemplatesDir() + temp.mFileName;
                    FileUtils.copyFile(temp.mLocalPath, tempDestPath);
                    // 修改模版文件的执行权限
                    String[] cmd = {"chmod", "755", tempDestPath};
                    ProcessBuilder builder = new ProcessBuilder(cmd);
                    // The chmod process is started and not waited for, so the mode may change
                    // after this method returns.
                    builder.start();

                } catch (IOException e) {
                    LogUtil.d(TAG,"TEMPLATE COPY FAILED: " + temp.name) ;
                    WalletStatUtils.onEvent(context,"venus_template_copy_fail",temp.name);
                    e.printStackTrace();
                }
            }
            // Download files are removed only after every copy was attempted.
            deleteRecursively(TemplatePaths.getDownloadDir(), true);
        }
        return true;
    }

    private void downloadTemplates(TemplateListResponse.TemplateInfo[] templates) {
        // Cancelling earlier tasks and wiping the download directory makes each batch start from
        // an empty directory.
        DownloadManager.getInstance().cancelAll();
        deleteRecursively(TemplatePaths.getDownloadDir(), true);
        // One callback instance serves every task in the batch and is also registered below as a
        // global listener.
        TemplateDownloadCallback listener = new TemplateDownloadCallback();
        LogUtil.d(TAG,templates.length + " TEMPLATES TO DOWNLOAD") ;
        WalletStatUtils.onEvent(context,"venus_template_download_start","" + templates.length);
        for (int i = 0; i < templates.length; i++) {
            DownloadManager.getInstance().create(templates[i].resourceUrl)
                    .setDownloadDir(TemplatePaths.getDownloadDir(), true)
                    .setTag(INFOS_KEY, templates)
                    .setTag(INDEX_KEY, i)
                    .setListener(listener)
                    .start();
        }
        DownloadManager.getInstance().addGlobalListener(listener, false);
    }

    private TemplateListResponse.TemplateInfo[] filterNewTemplates(TemplateListResponse response) {
        // Returns null for an empty server list, otherwise the entries whose decrypted checksum is
        // not a key of the local SHA-1 map; this is an exact key lookup, not the case-insensitive
        // checksumsEqual.
        if (response.templates == null || response.templates.length == 0)
            return null;
        List<TemplateListResponse.TemplateInfo> needUpdates = new ArrayList<>();
        HashMap<String, String> localTemplates = listLocalTemplateChecksums();
        for (TemplateListResponse.TemplateInfo temp : response.templates) {
            if (!localTemplates.containsKey(decryptChecksum(temp.checksum))) {
                needUpdates.add(temp);
            }
        }
        return needUpdates.toArray(new TemplateListResponse.TemplateInfo[needUpdates.size()]);
    }

    /**
     * Maps SHA-1 to absolute path for regular files only; a missing directory gives an empty map,
     * and files with identical content share one key, keeping the last path listed.
     */
    private HashMap<String, String> listLocalTemplateChecksums() {
        HashMap<String, String> result = new HashMap<>();
        synchronized (this) {
            File templateDir = new File(TemplatePaths.getTemplatesDir());
            if (templateDir.exists() && templateDir.isDirectory()) {
                File[] templates = templateDir.listFiles();
                if (templates != null) {
                    for (File file : templates) {
                        if (file.isFile()) {
                            result.put(computeSha1(file), file.getAbsolutePath());
                        }
                    }
                }
            }
        }
        return result;
    }

    private String computeSha1(File file) {
        return FileUtils.fileDigest(file, "SHA-1");
    }

    /**
     * Server checksums arrive RSA-encrypted; SafePay's rsaDecrypt turns them into comparable
     * digests.
     */
    private String decryptChecksum(String original) {
        return SafePay.getInstance().rsaDecrypt(original);
    }

    /**
     * Case-insensitive match that rejects null or empty on either side. Example: "AB12" and "ab12"
     * match; "" and "" do not.
     */
    private boolean checksumsEqual(String sum1,String sum2) {
        return (!TextUtils.isEmpty(sum1)) && (!TextUtils.isEmpty(sum2))
                && TextUtils.equals(sum1.toLowerCase(),sum2.toLowerCase()) ;
    }

    /**
     * Reads the list file, Base64-decodes it and parses JSON; returns null when the file is
     * missing, empty or unparsable, and returns an invalid response without caching it.
     */
    private TemplateListResponse loadCachedTemplateList() {
        if (cachedTemplateList != null) {
            return cachedTemplateList;
        }
        String tempList = readBase64File(TemplatePaths.getTemplateListFile());
        TemplateListResponse response = null;
        if (!TextUtils.isEmpty(tempList)) {
            try {
                response = JsonUtils.fromJson(tempList, TemplateListResponse.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (response != null && response.checkResponseValidity()) {
            cachedTemplateList = response;
        }
        return response;
    }

    /**
     * Invalid responses are not stored; the file holds Base64 of the JSON, and the memory copy
     * changes only after the write returns.
     */
    private void saveTemplateList(TemplateListResponse response) {
        if (response == null || !response.checkResponseValidity())
            return;
        try {
            String result = JsonUtils.toJson(response);
            if (!TextUtils.isEmpty(result)) {
                FileCopyUtils.copyToFile(Base64.encodeBytes(result.getBytes()),
                        new File(TemplatePaths.getTemplateListFile()));
                cachedTemplateList = response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBeanExecSuccess(int i, Object o, String s) {
        // Anything other than a TemplateListResponse is ignored, as is a response that fails its
        // validity check.
        if (o == null || !(o instanceof TemplateListResponse))
            return;
        TemplateListResponse response = (TemplateListResponse) o;
        if (response.checkResponseValidity()) {
            saveTemplateList(response);
            TemplateListResponse.TemplateInfo[] needUpdates = filterNewTemplates(response);
            if (needUpdates == null || needUpdates.length == 0) {
                LogUtil.d(TAG,"NO NEED TO UPDATE") ;
                WalletStatUtils.onEvent(context,"venus_template_pull_notupdate","");
                // With nothing new, loading runs again only if the previous pass left some file
                // unloaded.
                if (!loaded) {
                    loadTemplates();
                }
                return;
            }
            // Install and load happen later, from TemplateDownloadCallback.onCompleted.
            downloadTemplates(needUpdates);
        }
    }

    @Override
    public void onBeanExecFailure(int i, int i1, String s) {
        LogUtil.d(TAG,"PULL TEMPLATELIST FAIL:" + i1 + ":" + s) ;
        WalletStatUtils.onEventWithList(context,"venus_template_pull_fail",Arrays.asList(new String[] {"" + i1 + "",s})) ;
    }

    /**
     * Returns "" for an empty path, a missing file, a read error or an undecodable body; bytes
     * become text with the platform charset, matching getBytes in saveTemplateList.
     */
    private String readBase64File(String path) {
        if (TextUtils.isEmpty(path))
            return "";
        File file = new File(path);
        FileReader reader = null;
        try {
            if (file.exists() && file.isFile()) {
                reader = new FileReader(file);
                String base64Content = FileCopyUtils.copyToString(reader);
                if (!TextUtils.isEmpty(base64Content)) {
                    byte[] contentBytes = Base64.decode(base64Content);
                    if (contentBytes != null) {
                        return new String(contentBytes);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    class TemplateDownloadCallback extends DownloadListener {
        private TemplateDownloadCallback() {}

        @Override
        protected void onPending(DownloadTask task, int current, int length) {
            LogUtil.d(TAG,"DOWNLOAD PENDING:" + task.getUrl()) ;
        }

        @Override
        protected void onCompleted(DownloadTask task) {
            try {
                String templatePath = task.getPath();
                if (!TextUtils.isEmpty(templatePath)) {
                    LogUtil.d(TAG,"DOWNLOAD COMPLETED:" + task.getFileName()) ;
                    Object infoObj = task.getTag(INFOS_KEY);
                    // Unboxes the Integer stored under INDEX_KEY by downloadTemplates.
                    int i = (int)task.getTag(INDEX_KEY);
                    TemplateListResponse.TemplateInfo[] infos = (TemplateListResponse.TemplateInfo[]) infoObj;
                    WalletStatUtils.onEventWithList(context,"venus_template_download_temp", Arrays.asList(new String[] {task.getFileName() + "",infos[i].checksum})) ;
                    // Locks the shared batch array so completions of one batch record their paths
                    // and run verifyAndInstall one at a time; only the call that finds every entry
                    // complete installs and loads.
                    synchronized (infos) {
                        infos[i].mLocalPath = templatePath;
                        infos[i].mFileName = task.getFileName();
                        if (verifyAndInstall(infos)) {
                            loadTemplates();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.d(TAG,"DOWNLOAD COMPLETED WIHT EXCEPTION:" + e.toString()) ;
                WalletStatUtils.onEventWithList(context,"venus_template_download_temp", Arrays.asList(new String[] {"Exception",e.toString()})) ;
            }
        }

        @Override
        protected void onProgress(DownloadTask task, int current, int length) {
        }

        @Override
        protected void onPaused(DownloadTask task, int current, int length) {
            LogUtil.d(TAG,"DOWNLOAD PAUSED:" + task.getFileName()) ;
        }

        @Override
        protected void onError(DownloadTask task, Throwable error) {
            try {
                LogUtil.d(TAG,"DOWNLOAD ERROR:" + task.getFileName() + ":" + error.toString()) ;
                // Only reports; the failed entry never gets a path, so this batch never installs,
                // and its other files stay in the download directory until the next
                // downloadTemplates wipes it.
                Object infoObj = task.getTag(INFOS_KEY);
                int i = (int)task.getTag(INDEX_KEY);
                TemplateListResponse.TemplateInfo[] infos = (TemplateListResponse.TemplateInfo[]) infoObj;
                WalletStatUtils.onEventWithList(context,"venus_template_download_fail", Arrays.asList(new String[] {task.getFileName() + "",infos[i].checksum})) ;
            } catch (Exception e) {
                LogUtil.d(TAG,"DOWNLOAD ERROR WIHT EXCEPTION:" + e.toString()) ;
                WalletStatUtils.onEventWithList(context,"venus_template_download_fail", Arrays.asList(new String[] {"Exception",e.toString()})) ;
            }
        }

        @Override
        protected void onWarn(DownloadTask task) {
            LogUtil.d(TAG,"DOWNLOAD WARN:" + task.getFileName()) ;
        }
    }

}
