// Stand-in for the wallet SDK banner entry (outside code): picture URL and link of one banner page.
package com.baidu.wallet.base.widget.banner;

import java.io.Serializable;

public class BannerBaseItemInfo implements Serializable {
    public String name;
    public String logo;
    public String link_addr;
}
