// Stand-in for the wallet SDK's real-name data model (outside code): the user's real-name state and the flow's steps.
package com.baidu.wallet.rnauth.datamodel;

import java.io.Serializable;

public class RNAuthInfoResponse implements Serializable {
    public int auth_state;
    public int auth_idcard_state;
    public int need_reauth_idcard;
    public int has_mobile_pwd;
    public String true_name;
    public String certificate_code;
    public String certificate_code_ec;
    public String can_bind_card_flag;
    public String bank_card_detect_enabled;
    public BindCard[] bind_card_list;
    public RepairData repair_data;
    public PrePassInfo pre_pass_info;
    public AuthResultWords auth_result_words;

    /** The stand-in server sends the fields in clear: nothing to decrypt. */
    public void decrypt() {
    }

    public static class BindCard implements Serializable {
        public String account_no;
        public String bank_name;
    }

    public static class RepairData implements Serializable {
        public String mobile_num;
        public int need_vcode_flag;
        public int cert_flag;
    }

    public static class PrePassInfo implements Serializable {
        public int last_step;
        public int show_step4;
        public int process_type;
        public String def_skip_tips;
        public String not_ex_skip_tips;
        public StepCfg step_cfg;
    }

    public static class StepCfg implements Serializable {
        public Step step2;
        public Step step3;
    }

    public static class Step implements Serializable {
        public int is_exist;
        public int is_skip;
    }

    public static class AuthResultWords implements Serializable {
        public String result_title;
        public String result_subTitle;
        public String result_commitTime;
        public String result_audit;
        public String success_title;
        public String success_subtitle_1;
        public String success_subtitle_2;
    }
}
