/*
 * A lock screen that asks for a fingerprint or the pay password before letting the user continue.
 * Each instance has a session id, new on a fresh create and restored after recreation, and success
 * is recorded in a static map under that id, so the result survives recreation and arrives
 * correctly from asynchronous callbacks. onResume closes the screen when the session is verified
 * or when FingerprintUtil reports that no authentication is needed, and re-shows the fingerprint
 * dialog if onPause dismissed it. onBackPressed then finishes a verified session, sends a
 * logged-in unverified user to the home screen, and otherwise finishes.
 */
package com.sylara.umoney.finger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.base.controllers.PasswordController;
import com.sylara.umoney.R;
import com.sylara.umoney.ui.WalletBaseActivity;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.sylara.umoney.ui.view.BezierImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.AccountManager2;
import unnamed.ActivityHelper;
import unnamed.AvatarLoader;
import unnamed.FingerprintUtil;
import unnamed.LogUtil;
import unnamed.UserInfoCache;
import unnamed.ViewUtils;
import unnamed.WalletStatUtils;

public class FingerActivity extends WalletBaseActivity implements View.OnClickListener {
    private static final String SESSION_ID_KEY = "key_session_id";

    /**
     * Static, so it outlives any one instance; values are only ever true, and an entry is removed
     * only in the verified branch of onBackPressed.
     */
    private static final Map<String, Boolean> verifiedSessions = new HashMap<>();

    private BezierImageView portraitView;
    private TextView userNameView;
    private View loginOtherButton;
    private View checkPassButton;
    private ImageView fingerIcon;
    private TextView fingerText;

    private PromptDialog fingerDialog;

    private String sessionId;

    /**
     * Set in onPause when the fingerprint dialog was open and cleared in onResume after it is
     * re-shown.
     */
    private boolean pausedWithDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger);
        initViews();

        // A restored instance reuses the id saved in onSaveInstanceState, so a success recorded
        // before recreation still counts.
        if (savedInstanceState == null) {
            sessionId = UUID.randomUUID().toString();
        } else {
            sessionId = savedInstanceState.getString(SESSION_ID_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SESSION_ID_KEY, sessionId);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing and cancelling here stops the sensor listening while the screen is in the
        // background; the flag lets onResume restart it.
        if (fingerDialog != null && fingerDialog.isShowing()) {
            fingerDialog.dismiss();
            FingerprintUtil.getInstance().cancelAuthentication();
            pausedWithDialog = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // For example, when the password check succeeds on another screen, its callback stores
        // true for this id, and on return this branch closes the lock screen.
        Boolean verified = verifiedSessions.get(sessionId);
        if (verified != null && verified) {
            onBackPressed();
            return;
        }

        // A dialog the user closed with cancel does not set the flag, so it is not re-shown on
        // resume.
        if (fingerDialog != null && !fingerDialog.isShowing() && pausedWithDialog) {
            showFingerprintDialog();
        }

        pausedWithDialog = false;

        // When no authentication is needed, the session is marked verified first so onBackPressed
        // takes the finishing branch.
        if (!FingerprintUtil.needsAuthentication(true)) {
            verifiedSessions.put(sessionId, true);
            onBackPressed();
        }
    }

    private void initViews() {
        initStatusBar(true, findViewById(R.id.titlebar));

        userNameView = (TextView) findViewById(R.id.user_name);
        portraitView = (BezierImageView) findViewById(R.id.user_portrait);
        loginOtherButton = findViewById(R.id.btn_login_other);
        checkPassButton = findViewById(R.id.btn_check_paypass);
        fingerIcon = (ImageView) findViewById(R.id.icon_finger);
        fingerText = (TextView) findViewById(R.id.txt_finger);

        loginOtherButton.setOnClickListener(this);
        checkPassButton.setOnClickListener(this);
        fingerIcon.setOnClickListener(this);
        ViewUtils.applyPressEffect(fingerIcon);

        userNameView.setText(AccountManager2.getInstance().getUserDisplayName());
        // mAccount comes from the base activity; logged-out users see the default portrait.
        if (mAccount.isLoggedIn()) {
            AvatarLoader.showPortrait(portraitView, false);
        } else {
            cleanView();
        }

        // The fingerprint prompt opens as soon as the screen is created if fingerprints are
        // enrolled.
        if (FingerprintUtil.getInstance().hasEnrolledFingerprints()) {
            showFingerprintDialog();
        } else {
            showNoFingerDialog();
        }
    }

    private void showNoFingerDialog() {
        // Built anew on each call, unlike fingerDialog; it cannot be cancelled, so the user must
        // pick cancel or the password check.
        final PromptDialog dialog = new PromptDialog(this);
        dialog.hideTitleLayout();
        dialog.setMessage(R.string.finger_dialog_detail_finger_act_nofinger);
        dialog.setCancelable(false);
        dialog.setNegativeBtn(R.string.ebpay_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveBtn(R.string.finger_check_paypass, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                verifyPassword();
            }
        });
        dialog.show();

        WalletStatUtils.onEvent(this, "Fingerprint", "FingerprintCannotVerify");
    }

    private void showFingerprintDialog() {
        final Animation shakeAnimation = FingerprintUtil.createShakeAnimation();

        // The dialog is built once and reused; its cancel button also stops authentication so the
        // sensor is released.
        if (fingerDialog == null) {
            fingerDialog = new PromptDialog(this);
            fingerDialog.setImageView(ContextCompat.getDrawable(this, R.drawable.ic_finger_dialog));
            fingerDialog.getMessageView().setPadding(0, 0, 0, DisplayUtils.dip2px(getActivity(), 8));
            fingerDialog.setCancelable(false);
            fingerDialog.hidePositiveButton();
            fingerDialog.setNegativeBtn(R.string.ebpay_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FingerprintUtil.getInstance().cancelAuthentication();
                    fingerDialog.dismiss();
                }
            });
        }

        // Reset on every show because onFailed replaces the title with the error text.
        fingerDialog.setTitleText(R.string.finger_dialog_check_title);

        // Each call starts a new authentication whose callbacks drive the same dialog.
        FingerprintUtil.getInstance().authenticate(new FingerprintUtil.FingerprintCallback() {
            @Override
            public void onSucceeded() {
                WalletStatUtils.onEvent(FingerActivity.this, "Fingerprint", "FingerprintSuccess");

                fingerDialog.dismiss();
                // The entry is written before onBackPressed so that call takes the verified branch
                // and finishes.
                verifiedSessions.put(sessionId, true);
                FingerActivity.this.onBackPressed();
            }

            @Override
            public void onFailed(CharSequence msg) {
                // A failed match keeps the dialog open and shakes the error title so the user can
                // try again.
                fingerDialog.setTitleText(R.string.finger_dialog_error_title);
                fingerDialog.getTitleView().startAnimation(shakeAnimation);
            }

            @Override
            public void onError(CharSequence msg) {
                WalletStatUtils.onEvent(FingerActivity.this, "Fingerprint", "FingerprintFailure");
                // On an error the dialog closes and the message is shown; tapping the fingerprint
                // icon starts a new attempt.
                fingerDialog.dismiss();
                GlobalUtils.toast(FingerActivity.this, msg);
            }
        });
        fingerDialog.show();

        WalletStatUtils.onEvent(this, "Fingerprint", "FingerprintVerification");
    }

    private void showLogoutDialog() {
        final PromptDialog dialog = new PromptDialog(this);
        dialog.setTitleText(R.string.lock_tip_change_account_title_dialog);
        dialog.setMessage(getString(R.string.lock_tip_change_account_dialog));
        dialog.setTextColor(getResources().getColor(R.color.text_normal));
        dialog.setPositiveBtn(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                // Logging out clears the session, opens the login screen and closes this lock
                // screen.
                logoutAccount();
                toLogin(null);
                finish();
                ActivityHelper.applyExitTransition(FingerActivity.this);
            }
        });
        dialog.setNegativeBtn(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void verifyPassword() {
        // Success only marks the session; the screen closes when onResume next runs and finds the
        // entry. Failure changes nothing.
        PasswordController.getPassWordInstance().checkPwd(FingerActivity.this, "from_common_checkpwd",
                new PasswordController.IPwdListener() {
                    @Override
                    public void onSucceed(String s) {
                        verifiedSessions.put(sessionId, true);
                    }

                    @Override
                    public void onFail(int i, String s) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        Boolean verified = verifiedSessions.get(sessionId);
        if (verified != null && verified) {
            verifiedSessions.remove(sessionId);
            // Removing the entry drops the finished session from the shared map.
            FingerprintUtil.setLastUnlockTime(Long.MAX_VALUE);
            finish();
            ActivityHelper.applyExitTransition(this);
        } else if ((fingerDialog == null || !fingerDialog.isShowing()) && AccountManager2.getInstance().isLoggedIn()) {
            try {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                ActivityHelper.applyExitTransition(this);
            } catch (Exception e) {
                LogUtil.logError("lock back error finger");
            }
        } else {
            finish();
            ActivityHelper.applyExitTransition(this);
        }
    }

    public void cleanView() {
        // Guards a call made before the views are bound.
        if (portraitView == null) {
            return;
        }
        portraitView.setImageResource(R.drawable.sapi_default_portrait);
        portraitView.releaseRemoteDrawable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_other:
                showLogoutDialog();
                break;
            case R.id.btn_check_paypass:
                verifyPassword();
                break;
            case R.id.icon_finger:
            case R.id.txt_finger:
                // Enrollment is checked again on each tap, since fingerprints may have been added
                // or removed since create.
                if (FingerprintUtil.getInstance().hasEnrolledFingerprints()) {
                    showFingerprintDialog();
                } else {
                    showNoFingerDialog();
                }
                break;
        }
    }

    /**
     * 登录处理
     */
    public static void startActivity(Context context) {
        // Applies the enter transition after starting, for any caller context.
        context.startActivity(new Intent(context, FingerActivity.class));
        ActivityHelper.applyEnterTransition(context);
    }

    private void logoutAccount() {
        // Logs out and then clears the cached user info.
        mAccount.logout2();
        UserInfoCache.getInstance().setUserInfo(null);
    }
}
