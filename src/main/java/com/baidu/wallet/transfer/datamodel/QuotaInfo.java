package com.baidu.wallet.transfer.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * Part of the bank-card transfer config; sent by the server, not read by the pages.
 */
public class QuotaInfo implements NoProguard, Serializable {
}
