/*
 * Wraps the app's default SharedPreferences in a lazily created singleton and in static typed
 * helpers that read and write named keys. getInstance builds the one instance. It stores the
 * preferences in a static field and keeps a single editor that its setters reuse, committing after
 * each write. The static helpers share that field, open the preferences themselves if no instance
 * exists yet, and each use a fresh editor. Several keys get a user hash or a user name appended,
 * so the values are kept apart per user. The listener methods register change listeners with the
 * preferences, and the weak variants also record them in a list of weak references.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.apollon.utils.Md5Utils;
import com.sylara.umoney.BaiduWalletApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppPreferences {

    public static final String LIFE_EYE_CLICK = "life_eye_click";
    public static final String LIFE_MSG_LAST_TIME = "life_msg_last_time";
    public static final String LIFE_MSG_CLICK_TIME = "life_msg_click_time";
    public static final String LIFE_MSG_UNREAD = "life_msg_unread";
    public static final String LIFE_SCORE_UP_TIMESTAMP = "life_score_up_timestamp";//积分开宝箱的
    public static final String UPDATE_TIPS_SHOW_TIME = "update_tips_show_time";
    public static final String HAS_INVITATION_VERIFIED = "has_invitation_verified";
    public static final String LAST_LNG = "last_lng";// 最新的经度，未加密
    public static final String LAST_LAT = "last_lat";// 最新的纬度，未加密
    public static final String LAST_CITY_CODE = "last_city_code";// 最新定位的城市编码
    public static final String LAST_LOCATION = "last_location";// 最新的详细地址
    public static final String APP_INSTALL_TIME = "app_install_time"; // 应用安装时间
    public static final String INIT_APP_MTJ = "init_app_mtj";
    public static final String LOCK_PATTERN = "lock_pattern";
    public static final String LOCK_PATTERN_LAST_ERROR_TIME = "lock_pattern_last_error_time";
    public static final String LOCK_PATTERN_ERROR_TIMES_LEFT = "lock_pattern_error_times_left";
    public static final String LOCK_PATTERN_LOGIN_BEFORE = "lock_pattern_login_before";
    public static final String LOCK_PATTERN_USER_INFO_RED_SHOW = "lock_pattern_user_info_red_show";
    public static final String LOCK_PATTERN_USER_INFO_STRONG_RED_SHOW = "lock_pattern_user_info_strong_red_show";
    public static final String FINGER_STATUS = "finger_status";
    public static final String FINGER_RED_DOT = "finger_red_dot";
    public static final String USER_IMG_URL = "user_img_url";
    public static final String AUTO_REDIRECT_MD5 = "auto_redirect_md5";
    public static final String TWO_LEVEL_SHOW = "two_level_show";
    public static final String LIFE_NOTICE_MD5 = "life_notice_md5";
    public static final String ABTYPE = "abtype";
    public static final String CLEAR_CACHE_TIME = "clear_cache_time";//记录清理缓存的时间
    public static final String IS_CLEAR = "is_clear";//记录清理缓存的状态(是否清理缓存成功)
    public static final String USER_PROTOCOL = "user_protocol1";//用户协议
    public static final String ARTICLE_READ = "article_read";//文章是否已分享一次
    public static final String DISCOVER_TAB_NEW = "discover_tab_new";//发现活动自定义角标
    public static final String DISCOVER_TAB_NEW_TEXT = "discover_tab_new_text";//发现活动自定义角标
    public static final String DISCOVER_TAB_NEW_TEXT_MD5 = "discover_tab_new_text_md5";
    public static final String ACCOUNT_TAB_NEW_TEXT = "account_tab_new_text";//帐户活动自定义角标
    public static final String ACCOUNT_TAB_NEW_TEXT_MD5 = "account_tab_new_text_md5";
    public static final String KEY_MINE_EYE_STATUS = "key_mine_eye_status";
    public static final String PRIVACY_POLICY_MD5 = "privacy_policy_md5";
    public static final String PRIVACY_POLICY_KEY_POSITION = "privacy_policy_key_position";
    public static final String PRIVACY_POLICY_KEY_CAMERA = "privacy_policy_key_camera";
    public static final String PRIVACY_POLICY_KEY_ADDRESS_BOOK = "privacy_policy_key_address_book";
    public static final String PRIVACY_POLICY_KEY_MIKE = "privacy_policy_key_mike";
    public static final String PRIVACY_POLICY_KEY_STORAGE = "privacy_policy_key_storage";
    public static final String PRIVACY_POLICY_KEY_PHONE_STATE = "privacy_policy_key_phone_state";
    public static final String PRIVACY_POPUP_VERSION = "privacy_popup_version";//当前协议号
    public static final String PRIVACY_REPORT_VERSION = "privacy_report_version";//当前已上报隐私权限协议
    public static final String UPDATE_PRIVACY_VERSION = "update_privacy_version";//知道升级后的隐私政策版本
    /**
     * Shared by the instance and the static helpers; whichever runs first assigns it, and every
     * later call reuses the same object.
     */
    private static SharedPreferences prefs;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppPreferences instance;
    /**
     * Holds listeners added through addWeakListener and is used only to detect duplicates and to
     * find entries to remove; registration with the preferences is done separately.
     */
    private ArrayList<WeakReference<OnSharedPreferenceChangeListener>> listeners;
    /**
     * One editor reused by every instance setter; each setter commits right after its puts, so
     * nothing waits for a later call.
     */
    private Editor editor;

    @SuppressLint("CommitPrefEdits")
    private AppPreferences() {
        listeners = new ArrayList<WeakReference<OnSharedPreferenceChangeListener>>();
        // Assigns the static field, so static helpers called after this point use the same
        // preferences object.
        prefs = PreferenceManager.getDefaultSharedPreferences(BaiduWalletApplication
                .getApplication());
        editor = prefs.edit();
    }

    /**
     * Entries are matched by the listener they hold. The unregister runs even for a null listener.
     */
    public synchronized boolean removeWeakListener(
            OnSharedPreferenceChangeListener listener) {
        // Stays false when the listener is null or was never recorded in the weak list.
        boolean result = false;

        if (listener != null) {
            WeakReference<OnSharedPreferenceChangeListener> wr = findWeakListener(listener);
            // remove returns true only when the matching reference was still in the list.
            result = wr != null && listeners.remove(wr);

        }
        // This sits outside the null check, so the preference registration is dropped even when no
        // weak entry matched, for example for a listener added via registerListener.
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
        return result;
    }

    /**
     * A listener already held is not added again.
     */
    public synchronized boolean addWeakListener(
            OnSharedPreferenceChangeListener listener) {
        // Stays false for a null listener or for one already recorded.
        boolean result = false;

        if (listener != null) {
            WeakReference<OnSharedPreferenceChangeListener> wr = new WeakReference<OnSharedPreferenceChangeListener>(
                    listener);
            // An identity search over the held referents; on a duplicate the old entry is kept and
            // the new reference is discarded.
            if (findWeakListener(listener) == null) {
                result = listeners.add(wr);
            }
            // Every non-null listener is registered, duplicates included, so this also covers a
            // listener first added through registerListener.
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
        return result;
    }

    private WeakReference<OnSharedPreferenceChangeListener> findWeakListener(OnSharedPreferenceChangeListener listener) {
        // Compares with ==, so only the very same listener object matches; an entry whose referent
        // has been collected yields null and never matches a non-null listener.
        for (WeakReference<OnSharedPreferenceChangeListener> wr : listeners) {
            if (wr.get() == listener) {
                return wr;
            }
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances, each with its own
     * editor.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * Adds no weak list entry, so removeWeakListener on this listener still unregisters it but
     * returns false.
     */
    public void registerListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Writes through the shared editor and commits synchronously; getString reads the value back
     * with an empty-string default.
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Records the install time when no version has been stored yet.
     *
     * @return true if the stored version is below the significant update version code.
     */
    public boolean checkFirstRun() {
        // 0 is the default for a missing key, so it marks an install on which
        // saveCurrentVersionCode has never run.
        int lastVersionNum = getLastVersionNum();
        if (lastVersionNum == 0) {
            // checkFirstRun stores no version itself; until saveCurrentVersionCode runs, each call
            // still sees 0 and overwrites the install time.
            setAppInstallTime(System.currentTimeMillis());
        }
        // Example: a stored 0 gives true whenever the threshold is positive, and a stored code at
        // or above the threshold gives false.
        return lastVersionNum < BaiduWalletApplication.SIGNIFICANT_UPDATE_VERSION_CODE;
    }

    public void saveCurrentVersionCode() {
        // Stores the running package's version code, which the next checkFirstRun compares
        // against.
        setLastVersionNum(ViewUtils.getVersionCode(BaiduWalletApplication
                .getApplication()));
    }

    public boolean setLastVersionNum(int current) {
        // The key is a literal that is not among the constants above; getLastVersionNum reads the
        // same literal.
        editor.putInt("LAST_VERSION_NUM", current);
        return editor.commit();
    }

    public int getLastVersionNum() {
        return prefs.getInt("LAST_VERSION_NUM", 0);
    }

    public static void putBooleanPref(String key, boolean value) {
        // A null or empty key returns without writing anything.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Opens the default preferences if no instance has done so yet, so the static helpers work
        // before getInstance is ever called.
        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(BaiduWalletApplication
                            .getApplication());
        }

        // A fresh local editor, not the instance's, so this commit never carries another caller's
        // pending puts.
        Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            // An empty key returns false whatever defaultValue is.
            return false;
        }

        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(BaiduWalletApplication
                            .getApplication());
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putStringPref(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(BaiduWalletApplication
                            .getApplication());
        }

        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringPref(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            // An empty key gives an empty string, not defaultValue.
            return "";
        }

        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(BaiduWalletApplication
                            .getApplication());
        }

        return prefs.getString(key, defaultValue);
    }

    public static void putIntPref(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(BaiduWalletApplication
                            .getApplication());
        }

        Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntPref(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            // An empty key gives -1, not defaultValue, so a caller cannot tell it apart from a
            // stored -1.
            return -1;
        }

        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(BaiduWalletApplication
                            .getApplication());
        }

        return prefs.getInt(key, defaultValue);
    }

    public static void putLongPref(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(BaiduWalletApplication
                            .getApplication());
        }

        Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLongPref(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            // As in getIntPref, an empty key yields -1 instead of defaultValue.
            return -1;
        }
        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(BaiduWalletApplication
                            .getApplication());
        }

        return prefs.getLong(key, defaultValue);
    }

    public void setUpdateVersion(int updateVersion) {
        // A lower-case literal key; getUpdateVersion reads it back and returns 0 when it is unset.
        editor.putInt("update_version", updateVersion);
        editor.commit();
    }

    public int getUpdateVersion() {
        return prefs.getInt("update_version", 0);
    }

    public int getUpdateTipsShowTime(String key) {
        // The caller's key is a prefix: key "a" reads "aupdate_tips_show_time" and gives 0 when
        // that is absent.
        return prefs.getInt(key + UPDATE_TIPS_SHOW_TIME, 0);
    }

    public boolean incrementUpdateTipsShowTime(String key) {
        // Reads the current count, then writes count + 1: from absent, the first call stores 1 and
        // the second stores 2.
        editor.putInt(key + UPDATE_TIPS_SHOW_TIME, getUpdateTipsShowTime(key) + 1);
        return editor.commit();
    }

    public boolean setInvitationVerified(boolean isVerified, String userName) {
        // The flag is kept per user name by concatenation: user "x" is stored under
        // "has_invitation_verifiedx", and a null userName appends "null".
        editor.putBoolean(HAS_INVITATION_VERIFIED + userName, isVerified);
        return editor.commit();
    }

    public void saveLocation(double lng, double lat, String cityCode) {
        // Coordinates are stored as text via String.valueOf, so 39.9 becomes "39.9" and callers
        // must parse the getters' results; one commit writes all three keys together.
        editor.putString(LAST_LAT, String.valueOf(lat));
        editor.putString(LAST_LNG, String.valueOf(lng));
        editor.putString(LAST_CITY_CODE, cityCode);
        editor.commit();
    }

    public String getLastLat() {
        // Returns null when no location has been saved, unlike the empty-string defaults used
        // elsewhere.
        return prefs.getString(LAST_LAT, null);
    }

    public String getLastLng() {
        return prefs.getString(LAST_LNG, null);
    }

    public String getLastCityCode() {
        return prefs.getString(LAST_CITY_CODE, null);
    }

    public boolean setLastLocation(String location) {
        editor.putString(LAST_LOCATION, location);
        return editor.commit();
    }

    public String getLastLocation() {
        return prefs.getString(LAST_LOCATION, null);
    }

    /**
     * Private, so only checkFirstRun sets it, on a run that finds no stored version.
     */
    private boolean setAppInstallTime(long time) {
        editor.putLong(APP_INSTALL_TIME, time);
        return editor.commit();
    }

    public long getAppInstallTime() {
        // Returns 0 when checkFirstRun has never recorded an install.
        return prefs.getLong(APP_INSTALL_TIME, 0);
    }

    public boolean setInitAppMtj(boolean initAppMtj) {
        editor.putBoolean(INIT_APP_MTJ, initAppMtj);
        return editor.commit();
    }

    public boolean isInitAppMtj() {
        return prefs.getBoolean(INIT_APP_MTJ, false);
    }

    public boolean isLockPatternUserInfoStrongRedShow() {
        // Returns true when the key is absent.
        return prefs.getBoolean(LOCK_PATTERN_USER_INFO_STRONG_RED_SHOW, true);
    }

    public boolean setUserImgUrl(String url) {
        editor.putString(USER_IMG_URL, url);
        return editor.commit();
    }

    public String getUserImgUrl() {
        return prefs.getString(USER_IMG_URL, "");
    }

    public boolean setFingerRedDot(boolean isShow) {
        editor.putBoolean(FINGER_RED_DOT, isShow);
        return editor.commit();
    }

    public boolean isFingerRedDot() {
        // Returns true until a value has been stored.
        return prefs.getBoolean(FINGER_RED_DOT, true);
    }

    public boolean isFingerStatus() {

        // The suffix from AppUtils2.getUserIdHash() keeps the flag apart per user; setFingerStatus
        // appends the same suffix, which is what lets it pair with this read.
        String userNameHas = AppUtils2.getUserIdHash();
        return prefs.getBoolean(FINGER_STATUS + userNameHas, false);
    }

    public void setFingerStatus(boolean fingerStatus) {

        // 按用户哈希区分保存

        String userNameHas = AppUtils2.getUserIdHash();
        // commit is chained on the shared editor, so the write happens immediately.
        editor.putBoolean(FINGER_STATUS + userNameHas, fingerStatus).commit();

    }

    public void setAutoRedirectMd5(String md5) {
        // The value is stored as given with no hashing here; the getter returns "" when it is
        // unset.
        editor.putString(AUTO_REDIRECT_MD5, md5).commit();
    }

    public String getAutoRedirectMd5() {
        return prefs.getString(AUTO_REDIRECT_MD5, "");
    }

    public void setLifeNoticeMd5(String md5) {
        editor.putString(LIFE_NOTICE_MD5, md5).commit();
    }

    public String getLifeNoticeMd5() {
        return prefs.getString(LIFE_NOTICE_MD5, "");
    }

    public void setAbType(String abtype) {
        editor.putString(ABTYPE, abtype).commit();
    }

    public String getAbType() {
        return prefs.getString(ABTYPE, "");
    }

    private static String md5OrEmpty(String info) {
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        return Md5Utils.toMD5(info);
    }

    /****************************** 以下方法用于保存跟用户信息相关的值，根据id区分 *******************************************/
    public void putUserString(String key, String value) {
        // Uses the same per-user suffix as the finger status keys, and the matching getters read
        // with it, so the values seen change whenever the hash changes.
        String userNameHash = AppUtils2.getUserIdHash();
        editor.putString(key + userNameHash, value);
        editor.commit();
    }

    public String getUserString(String key) {
        String userNameHash = AppUtils2.getUserIdHash();
        // Defaults are "" here, 0 in getUserInt and false in getUserBoolean.
        return prefs.getString(key + userNameHash, "");
    }

    public void putUserInt(String key, int value) {
        String userNameHash = AppUtils2.getUserIdHash();
        editor.putInt(key + userNameHash, value);
        editor.commit();
    }

    public int getUserInt(String key) {
        String userNameHash = AppUtils2.getUserIdHash();
        return prefs.getInt(key + userNameHash, 0);
    }

    public void putUserBoolean(String key, boolean value) {
        String userNameHash = AppUtils2.getUserIdHash();
        editor.putBoolean(key + userNameHash, value);
        editor.commit();
    }

    public boolean getUserBoolean(String key) {
        String userNameHash = AppUtils2.getUserIdHash();
        return prefs.getBoolean(key + userNameHash, false);
    }

}
