package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The H5 pages the scheme router opens from outside links: http(s) pages of the app's own server host.
 */
public final class SchemeWhiteList {
    private static final SchemeWhiteList INSTANCE = new SchemeWhiteList();
    private Set<String> hosts = Collections.emptySet();

    public static SchemeWhiteList getInstance() {
        return INSTANCE;
    }

    /** Takes the hosts from the app's host setting and reports them to success. */
    public void refreshWhiteList(Context context, WhiteListCallback success, WhiteListCallback fail) {
        String host = Uri.parse(HostConfig.getInstance(context).getBaseUrl()).getHost();
        if (TextUtils.isEmpty(host)) {
            fail.onResultFail("", "no host");
            return;
        }
        Set<String> list = new HashSet<>();
        list.add(host);
        hosts = list;
        success.onResultSuccessCallBack("", new WhiteListCallback.Entry(list), false);
    }

    public boolean isListed(String uri) {
        String host = TextUtils.isEmpty(uri) ? null : Uri.parse(uri).getHost();
        return host != null && hosts.contains(host);
    }

    public boolean isSchemeAllowed(String uri) {
        String scheme = TextUtils.isEmpty(uri) ? null : Uri.parse(uri).getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }
}
