// Stand-in for the wallet SDK data (outside code): a bound bank card and its quotas (amounts in fen, as text).
package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

public class CardData implements Serializable {
    public static class BondCard implements Serializable {
        public String account_no;
        public String account_no_head_tail;
        public String bank_name;
        public String bank_url;
        public String single_quota;
        public ChannelQuota channel_quota;
    }

    public static class ChannelQuota implements Serializable {
        public String single_limit;
        public String day_limit;
        public String month_limit;
    }
}
