package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.apollon.utils.Md5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Request helpers of WalletBaseBean: the login cookie and the parameter signature.
 */
public class WalletUtils {

    /** "BDUSS=<bduss>" of the signed-in account, or "" when nobody is signed in. */
    public static String getCookie(Context context) {
        String bduss = AccountManager2.getInstance().getBduss();
        return TextUtils.isEmpty(bduss) ? "" : "BDUSS=" + bduss;
    }

    /** MD5 of the parameters sorted by name, joined as name=value&... */
    public static String getSign(List<RestNameValuePair> params) {
        List<RestNameValuePair> sorted = new ArrayList<RestNameValuePair>(params);
        Collections.sort(sorted, new Comparator<RestNameValuePair>() {
            @Override
            public int compare(RestNameValuePair a, RestNameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (RestNameValuePair p : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(p.getName()).append('=').append(p.getValue() == null ? "" : p.getValue());
        }
        return Md5Utils.toMD5(sb.toString());
    }
}
