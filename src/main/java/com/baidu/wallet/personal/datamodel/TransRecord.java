package com.baidu.wallet.personal.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * One transfer record of a month (TransferRecordResponse); behav 1 paid out, 2 received.
 */
public class TransRecord implements NoProguard, Serializable {
    public int behav;
    public String goods_amount;
}
