package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.transfer.datamodel.Payee;

import java.math.BigDecimal;

/**
 * Amount and account helpers of the transfer pages. Amounts and limits are in fen; a limit that is
 * missing, unreadable or negative (the server's -1) means no limit.
 */
public final class TransferAmountUtils {

    public static final BigDecimal NO_LIMIT = new BigDecimal(Long.MAX_VALUE);

    private TransferAmountUtils() {
    }

    public static BigDecimal parseAmount(String amount) {
        try {
            BigDecimal value = new BigDecimal(amount.trim());
            return value.signum() < 0 ? NO_LIMIT : value;
        } catch (RuntimeException e) {
            return NO_LIMIT;
        }
    }

    public static BigDecimal minOf(String a, String b) {
        return minOf(parseAmount(a), parseAmount(b));
    }

    public static BigDecimal minOf(BigDecimal... values) {
        BigDecimal min = NO_LIMIT;
        for (BigDecimal value : values) {
            if (value != null && value.compareTo(min) < 0) {
                min = value;
            }
        }
        return min;
    }

    /** a >= b */
    public static boolean isAtLeast(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) >= 0;
    }

    /** a <= b */
    public static boolean isAtMost(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) <= 0;
    }

    /** The last four digits of a card or account number. */
    public static String maskNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    /** A card number in groups of four; other accounts as they are. */
    public static String formatAccount(String account) {
        if (TextUtils.isEmpty(account) || !account.matches("[0-9*]+")) {
            return account == null ? "" : account;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < account.length(); i += 4) {
            sb.append(i == 0 ? "" : " ").append(account, i, Math.min(i + 4, account.length()));
        }
        return sb.toString();
    }

    /** The name a payee row shows: the true or given name, else the account shown. */
    public static String getPayeeName(Context context, Payee payee) {
        String name = payee.getName();
        return TextUtils.isEmpty(name) ? (payee.recv_card_num_display == null ? "" : payee.recv_card_num_display) : name;
    }
}
