/*
 * Holds the parsed app-startup configuration as public fields, with nested item types for splash
 * screens, badges, auto-redirect, heartbeat, permission prompts and the privacy dialog. Several
 * nested types carry their own validity checks, and checkResponse uses the splash check to decide
 * whether any splash entry is usable. PermissionTips writes its three prompts to app preferences
 * and reads them back through static getters, so tips saved from one response stay available
 * later. HeartBeatItem stores its JSON form as a side effect of serializing. Most methods first
 * offer the call to a static hot-patch hook keyed by method name and JVM descriptor.
 */
package com.sylara.umoney.home.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.wallet.core.NoProguard;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.utils.FileTypeUtil;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.Serializable;
import java.util.Date;

import unnamed.DateFormatter;
import unnamed.AppPreferences;
import unnamed.AppPreferences;

public class SplashConfigResponse implements IBeanResponse {
    // Hot-patch hook; when set, supported methods are dispatched to the patch
    static HotRunRedirect hotRunRedirect;

    public String splash_md5;
    public String clear_cache_time;
    public String abtype;
    public String privacy_policy_md5;
    public SplashItem[] splash;
    public AutoRedirect auto_redirect;
    public BadgeItem[] badge;
    public boolean share_tag_on = false;
    public boolean venus_on = false;
    public boolean splash_video_flag_on = false;
    public boolean soter_on = false;
    public HeartBeatItem heartbeat;
    /**
     * The only flag that starts as true; all the other boolean flags start as false.
     */
    public boolean oneClickLogin = true;
    public PermissionTips loan_permission_denied_tips;
    public PrivacyPolicy[] privacy_policy;
    public PrivacyDialogInfo privacy_popup;

    public static class PrivacyDialogInfo implements NoProguard, Serializable {
        static HotRunRedirect hotRunRedirect;

        public String title;
        public String desc;
        public String button;
        public String value;
        public String version;

        public boolean isValid() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("isValid:()Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("isValid:()Z", new Object[]{this}, hotRunRedirect);
            }
            // desc is not checked. A dialog with an empty desc but non-empty title, button, value
            // and version counts as valid; any one of those four empty makes it invalid.
            if (TextUtils.isEmpty(button) || TextUtils.isEmpty(title) || TextUtils.isEmpty(value)
                    || TextUtils.isEmpty(version)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static class PrivacyPolicy implements NoProguard, Serializable {
        static HotRunRedirect hotRunRedirect;
        public String key;
        public String value;
    }

    public static class PermissionTips implements NoProguard, Serializable {
        static HotRunRedirect hotRunRedirect;
        public String storage_denied_tips;
        public String storage_forever_denied_tips;
        public String install_auth_tips;

        /**
         * tips must not be null, because its fields are read directly. The three keys written here
         * are the ones the getters below read back.
         */
        public static void savePermissionTips(PermissionTips tips) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("savePermissionTips:(Lcom/sylara/umoney/home/datamodel/SplashConfigResponse$PermissionTips;)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("savePermissionTips:(Lcom/sylara/umoney/home/datamodel/SplashConfigResponse$PermissionTips;)V",
                        new Object[]{tips}, hotRunRedirect);
                return;
            }
            AppPreferences.putStringPref("storage_denied_tips", tips.storage_denied_tips);
            AppPreferences.putStringPref("storage_forever_denied_tips", tips.storage_forever_denied_tips);
            AppPreferences.putStringPref("install_auth_tips", tips.install_auth_tips);
        }

        public static String permissionStorageDeniedTips() {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("permissionStorageDeniedTips:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("permissionStorageDeniedTips:()Ljava/lang/String;",
                        new Object[0], hotRunRedirect);
            }
            // Returns the empty default when no tip has been saved yet.
            return AppPreferences.getStringPref("storage_denied_tips", "");
        }

        public static String permissionStorageForeverDeniedTips() {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("permissionStorageForeverDeniedTips:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("permissionStorageForeverDeniedTips:()Ljava/lang/String;",
                        new Object[0], hotRunRedirect);
            }
            return AppPreferences.getStringPref("storage_forever_denied_tips", "");
        }

        public static String permissionInstallTips() {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("permissionInstallTips:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("permissionInstallTips:()Ljava/lang/String;", new Object[0],
                        hotRunRedirect);
            }
            // Unlike the two getters above, this one never returns empty.
            String s = AppPreferences.getStringPref("install_auth_tips", "");
            if (TextUtils.isEmpty(s)) {
                // When no install tip was saved, or it was saved empty, this built-in Chinese
                // prompt about enabling the app's install permission is returned instead.
                s = "最新版示例APP安装包已下载，完成升级还需开启示例APP的“允许安装应用“权限";
            }
            return s;
        }
    }

    public static class HeartBeatItem implements NoProguard, Serializable {
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = 1L;
        public String KA_SWITCH;
        public String KA_INIT;
        public String KA_MAX;
        public String KA_CFG_TIME;
        public String KA_TIMEOUT;

        /**
         * Serializing also persists the result under splash_heart_beat. On any exception it
         * returns "" and leaves the stored value unchanged.
         */
        public String toJson() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("toJson:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("toJson:()Ljava/lang/String;", new Object[]{this},
                        hotRunRedirect);
            }
            try {
                final String json = JsonUtils.toJson(this);
                AppPreferences.putStringPref("splash_heart_beat", json);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    @Override
    public void storeResponse(Context context) {

    }

    /**
     * Always reports the reply as valid; whether a splash can be shown is decided separately by
     * checkResponse.
     */
    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    public static class SplashItem implements NoProguard {
        static HotRunRedirect hotRunRedirect;
        public int time;
        public String image_url;
        public String type;
        public String url;
        public String start_time;
        public String end_time;
        public LifeServiceResponse.LifeStat stat;
        public String timestamp;

        /**
         * True only when image_url is non-empty and has a suffix FileTypeUtil can extract, both
         * times are present, and now is before end_time. start_time is required but not compared
         * with now here. For example, start_time next week with end_time next month passes.
         * checkDateValidity compares against both bounds.
         */
        public boolean checkSplash() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("checkSplash:()Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("checkSplash:()Z", new Object[]{this}, hotRunRedirect);
            }
            if (TextUtils.isEmpty(image_url)) {
                return false;
            }

            if (TextUtils.isEmpty(FileTypeUtil.getSuffixFromUrl(image_url))) {
                return false;
            }

            if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time)) {
                return false;
            }

            Date curDate = new Date();
            Date endDate = DateFormatter.parseDate(end_time);
            if (DateFormatter.isBefore(curDate, endDate)) {
                return true;
            }
            return false;
        }

        /**
         * Requires that the start is before now and now is before the end. For example, start
         * yesterday and end tomorrow gives true; start tomorrow gives false; either string empty
         * gives false before any parsing.
         */
        public boolean checkDateValidity(String start, String end) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("checkDateValidity:(Ljava/lang/String;Ljava/lang/String;)Z",
                    hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("checkDateValidity:(Ljava/lang/String;Ljava/lang/String;)Z",
                        new Object[]{this, start, end}, hotRunRedirect);
            }
            if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
                return false;
            }

            Date curDate = new Date();
            Date beginDate = DateFormatter.parseDate(start);
            Date endDate = DateFormatter.parseDate(end);

            boolean started = DateFormatter.isBefore(beginDate, curDate);

            return started && DateFormatter.isBefore(curDate, endDate);
        }
    }

    public static class LifeStat implements NoProguard, Serializable {
        static HotRunRedirect hotRunRedirect;
        /**
         * A fixed serialVersionUID keeps Java-serialized instances readable as long as the class
         * changes compatibly.
         */
        private static final long serialVersionUID = -3070467769683453334L;
        public String abtype;
        public String[] values;
        public String show;
        public String click;
        public String close;
    }

    public static class BadgeItem implements NoProguard {
        static HotRunRedirect hotRunRedirect;
        public String position;
        public String content;
        public String fingerprint;

        public boolean checkBadgeValidity() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("checkBadgeValidity:()Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("checkBadgeValidity:()Z", new Object[]{this},
                        hotRunRedirect);
            }
            // status is never reassigned, so the result is true exactly when position, content and
            // fingerprint are all non-empty.
            boolean status = true;

            if (TextUtils.isEmpty(position)) {
                return false;
            }

            if (TextUtils.isEmpty(content)) {
                return false;
            }

            if (TextUtils.isEmpty(fingerprint)) {
                return false;
            }

            return status;
        }
    }

    public static class AutoRedirect implements NoProguard {
        static HotRunRedirect hotRunRedirect;
        public String type;
        public String link_addr;
        public String md5;

        /**
         * Unlike HeartBeatItem.toJson, this only serializes and persists nothing; it returns "" if
         * serialization throws.
         */
        public String toJson() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("toJson:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("toJson:()Ljava/lang/String;", new Object[]{this},
                        hotRunRedirect);
            }
            try {
                return JsonUtils.toJson(this);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public boolean checkResponse() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("checkResponse:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("checkResponse:()Z", new Object[]{this}, hotRunRedirect);
        }
        // A missing or empty splash array means there is nothing to show.
        if (splash == null || splash.length < 1) {
            return false;
        }
        SplashItem[] items = splash;
        // Valid as soon as any splash item is usable
        for (SplashItem item : items) {
            if (item.checkSplash()) {
                return true;
            }
        }
        return false;
    }
}
