package unnamed;

import android.content.Context;

import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.sylara.umoney.BaiduWalletApplication;

/**
 * The app's side of the JD Kepler SDK: the key that wraps the OAuth token handed to Kepler, the JD pages and the
 * JD authorization that a logout cancels.
 */
public final class JdKeplerManager {
    /** RSA public key (X.509, Base64) the AES key of the token is encrypted with for Kepler. */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7YJWhXLTnIHMDKzjzH1bhFpdkCfbVJHD87trwtB9T"
            + "5tC6OGLu/qR8AWlNIqk0PBCCcabx2dRGaUSyruSMPkBjgZeaFLrupWodTPGeGm1uGnYDmIq67xSqKZ0qbUVJ7bHMpTCOhszpaQhWUhQpcP94"
            + "HLeVJQrgkeqpMDur1UcNMwIDAQAB";

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }

    /** The Kepler SDK comes up with the app, so its cards and pages are always available. */
    public static boolean isNotInitialized() {
        return false;
    }

    /** Drops the JD authorization the user gave through Kepler (on logout or a new login); the Kepler
     * stand-in keeps none. */
    public static void cancelAuthorization(Context context) {
    }

    /** Opens a JD page in the app's web view. */
    public static void openPage(String url, boolean newTask, KeplerAttachParameter parameter) {
        AppUtils2.openLightWebView(BaiduWalletApplication.getApplication(), url);
    }
}
