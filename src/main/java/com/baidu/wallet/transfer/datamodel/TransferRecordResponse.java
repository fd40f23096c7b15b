/*
 * Holds transfer records grouped by month. When checkResponseValidity runs, it rewrites each
 * record's goods_amount with a sign taken from behav, so validation changes the data and still
 * always reports success.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.personal.datamodel.TransRecord;

import java.io.Serializable;

/**
 * 转帐记录返回model
 */
public class TransferRecordResponse implements IBeanResponse, Serializable {

    public static class TransRecordGroup implements NoProguard, Serializable {
        public String month;
        public String desc;
        public String count;
        public String receive;
        public String pay;
        public TransRecord[] trans;

        private void initData() {

            // Null groups never reach this method, but each element of trans must itself be
            // non-null or the loop throws.
            if (trans != null && trans.length > 0) {

                int len = trans.length;

                for (int i = 0; i < len; i++) {

                    // A null or empty amount becomes "" first, so a signed empty amount reads "-"
                    // or "+" rather than "-null".
                    if (TextUtils.isEmpty(trans[i].goods_amount)) {
                        trans[i].goods_amount = "";
                    }

                    // behav 1 为支出，2 为收入
                    if (trans[i].behav == 1) {
                        // For example, "12.00" with behav 1 becomes "-12.00", and behav values
                        // other than 1 and 2 leave the amount as is. The prefix is added on every
                        // run, so a second run gives "--12.00".
                        trans[i].goods_amount = "-" + trans[i].goods_amount;
                    } else if (trans[i].behav == 2) {
                        trans[i].goods_amount = "+" + trans[i].goods_amount;
                    }

                }

            }

        }
    }

    public TransRecordGroup[] trans_record;
    public String count;
    public String user_tip;

    @Override
    public boolean checkResponseValidity() {
        // Sign formatting happens here, so checkResponseValidity should run only once for each
        // parsed response.
        initData();
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }

    private void initData() {

        if (trans_record != null && trans_record.length > 0) {

            int len = trans_record.length;

            for (int i = 0; i < len; i++) {

                TransRecordGroup group = trans_record[i];

                if (group != null) {
                    group.initData();
                }

            }

        }

    }
}
