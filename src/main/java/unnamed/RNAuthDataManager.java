/*
 * Holds the authentication response shared by the real-name screens in one lazily created
 * instance, and answers questions about it. saveResponse decrypts a new response before storing
 * it. updateFromRepaired decrypts a repair result and copies its fields onto the stored response.
 * The getters tolerate a missing response, falling back to an empty string, null or a fixed
 * boolean. Within this class, the mode only selects which skip tip getSkipTips returns.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.datamodel.RepairedResponse;
import com.baidu.wallet.router.LocalRouter;

/**
 * 实名认证信息管理类，用于管理RNAuth中共用的数据。
 * 
 */
public class RNAuthDataManager {

    public static final int MODE_NOT_EXISTED = 0;

    public static final int MODE_DEFAULT = 1;

    /**
     * Null until saveResponse or setResponse runs, and null again after clearResponse. setResponse
     * stores the object as given, without decrypting it.
     */
    private RNAuthInfoResponse response;

    /**
     * getSkipTips recognizes MODE_NOT_EXISTED (0) and MODE_DEFAULT (1); any other value makes it
     * return an empty string.
     */
    private int mode = MODE_NOT_EXISTED;

    private RNAuthDataManager() {

    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setResponse(RNAuthInfoResponse response) {
        this.response = response;
    }

    public void clearResponse() {
        this.response = null;
    }

    /**
     * The nested holder delays building the instance until getInstance first touches it, and class
     * initialization makes that happen once.
     */
    static class SingletonHolder {
        private static RNAuthDataManager INSTANCE = new RNAuthDataManager();

        private SingletonHolder() {}
    }

    public static RNAuthDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void saveResponse(RNAuthInfoResponse response) {
        // Decrypts in place before storing, so a null argument throws before the stored response
        // changes.
        response.decrypt();
        this.response = response;
    }

    public RNAuthInfoResponse getResponse() {
        return response;
    }

    public String getTrueName() {
        if (response != null) {
            return response.true_name;
        }
        return "";
    }

    public String getRepairMobileNum() {
        if (response != null && response.repair_data != null) {
            return response.repair_data.mobile_num;
        }
        return "";
    }

    public String getCertificateCode() {
        if (response != null) {
            return response.certificate_code;
        }
        return "";
    }

    /**
     * 获取已处理的真实姓名。
     * 
     * @param showAll
     *            是否全部展示。False情况下，会将名字的第一个字用*代替。
     * @return String
     */
    public String getMaskedTrueName(boolean showAll) {
        // With showAll false, only the first character is replaced: a two-character name becomes
        // "*" followed by its second character. An empty name comes back unchanged.
        String name = getTrueName();
        if (showAll) {
            return name;
        }
        if (!TextUtils.isEmpty(name)) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < name.length(); i++) {
                if (i == 0 && name.length() > 0) {
                    buf.append("*");
                } else {
                    buf.append(name.charAt(i));
                }
            }
            return buf.toString();
        }

        return name;
    }

    /**
     * 获取已处理的身份证号码，保留前后各4位，中间位用*代替。
     * 
     * @return String
     */
    public String getMaskedCertificateCode() {
        // Characters from index 4 up to length minus 5 become "*". An 18-character code keeps its
        // first and last four characters with 10 stars between them. A code of 8 characters or
        // fewer comes back unmasked.
        String cardCode = getCertificateCode();
        if (!TextUtils.isEmpty(cardCode)) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < cardCode.length(); i++) {
                if (i >= 4 && i < cardCode.length() - 4) {
                    buf.append("*");
                } else {
                    buf.append(cardCode.charAt(i));
                }
            }
            return buf.toString();
        }

        return cardCode;
    }

    /**
     * 判断银行卡探测的开关是否开启。
     * 
     * @return boolean
     */
    public boolean isBankDetectionEnabled() {
        // Returns false when the "bankdetection" provider is not registered with the router.
        // Otherwise it returns true unless the stored response sets bank_card_detect_enabled to
        // "0", which includes the case where no response is stored.
        Context tempContext = BaiduWalletDelegate.getInstance().getAppContext();
        LocalRouter router = LocalRouter.getInstance(tempContext);
        if (!router.isProviderExisted("bankdetection")) {
            return false;
        }

        return response == null
                || !"0".equals(response.bank_card_detect_enabled);
    }

    /**
     * 判断RNAuthInfoResponse中是否有已绑定卡。
     * 
     * @return boolean
     */
    public boolean hasBindCards() {
        // An empty array counts as no bound cards, the same as a null list or a missing response.
        if ((response != null && response.bind_card_list != null)) {
            if (response.bind_card_list.length != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用RepairedResponse里的数据来更新本地资料补充信息的数据，decrypt身份证。
     * 
     * @param aResponse
     */
    public void updateFromRepaired(RepairedResponse aResponse) {
        // Decryption runs even with no stored response, but the fields are copied only when one
        // exists. Only these six fields are replaced; the rest, such as pre_pass_info, is kept.
        aResponse.decrypt();
        if (response != null) {
            response.bind_card_list = aResponse.bind_card_list;
            response.auth_state = aResponse.auth_state;
            response.true_name = aResponse.true_name;
            response.can_bind_card_flag = aResponse.can_bind_card_flag;
            response.certificate_code = aResponse.certificate_code;
            response.certificate_code_ec = aResponse.certificate_code_ec;
        }
    }

    /**
     * 获取已绑定的卡。
     * 
     * @return BindCard[]
     */
    public RNAuthInfoResponse.BindCard[] getBindCardList() {
        if (response != null) {
            return response.bind_card_list;
        } else {
            return null;
        }
    }

    /**
     * 是否可绑卡。
     * 
     * @return boolean
     */
    public boolean canBindCard() {
        // Binding is allowed only for the exact string "1".
        if (response != null
                && "1".equals(response.can_bind_card_flag)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有手机支付密码
     */
    public boolean hasMobilePwd() {
        if (response != null) {
            if (response.has_mobile_pwd == 1) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 是否需要短验
     */
    public boolean needVcode() {
        if (response != null && response.repair_data != null) {
            if (response.repair_data.need_vcode_flag == 1) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 填写的真实姓名和身份证号码是否真实有效,true表示非真实
     */
    public boolean isCertNotPassed() {
        // Returns true unless repair_data exists with cert_flag 1, so a missing response or
        // missing repair data counts as not passed.
        if (response != null && response.repair_data != null) {
            if (response.repair_data.cert_flag == 1) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 获取跳过tip
     */
    public String getSkipTips() {
        // MODE_DEFAULT returns def_skip_tips and MODE_NOT_EXISTED returns not_ex_skip_tips.
        // Without a response or pre_pass_info, or with another mode, the result is an empty
        // string.
        if (getMode() == RNAuthDataManager.MODE_DEFAULT) {
            // 默认模型
            if (response != null && response.pre_pass_info != null) {
                return response.pre_pass_info.def_skip_tips;
            }
        } else if (getMode() == RNAuthDataManager.MODE_NOT_EXISTED) {
            // 没有默认模型
            if (response != null && response.pre_pass_info != null) {
                return response.pre_pass_info.not_ex_skip_tips;
            }
        }
        return "";
    }

    /**
     * 判断某一步是否可跳过。
     * 
     * @param step
     * @return boolean
     */
    public boolean isStepSkipped(int step) {
        // Only steps 2 and 3 can be skipped, and only when their step config has is_skip 1. Any
        // other step number or missing config gives false.
        boolean result = false;
        if (response != null && response.pre_pass_info != null && response.pre_pass_info.step_cfg != null) {
            switch (step) {
                case 2:
                    if (response.pre_pass_info.step_cfg.step2 != null
                            && response.pre_pass_info.step_cfg.step2.is_skip == 1) {
                        result = true;
                    } else {
                        result = false;
                    }
                    break;
                case 3:
                    if (response.pre_pass_info.step_cfg.step3 != null
                            && response.pre_pass_info.step_cfg.step3.is_skip == 1) {
                        result = true;
                    } else {
                        result = false;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public int getTotalSteps() {
        return 3;
    }

    public String getDefaultValue() {
        return "1";
    }
}
