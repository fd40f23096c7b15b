package unnamed;

import com.sylara.umoney.BaiduWalletApplication;

/**
 * Build switches and the H5 pages of the legal and protocol documents, served by the app's host.
 */
public final class DebugConfig {
    public static final boolean DEBUG = AppBuildConfig.IS_DEBUG;
    /** The channel Soter is started with (Soter.init(context, channel)): this build's channel. */
    public static final String SOTER_DEBUG = AppBuildConfig.CHANNEL;

    private static String page(String name) {
        return HostConfig.getInstance(BaiduWalletApplication.getApplication()).getBaseUrl() + "/walletloan/protocol/"
                + name + ".html";
    }

    public static String getProtocolUrl() { return page("user_protocol"); }
    public static String getPrivacyPolicyUrl() { return page("privacy_policy"); }
    public static String getScoreServiceUrl() { return page("score_service"); }
    public static String getScorePrivacyUrl() { return page("score_privacy"); }
    public static String getFirstProtocolUrl() { return getProtocolUrl(); }
    public static String getSecondProtocolUrl() { return getPrivacyPolicyUrl(); }
    public static String getThirdProtocolUrl() { return getScoreServiceUrl(); }
    public static String getFourthProtocolUrl() { return getScorePrivacyUrl(); }
    public static String getLicenseUrl() { return page("license"); }
    public static String getCreditPhoneUrl() { return page("credit_phone"); }
    public static String getSafetyInsuranceUrl() { return page("safety_insurance"); }
}
