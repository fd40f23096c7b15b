/*
 * Shows one on/off switch for fingerprint unlock and walks the user through turning it on or off.
 * A click is debounced and routed by d(), which picks one of four dialogs from the switch's
 * current selected state and whether fingerprints are enrolled. g() and h() run a FingerprintUtil
 * authentication and change the setting only on success; e() explains that no fingerprint exists,
 * and f() disables after a plain confirmation. After a change, c() animates the switch to the new
 * state, while onResume() sets it with static images. onPause() and onResume() share mDialog and
 * mDialogWasShowing, so an authentication dialog closed on pause is started again on return, and
 * every method first checks the static redirect and, if it applies, forwards the call instead of
 * running its own body.
 */
package com.sylara.umoney.finger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.ui.WalletBaseActivity;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.AppPreferences;
import unnamed.FingerprintUtil;
import unnamed.WalletStatUtils;

/**
 * Implements OnClickListener itself so the switch's clicks arrive in onClick(View); each dialog
 * button gets its own anonymous listener.
 */
public class FingerSettingActivity extends WalletBaseActivity implements OnClickListener {

    // Set by the hot-patch runtime; when a method is patched, its call is forwarded there instead.
    static HotRunRedirect hotRunRedirect;

    /**
     * Its selected flag mirrors whether fingerprint unlock is enabled, and d() reads it to decide
     * between the open and close flows.
     */
    private ImageButton mOpen;

    /**
     * Written only by c(), which replaces it with a fresh animation on each change.
     */
    private AnimationDrawable mAnima;

    /**
     * The authentication dialog most recently built by g() or h(); the dialogs from e() and f()
     * are not stored here, so onPause() leaves those open.
     */
    private PromptDialog mDialog;

    /**
     * Set by onPause() when it had to dismiss mDialog and read by onResume() to restart the same
     * flow.
     */
    private boolean mDialogWasShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a redirect is installed and reports support for this exact signature key, the call
        // goes to it with this and the arguments packed in an array, and the body below does not
        // run; the same guard opens every method here.
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState},
                    hotRunRedirect);
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_setting);
        initStatusBar(true, findViewById(R.id.title_layout));
        initActionBar();
        // a() must run after setContentView because it looks up the switch in the inflated layout;
        // onResume() later uses mOpen without a null check.
        a();
    }

    private void a() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        mOpen = (ImageButton) findViewById(R.id.open);
        mOpen.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onResume:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onResume:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        super.onResume();
        // Uses static images rather than the animations c() plays, so returning to the screen
        // shows the current state without a transition; the content description names the action a
        // tap would take, such as close when enabled.
        if (FingerprintUtil.getInstance().isFingerprintEnabled()) {
            mOpen.setSelected(true);
            mOpen.setImageResource(R.drawable.setting_switch12);
            mOpen.setContentDescription(getString(R.string.barrier_free_lock_close));
        } else {
            mOpen.setSelected(false);
            mOpen.setImageResource(R.drawable.setting_switch1);
            mOpen.setContentDescription(getString(R.string.barrier_free_lock_open));
        }

        // Restarts only when onPause() dismissed an authentication dialog; d() reads the selected
        // state set just above, so if fingerprint is still disabled and fingerprints are enrolled,
        // g() builds a new dialog and a new authentication and logs the open event again.
        if (mDialog != null && (!mDialog.isShowing() && mDialogWasShowing)) {
            d();
        }

    }

    @Override
    public void onPause() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onPause:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onPause:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        super.onPause();
        // Cleared on every pause so a true left over from an earlier pause cannot trigger a
        // restart later.
        mDialogWasShowing = false;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // The pending authentication is cancelled along with the dialog; onResume() starts a
            // fresh one through d() rather than continuing this one.
            FingerprintUtil.getInstance().cancelAuthentication();
            mDialogWasShowing = true;
        }
    }

    private void c() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Returns if the switch has not been bound by a() yet.
        if (mOpen == null) {
            return;
        }
        // Re-reads the enabled flag instead of trusting the caller, then swaps in an animated
        // drawable and starts it; the cast needs both switch animation resources to be
        // AnimationDrawables.
        if (FingerprintUtil.getInstance().isFingerprintEnabled()) {
            mOpen.setSelected(true);
            mOpen.setImageResource(R.drawable.setting_switch_open_animation);
            mAnima = (AnimationDrawable) mOpen.getDrawable();
            mAnima.start();
            mOpen.setContentDescription(getString(R.string.barrier_free_lock_close));
        } else {
            mOpen.setSelected(false);
            mOpen.setImageResource(R.drawable.setting_switch_close_animation);
            mAnima = (AnimationDrawable) mOpen.getDrawable();
            mAnima.start();
            mOpen.setContentDescription(getString(R.string.barrier_free_lock_open));
        }
    }

    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        }

        // Taps that CheckUtils.isFastDoubleClick() flags are dropped before any dialog is started.
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.open:
                d();
                break;
            default:
                break;
        }
    }

    private void d() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // An unselected switch means the user wants to turn it on. The statistics event is logged
        // before the enrollment check, so it is recorded even when only the no-fingerprint notice
        // follows.
        if (!mOpen.isSelected()) {
            WalletStatUtils.onEvent(this, "Fingerprint", "FingerprintOpen");

            // With enrolled fingerprints, turning on requires a successful authentication in g();
            // without them e() only informs and changes nothing.
            if (FingerprintUtil.getInstance().hasEnrolledFingerprints()) {
                g();
            } else {
                e();
            }
        } else {
            WalletStatUtils.onEvent(this, "Fingerprint", "FingerprintClose");

            // Turning off authenticates in h() when fingerprints exist; otherwise f() disables
            // after a confirmation with no authentication.
            if (FingerprintUtil.getInstance().hasEnrolledFingerprints()) {
                h();
            } else {
                f();
            }
        }
    }

    public static void startActivity(Context cxt) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("startActivity:(Landroid/content/Context;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("startActivity:(Landroid/content/Context;)V", new Object[]{cxt},
                    hotRunRedirect);
            return;
        }

        // Launches with a plain intent carrying no extras or flags.
        cxt.startActivity(new Intent(cxt, FingerSettingActivity.class));
    }

    private void e() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("e:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("e:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Not cancelable, with only a positive button that closes it; it is not stored in mDialog
        // and leaves the setting unchanged.
        final PromptDialog dialog = new PromptDialog(FingerSettingActivity.this);
        dialog.hideTitleLayout();
        dialog.setMessage(R.string.finger_dialog_detail_open_nofinger);
        dialog.setCancelable(false);
        dialog.hideNegativeButton();
        dialog.setPositiveBtn(R.string.ebpay_know, new OnClickListener() {
            // Each anonymous class carries its own static redirect field, checked independently of
            // the activity's.
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                            hotRunRedirect);
                    return;
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void f() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("f:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("f:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Cancel only dismisses; the close button dismisses, shows a toast, disables fingerprint
        // and animates the switch.
        final PromptDialog dialog = new PromptDialog(FingerSettingActivity.this);
        dialog.hideTitleLayout();
        dialog.setMessage(R.string.finger_dialog_detail_close_nofinger);
        dialog.setCancelable(false);
        dialog.setNegativeBtn(R.string.ebpay_cancel, new OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                            hotRunRedirect);
                    return;
                }

                dialog.dismiss();
            }
        });
        dialog.setPositiveBtn(R.string.ebpay_close, new OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                            hotRunRedirect);
                    return;
                }

                dialog.dismiss();
                GlobalUtils.toast(FingerSettingActivity.this, getString(R.string.finger_close_succ));
                // Disabling comes before c(), which must see the new state to play the close
                // animation.
                FingerprintUtil.getInstance().disableFingerprint();
                c();
            }
        });
        dialog.show();
    }

    private void g() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("g:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("g:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // 动画效果
        final Animation shakeAnimation = FingerprintUtil.createShakeAnimation();

        // The shake animation is created once per dialog and reused for every failed attempt. The
        // dialog goes into mDialog before it is shown so onPause() can dismiss it and cancel
        // authentication.
        final PromptDialog dialog = new PromptDialog(FingerSettingActivity.this);
        mDialog = dialog;
        dialog.setImageView(ContextCompat.getDrawable(this, R.drawable.ic_finger_dialog));
        dialog.setTitleText(R.string.finger_dialog_open_title);
        // Adds 8dp of bottom padding under the message, converted to pixels for this screen.
        dialog.getMessageView().setPadding(0, 0, 0, DisplayUtils.dip2px(getActivity(), 8));
        // Not cancelable and with no positive button, so the dialog closes only through cancel,
        // success or error.
        dialog.setCancelable(false);
        dialog.hidePositiveButton();
        dialog.setNegativeBtn(R.string.ebpay_cancel, new OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                            hotRunRedirect);
                    return;
                }

                // Cancels the pending authentication before dismissing; the setting stays
                // unchanged.
                FingerprintUtil.getInstance().cancelAuthentication();
                dialog.dismiss();
            }
        });

        // Authentication is requested before the dialog is shown; the callback closes the dialog
        // on success or error and keeps it open after a failed match.
        FingerprintUtil.getInstance().authenticate(new FingerprintUtil.FingerprintCallback() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onSucceeded() {
                // The redirect keys in this callback are a:()V, a:(CharSequence)V and
                // b:(CharSequence)V, not the callback method names, so a redirect must support
                // those keys to take these methods over.
                if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                    return;
                }

                WalletStatUtils.onEvent(FingerSettingActivity.this, "Fingerprint", "FingerprintOpenSuccess");

                GlobalUtils.toast(FingerSettingActivity.this, getString(R.string.finger_open_succ));
                dialog.dismiss();
                // Enabling writes the preference directly rather than through FingerprintUtil and
                // stores Long.MAX_VALUE as the last unlock time; c() then animates from what
                // isFingerprintEnabled() reports.
                AppPreferences.getInstance().setFingerStatus(true);
                FingerprintUtil.setLastUnlockTime(Long.MAX_VALUE);
                c();
            }

            @Override
            public void onFailed(CharSequence errString) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/CharSequence;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("a:(Ljava/lang/CharSequence;)V", new Object[]{this, errString},
                            hotRunRedirect);
                    return;
                }

                // A failed match keeps the dialog open, switches the title to the error text and
                // shakes it; nothing here restores the original title for the next attempt.
                dialog.setTitleText(R.string.finger_dialog_error_title);
                dialog.getTitleView().startAnimation(shakeAnimation);
            }

            @Override
            public void onError(CharSequence errString) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Ljava/lang/CharSequence;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("b:(Ljava/lang/CharSequence;)V", new Object[]{this, errString},
                            hotRunRedirect);
                    return;
                }

                // An error ends the attempt: the dialog closes, the error text is shown as a
                // toast, and the setting and switch stay as they were.
                WalletStatUtils.onEvent(FingerSettingActivity.this, "Fingerprint", "FingerprintOpenFail");
                dialog.dismiss();
                GlobalUtils.toast(FingerSettingActivity.this, errString);
            }
        });

        dialog.show();
    }

    private void h() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("h:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("h:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // 动画效果
        final Animation shakeAnimation = FingerprintUtil.createShakeAnimation();

        // Same dialog setup, shake and cancel handling as g(), but with the close title and, on
        // success, disableFingerprint() instead of writing the preference.
        final PromptDialog dialog = new PromptDialog(FingerSettingActivity.this);
        mDialog = dialog;
        dialog.setImageView(ContextCompat.getDrawable(this, R.drawable.ic_finger_dialog));
        dialog.setTitleText(R.string.finger_dialog_close_title);
        dialog.getMessageView().setPadding(0, 0, 0, DisplayUtils.dip2px(getActivity(), 8));
        dialog.setCancelable(false);
        dialog.hidePositiveButton();
        dialog.setNegativeBtn(R.string.ebpay_cancel, new OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                            hotRunRedirect);
                    return;
                }

                FingerprintUtil.getInstance().cancelAuthentication();
                dialog.dismiss();
            }
        });

        FingerprintUtil.getInstance().authenticate(new FingerprintUtil.FingerprintCallback() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onSucceeded() {
                if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
                    return;
                }

                WalletStatUtils.onEvent(FingerSettingActivity.this, "Fingerprint", "FingerprintCloseSuccess");
                dialog.dismiss();

                GlobalUtils.toast(FingerSettingActivity.this, getString(R.string.finger_close_succ));
                // Disables before c(), which must read the new state to play the close animation.
                FingerprintUtil.getInstance().disableFingerprint();
                c();
            }

            @Override
            public void onFailed(CharSequence errString) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/CharSequence;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("a:(Ljava/lang/CharSequence;)V", new Object[]{this, errString},
                            hotRunRedirect);
                    return;
                }

                // As in g(), the dialog stays open and only the title changes and shakes.
                dialog.setTitleText(R.string.finger_dialog_error_title);
                dialog.getTitleView().startAnimation(shakeAnimation);
            }

            @Override
            public void onError(CharSequence errString) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Ljava/lang/CharSequence;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("b:(Ljava/lang/CharSequence;)V", new Object[]{this, errString},
                            hotRunRedirect);
                    return;
                }

                // The dialog closes and fingerprint stays enabled; the switch is not redrawn.
                WalletStatUtils.onEvent(FingerSettingActivity.this, "Fingerprint", "FingerprintCloseFail");
                dialog.dismiss();
                GlobalUtils.toast(FingerSettingActivity.this, errString);
            }
        });

        dialog.show();
    }
}
