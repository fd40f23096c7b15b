// Stand-in for the wallet SDK's string helpers (outside code): the URLs a wallet page may open.
package com.baidu.wallet.utils;

import java.util.regex.Pattern;

public final class StringUtil {
    /** An http or https URL. */
    public static final Pattern AcceptUrlPat = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE);
}
