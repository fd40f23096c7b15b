/*
 * Builds the about-wallet settings screen: a version label, links to the guide, privacy policy and
 * user agreement pages, an update check and a cache-size row that can be cleared. onCreate
 * inflates the layout, then initViews wires the listeners, fills in the version text, sets the
 * update badge and starts a background cache measurement. Only after that does
 * handleCheckUpdateExtra possibly start an update check, which needs redIndicator to be already
 * found. Cache work runs in two inner AsyncTask classes that read and write the activity's busy
 * flags and views, so a second measurement or clear cannot start while one is running. Most
 * methods first offer their call to a static HotRunRedirect through HotRunProxy and skip their own
 * body when it accepts the given key string.
 */
package com.sylara.umoney.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.ApollonConstants;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.wallet.core.beans.BeanConstants;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.home.GuideActivity;
import com.sylara.umoney.ui.WalletBaseActivity;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.AppUtils;
import unnamed.BadgeManager;
import unnamed.AppBuildConfig;
import unnamed.DebugConfig;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.PushKeyStore;
import unnamed.CacheUtils;
import unnamed.ViewUtils;
import unnamed.UpdateHelper;
import unnamed.AppPreferences;
import unnamed.AppUtils2;

/**
 * 关于钱包
 *
 */
public class AboutWalletActivity extends WalletBaseActivity implements View.OnClickListener {

    /**
     * Intent extra read as a boolean in handleCheckUpdateExtra; when a caller sets it to true, an
     * update check starts as soon as the screen is created.
     */
    public static final String BUNDLE_KEY_CHECK_UPDATE = "bundle_key_check_update";

    /**
     * When this is set and it supports a method's key string, the call goes to
     * HotRunProxy.accessDispatch with the activity and the arguments, and the method's own body is
     * skipped; when null, the guarded methods run their own code.
     */
    static HotRunRedirect hotRunRedirect;
    
    /**
     * Holds the last value read from the intent extra; only handleCheckUpdateExtra writes it.
     */
    private boolean checkUpdateOnOpen = false;

    private View versionView;

    private ImageView cacheImageView;
    private TextView cacheTextView;

    /**
     * Set in CacheSizeTask.onPreExecute and cleared when that task finishes or is cancelled; while
     * it is true, loadCacheSize starts nothing. These AsyncTask callbacks run on the main thread,
     * so the flag is read and written only there.
     */
    private boolean isLoadingCacheSize;
    /**
     * Works the same way for ClearCacheTask and keeps clearCache from starting a second clear
     * while one is running.
     */
    private boolean isClearingCache;

    /**
     * Counts taps on the version label for the life of the screen and is never reset, so the
     * hidden dialog opens on taps 7, 14, 21 and so on.
     */
    private int clickCount;
    /**
     * Built lazily by whichever of showDebugInfo or showVersionInfo runs first, then reused with
     * only its message replaced.
     */
    private PromptDialog promptDialog;

    /**
     * Badge on the update row; it is shown when the stored ev_update_check count is positive and
     * hidden again by checkUpdate. It may be null, and every use checks for that.
     */
    private View redIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_wallet);
        initStatusBar(true, findViewById(R.id.title_layout));
        initActionBar();
        initViews();
        // Must run after initViews, because checkUpdate reads redIndicator, which initViews looks
        // up.
        handleCheckUpdateExtra();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        versionView = findViewById(R.id.settings_version);
        // These five rows all go to the activity's onClick, which tells them apart by view id; the
        // version label gets its own listener further down.
        findViewById(R.id.settings_new_function_layout).setOnClickListener(this);
        findViewById(R.id.settings_check_update).setOnClickListener(this);
        findViewById(R.id.settings_privacy_policy_layout).setOnClickListener(this);
        findViewById(R.id.settings_protocol_layout).setOnClickListener(this);
        findViewById(R.id.settings_cache_layout).setOnClickListener(this);
        cacheTextView = (TextView) findViewById(R.id.txt_cache);
        cacheImageView = (ImageView) findViewById(R.id.img_cache);

        // Suffix chosen by build channel: alphatest appends _内部测试版, both grayscale channels append
        // _Beta, and any other channel appends nothing. For VERSION_NAME 5.0.0 on
        // umoneypcgrayscale2 the label reads 版本号 v5.0.0_Beta.
        String versionSuffix = "";
        if (TextUtils.equals(AppBuildConfig.CHANNEL, "alphatest")) {
            versionSuffix = "_内部测试版";
        }else if (TextUtils.equals(AppBuildConfig.CHANNEL, "umoneypcgrayscale")) {
            versionSuffix = "_Beta";
        }else if (TextUtils.equals(AppBuildConfig.CHANNEL, "umoneypcgrayscale2")) {
            versionSuffix = "_Beta";
        }
        String str = "版本号 v" + AppBuildConfig.VERSION_NAME + versionSuffix;
        ((TextView) findViewById(R.id.settings_version)).setText(str);
        redIndicator = findViewById(R.id.item_red_indicator);
        // Only a hidden indicator is recomputed. A stored ev_update_check count (default 0) that
        // is positive, such as 1, makes it visible; 0 or below leaves it gone. An indicator that
        // is already visible stays as it is.
        if (redIndicator != null && redIndicator.getVisibility() != View.VISIBLE) {
            int updateCheckCount = AppPreferences.getIntPref("ev_update_check", 0);
            redIndicator.setVisibility(updateCheckCount <= 0 ? View.GONE : View.VISIBLE);
        }
        // Both branches install the same seven-tap counter and differ only in the dialog they
        // open: debug builds get the longer build and configuration report, other builds get the
        // version summary.
        if ( DebugConfig.DEBUG ) {
            versionView.setOnClickListener(new View.OnClickListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onClick(View v) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
                        return;
                    }

                    // The count lives in the outer activity, so taps carry on from where they
                    // stopped; tap 7 gives 7 % 7 == 0 and opens the dialog, while taps 8 to 13 do
                    // nothing.
                    clickCount ++;
                    if (clickCount % 7 == 0 ) {
                        showDebugInfo();
                    }
                }
            });
        }else {
            versionView.setOnClickListener(new View.OnClickListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onClick(View v) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
                        return;
                    }

                    clickCount ++;
                    if (clickCount % 7 == 0 ) {
                        showVersionInfo();
                    }
                }
            });
        }
        
        // load cache size
        loadCacheSize();
        SensorsStatUtils.trackShow("account_settings_about_update", null);
    }

    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        }
        // 快速点击
        if(CheckUtils.isFastDoubleClick()){
            return;
        }

        // Reached only when CheckUtils did not treat the tap as a too-quick repeat, so a double
        // tap cannot open two pages or start two checks. Rows are matched by id, and an id not
        // listed here does nothing.
        int id = v.getId();
        if (id == R.id.settings_new_function_layout) {
            WalletStatUtils.onEvent(this, "me_set_welcome", "");
            GuideActivity.startGuideActivity(this, false);

        } else if (id == R.id.settings_check_update) {

            // The update and web-page rows need the network; when checkNetwork returns false the
            // tap is dropped. The cache row skips this check.
            if (!ViewUtils.checkNetwork(getActivity(), getString(R.string.exeception_network))) {
                return;
            }
            SensorsStatUtils.trackClick("account_settings_about_update", null);
            checkUpdate();

        } else if (id == R.id.settings_privacy_policy_layout) {
            if (!ViewUtils.checkNetwork(getActivity(), getString(R.string.exeception_network))) {
                return;
            }
            WalletStatUtils.onEvent(this, "me_set_privacy_policy", "");
            AppUtils2.openLightWebView(this, DebugConfig.getPrivacyPolicyUrl());

        } else if (id == R.id.settings_protocol_layout) {
            if (!ViewUtils.checkNetwork(getActivity(), getString(R.string.exeception_network))) {
                return;
            }
            WalletStatUtils.onEvent(this, "about_protocol", "");
            AppUtils2.openLightWebView(this, DebugConfig.getProtocolUrl());

        } else if (id == R.id.settings_cache_layout) {
            clearCache();

        }
    }

    private void checkUpdate() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Starts the check, then hides the badge only if it is showing;
        // BadgeManager.clearUpdateCheck runs only in that case, so it is called once per visible
        // badge.
        UpdateHelper.checkUpdate(this, false);
        // 清除版本检测red indicator
        if (redIndicator != null && redIndicator.getVisibility() == View.VISIBLE) {
            redIndicator.setVisibility(View.GONE);
            BadgeManager.clearUpdateCheck();
        }
    }

    private void handleCheckUpdateExtra() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // A missing extra reads as false, so a plain launch never checks for updates on its own.
        checkUpdateOnOpen = getIntent().getBooleanExtra(BUNDLE_KEY_CHECK_UPDATE, false);
        if (checkUpdateOnOpen) {
            checkUpdate();
        }
    }

    private void showDebugInfo() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("e:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("e:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // The report is built fresh on each call, so values such as the push channel id reflect
        // their state at the moment of the tap.
        StringBuilder sb = new StringBuilder();
        sb.append("Version Code: " + ViewUtils.getVersionCode(this)).append("\n");
        sb.append("Version Name: " + AppUtils.getVersionName(this)).append("\n");
        sb.append("sdk channelId & version: " + BeanConstants.CHANNEL_ID + " & " + BeanConstants.VERSION_NO).append("\n");
        sb.append("online or qa: online").append("\n");
        sb.append("push channelId: " + PushKeyStore.getChannelId()).append("\n");
        sb.append("引导页配置version: " + BaiduWalletApplication.SIGNIFICANT_UPDATE_VERSION_CODE).append("\n");
        sb.append("渠道: " + ViewUtils.getChannel(this)).append("\n");
        sb.append("apollon debug: " + ApollonConstants.DEBUG).append("\n");
        sb.append("sdk debug: " + DebugConfig.DEBUG).append("\n");
        sb.append("app debug: " + DebugConfig.DEBUG).append("\n");
        sb.append("混淆:    " + (DebugConfig.class.getSimpleName().equals("WalletBeanConstants") ? "否" : "是")).append("\n");
        sb.append("UA: " + ViewUtils.getUserAgent(this)).append("\n");
        sb.append("density: " + getResources().getDisplayMetrics().density).append("\n");
        // Created and configured once: the title and negative button are hidden, the positive
        // button only dismisses, and the message view allows up to 100 lines so the long report is
        // not cut short.
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
            promptDialog.hideTitleLayout();
            promptDialog.hideNegativeButton();
            promptDialog.setPositiveBtn(new View.OnClickListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onClick(View view) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view}, hotRunRedirect);
                        return;
                    }
                    promptDialog.dismiss();
                }
            });
            TextView messageView = promptDialog.getMessageView();
            if (messageView != null) {
                messageView.setMaxLines(100);
            }
        }
        // setMessage replaces the previous text, so reopening shows the current report rather than
        // text appended to the old one.
        promptDialog.setMessage(sb.toString());
        promptDialog.show();
    }

    private void showVersionInfo() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("f:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("f:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Same format as showDebugInfo without the environment, debug-flag and guide-version
        // lines; it uses the same promptDialog field.
        StringBuilder sb = new StringBuilder();
        sb.append("Version Code: " + ViewUtils.getVersionCode(this)).append("\n");
        sb.append("Version Name: " + AppUtils.getVersionName(this)).append("\n");
        sb.append("sdk channelId & version: " + BeanConstants.CHANNEL_ID + " & " + BeanConstants.VERSION_NO).append("\n");
        sb.append("push channelId: " + PushKeyStore.getChannelId()).append("\n");
        sb.append("渠道: " + ViewUtils.getChannel(this)).append("\n");
        sb.append("UA: " + ViewUtils.getUserAgent(this)).append("\n");
        sb.append("density: " + getResources().getDisplayMetrics().density).append("\n");
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
            promptDialog.hideTitleLayout();
            promptDialog.hideNegativeButton();
            promptDialog.setPositiveBtn(new View.OnClickListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onClick(View view) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view}, hotRunRedirect);
                        return;
                    }
                    promptDialog.dismiss();
                }
            });
            TextView messageView = promptDialog.getMessageView();
            if (messageView != null) {
                messageView.setMaxLines(100);
            }
        }
        promptDialog.setMessage(sb.toString());
        promptDialog.show();
    }

    /**
     * Non-static inner class, so its callbacks update the activity's cacheTextView and
     * isLoadingCacheSize directly. doInBackground and the finish and cancel callbacks forward to
     * named methods that hold the redirect checks.
     */
    class CacheSizeTask extends AsyncTask<Void, Void, String> {
        /**
         * Each nested class has its own static redirect field, separate from the activity's, and
         * its methods check only this one.
         */
        static HotRunRedirect hotRunRedirect;

        private CacheSizeTask() {
        }

        protected String computeCacheSize(final Void... voids) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:([Ljava/lang/Void;)Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("a:([Ljava/lang/Void;)Ljava/lang/String;", new Object[]{this, voids}, hotRunRedirect);
            }
            // Runs on the background thread; the returned string is passed unchanged to
            // showCacheSize.
            return CacheUtils.getTotalCacheSize();
        }

        @Override
        protected void onPreExecute() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("onPreExecute:()V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("onPreExecute:()V", new Object[]{this}, hotRunRedirect);
                return;
            }
            super.onPreExecute();
            // execute() calls onPreExecute on the main thread before it returns, so loadCacheSize
            // sees the task as busy from that point on.
            isLoadingCacheSize = true;
        }

        @Override
        protected String doInBackground(final Void... voids) {
            return computeCacheSize(voids);
        }

        protected void showCacheSize(final String cacheSize) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/String;)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Ljava/lang/String;)V", new Object[]{this, cacheSize}, hotRunRedirect);
                return;
            }
            // The text is set exactly as returned. The flag clears either way, so a later
            // loadCacheSize can start a fresh measurement.
            if (cacheTextView != null) {
                cacheTextView.setText(cacheSize);
            }
            isLoadingCacheSize = false;
        }

        @Override
        protected void onPostExecute(final String cacheSize) {
            showCacheSize(cacheSize);
        }

        protected void onCacheSizeCancelled(final String cacheSize) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Ljava/lang/String;)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("b:(Ljava/lang/String;)V", new Object[]{this, cacheSize}, hotRunRedirect);
                return;
            }
            // The default cancel handling runs first; clearing the flag afterwards keeps a
            // cancelled measurement from blocking the next one.
            super.onCancelled(cacheSize);
            isLoadingCacheSize = false;
        }

        @Override
        protected void onCancelled(final String cacheSize) {
            onCacheSizeCancelled(cacheSize);
        }
    }

    private void loadCacheSize() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("g:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("g:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // A call made while a measurement is running is dropped, not queued, so the size shown
        // comes from the task already under way.
        if (!isLoadingCacheSize) {
            new CacheSizeTask().execute();
        }
    }

    /**
     * Clears the app cache in the background. While it runs, the row shows a rotating progress
     * image and blank size text; afterwards the arrow returns and the size is measured again.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        static HotRunRedirect hotRunRedirect;

        private ClearCacheTask() {
        }

        protected Void clearCacheInBackground(final Void... voids) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:([Ljava/lang/Void;)Ljava/lang/Void;", hotRunRedirect)) {
                return (Void) HotRunProxy.accessDispatch("a:([Ljava/lang/Void;)Ljava/lang/Void;", new Object[]{this, voids}, hotRunRedirect);
            }
            CacheUtils.clearAppCache();
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("onPreExecute:()V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("onPreExecute:()V", new Object[]{this}, hotRunRedirect);
                return;
            }
            super.onPreExecute();
            if (cacheImageView != null) {
                cacheImageView.setImageResource(R.drawable.rotate_progress_drawable);
            }
            if (cacheTextView != null) {
                cacheTextView.setText("");
            }
            // Set on the main thread inside execute(), so a second tap on the cache row before the
            // task ends is ignored by clearCache.
            isClearingCache = true;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            return clearCacheInBackground(voids);
        }

        protected void onClearCacheDone(final Void aVoid) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/Void;)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Ljava/lang/Void;)V", new Object[]{this, aVoid}, hotRunRedirect);
                return;
            }
            // Re-measures so the row shows the new size. The measurement is a separate
            // CacheSizeTask that fills cacheTextView later, replacing the blank set in
            // onPreExecute.
            loadCacheSize();
            if (cacheImageView != null) {
                cacheImageView.setImageResource(R.drawable.mine_arrow);
            }
            isClearingCache = false;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            onClearCacheDone(aVoid);
        }

        protected void onClearCacheCancelled(final Void aVoid) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Ljava/lang/Void;)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("b:(Ljava/lang/Void;)V", new Object[]{this, aVoid}, hotRunRedirect);
                return;
            }
            // Cancelling restores the row the same way finishing does (re-measuring and resetting
            // the icon and flag), so the row never stays stuck in its progress state.
            super.onCancelled(aVoid);
            loadCacheSize();
            if (cacheImageView != null) {
                cacheImageView.setImageResource(R.drawable.mine_arrow);
            }
            isClearingCache = false;
        }

        @Override
        protected void onCancelled(final Void aVoid) {
            onClearCacheCancelled(aVoid);
        }
    }

    private void clearCache() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("h:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("h:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Only one clear runs at a time; taps during a clear have no effect.
        if (!isClearingCache) {
            new ClearCacheTask().execute();
        }
    }
}
