package unnamed;

import android.content.Context;

import com.baidu.wallet.core.domain.DomainConfig;

/**
 * The app's server host. It is the wallet SDK's app host (DomainConfig), so the app and the SDK
 * always talk to the same server.
 */
public class HostConfig {

    private static final HostConfig INSTANCE = new HostConfig();

    public static HostConfig getInstance(Context context) {
        return INSTANCE;
    }

    /** Scheme and host without a trailing slash; request paths are appended to it. */
    public String getBaseUrl() {
        return DomainConfig.getInstance().getAppHost();
    }

    public String getHost() {
        return getBaseUrl();
    }
}
