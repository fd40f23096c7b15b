/*
 * Checks the server for an app update, shows a prompt chosen by the response's template type,
 * downloads the package, checks its MD5 and launches the system installer. checkUpdate sends a
 * XiaoManUpdateBean whose UpdateResponseCallback handles the reply on the UI thread, reports a
 * JSON result to an optional JS callback and queues or shows a dialog. The dialogs and
 * UpdateHelper.handleUpdateLink receive this manager, and startDownload attaches a
 * DownloadCallback whose onCompleted passes the file to verifyAndInstall on a worker thread. The
 * silent, tplType and forceDialog fields set during a check are read later by showStatus and the
 * download notification, so a new check on the same instance overwrites them.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.walletfacesdk.LightInvokerCallback;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.home.datamodel.SplashConfigResponse;
import com.sylara.umoney.ui.WalletBaseActivity;
import com.sylara.umoney.ui.dialog.LoadingDialog;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.sylara.umoney.update.XiaoManUpdateBaseDialog;
import com.sylara.umoney.update.XiaoManUpdateBean;
import com.sylara.umoney.update.XiaoManUpdateDialog0;
import com.sylara.umoney.update.XiaoManUpdateDialog1;
import com.sylara.umoney.update.XiaoManUpdateDialog2;
import com.sylara.umoney.update.XiaoManUpdateProxyActivity;
import com.sylara.umoney.update.XiaoManUpdateResponse;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级实现
 */
public class UpdateManager {

    private static final String TAG = "XiaoManUpdateManager";
    /**
     * How many times a silent, non-forced prompt may be shown for one md5 before it is suppressed.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * tpl_type "0" is handled inline by UpdateHelper, and "1" to "3" pick the three dialog
     * classes; any other value shows no dialog.
     */
    private static final String TPL_TYPE_INLINE = "0";
    private static final String TPL_TYPE_DIALOG_0 = "1";
    private static final String TPL_TYPE_DIALOG_1 = "2";
    private static final String TPL_TYPE_DIALOG_2 = "3";
    /**
     * A request source that, together with a non-silent check, turns on the install-permission
     * request and labels the source as the about page.
     */
    public static final String SOURCE_NA = "NA";
    /**
     * An if_force_trans value of "1" marks a forced upgrade, and the value is also used as a
     * generic on-flag.
     */
    public static final String FLAG_ON = "1";
    /**
     * Source labels sent with show stats: silent NA checks, non-silent NA checks, and any other
     * source.
     */
    private static final String TAB_HOME = "首页";
    private static final String TAB_ABOUT = "关于页";
    private static final String TAB_OTHER = "其他";
    private Context context;
    /**
     * Set only when the context is an Activity; without it, server responses and status messages
     * are dropped because every UI post needs it.
     */
    private Activity activity;
    /**
     * Set only for WalletBaseActivity contexts; otherwise dialogs are shown directly instead of
     * through the queue.
     */
    private PopWindowQueue dialogQueue;
    private Dialog loadingDialog; // 活动检测更新时的加载框
    private String tplType;
    /**
     * Set only when a forced-upgrade dialog is shown; it then receives download status text and
     * suppresses the start-download toast.
     */
    private XiaoManUpdateBaseDialog forceDialog;
    private String reqSource;
    private boolean silent;
    private LightInvokerCallback resultCallback;
    private static final int MODE_AUTO = 0;
    private static final int MODE_MANUAL = 1;
    private static final int MODE_FORCE = 2;

    public UpdateManager(Context context) {
        this.context = context;
        if (context instanceof Activity) this.activity = (Activity) context;
        if (context instanceof WalletBaseActivity)
            this.dialogQueue = ((WalletBaseActivity) context).mDialogQuene;
    }

    /**
     * 向服务端发起请求。
     *
     * @param silent     静默检查
     * @param reqSource  检查源
     */
    public void checkUpdate(boolean silent, String reqSource) {
        // Stored on the instance because the response callback and showStatus read it later.
        this.silent = silent;
        if (!this.silent) {
            // Only a non-silent check shows a loading dialog, and the user can cancel it.
            loadingDialog = new LoadingDialog(context, context.getString(R.string.check_update_tip));
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
        XiaoManUpdateBean bean = new XiaoManUpdateBean(context);
        bean.reqSource = reqSource;
        this.reqSource = reqSource;
        bean.appList = UpdateHelper.getWalletAppStatus(context);
        // True only for a non-silent check whose source is NA. reqSource must not be null, since
        // equals is called on it.
        boolean needRequestPermission = (silent == true || !reqSource.equals(SOURCE_NA) ?
                false : true);
        String source;
        // Maps the source for stats: NA and silent gives the home label, NA and not silent gives
        // the about-page label, and anything else gives the other label.
        if (reqSource.equals(SOURCE_NA)) {
            source = silent ? TAB_HOME : TAB_ABOUT;
        } else {
            source = TAB_OTHER;
        }
        bean.setResponseCallback(new UpdateResponseCallback(needRequestPermission, source));
        bean.execBean();
    }

    /**
     * 向服务端发起请求
     *
     * @param silent     静默检查
     * @param reqSource  检查源
     * @param jsCallback JS层回调
     */
    public void checkUpdateWithCallback(boolean silent, String reqSource,
                                        LightInvokerCallback jsCallback) {
        // The callback replaces any earlier one on this instance and is used by later responses;
        // null makes onJsCallback do nothing.
        checkUpdate(silent, reqSource);
        // 细节：jsCallback有可能为null
        this.resultCallback = jsCallback;
    }

    // 以下是请求后端接口的callback
    class UpdateResponseCallback implements IBeanResponseCallback {

        /**
         * Per-request values copied onto the response so later steps such as download and install
         * know whether to ask for install permission.
         */
        boolean needPermission;
        String source;

        public UpdateResponseCallback(boolean needPermission, String source) {
            this.needPermission = needPermission;
            this.source = source;
        }

        @Override
        public void onBeanExecSuccess(int bizSubId, Object response, String msg) {
            // With no activity there is no UI thread to post to, so the response is dropped and
            // the JS callback is never called.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loading dialog is closed first, whatever the response holds.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    XiaoManUpdateResponse result = (XiaoManUpdateResponse) response;
                    if (result == null) {
                        return;
                    }
                    result.needRequestPermission = needPermission;
                    result.source = source;
                    // An empty md5 means no update strategy matched. A toast appears only for a
                    // non-silent about-page check, the badge is cleared, and JS gets result 0 with
                    // code 10007.
                    if (TextUtils.isEmpty(result.md5)) {
                        if (!silent && (TAB_ABOUT.equals(source))) {
                            ToastUtils.show(context, BaiduWalletApplication.getApplication().getString(R.string.noupdate_tip));
                        }
                        BadgeManager.clearUpdateCheck();
                        onJsCallback(0, buildResultJson(10007, "未匹配到更新策略"));
                        return;
                    }
                    // A strategy with no link or button text cannot build a prompt, so JS gets
                    // result 1 with code 10003.
                    if (result.link_addr == null || result.button == null) {
                        onJsCallback(1, buildResultJson(10003, "内部错误"));
                        return;
                    }
                    // 匹配到更新策略
                    onJsCallback(0, buildResultJson(0, "有更新策略"));
                    // Only silent checks mark the update badge.
                    if (silent) {
                        BadgeManager.markUpdateCheck();
                    }
                    XiaoManUpdateBaseDialog dialog = null;
                    // The show limit applies only to silent checks whose if_force_trans is present
                    // and not "1". For example, a count of 10 for this md5 returns before any
                    // dialog or stat, while a count of 9 is raised to 10 and the prompt is shown.
                    if (result.if_force_trans != null && !FLAG_ON.equals(result.if_force_trans)) {
                        if (silent) {
                            if (UpdateHelper.getUpdateTipsShowTime(result.md5) >=
                                    MAX_RETRY_COUNT) {
                                return;
                            } else {
                                // 次数+1
                                UpdateHelper.incrementUpdateTipsShowTime(result.md5);
                            }
                        }
                    }
                    // The inline template leaves dialog null, so nothing is queued below.
                    if (TPL_TYPE_INLINE.equals(result.tpl_type)) {
                        UpdateHelper.handleUpdateLink(context, UpdateManager.this, result);
                    } else if (TPL_TYPE_DIALOG_0.equals(result.tpl_type)) {
                        dialog = new XiaoManUpdateDialog0(context, result, UpdateManager.this);
                    } else if (TPL_TYPE_DIALOG_1.equals(result.tpl_type)) {
                        dialog = new XiaoManUpdateDialog1(context, result, UpdateManager.this);
                    } else if (TPL_TYPE_DIALOG_2.equals(result.tpl_type)) {
                        dialog = new XiaoManUpdateDialog2(context, result, UpdateManager.this);
                    }
                    // Kept so showStatus can skip toasts for silent inline updates.
                    tplType = result.tpl_type;
                    SensorsStatUtils.trackShow("index_poptransnew",
                            new String[]{result.strategy_name, result.button,
                                FLAG_ON.equals(result.if_force_trans) ? "强升" : "非强升", source});
                    if (dialog != null) {
                        // 记录强升dialog
                        if (FLAG_ON.equals(result.if_force_trans)) {
                            forceDialog = dialog;
                        }
                        // When a queue exists, the dialog is added and the queue decides whether
                        // it shows now or after earlier windows.
                        if (dialogQueue != null) {
                            dialogQueue.addWindow(dialog);
                            dialogQueue.showNextWindow();
                        } else {
                            dialog.show();
                        }
                    }
                    // Discover stats are recorded even when no dialog was built, including for
                    // inline and unknown templates.
                    WalletStatUtils.onDiscoverShow(result.stat);
                    SensorsStatUtils.trackShowDiscover(result.stat);
                }
            });
        }

        @Override
        public void onBeanExecFailure(int bizSubId, int failTyp, String msg) {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Request failures reach JS as result 1 with code 10006.
                    onJsCallback(1, buildResultJson(10006, "请求失败"));
                }
            });
        }
    }

    /**
     * @return void
     * @Summary 调用DownloadManager开始下载
     */
    public void startDownload(String url, String apkMd5, String namePrefix, boolean needRequestPermission) {
        // Tag 0 holds the expected APK md5, tag 1 the name prefix, and tag 2 the permission flag;
        // onCompleted reads tags 0 and 2 back.
        DownloadCallback callback = new DownloadCallback(new TaskQueue<>());
        DownloadManager.getInstance()
                .create(url)
                .setTag(0, apkMd5)
                .setTag(1, namePrefix)
                .setTag(2, Boolean.valueOf(needRequestPermission))
                .setPath(UpdateHelper.getApkDownloadPath(url, namePrefix))
                .setListener(callback)
                .start();
    }


    /**
     * @param downloadPath 下载路劲
     * @param fileName     文件名
     * @param token        安全校验
     * @return void
     * @Summary 文件安装前校验
     */
    private void verifyAndInstall(final String downloadPath, final String fileName, final String token,
                                  final boolean needRequestPermission) {
        // The APK is copied into the app's internal files folder under the downloaded file name
        // before it is checked and installed.
        final String targetPath =
                BaiduWalletApplication.getApplication().getFilesDir().getAbsolutePath() + File.separator +
                        fileName;
        // Copying, hashing and chmod do disk and process work, so they run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no expected md5 nothing can be checked, so the install is refused and an
                // error status is shown.
                if (TextUtils.isEmpty(token)) {
                    showStatus(
                            BaiduWalletApplication.getApplication().getString(
                                    R.string.error_install));
                    return;
                }
                try {
                    FileUtils.copyFile(downloadPath, targetPath);// 拷贝到应用内部文件夹
                    // builder.start() launches chmod 755 on the copy without waiting for it to
                    // finish.
                    String[] command = {"chmod", "755",
                            targetPath};
                    ProcessBuilder builder = new ProcessBuilder(command);
                    builder.start();

                    // If the copy's MD5 does not equal the token, both the copy and the download
                    // are deleted and no install happens.
                    if (!token.equals(FileUtils.fileDigest(new File(targetPath), "MD5"))) {
                        FileUtils.deleteRecursively(new File(targetPath));
                        FileUtils.deleteRecursively(new File(downloadPath));
                        showStatus(
                                BaiduWalletApplication.getApplication().getString(
                                        R.string.error_install));
                        return;
                    }
                } catch (Throwable tr) {
                    // Any failure during copy, chmod or hashing gets the same cleanup and error
                    // status.
                    FileUtils.deleteRecursively(new File(targetPath));
                    FileUtils.deleteRecursively(new File(downloadPath));
                    showStatus(
                            BaiduWalletApplication.getApplication().getString(
                                    R.string.error_install));
                    return;
                }
                // The current top activity is read through a weak reference; if there is none, the
                // manager's own context launches the installer and no permission prompt is shown.
                final Activity activity = TopActivityHolder.currentActivity == null ? null : TopActivityHolder.currentActivity.get();
                // Activity为空，需要context
                if (activity == null) {
                    installApk(targetPath, context);
                    return;
                }
                try {
                    // 适配8.0，需要安装未知来源应用的权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && needRequestPermission &&
                            !activity.getPackageManager().canRequestPackageInstalls()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final PromptDialog dialog = new PromptDialog(activity);
                                dialog.setTitleText("申请权限");
                                dialog.setMessage(
                                        SplashConfigResponse.PermissionTips.permissionInstallTips());
                                dialog.setCancelable(false);
                                dialog.setPositiveBtn(R.string.request_install_permission,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                SensorsStatUtils.trackClick("index_popapply_install", new String[]{"去开启"});
                                                // The static callback must be set before the proxy
                                                // activity starts so that it receives the result. It
                                                // installs if access was granted or the permission
                                                // now holds; otherwise the prompt stays open.
                                                XiaoManUpdateProxyActivity.staticPermissionCallback =
                                                        new XiaoManUpdateProxyActivity.PermissionCallback() {
                                                            @Override
                                                            public void onResult(boolean isAllowed) {
                                                                SensorsStatUtils.trackShow("index_popapply_ifinstall", new String[]{isAllowed ? "打开" : "未打开"});
                                                                if (isAllowed ||
                                                                        activity.getPackageManager().canRequestPackageInstalls()) {
                                                                    if (dialog != null)
                                                                        dialog.dismiss();
                                                                    installApk(targetPath, activity);
                                                                }
                                                            }
                                                        };
                                                Intent intent1 = new Intent(activity, XiaoManUpdateProxyActivity.class);
                                                activity.startActivity(intent1);
                                            }
                                        });
                                dialog.setNegativeBtn(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Closing the prompt ends the flow without installing; the
                                        // checked APK stays in the files folder.
                                        dialog.dismiss();
                                        SensorsStatUtils.trackClick("index_popapply_install", new String[]{"关闭"});
                                    }
                                });
                                dialog.show();
                                SensorsStatUtils.trackShow("index_popapply_install", new String[]{"去开启", "关闭"});
                            }
                        });
                    } else {
                        // Permission is already available or not needed, so the installer starts
                        // directly.
                        installApk(targetPath, activity);
                    }
                } catch (NullPointerException e) {
                }
            }
        }).start();
    }

    /**
     * @return void
     * @Summary 安装
     */
    private void installApk(String apkPath, Context context) {
        // A null context or a missing file ends the install without any message.
        if (context == null) {
            return;
        }
        File f = new File(apkPath);
        if (!f.exists()) {
            return;
        }
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may be the application rather than an activity.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7.0, file URIs cannot be shared with other apps, so a FileProvider content
        // URI with a read grant is used; the authority must match a provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.sylara.umoney.fileProvider", f);
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            viewIntent.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
        } else {
            viewIntent.setDataAndType(Uri.fromFile(f),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(viewIntent);
    }

    /**
     * Drives the download notification and, once the download finishes, passes the file to
     * verification and install.
     */
    class DownloadCallback extends NotificationDownloadListener {

        public DownloadCallback(TaskQueue queue) {
            super(queue);
        }

        @Override
        protected NotificationTask createNotificationTask(DownloadTask task) {
            // The notification task gets the forced dialog, if there is one, so its button mirrors
            // progress.
            return new DownloadNotificationTask(task.getId(),
                    context.getString(com.jd.jdsdk.R.string.app_name),
                    context.getString(R.string.start_download), forceDialog);
        }

        @Override
        protected void onStart(DownloadTask task) {
            super.onStart(task);
            // The toast is skipped for forced upgrades because the dialog button already shows the
            // status.
            if (context != null && forceDialog == null) {
                ToastUtils.show(context, context.getString(R.string.start_download));
            }
        }

        @Override
        protected void onCompleted(DownloadTask task) {
            super.onCompleted(task);
            // A missing tag gives an empty token, which verifyAndInstall rejects.
            String token = task.getTag(0) != null ? String.valueOf(task.getTag(0)) : "";
            // The flag goes through String.valueOf and Boolean.valueOf; a missing tag counts as
            // false.
            boolean needRequestPermission = task.getTag(2) != null ?
                    Boolean.valueOf(String.valueOf(task.getTag(2))) : false;
            verifyAndInstall(task.getPath(), task.getFileName(), token, needRequestPermission);
        }

        @Override
        protected void onError(DownloadTask task, Throwable error) {
            super.onError(task, error);
            // The error event is sent only when a throwable exists, but the failure status is
            // shown either way.
            if (error != null) {
                WalletStatUtils.onEvent(BaiduWalletApplication.getApplication(),
                        "download_apk_error", error.getMessage());
            }
            showStatus(
                    BaiduWalletApplication.getApplication().getString(R.string.error_download));
        }
    }

    /**
     * @param status 状态文案
     * @Summary 状态显示
     */
    private void showStatus(final String status) {
        // Status text needs an activity to reach the UI thread; without one it is dropped.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (forceDialog != null) {
                    forceDialog.setButtonText(status);
                }
                // Every status is toasted except for a silent check using the inline template. For
                // example, silent with tplType "0" shows no toast, while silent with "1" does.
                if (!silent || !TPL_TYPE_INLINE.equals(tplType)) {
                    ToastUtils.show(context, status);
                }
            }
        });
    }

    /**
     * 生产JS层需要的返回值
     *
     * @param errCode 错误码
     * @param des     描述
     * @return JSON字符串
     */
    private String buildResultJson(int errCode, String des) {
        // Produces {"errCode":n,"des":text}; if put throws, the error is logged and whatever was
        // already added is returned.
        JSONObject result = new JSONObject();
        try {
            result.put("errCode", errCode);
            result.put("des", des);
        } catch (JSONException e) {
            LogUtil.error(TAG, "error", e);
        }
        LogUtil.debug(TAG, result.toString());
        return result.toString();
    }

    /**
     * 回调结果给Js层
     *
     * @param result 回调结果
     * @param json   回调值
     */
    private void onJsCallback(int result, String json) {
        if (resultCallback != null) {
            resultCallback.onResult(result, json);
        }
    }

    /**
     * An ongoing, low-priority notification whose text and progress follow the download state and,
     * for forced upgrades, are copied to the dialog button.
     */
    public static class DownloadNotificationTask extends NotificationTask {

        NotificationCompat.Builder notificationBuilder;
        private static String CHANNEL_ID = "WalletLoanChannelID";// The id of the channel.
        private static CharSequence CHANNEL_NAME = "WalletLoanChannelName";// The user-visible name of
        // the channel.

        XiaoManUpdateBaseDialog dialog;

        private DownloadNotificationTask(int notificationId, String contentTitle, String contentText,
                                         XiaoManUpdateBaseDialog dialog
        ) {
            super(notificationId, contentTitle, contentText);
            // From Android 8.0 a notification needs a channel; creating one that already exists
            // with the same id does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                getNotificationManager().createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(BaiduWalletApplication.getApplication(), CHANNEL_ID);
            // No content intent is set, so tapping the notification does nothing.
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle(getTitle()).setContentText(contentText).setContentIntent(
                    null) // pendingIntent 无需显示，不用设置
                    .setSmallIcon(R.drawable.ic_launcher);
            this.dialog = dialog;

        }

        @Override
        public void onStateChanged(boolean notify, int downloadState, boolean showIndeterminate) {
            // Starts from the current text; each handled state code swaps in its own message, and
            // any other code keeps the existing text.
            String text = getText();
            switch (downloadState) {
                case -3:
                    text = BaiduWalletApplication.getApplication().getString(R.string.complete_download);
                    break;
                case 3:
                    // The text for this state is a percentage built from the current and total
                    // sizes.
                    text = UpdateHelper.formatDownloadPercent(getCurrentSize(), getTotalSize());
                    break;
                case -1:
                    text = BaiduWalletApplication.getApplication().getString(R.string.error_download);
                    break;
                case 6:
                    text = BaiduWalletApplication.getApplication().getString(R.string.start_download);
                    break;
            }
            if (dialog != null) {
                dialog.setButtonText(text);
            }
            notificationBuilder.setContentTitle(getTitle()).setContentText(text);
            // The ticker is set only when the caller asks for a notification.
            if (notify) notificationBuilder.setTicker(text);
            notificationBuilder.setProgress(getTotalSize(), getCurrentSize(), !showIndeterminate);
            // Posting under the same notification id replaces the previous one, so a single
            // notification updates in place.
            getNotificationManager().notify(getNotificationId(), notificationBuilder.build());
        }
    }
}
