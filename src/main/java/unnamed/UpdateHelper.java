/*
 * Utility methods for the app-update flow. They cover starting an update check, reporting which of
 * four packages are installed as a JSON string, building the local APK path, and choosing between
 * direct download and a custom-scheme link. They also format download progress and keep per-flag
 * counters of how often an update tip was shown. handleUpdateLink holds the flow decision: an HTTP
 * .apk link is downloaded through UpdateManager at once on Wi-Fi, or after confirmation in a
 * dialog on other networks. Counters live in AppPreferences under keys derived from a
 * caller-chosen flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.baidu.apollon.utils.NetworkUtils;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.sylara.umoney.update.XiaoManUpdateResponse;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {
    /**
     * 检测更新
     */
	public static void checkUpdate(Context ctx, boolean bManualAction) {
		// Any exception from creating or running UpdateManager is printed and swallowed, so the
		// caller never sees a failed check.
		try {
			UpdateManager mucu = new UpdateManager(ctx);
			mucu.checkUpdate(bManualAction, "NA");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static boolean isAppInstalled(Context ctx, String packageName) {
        if (ctx == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed. The
            // catch turns that into false.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取安装包状态json串，json中的值为Y或N，表示对应应用是否已安装
     *
     * @return string或""
     */
    public static String getWalletAppStatus(Context ctx) {
        // A null context returns "" instead of a JSON object.
        if (ctx == null) {
            return "";
        }
        JSONObject obj = new JSONObject();
        try {
            // Each key maps to "Y" or "N", giving a four-entry JSON object such as
            // {"bdyouqianhuapro":"Y","bdyouqianhua":"N",...}.
            obj.put("bdyouqianhuapro", isAppInstalled(ctx, "com.sylara.umoney") ? "Y" : "N");
            obj.put("bdyouqianhua", isAppInstalled(ctx, "com.baidu.umoney") ? "Y" : "N");
            obj.put("walletapp", isAppInstalled(ctx, "com.baidu.wallet") ? "Y" : "N");
            obj.put("walletapppro", isAppInstalled(ctx, "com.sylara.wallet") ? "Y" : "N");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

	public static String getApkDownloadPath(String downloadUrl, String defaultName) {
		String defaultFileName = defaultName + ".apk";
		String[] downloadUrlSplitArray = downloadUrl.split("/");
		String fileName = (downloadUrlSplitArray.length >= 1 && downloadUrlSplitArray[downloadUrlSplitArray.length - 1].length() > 0) ?
				defaultName + downloadUrlSplitArray[downloadUrlSplitArray.length - 1] : defaultFileName;

		// The file name is joined to the app's download directory.
		String path = PathUtils.joinPath(PathUtils.getDownloadDir(),fileName);
		return path;
	}

/**
     * 升级逻辑，.apk的升级地址直接下载，duxiaomanloan:地址则跳转打开
     */
    public static void handleUpdateLink(Context mContext, final UpdateManager updateManager,
                                 final XiaoManUpdateResponse mResponse) {
        if (mContext == null) {
            return;
        }
        // Without a response or a link there is nothing to act on.
        if (mResponse == null || mResponse.link_addr == null) {
            return;
        }

        String link = mResponse.link_addr;
        // A direct download needs all three conditions: a network URL, an "http" prefix (which
        // also covers https) and a ".apk" suffix.
        boolean isHttpUrl = URLUtil.isNetworkUrl(mResponse.link_addr)
                && link.startsWith("http")
                && link.endsWith(".apk");
        if (isHttpUrl) {
            // A null UpdateManager leaves APK links without any action.
            if (updateManager != null) {
                // On Wi-Fi the download starts with no prompt. The encrypted flag, MD5 and
                // permission flag are passed through from the response unchanged.
                if (NetworkUtils.isWifiNetworkAvailable(mContext)) {
                    updateManager.startDownload(mResponse.link_addr,
                            mResponse.lc_encrypted, mResponse.md5,
                            mResponse.needRequestPermission);
                } else {
                    // On other networks a show event is tracked with the response source and both
                    // button labels. The user must then confirm in a dialog that cannot be
                    // cancelled.
                    SensorsStatUtils.trackShow("index_popinternet",
                            new String[]{mResponse.source, mContext.getString(R.string.continue_install), "取消"});

                    PromptDialog notWifiDialog = new PromptDialog(mContext);
                    notWifiDialog.hideTitle();
                    notWifiDialog.setMessage(R.string.notwifi_install_tip);
                    notWifiDialog.setCancelable(false);
                    // Confirming dismisses the dialog, tracks the click and starts the same
                    // download as the Wi-Fi path.
                    notWifiDialog.setPositiveBtn(R.string.continue_install,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    notWifiDialog.dismiss();
                                    SensorsStatUtils.trackClick("index_popinternet",
                                            new String[]{mResponse.source, mContext.getString(R.string.continue_install)});
                                    updateManager.startDownload(
                                            mResponse.link_addr,
                                            mResponse.lc_encrypted,
                                            mResponse.md5,
                                            mResponse.needRequestPermission
                                    );
                                }
                            });
                    // Cancelling tracks the click and dismisses the dialog without downloading.
                    notWifiDialog.setNegativeBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SensorsStatUtils.trackClick("index_popinternet", new String[]{mResponse.source, "取消"});
                            notWifiDialog.dismiss();
                        }
                    });
                    notWifiDialog.show();
                }
            }
        } else if (link.startsWith("duxiaomanloan:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // FLAG_ACTIVITY_NEW_TASK allows the link to be opened from a context that isn't an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Throwable t) {
                // If nothing can handle the custom-scheme link, the failure is logged. Links
                // matching neither branch are ignored.
                LogUtil.logError("not found new package");
            }
        }
    }


    /**
     * 格式化下载进度
     */
    public static String formatDownloadPercent(float downloadedSize, float totalSize) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(0);
        // The ratio is formatted as a whole percent, so 512 of 2048 gives 0.25, shown as "25%" in
        // most locales, and then placed into the downloading string resource.
        String value = percentFormat.format(downloadedSize / totalSize);
        return BaiduWalletApplication.getApplication()
                .getString(R.string.downloading_percent1, value);
    }

    public static int getUpdateTipsShowTime(String flag) {
        // The key is the flag followed by "update_tips_show_time". For example, flag "home" reads
        // "homeupdate_tips_show_time", and a missing key reads as 0.
        return AppPreferences.getIntPref(flag + "update_tips_show_time", 0);
    }

    public static void incrementUpdateTipsShowTime(String flag) {
        // Reads the current count and stores it plus one, so the first call stores 1.
        AppPreferences.putIntPref(flag + "update_tips_show_time", getUpdateTipsShowTime(flag) + 1);
    }

}
