/*
 * Holds the setup for the bank-card transfer screen: quotas, fee, announcement, recent payees,
 * hint info and user quota. Every reply is accepted, and storeResponse passes the whole object to
 * PendingBankSelection's shared instance.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

import unnamed.PendingBankSelection;

public class TransferBankCardConfigResponse implements IBeanResponse, Serializable {

    private static final long serialVersionUID = 8879900004651325817L;
    public QuotaInfo[] quota_info;
    public FeeKind fee;
    public Announce announce;
    /** 转账页面最近联系人列表：列表中最近一次联系人已排在前面，客户端可以按序将其置顶 */
    public Payee[] payee;
    public Info info;
    public UserQuota user_quota;

    /**
     * Returns info.hint, or an empty string, never null, when info is missing or its hint is
     * empty.
     */
    public String getDefaultHint() {
        String retValue = "";
        if (info != null && !TextUtils.isEmpty(info.hint)) {
            retValue = info.hint;
        }
        return retValue;
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
        // Among the responses shown here, this is the only storeResponse that does any work; the
        // others are empty.
        PendingBankSelection.getInstance().save(this);
    }

}
