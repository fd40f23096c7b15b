/*
 * Holds the fingerprint-lock state and wraps support-library fingerprint authentication. Static
 * members keep a last-unlock timestamp per user id hash, plus two shared flags read by the
 * lifecycle lock callbacks. needsAuthentication combines the saved fingerprint preference, the
 * login state and, optionally, an elapsed-time check against LOCK_TIMEOUT_MS. The lazily created
 * singleton runs one authentication at a time: each authenticate call cancels the previous one,
 * remembers its own CancellationSignal and forwards results to the single stored
 * FingerprintCallback, dropping events from superseded requests.
 */
package unnamed;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class FingerprintUtil {
    /**
     * Five minutes, 300000 ms, measured from the stored last-unlock time.
     */
    public static final long LOCK_TIMEOUT_MS = 5 * 60 * 1000;

    private static FingerprintUtil instance;

    private FingerprintManagerCompat fingerprintManager;
    private CancellationSignal cancellationSignal;

    private FingerprintCallback callback;

    public static final AtomicBoolean sFingerprintDisabled = new AtomicBoolean(false);
    public static final AtomicBoolean sAuthPending = new AtomicBoolean(false);

    /**
     * Keyed by AppUtils2.getUserIdHash() so each account keeps its own unlock time; an account
     * with no entry reads as 0.
     */
    private static final Map<String, AtomicLong> LAST_UNLOCK_TIMES = new HashMap<>();

    private FingerprintUtil() {
        try {
            // A failure here leaves fingerprintManager null; the availability checks then report
            // false, and authenticate reports an error through its catch block.
            fingerprintManager = FingerprintManagerCompat.from(BaiduWalletApplication.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FingerprintUtil getInstance() {
        if (instance == null) {
            synchronized (FingerprintUtil.class) {
                if (instance == null) {
                    instance = new FingerprintUtil();
                }
            }
        }

        return instance;
    }

    public static void resetUnlockTime() {
        // Zero makes the elapsed time equal to the current epoch time, far above the timeout, so
        // the lock becomes due.
        setLastUnlockTime(0);
    }

    public boolean isHardwareAvailable() {
        try {
            return fingerprintManager != null
                    && fingerprintManager.isHardwareDetected()
                    // 6.0.x开始才有指纹管理
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean hasEnrolledFingerprints() {
        try {
            return fingerprintManager != null
                    && fingerprintManager.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isFingerprintEnabled() {
        return AppPreferences.getInstance().isFingerStatus();
    }

    public void disableFingerprint() {
        AppPreferences.getInstance().setFingerStatus(false);
    }

    public void authenticate(final FingerprintCallback callback) {
        // Cancelling first means at most one request is active, and its signal is the one the
        // callbacks below compare against.
        cancelAuthentication();

        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;

        this.callback = callback;

        try {
            fingerprintManager.authenticate(
                    null,
                    0,
                    cancellationSignal,
                    new FingerprintManagerCompat.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            LogUtil.d("fingerutil", "errorId:" + errMsgId + " errcorMsg:" + errString);
                            // An event whose signal differs from the current one belongs to an
                            // earlier, superseded request and is ignored.
                            if (cancellationSignal != null && cancellationSignal != signal) {
                                return;
                            }
                            cancellationSignal = null;

                            if (FingerprintUtil.this.callback != null) {
                                // Lockout gets the app's own message, cancel and
                                // hardware-unavailable stay silent, and timeout, unable-to-process
                                // and any other code pass the platform error text through.
                                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                                    String msg = BaiduWalletApplication.getApplication().getString(R.string.finger_dialog_error_toast);
                                    FingerprintUtil.this.callback.onError(msg);
                                } else if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                                        || errMsgId == FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE) {
                                    // 取消或硬件不可用时不回调错误
                                } else if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_TIMEOUT) {
                                    FingerprintUtil.this.callback.onError(errString);
                                } else if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS) {
                                    FingerprintUtil.this.callback.onError(errString);
                                } else {
                                    FingerprintUtil.this.callback.onError(errString);
                                }
                            }

                            // An error ends the request, so the callback is dropped and later
                            // events find nothing to call.
                            FingerprintUtil.this.callback = null;
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                            if (cancellationSignal != null && cancellationSignal != signal) {
                                return;
                            }
                            cancellationSignal = null;

                            if (FingerprintUtil.this.callback != null) {
                                FingerprintUtil.this.callback.onSucceeded();
                            }
                            FingerprintUtil.this.callback = null;
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            if (FingerprintUtil.this.callback != null) {
                                FingerprintUtil.this.callback.onFailed(BaiduWalletApplication.getApplication()
                                        .getString(R.string.finger_dialog_error_title));
                            }
                        }
                    },
                    null);
        } catch (Exception e) {
            // Covers failures thrown by authenticate itself, including the NullPointerException
            // from a null fingerprintManager.
            if (this.callback != null) {
                this.callback.onError("验证异常");
            }
        }
    }

    public void cancelAuthentication() {
        // Skips a signal that is absent or already cancelled, so the method can be called
        // repeatedly.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            LogUtil.d("fingerutil", "取消指纹验证");
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public static void setLastUnlockTime(long lastUnlockTime) {
        String hostId = AppUtils2.getUserIdHash();
        // Creates the per-user entry on first use, so a time can be set for a new account without
        // any prior registration.
        AtomicLong t = LAST_UNLOCK_TIMES.get(hostId);
        if (t == null) {
            t = new AtomicLong(0);
            LAST_UNLOCK_TIMES.put(hostId, t);
        }

        t.set(lastUnlockTime);
    }

    private static long getLastUnlockTime() {
        String hostId = AppUtils2.getUserIdHash();
        AtomicLong t = LAST_UNLOCK_TIMES.get(hostId);
        if (t == null) {
            t = new AtomicLong(0);
            LAST_UNLOCK_TIMES.put(hostId, t);
        }

        return t.get();
    }

    public static boolean needsAuthentication(boolean checkTimeout) {
        // With the last unlock at MAX_VALUE the difference is negative and never exceeds the
        // timeout; with the last unlock at 0 it is the full epoch time and always does.
        long time = System.currentTimeMillis() - getLastUnlockTime();
        boolean th = time > LOCK_TIMEOUT_MS;

        boolean enabled = AppPreferences.getInstance().isFingerStatus();
        // With checkTimeout false the elapsed time is ignored, and only the enabled preference and
        // the login state decide.
        return enabled && (!checkTimeout || th) && AccountManager2.getInstance().isLoggedIn();
    }

    public static Animation createShakeAnimation() {
        // Moves the view between -8 and +8 pixels horizontally for 40 ms, repeated 10 times with
        // reversal, about 440 ms in total.
        TranslateAnimation translateAnimation = new TranslateAnimation(-8f, 8f, 0f, 0f);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(40);
        translateAnimation.setRepeatCount(10);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        return translateAnimation;
    }

    public interface FingerprintCallback {
        void onSucceeded();
        void onFailed(CharSequence errString);
        void onError(CharSequence errString);
    }
}
