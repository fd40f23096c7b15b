package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.scancode.datamodel.GetOTPKeyAndBfbIdResponse;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;

/**
 * The payment-code cache: the OTP key and wallet id (kept in preferences) and the pay types of the
 * code with the selected one (kept while the app runs).
 */
public final class ScanCodeUtils {

    private static GetPayTypeInfoResponse payTypeInfo;
    private static int selectedIndex = 1;

    private ScanCodeUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("wallet_scancode", Context.MODE_PRIVATE);
    }

    /** True while no OTP key is kept, so the code must be fetched from the server first. */
    public static boolean needsToken(Context context) {
        return TextUtils.isEmpty(getOtpKey(context));
    }

    public static void saveOtpKeyAndBfbIdResponse(GetOTPKeyAndBfbIdResponse response, Context context) {
        if (response != null) {
            prefs(context).edit().putString("otp_key", response.otp_key).putString("bfb_id", response.bfb_id).apply();
        }
    }

    public static String getOtpKey(Context context) {
        return prefs(context).getString("otp_key", "");
    }

    public static String getBfbId(Context context) {
        return prefs(context).getString("bfb_id", "");
    }

    public static void savePayTypeInfoResponse(GetPayTypeInfoResponse response, Context context) {
        payTypeInfo = response;
        selectedIndex = 1;
    }

    public static GetPayTypeInfoResponse getPayInfo(Context context) {
        return payTypeInfo;
    }

    public static int getSelectedIndex(Context context) {
        return selectedIndex;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** The card at a 1-based position of the pay types; null for none (or the balance). */
    public static O2OBankInfo getBankInfo(int index, Context context) {
        if (payTypeInfo == null || payTypeInfo.pay == null || payTypeInfo.pay.easypay == null) {
            return null;
        }
        int i = index - (payTypeInfo.pay.balance != null ? 2 : 1);
        return i >= 0 && i < payTypeInfo.pay.easypay.length ? payTypeInfo.pay.easypay[i] : null;
    }
}
