/*
 * A first-run screen that asks the user to accept the listed user and privacy agreements before
 * moving on to the splash screen. onCreate builds the agreement text with four clickable spans,
 * wires the agreement row, skip and exit views to onClick, and syncs the checkbox from
 * UserProtocolManager. Skip enters the app directly when the box is checked, and otherwise shows a
 * reused UserProtocolDialog whose dismissal enters the app only if acceptance was recorded
 * meanwhile. Every method first offers its call to the static hotRunRedirect through HotRunProxy
 * and skips its own body when the call is dispatched.
 */
package com.sylara.umoney.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.apollon.statusbar.StatusBarManager;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.home.SplashActivity;
import com.sylara.umoney.ui.dialog.UserProtocolDialog;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.DebugConfig;
import unnamed.UserProtocolManager;
import unnamed.LinkTouchMovementMethod;
import unnamed.ProtocolClickSpan;
import unnamed.ViewUtils;
import android.support.annotation.Nullable;

public class PermissionExplainActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Shared by every method here: when set and HotRunProxy.isSupport accepts the method's
     * signature string, the call goes to HotRunProxy.accessDispatch with the receiver and
     * arguments, and the local body returns without running.
     */
    static HotRunRedirect hotRunRedirect;
    private CheckBox protocolCheckBox;
    private UserProtocolDialog protocolDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_explain_layout);
        // Status bar setup runs after setContentView, once the window content exists.
        initStatusBar();
        ViewGroup guideUserAgentRe = (ViewGroup) findViewById(R.id.guide_user_agent_re);
        initProtocolView(guideUserAgentRe);
        protocolCheckBox = (CheckBox) findViewById(R.id.guide_user_protocol_check);
        // Tapping anywhere on the agreement row toggles the checkbox through onClick, not only
        // tapping the box itself.
        guideUserAgentRe.setOnClickListener(this);

        TextView skip = (TextView) findViewById(R.id.skip);
        ViewUtils.applyPressEffect(skip);
        skip.setOnClickListener(this);
        TextView exit = (TextView) findViewById(R.id.exit);
        ViewUtils.applyPressEffect(exit);
        exit.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        // Back is ignored on this screen.
    }

    /**
     * Lazily creates one dialog and reuses it on later skips without acceptance.
     */
    private void showProtocolDialog() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        if (protocolDialog == null) {
            protocolDialog = new UserProtocolDialog(this);
        }
        // Returning while the dialog is showing avoids re-registering the listener and calling
        // show twice.
        if (protocolDialog.isShowing()) {
            return;
        }
        protocolDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // The anonymous listener has its own static redirect, checked the same way, and its
            // dispatch receiver is the listener, not the activity.
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (hotRunRedirect != null
                        && HotRunProxy.isSupport("onDismiss:(Landroid/content/DialogInterface;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onDismiss:(Landroid/content/DialogInterface;)V", new Object[]{this, dialog},
                            hotRunRedirect);
                    return;
                }

                // Dismissal alone does not enter the app; it proceeds only when the manager
                // reports acceptance at the moment of dismissal.
                if (UserProtocolManager.getInstance().isUserProtocolAccepted()) {
                    enterApp();
                }
            }
        });
        protocolDialog.show();
    }

    private void initProtocolView(ViewGroup guideScrollPage) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/ViewGroup;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/view/ViewGroup;)V", new Object[]{this, guideScrollPage}, hotRunRedirect);
            return;
        }

        TextView protocolText = (TextView) guideScrollPage.findViewById(R.id.guide_user_protocol_tv);
        protocolCheckBox = (CheckBox) guideScrollPage.findViewById(R.id.guide_user_protocol_check);
        ViewUtils.applyPressEffect(protocolCheckBox);
        int protocolTextColor = getResources().getColor(R.color.protocol_text_color);
        int protocolTextPressedColor = getResources().getColor(R.color.protocol_pressed_color);

        // The span offsets below are character indices into this string, so any change to the
        // wording requires recomputing all four ranges.
        String txt = "同意并接受" + "《星辰云用户注册协议》、" + "《星辰云（星辰贷）隐私政策》、" + "《星辰值服务协议》和" + "《星辰值隐私保护声明》";
        SpannableString protocolString = new SpannableString(txt);
        // The 5-character prefix puts the first bracketed title at index 5; it is 11 characters,
        // ending before index 16, where a separator sits.
        protocolString.setSpan(new ProtocolClickSpan(DebugConfig.getProtocolUrl(), protocolTextColor, "guide_protocol"), 5, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Starts after the separator at 16; this 14-character title runs to 31, followed by
        // another separator.
        protocolString.setSpan(new ProtocolClickSpan(DebugConfig.getPrivacyPolicyUrl(), protocolTextColor, "guide_privacy_policy"), 17, 31, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Index 32 begins a 9-character title ending at 41, where a single joining character
        // precedes the last title.
        protocolString.setSpan(new ProtocolClickSpan(DebugConfig.getScoreServiceUrl(), protocolTextColor, "guide_protocol_xiaomanfen_fuwu"), 32, 41, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The last 11-character title spans 42 to 53, the full string length.
        protocolString.setSpan(new ProtocolClickSpan(DebugConfig.getScorePrivacyUrl(), protocolTextColor, "guide_protocol_xiaomanfen_yinsi"), 42, 53, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        protocolText.setText(protocolString);
        // Without a movement method, the spans would not receive taps; the two colors give the
        // normal and pressed link appearance.
        protocolText.setMovementMethod(new LinkTouchMovementMethod(protocolTextColor, protocolTextPressedColor));
        // A transparent highlight color keeps the TextView from painting its default highlight
        // over a tapped link.
        protocolText.setHighlightColor(getResources().getColor(R.color.transparent));
        protocolCheckBox.setOnCheckedChangeListener(this);
        // The checkbox starts out reflecting the acceptance stored by the manager, so a user who
        // already accepted sees it checked.
        protocolCheckBox.setChecked(UserProtocolManager.getInstance().isUserProtocolAccepted());
    }

    private void initStatusBar() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        StatusBarManager manager = new StatusBarManager();
        // Requests a dark status bar font, passing the flag together with 0.2f; nothing takes
        // effect until apply is called with this activity.
        manager.statusBarDarkFont(true, 0.2f);
        manager.apply(this);
    }

    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        }

        // The switch only handles the three views wired in onCreate; any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.guide_user_agent_re:
                protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
                break;
            case R.id.skip:
                onSkipClick();
                break;
            case R.id.exit:
                // On LOLLIPOP and later the whole application is exited through the application
                // object; on older versions only this activity is finished.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //还是退出
                    BaiduWalletApplication.getApplication().exitApp();
                } else {
                    closeGuide();
                }

                break;
        }
    }

    private void onSkipClick() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // The checkbox state, not the stored acceptance, decides here, so checking the box and
        // tapping skip both accept and enter.
        if (protocolCheckBox.isChecked()) {
            enterApp();
        } else {
            showProtocolDialog();
        }

    }

    private void enterApp() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Acceptance is persisted before launching, so the flag is already set when the splash
        // screen starts.
        UserProtocolManager.getInstance().setUserProtocolAccepted(true);
        // The launching intent's extras are forwarded to the splash screen, or null when there is
        // no intent.
        SplashActivity.launch(this, null == getIntent() ? null : getIntent().getExtras());
        finish();
    }

    private void closeGuide() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("e:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("e:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    public static void launch(Context context, Bundle bundle) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("launch:(Landroid/content/Context;Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("launch:(Landroid/content/Context;Landroid/os/Bundle;)V",
                    new Object[]{context, bundle}, hotRunRedirect);
            return;
        }
        // The bundle is copied into the intent only when it is non-null; a null bundle starts the
        // screen with no extras.
        Intent intent = new Intent(context, PermissionExplainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
