// Stand-in for the wallet SDK data (outside code): the transfer being made, kept in BeanRequestCache under "request_id_transfer".
package com.baidu.wallet.base.datamodel;

import android.text.TextUtils;

import java.io.Serializable;

public class TransferRequest implements Serializable {
    public static final String REQUEST_ID = "request_id_transfer";
    /** 1 = to a bank card, 2 = to a wallet account. */
    public int mTransferType;
    public String mAccount;
    public String mAccountToDisplay;
    /** The account as typed (not an amount). */
    public String mInputAmount;
    public String mPayeeName;
    public String mPayeeBankCode;
    public String mPayeeBankName;
    public String mPayeeMobile;
    public String mPayee_type;
    public String mPayeeCanCheck;
    public String mPayeeIsAuthod;
    public String mPayeeReason;
    public String mPayeeSpName;
    public String mIdTpl;
    public String mIconShow;
    public String mPayAmount;
    public String mPayType;
    public String mCardNo;
    public String mPayerBankName;
    public String mPayerIconShow;
    public String mCashdeskParam;
    public String mPreCashdesk;
    public String mSerialNum;
    public String mCheckName;
    public String mSuggetNotifyPayeeMobileShow;
    public String mSuggetNotifyPayeeMobileBack;
    public String mAmountDefaultHint;
    public String mTransferArriveType;
    public TransferArriveInfo mTransferArriveInfo;
    public String mTransferBankCardArriveTime;
    public String mOrderIdExt;
    public String mChannelNo;
    public String qrcode;

    public String getRequestId() {
        return REQUEST_ID;
    }

    /** Whether the payee is known well enough to ask for an amount: a card needs its holder's name. */
    public boolean checkRequestValidityWithOutPayAmount() {
        if (mTransferType == 1) {
            return !TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPayeeName);
        }
        return mTransferType == 2 && !TextUtils.isEmpty(mAccount);
    }
}
