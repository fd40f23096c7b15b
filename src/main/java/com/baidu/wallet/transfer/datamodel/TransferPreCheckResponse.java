/*
 * Holds the pre-check reply for a transfer: payee details, arrival info, a default amount hint,
 * and whether the payee account changed, with the new account if so. Unlike its nested types, the
 * outer class does not implement Serializable, so it cannot be put into an Intent or Bundle as a
 * Serializable.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class TransferPreCheckResponse implements IBeanResponse {
    public static class TransferPayeeInfo implements NoProguard, Serializable {
        /**
         * These have the same string values as Payee's recv_type constants, so payee_recv_type can
         * be compared with either set.
         */
        public static final String PAYEE_TYPE_BANKCARD = "1";

        public static final String PAYEE_TYPE_ACCOUNT = "10";
        public String payee_account_display;
        public String payee_username;
        public String payee_mobile;
        public String payee_can_check;
        public String payee_is_authod;
        public String payee_true_name;
        public String can_recv;
        public String notify_payee_mobile;
        public String notify_payee_mobile_back;
        public String payee_recv_type;
        public String portrait_sign;
    }

    // 收款方修改后返回的数据
    public static class TransferPayeeChangeHistory implements NoProguard, Serializable {
        public String is_changed;
        /**
         * Holds the replacement account details; read it together with is_changed, since nothing
         * here links the two.
         */
        public TransferPayeeInfo new_account;
    }

    public String receive_time;
    public TransferPayeeInfo payee_info;
    public String amount_default_hint;
    public TransferArriveInfo arrive_info;
    public TransferPayeeChangeHistory payee_change_history;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }
}
