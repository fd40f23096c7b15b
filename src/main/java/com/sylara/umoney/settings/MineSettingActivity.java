/*
 * Renders a settings screen of account, real-name, fingerprint, insurance, credit-phone and
 * loan-phone entries from one UserInfoResponse, and routes taps to wallet services, web pages and
 * other activities. onCreate binds the views and draws them from the cached user info through d().
 * Each onResume requests fresh info with q(), and the callbacks handleResponse and handleFailure
 * update the cache, replace the held userInfo and redraw. Most taps log stats events and then hand
 * a small action to a(action), which runs it at once when logged in or only after a successful
 * login. Except for the empty onScrollChanged and onFailed, each method with a body first offers
 * the call to an installed HotRunRedirect and skips its own body when the redirect reports support
 * for that method's signature.
 */
package com.sylara.umoney.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.CheckUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.beans.BeanManager;
import com.sylara.umoney.R;
import com.sylara.umoney.finger.FingerSettingActivity;
import com.sylara.umoney.privacy.PermissionSettingActivity;
import com.sylara.umoney.profile.beans.UserInfoBean;
import com.sylara.umoney.profile.beans.WalletProfileBeanFactory;
import com.sylara.umoney.profile.datamodel.UserInfoResponse;
import com.sylara.umoney.ui.WalletBaseActivity;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.sylara.umoney.ui.view.DistanceScrollView;
import com.sylara.umoney.ui.view.WalletActionBar;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.AccountManager2;
import unnamed.AccountNavigator;
import unnamed.BadgeManager;
import unnamed.DebugConfig;
import unnamed.FingerprintUtil;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.UserInfoCache;
import unnamed.ViewUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import unnamed.AvatarLoader;
import unnamed.AppPreferences;
import unnamed.AppUtils2;
import unnamed.PassportManager;

public class MineSettingActivity extends WalletBaseActivity implements View.OnClickListener, DistanceScrollView.OnScrollListener {
    /**
     * Static, so one redirect serves every instance; while it is null, each method runs its own
     * body.
     */
    static HotRunRedirect hotRunRedirect;

    private static final String TAG = "MineSettingActivity";
    /**
     * Read once, when the class is initialized, and turned into text by concatenation with an
     * empty string, so every instance in the process sees the same value.
     */
    private static final String launchTime = "" + System.currentTimeMillis();
    /**
     * Tags the user-info bean in q() and is passed to removeAllBeans in onDestroy. A load time of
     * 12345 gives "key_user_info12345", shared by all instances because the field is static.
     */
    private static final String userInfoKey = "key_user_info" + launchTime;
    /**
     * Replaced by a new bean on each q() call, so it holds only the most recent request.
     */
    private UserInfoBean userInfoBean;
    /**
     * Copy that the section methods draw from. It is null when the cache held nothing or after
     * n(), and every section method called from d() checks it for null before reading it.
     */
    private UserInfoResponse userInfo;
    private View loginLayout;
    private View loginButton;
    private View authLayout;
    private TextView alreadyAuthText;
    private ImageView userLogoImage;
    private TextView authHintText;
    private TextView authButton;
    private TextView userNameText;
    private DistanceScrollView scrollView;
    private View logoutLayout;
    private View payLayout;
    private View modifyMobilePassLayout;
    private TextView securityAuthStatusText;
    private View fingerLayout;
    private View fingerRed;
    private View fingerLayoutDivider;
    private Animation fadeInAnimation;
    private TextView fingerStatusText;
    /**
     * At most one dialog is tracked: o() dismisses any earlier one through p() before creating a
     * new one, and p() sets this back to null.
     */
    private PromptDialog logoutDialog;
    private View accountSafetyLayout;
    private View aboutLayout;
    private View settingAboutRed;
    private View safetyInsuranceLayout;
    private TextView safetyInsuranceText;
    private View creditPhoneLayout;
    private View creditPhoneLine;
    private View loanSecureMobileLayout;
    private View loanSecureMobileLine;
    private TextView loanSecureMobileText;

    /**
     * Order matters here: the layout must be set before a() runs, because a() looks up every view
     * with findViewById and would get nulls without it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        WalletActionBar actionBar = findViewById(R.id.bdactionbar);
        actionBar.hideDividerLine();
        initStatusBar(true, actionBar);
        initActionBar(getResources().getString(R.string.settings));
        // Runs last, so the action bar and status bar are set up before the views are bound and
        // drawn.
        a();
    }

    // Binds the views and their listeners, then shows the cached user info.
    private void a() {
        // Same dispatch check as in onCreate: a supporting redirect receives this instance and the
        // body is skipped.
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        initActionBar();
        scrollView = findViewById(R.id.setting_scroll_view);
        logoutLayout = findViewById(R.id.user_logout);
        securityAuthStatusText = findViewById(R.id.security_auth_status);
        fingerLayout = findViewById(R.id.finger_layout);
        fingerLayoutDivider = findViewById(R.id.finger_layout_divider);
        fingerRed = findViewById(R.id.finger_red);
        fingerStatusText = findViewById(R.id.finger_status);
        payLayout = findViewById(R.id.pay_setting_layout);
        modifyMobilePassLayout = findViewById(R.id.modify_mobile_pass);
        accountSafetyLayout = findViewById(R.id.account_safety_layout);
        aboutLayout = findViewById(R.id.mine_abouting);
        settingAboutRed = findViewById(R.id.setting_about_red);
        safetyInsuranceLayout = findViewById(R.id.safety_insurance_layout);
        safetyInsuranceText = findViewById(R.id.safety_insurance_tv);
        creditPhoneLayout = findViewById(R.id.settings_credit_phone_layout);
        creditPhoneLine = findViewById(R.id.settings_credit_phone_line);
        loanSecureMobileLayout = findViewById(R.id.loan_secure_mobile_layout);
        loanSecureMobileLine = findViewById(R.id.loan_secure_mobile_line);
        loanSecureMobileText = findViewById(R.id.loan_secure_mobile);
        loginLayout = findViewById(R.id.do_login_layout);
        loginButton = findViewById(R.id.do_login);
        authLayout = findViewById(R.id.do_auth_layout);
        authButton = findViewById(R.id.do_auth);
        userNameText = findViewById(R.id.user_name);
        userLogoImage = findViewById(R.id.user_logo);
        authHintText = findViewById(R.id.auth_hint);
        alreadyAuthText = findViewById(R.id.already_auth);
        // Each clickable row routes to onClick, which tells the rows apart by view id, so a new
        // row needs both a listener here and a case there.
        scrollView.setOnScrollListener(this);
        logoutLayout.setOnClickListener(this);
        fingerLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        modifyMobilePassLayout.setOnClickListener(this);
        accountSafetyLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        safetyInsuranceLayout.setOnClickListener(this);
        creditPhoneLayout.setOnClickListener(this);
        loanSecureMobileLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        authButton.setOnClickListener(this);
        // These three rows are kept in no field because only their ids are used, in onClick.
        findViewById(R.id.security_auth_layout).setOnClickListener(this);
        findViewById(R.id.settings_license_management_layout).setOnClickListener(this);
        findViewById(R.id.settings_permission).setOnClickListener(this);
        ViewUtils.applyPressEffect(logoutLayout);
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        // Reading the cache before d() makes the first draw use whatever is stored there, possibly
        // null. Fresh data arrives only after q() runs in onResume.
        userInfo = UserInfoCache.getInstance().getUserInfo();
        d();
    }

    @Override
    public void onResume() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onResume:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onResume:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onResume();
        // The refresh request runs on every resume, so returning from any screen opened here
        // fetches the user info again.
        q();
        // Reads the preference on each resume, so the red dot follows changes made while another
        // screen was in front.
        c();
    }

    // Shows the red dot on "about" when an update check is pending.
    private void c() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // The default of 0 covers a missing preference. With 0 the dot is hidden; with 2 it is
        // shown.
        int count = AppPreferences.getIntPref("ev_update_check", 0);
        if (settingAboutRed != null) {
            // INVISIBLE rather than GONE keeps the dot's space in the layout, so the row does not
            // shift when the dot toggles.
            settingAboutRed.setVisibility(count <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    // Refreshes every section from the current user info.
    private void d() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Each section writes only its own views, so the order of these calls does not change what
        // is drawn; g() also sends a stats event, and j() also sets the tab badge.
        m();
        h();
        j();
        i();
        e();
        f();
        g();
    }

    // Credit phone entry, shown when umoney is enabled.
    private void e() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("e:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("e:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Comparing with "1".equals tolerates a null flag. "1" shows the row and its divider,
        // while "0", null or any other value hides both.
        if ((userInfo != null) && (userInfo.user != null)
                && ("1".equals(userInfo.user.is_umoney_enabled))) {
            creditPhoneLayout.setVisibility(View.VISIBLE);
            creditPhoneLine.setVisibility(View.VISIBLE);
        } else {
            creditPhoneLayout.setVisibility(View.GONE);
            creditPhoneLine.setVisibility(View.GONE);
        }
    }

    // Loan secure mobile entry.
    private void f() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("f:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("f:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Both fields must be non-empty. link_addr is what the click handler opens later, and
        // securemobile is the text shown on the row.
        if ((userInfo != null) && (userInfo.loan_mobile != null)
                && !TextUtils.isEmpty(userInfo.loan_mobile.link_addr)
                && !TextUtils.isEmpty(userInfo.loan_mobile.securemobile)) {
            loanSecureMobileLayout.setVisibility(View.VISIBLE);
            loanSecureMobileText.setText(userInfo.loan_mobile.securemobile);
            loanSecureMobileLine.setVisibility(View.VISIBLE);
        } else {
            loanSecureMobileLayout.setVisibility(View.GONE);
            loanSecureMobileLine.setVisibility(View.GONE);
        }
    }

    // Login / real-name card at the top.
    private void g() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("g:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("g:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Uses the inherited mAccount for login state, while the stats lists and the login gate in
        // a(action) query AccountManager2.
        if (mAccount.isLoggedIn()) {
            String state = "未登录";
            // When logged in but without authed data, both cards are hidden and no stats event is
            // sent.
            if (userInfo != null && userInfo.authed != null) {
                loginLayout.setVisibility(View.GONE);
                authLayout.setVisibility(View.VISIBLE);
                String name = "";
                // Maps auth_state to the card. States 5 and 6 show the name and the done label, 3
                // and 4 show the name with a button to complete the info, and any other value, for
                // example 0 or 7, shows the real-name button with no name.
                switch (userInfo.authed.auth_state) {
                    case 5:
                    case 6:
                        name = userInfo.authed.auth_name;
                        state = "已实名";
                        authButton.setVisibility(View.GONE);
                        alreadyAuthText.setText("已实名");
                        alreadyAuthText.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                    case 4:
                        name = userInfo.authed.auth_name;
                        state = "待完善";
                        alreadyAuthText.setVisibility(View.GONE);
                        authButton.setVisibility(View.VISIBLE);
                        authButton.setText("去完善信息");
                        break;
                    default:
                        state = "未实名";
                        alreadyAuthText.setText("未实名");
                        alreadyAuthText.setVisibility(View.GONE);
                        authButton.setVisibility(View.VISIBLE);
                        authButton.setText("去实名认证");
                }
                AvatarLoader.showPortrait(userLogoImage, false);
                authHintText.setText(userInfo.authed.auth_doc);
                // Name fallback: with auth_state 7 the name stays empty, so the user's user_name
                // is used, and if that is also empty the literal greeting is shown instead.
                if (TextUtils.isEmpty(name)) {
                    if (userInfo.user != null && !TextUtils.isEmpty(userInfo.user.user_name)) {
                        name = userInfo.user.user_name;
                    } else {
                        name = "你好";
                    }
                }
                userNameText.setText(name);
                // The stats list has three entries: the AccountManager2 login flag as "1" or "0",
                // the state label picked above, and a constant "0".
                Collection<String> list = new ArrayList<String>();
                list.add(AccountManager2.getInstance().isLoggedIn() ? "1" : "0");
                list.add(state);
                list.add("0");
                WalletStatUtils.onEventWithList(this, "app_shezhi_kapian_show", list);
            } else {
                loginLayout.setVisibility(View.GONE);
                authLayout.setVisibility(View.GONE);
            }
        } else {
            // Logged out: the same event is sent with the fixed not-logged-in label before the
            // login card is shown.
            Collection<String> list = new ArrayList<String>();
            list.add(AccountManager2.getInstance().isLoggedIn() ? "1" : "0");
            list.add("未登录");
            list.add("0");
            WalletStatUtils.onEventWithList(this, "app_shezhi_kapian_show", list);
            loginLayout.setVisibility(View.VISIBLE);
            authLayout.setVisibility(View.GONE);
        }
    }

    // Logout entry, shown only when logged in.
    private void h() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("h:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("h:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (mAccount.isLoggedIn()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
    }

    // Safety insurance status text.
    private void i() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("i:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("i:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Guards against a layout without this view; the other text sections guard in the same
        // way.
        if (safetyInsuranceText == null) {
            return;
        }
        if ((userInfo != null) && (userInfo.insurance != null)) {
            int hasInsurance = userInfo.insurance.has_policy;
            // Only exactly 1 shows the status text. Any other has_policy value, and missing
            // insurance data, clear the text.
            if (hasInsurance == 1) {
                safetyInsuranceText.setText("保障中");
            } else {
                safetyInsuranceText.setText("");
            }
        } else {
            safetyInsuranceText.setText("");
        }
    }

    // Fingerprint entry, its red dot and status.
    private void j() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("j:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("j:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // The entry appears only when the user has a mobile pay password (k()) and the device
        // reports fingerprint hardware.
        if (k() && FingerprintUtil.getInstance().isHardwareAvailable()) {
            fingerLayout.setVisibility(View.VISIBLE);
            fingerLayoutDivider.setVisibility(View.VISIBLE);
            // One preference drives both the row's red dot and the tab badge, so the two always
            // change together here.
            if (AppPreferences.getInstance().isFingerRedDot()) {
                fingerRed.setVisibility(View.VISIBLE);
                BadgeManager.showMineTabTip();
            } else {
                fingerRed.setVisibility(View.GONE);
                BadgeManager.hideMineTabTip();
            }
            // The status text depends on whether fingerprint is enabled, not on userInfo, which is
            // why handleResponse redraws this section even when the user info has not changed.
            if (FingerprintUtil.getInstance().isFingerprintEnabled()) {
                fingerStatusText.setText(R.string.finger_status_open);
            } else {
                fingerStatusText.setText(R.string.finger_status_close);
            }
        } else {
            // The tab badge is hidden along with the entry, so no badge is left pointing at a row
            // the user cannot see.
            fingerLayout.setVisibility(View.GONE);
            fingerLayoutDivider.setVisibility(View.GONE);
            BadgeManager.hideMineTabTip();
        }
    }

    // Whether the user has a mobile pay password.
    private boolean k() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("k:()Z", hotRunRedirect)) {
            return (boolean) HotRunProxy.accessDispatch("k:()Z", new Object[]{this}, hotRunRedirect);
        }
        // Each link in the chain is checked for null, so missing user data reads as having no
        // mobile pay password.
        return (userInfo != null) && (userInfo.user != null) && userInfo.user.hasMobilePass();
    }

    private boolean l() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("l:()Z", hotRunRedirect)) {
            return (boolean) HotRunProxy.accessDispatch("l:()Z", new Object[]{this}, hotRunRedirect);
        }
        return userInfo.pattern.is_pattern == 0 && userInfo.user.is_licai_enabled == 1 &&
                AppPreferences.getInstance().isLockPatternUserInfoStrongRedShow();
    }

    // Real-name status text and its color.
    private void m() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("m:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("m:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (securityAuthStatusText == null) {
            return;
        }
        // An empty auth_msg, or no authed data, clears the text instead of showing a stale status.
        if (userInfo != null && (userInfo.authed != null) && !TextUtils.isEmpty(userInfo.authed.auth_msg)) {
            securityAuthStatusText.setText(userInfo.authed.auth_msg);
            // States 1, 2 and 3 use theme_red and every other state uses mine_right_btn_text. For
            // example, state 5 gets mine_right_btn_text.
            if (userInfo.authed.auth_state != 2 && userInfo.authed.auth_state != 1 && userInfo.authed.auth_state != 3) {
                securityAuthStatusText.setTextColor(getResources().getColor(R.color.mine_right_btn_text));
            } else {
                securityAuthStatusText.setTextColor(getResources().getColor(R.color.theme_red));
            }
        } else {
            securityAuthStatusText.setText("");
        }
    }

    @Override
    public void onScrollChanged(float distance) {
    }

    // Logs the user out and clears the cached user info.
    private void n() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("n:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("n:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Clears login state in both account managers, then the held copy and the shared cache, so
        // a later draw or a new instance of this screen reads no user data.
        mAccount.logout2();
        userInfo = null;
        AccountManager.getInstance(MineSettingActivity.this).logout();
        UserInfoCache.getInstance().setUserInfo(null);
    }

    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        }
        // Checked before anything else, so a double tap sends neither a second stats event nor a
        // second navigation.
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        // Every row except "about" needs network access. Without it the check is given a message
        // resource and the tap is dropped.
        if (v.getId() != R.id.mine_abouting && !ViewUtils.checkNetwork(getActivity(), getString(R.string.exeception_network))) {
            return;
        }
        // Computed once for the single-value events; the cases that build lists query
        // AccountManager2 again.
        String isLogined = AccountManager2.getInstance().isLoggedIn() ? "1" : "0";
        Collection<String> list = null;
        switch (v.getId()) {
            // This case and the permission case go straight to their target without the login gate
            // in a(action).
            case R.id.nfc_setting_layout:
                WalletStatUtils.onEvent(this, "app_shezhi_NFC", isLogined);
                BaiduWallet.getInstance().gotoWalletService(getActivity(), String.valueOf(60008L), "");
                break;
            case R.id.settings_permission:
                WalletStatUtils.onEvent(this,"account_settings_secert","");
                SensorsStatUtils.trackClick("account_settings_secert", null);
                PermissionSettingActivity.lanuch(this);
                break;
            case R.id.mine_abouting:
                // List entries: the login flag, an empty slot, and whether the about red dot was
                // visible at tap time.
                list = new ArrayList<String>();
                list.add(AccountManager2.getInstance().isLoggedIn() ? "1" : "0");
                list.add("");
                list.add(settingAboutRed.getVisibility() == View.VISIBLE ? "1" : "0");
                SensorsStatUtils.trackClick("account_settings_about", null);
                WalletStatUtils.onEventWithList(this, "app_shezhi_guanyu", list);
                startActivity(AboutWalletActivity.class);
                break;
            case R.id.settings_license_management_layout:
                // Read into a final local because the anonymous action below uses it when it runs,
                // which may be after a login.
                final String title = getActivity().getString(R.string.settings_license_management);
                SensorsStatUtils.trackClick("account_settings_grant", null);
                WalletStatUtils.onEvent(this,"app_shezhi_shouquan",isLogined);
                a(new a() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void a() {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                            return;
                        }
                        AppUtils2.openH5WithTitle(getActivity(), DebugConfig.getLicenseUrl(),
                                title, false);
                    }
                });

                break;
            case R.id.user_logout:
                SensorsStatUtils.trackClick("account_settings_exit", null);
                WalletStatUtils.onEvent(this, "app_shezhi_tuichu", isLogined);
                // Only opens the confirmation dialog; logging out happens in the dialog's positive
                // button.
                o();
                break;
            case R.id.security_auth_layout:
                SensorsStatUtils.trackClick("account_settings_certify", null);
                WalletStatUtils.onEvent(this, "app_shezhi_shiming", isLogined);
                // Stats are logged before the login gate, so the event counts the tap even if
                // login is then cancelled or fails.
                a(new a() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void a() {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                            return;
                        }
                        AccountNavigator.startRNAuth(getActivity());
                    }
                });
                break;
            case R.id.do_login:
                // Passing null to a(action) only brings up login when logged out; when already
                // logged in the tap does nothing beyond the stats event.
                list = new ArrayList<String>();
                list.add(AccountManager2.getInstance().isLoggedIn() ? "1" : "0");
                list.add("未登录");

                WalletStatUtils.onEventWithList(this, "app_shezhi_kapian_click", list);
                a(null);
                break;
            case R.id.do_auth:
                list = new ArrayList<String>();
                list.add(AccountManager2.getInstance().isLoggedIn() ? "1" : "0");
                // Picks the label the same way g() does: states 3 and 4 give the needs-completion
                // label, and anything else, including missing data, gives the not-real-name label.
                list.add((userInfo != null && userInfo.authed != null) && (userInfo.authed.auth_state == 3 || userInfo
                        .authed.auth_state == 4) ? "待完善" : "未实名");
                SensorsStatUtils.trackClick("account_settings_certify", null);
                WalletStatUtils.onEventWithList(this, "app_shezhi_kapian_click", list);
                a(new a() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void a() {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                            return;
                        }
                        AccountNavigator.startRNAuth(getActivity());
                    }
                });
                break;
            case R.id.pay_setting_layout:
                SensorsStatUtils.trackClick("account_settings_payset", null);
                WalletStatUtils.onEvent(this, "app_shezhi_zhifushezhi", isLogined);
                a(new a() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void a() {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                            return;
                        }
                        // Opens the wallet service whose id is passed as the decimal string of the
                        // constant.
                        BaiduWallet.getInstance().gotoWalletService(getActivity(), String.valueOf(60002L), "");
                    }


                });
                break;
            case R.id.modify_mobile_pass:
                SensorsStatUtils.trackClick("account_settings_paypassword", null);
                WalletStatUtils.onEvent(this, "app_shezhi_shoujimima", isLogined);
                a(new a() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void a() {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                            return;
                        }
                        BaiduWallet.getInstance().gotoWalletService(MineSettingActivity.this, String
                                .valueOf(60003L), null);
                    }
                });
                break;
            case R.id.finger_layout:
                // Captured before the dot is hidden below, so the event reports whether the dot
                // was showing when tapped.
                String isRead = fingerRed.getVisibility() == View.VISIBLE ? "1" : "0";
                list = new ArrayList<String>();
                list.add(AccountManager2.getInstance().isLoggedIn() ? "1" : "0");
                list.add("");
                list.add(isRead);
                SensorsStatUtils.trackClick("account_settings_fingerprint", null);
                WalletStatUtils.onEventWithList(this, "app_shezhi_zhiwen", list);
                // The preference, tab badge and dot are cleared before the login gate, so they
                // stay cleared even if login then fails.
                AppPreferences.getInstance().setFingerRedDot(false);
                BadgeManager.hideMineTabTip();
                fingerRed.setVisibility(View.GONE);

                a(new a() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void a() {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                            return;
                        }
                        FingerSettingActivity.startActivity(MineSettingActivity.this);
                    }
                });
                break;
            case R.id.settings_credit_phone_layout:
                SensorsStatUtils.trackClick("account_settings_phone", null);
                WalletStatUtils.onEvent(this, "app_shezhi_yqhdianhua", isLogined);
                a(new a() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void a() {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                            return;
                        }
                        AppUtils2.openLightWebView(MineSettingActivity.this, DebugConfig.getCreditPhoneUrl());
                    }
                });
                break;
            case R.id.loan_secure_mobile_layout:
                SensorsStatUtils.trackClick("account_settings_phone", null);
                WalletStatUtils.onEvent(this, "app_shezhi_umoneytongzhitel", isLogined);
                a(new a() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void a() {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                            return;
                        }
                        // Reads userInfo.loan_mobile when the action runs, not when the row was
                        // tapped.
                        AppUtils2.openLightWebView(MineSettingActivity.this, userInfo.loan_mobile.link_addr);
                    }
                });
                break;
            case R.id.safety_insurance_layout:
                SensorsStatUtils.trackClick("account_settings_accountsecurity", null);
                WalletStatUtils.onEvent(this, "app_shezhi_anquanxian", isLogined);
                a(new a() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void a() {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                            return;
                        }
                        AppUtils2.openLightWebView(MineSettingActivity.this, DebugConfig.getSafetyInsuranceUrl());
                    }
                });
                break;
            case R.id.account_safety_layout:
                SensorsStatUtils.trackClick("account_settings_security", null);
                WalletStatUtils.onEvent(this, "app_shezhi_pass", isLogined);
                a(new a() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void a() {

                        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                            return;
                        }
                        // Opens the account center through PassportManager after the login gate.
                        PassportManager.loadAccountCenter2();
                    }

                });
                break;
        }
    }

    // Action to run once the user is logged in.
    public interface a {
        /**
         * Fields in an interface are implicitly public static final, so this one is always null.
         * Each anonymous implementation declares its own static hotRunRedirect, and that is the
         * one its a() checks.
         */
        HotRunRedirect hotRunRedirect = null;

        /**
         * Called at most once per a(action) call: either directly or from the login listener's
         * onSuccess.
         */
        void a();
    }


    // Runs the action right away when logged in, otherwise after a successful login.
    private void a(final a action) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/settings/MineSettingActivity$a;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/settings/MineSettingActivity$a;)V",
                    new Object[]{this, action}, hotRunRedirect);
            return;
        }
        // Login state comes from AccountManager2, not from mAccount, which g() and h() use.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().startLogin(this, new AuthorizationListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onSuccess() {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onSuccess:()V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onSuccess:()V", new Object[]{this}, hotRunRedirect);
                        return;
                    }
                    // A null action is allowed and is used by the login button, which only needs
                    // the login itself.
                    if (action != null) {
                        action.a();
                    }

                }

                // A failed login is ignored, so the pending action is dropped and the user has to
                // tap again.
                @Override
                public void onFailed(int i, String s) {
                }
            });
        } else {
            // Already logged in: the action runs synchronously within the click.
            if (action != null) {
                action.a();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onActivityResult:(IILandroid/content/Intent;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onActivityResult:(IILandroid/content/Intent;)V",
                    new Object[]{this, new Integer(requestCode), new Integer(resultCode), data}, hotRunRedirect);
            return;
        }
        // Results are only forwarded to the base class; nothing here reacts to them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Shows the logout confirmation dialog.
    private void o() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("o:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("o:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Dismisses any dialog still tracked so that only one is kept in logoutDialog.
        p();
        logoutDialog = new PromptDialog(this);
        logoutDialog.setMessage(R.string.common_logout);
        logoutDialog.setPositiveBtn(new View.OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                            hotRunRedirect);
                    return;
                }
                // Dismisses first, then clears account data and the cache, then closes this
                // screen.
                p();
                n();
                finish();
            }
        });
        logoutDialog.setNegativeBtn(new View.OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                            hotRunRedirect);
                    return;
                }
                // Cancel only dismisses; account state is untouched.
                p();

            }
        });
        // If show throws, the exception is logged and the field is cleared so that p() does not
        // act on a dialog that never appeared.
        try {
            logoutDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            logoutDialog = null;
        }
    }

    // Dismisses the logout dialog if it is showing.
    private void p() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("p:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("p:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // A dialog that is tracked but not showing is left in the field untouched.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            try {
                logoutDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss threw, so a broken dialog is not dismissed a second time.
            logoutDialog = null;
        }
    }

    @Override
    public void handleResponse(int taskId, Object out, String messsage) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("handleResponse:(ILjava/lang/Object;Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("handleResponse:(ILjava/lang/Object;Ljava/lang/String;)V",
                    new Object[]{this, new Integer(taskId), out, messsage}, hotRunRedirect);
            return;
        }
        // Only the task id that q() requests is handled; responses for other ids are ignored.
        switch (taskId) {
            case -16711936:
                // Closes any progress dialog through the wallet helper before the data is applied.
                WalletGlobalUtils.safeDismissDialog(this, -1);
                // The cache is written before the check, so a null out is stored as well while
                // userInfo and the screen are left unchanged.
                UserInfoCache.getInstance().setUserInfo((UserInfoResponse) out);
                // Relies on UserInfoResponse.equals. A changed response replaces userInfo and
                // redraws every section, while an equal one redraws only the fingerprint section.
                if (out != null && !out.equals(userInfo)) {
                    userInfo = (UserInfoResponse) out;
                    d();
                } else if (out != null) {
                    // The fingerprint section also reads device and preference state that can
                    // change without any change to the user info, so it is refreshed anyway.
                    j();
                }
                break;
        }
    }

    @Override
    public void handleFailure(int taskId, int errorType, String message) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("handleFailure:(IILjava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("handleFailure:(IILjava/lang/String;)V",
                    new Object[]{this, new Integer(taskId), new Integer(errorType), message}, hotRunRedirect);
            return;
        }
        switch (taskId) {
            case -16711936:
                WalletGlobalUtils.safeDismissDialog(this, -1);
                // Only errorType 5003 logs the user out before the redraw; other failures keep the
                // current userInfo.
                if (errorType == 5003) {
                    n();
                }
                // After n() userInfo is null, so each section takes its empty or hidden branch.
                d();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onSaveInstanceState:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onSaveInstanceState:(Landroid/os/Bundle;)V", new Object[]{this, outState},
                    hotRunRedirect);
            return;
        }
        // Stored as a Serializable under "mUser" before super saves the rest of the state; a null
        // userInfo is stored as null.
        outState.putSerializable("mUser", userInfo);
        super.onSaveInstanceState(outState);
    }

    // Requests fresh user info.
    private void q() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("q:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("q:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // The id and key here must match the id checked in handleResponse and handleFailure and
        // the key removed in onDestroy.
        userInfoBean = (UserInfoBean) WalletProfileBeanFactory.getInstance()
                .getBean(this, -16711936, userInfoKey);
        // This activity receives the result through handleResponse or handleFailure.
        userInfoBean.setResponseCallback(this);
        userInfoBean.execBean();
    }

    @Override
    public void onDestroy() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDestroy:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDestroy:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Passes the same static key used when the bean was created in q(), before the base class
        // tears down.
        BeanManager.getInstance().removeAllBeans(userInfoKey);
        super.onDestroy();
    }
}
