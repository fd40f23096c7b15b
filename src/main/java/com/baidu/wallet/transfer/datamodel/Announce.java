package com.baidu.wallet.transfer.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * A transfer announcement: type "1"/"2" shows notice as a banner (opening url on tap), "3" means
 * the service is offline and shows tip in a dialog.
 */
public class Announce implements NoProguard, Serializable {
    public String type;
    public String notice;
    public String url;
    public String tip;
}
