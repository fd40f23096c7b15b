/*
 * Fetches hot-patch metadata from the server and keeps the local patch jar in step with it.
 * execBean registers this object as its own callback and posts the current patch ID (passed
 * through SafePay.rsaDecrypt), the app version, channel and OS version. The static patchResponse
 * holds the patch in force: onBeanExecSuccess replaces it when the server sends a different valid
 * patch or sets invalid to 1, deleting the old jar. Then it either starts hot run when the jar
 * already exists, or downloads the jar and starts hot run once the download completes. Fetch
 * failures are only reported as a stat event.
 */
package com.sylara.umoney.libsdk.hotfix;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.apollon.utils.NetworkUtils;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.beans.WalletBaseBean;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;
import com.dalvolor.wallet.hotrun.NoHotRunInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.HostConfig;
import unnamed.AppBuildConfig;
import unnamed.DebugConfig;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.HotPatchManager;
import unnamed.LogUtil;
import unnamed.WalletStatUtils;

@NoHotRunInject
public class PatchBean extends WalletBaseBean<PatchResponse> implements IBeanResponseCallback {

    /**
     * Built at class load from the application's files directory, so loading this class calls
     * BaiduWalletApplication.getApplication().
     */
    public static final String PATCH_LOCAL_PREFIX = BaiduWalletApplication.getApplication().getFilesDir() + "/patch/";



    public static final int BEAN_ID = -65535;
    private static final String PATCH_URL_PATH = "/precache-management-service/get_patches";
    public static final String PATCH_STAT_FETCH_FAIL = "patch_fetch_fail";
    public static final String PATCH_STAT_APPLY_SUCCESS = "patch_apply_success";
    public static final String PATCH_STAT_APPLY_FAIL = "patch_apply_fail";


    /**
     * Static and shared by all PatchBean instances: the first non-null response is adopted
     * unchecked, and later ones are compared against it.
     */
    public static PatchResponse patchResponse;

    public PatchBean(Context ctx) {
        super(ctx);

        // Creates the download directory up front so a download always has somewhere to write; the
        // mkdirs result is ignored.
        File localDir = new File(PATCH_LOCAL_PREFIX);
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {

        List<RestNameValuePair> result = new ArrayList<RestNameValuePair>();
        // Stays empty when no response is held yet or when decryption throws, because the
        // Throwable is only logged.
        String rsaPatchId = "";
        try {

            if (patchResponse != null) {
                rsaPatchId = SafePay.getInstance().rsaDecrypt(patchResponse.patchID);
            }
        } catch (Throwable e) {
            LogUtil.log(e.toString());
        }

        result.add(new RestNameValuePair("patchID", rsaPatchId));
        result.add(new RestNameValuePair("patchAppVersion", AppBuildConfig.VERSION_NAME));
        result.add(new RestNameValuePair("patchAppChannel", AppBuildConfig.CHANNEL));
        result.add(new RestNameValuePair("patchSystemVersion", Build.VERSION.RELEASE));
        return result;
    }

    @Override
    public String getUrl() {
        return HostConfig.getInstance(mContext).getBaseUrl() + PATCH_URL_PATH;
    }

    @Override
    public void execBean() {
        setResponseCallback(this);
        super.execBean(PatchResponse.class);
    }

    @Override
    public void onBeanExecSuccess(int statusCode, Object data, String encryptStr) {

        PatchResponse response = (PatchResponse) data;
        if (response == null) {
            return;
        }
        if (patchResponse == null) {
            patchResponse = response;
        } else {
            // Stored ID "A" traced: an incoming response without a patch and with invalid=1 stops
            // hot run, deletes A's jar and becomes the stored response; with any other invalid
            // value nothing changes. A valid response "B" deletes A's jar and replaces it, while a
            // valid "A" keeps the stored response.
            if (!response.checkPatchValidity()) {
                // 没有修补patch
                if (response.invalid == 1) {
                    HotPatchManager.stopHotRun(BaiduWalletApplication.getApplication());
                    // 删除本地文件
                    clearInvalidatePatch(patchResponse.patchID);
                    patchResponse = response;
                }
            } else if (!TextUtils.equals(patchResponse.patchID, response.patchID)) {
                // 有修补patch
                clearInvalidatePatch(patchResponse.patchID);
                patchResponse = response;
            }
        }

        // 没有有效的patch，直接返回
        if (!patchResponse.checkPatchValidity()) {
            return;
        }

        // Only the file's existence is checked.
        if (patchExist(patchResponse.patchID)) {
            // 如果patch存在, 启动patch,  返回
            HotPatchManager.startHotRun(BaiduWalletApplication.getApplication());
            return;
        }

        // 如果文件不存在, 下载patch，下载完成后，启动patch hotfix
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            DownloadManager.getInstance()
                    .create(patchResponse.patchUrl)
                    .setPath(getLocalFilePath(patchResponse.patchID))
                    .setListener(new DownloadListener() {
                        static HotRunRedirect hotRunRedirect;

                        @Override
                        protected void onStart(DownloadTask task) {

                        }

                        @Override
                        protected void onCompleted(DownloadTask task) {
                            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Laun;)V", hotRunRedirect)) {
                                HotRunProxy.accessDispatch("a:(Laun;)V", new Object[]{this, task}, hotRunRedirect);
                                return;
                            }
                            // 下载成功了，开始修复
                            HotPatchManager.startHotRun(BaiduWalletApplication.getApplication());
                        }

                        @Override
                        protected void onError(DownloadTask task, Throwable cause) {
                            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Laun;Ljava/lang/Throwable;)V", hotRunRedirect)) {
                                HotRunProxy.accessDispatch("a:(Laun;Ljava/lang/Throwable;)V", new Object[]{this, task, cause}, hotRunRedirect);
                                return;
                            }
                            // 下载失败，删除patch文件
                            clearInvalidatePatch(patchResponse.patchID);
                        }

                        @Override
                        protected void onPaused(DownloadTask task, int progress, int duration) {

                        }


                        @Override
                        protected void onPending(DownloadTask task, int progress, int duration) {

                        }

                        @Override
                        protected void onProgress(DownloadTask task, int progress, int duration) {

                        }
                    }).start();
        }

    }

    @Override
    public void onBeanExecFailure(int statusCode, int failureType, String failureMsg) {
        // Sends the failure message and the failure type as a string in the stat event.
        WalletStatUtils.onEventWithArrayNoAbType(mContext, PATCH_STAT_FETCH_FAIL, new String[]{failureMsg, String.valueOf(failureType)});
    }

    public static boolean patchExist(String patchId) {
        String localFile = getLocalFilePath(patchId);
        File patchFile = new File(localFile);
        return patchFile.exists();
    }

    /**
     * A missing file does nothing, and the delete result is ignored. A null patchId makes
     * getLocalFilePath throw, which is caught and logged here.
     */
    public static void clearInvalidatePatch(String patchId) {
        try {

            File patchFile = new File(getLocalFilePath(patchId));
            if (patchFile != null && patchFile.exists()) {
                patchFile.delete();
            }
        } catch (Throwable e) {
            LogUtil.log(e.toString());
        }
    }

    /**
     * The file name is the ID's hashCode: "abc" gives 96354, so the path is PATCH_LOCAL_PREFIX +
     * "96354.jar". Two IDs with equal hashCodes share one file.
     */
    public static String getLocalFilePath(String patchId) {
        return PATCH_LOCAL_PREFIX + patchId.hashCode() + ".jar";
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

}
