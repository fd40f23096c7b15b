// Stand-in for the wallet SDK string helper (outside code): money in fen/yuan, phone and e-mail checks.
package com.baidu.wallet.core.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public final class StringUtils {
    private StringUtils() {
    }

    public static String trimAll(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    /** "1234" fen -> "12.34" yuan; "" for what is no number. */
    public static String fen2Yuan(String fen) {
        try {
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The yuan amount as a number; 0 for what is no number. */
    public static BigDecimal parseBigDeceimal(String yuan) {
        try {
            return new BigDecimal(trimAll(yuan));
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal yuan2FenBigDeceimal(String yuan) {
        return parseBigDeceimal(yuan).movePointRight(2);
    }

    /** The yuan amount with two decimals, "" for what is no number. */
    public static String formatMoneyAmount(String yuan) {
        if (TextUtils.isEmpty(yuan)) {
            return "";
        }
        return parseBigDeceimal(yuan).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static boolean isAmountMoreThanZero(String yuan) {
        return !TextUtils.isEmpty(yuan) && parseBigDeceimal(yuan).compareTo(BigDecimal.ZERO) > 0;
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    public static boolean isEmail(String s) {
        return s != null && s.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
