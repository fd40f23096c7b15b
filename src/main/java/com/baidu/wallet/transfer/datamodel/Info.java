package com.baidu.wallet.transfer.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * Texts of the bank-card transfer config; hint is the amount input's hint.
 */
public class Info implements NoProguard, Serializable {
    public String hint;
}
