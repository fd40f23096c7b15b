// Stand-in for the wallet SDK data (outside code): the arrival times a transfer may choose.
package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

public class TransferArriveInfo implements Serializable {
    public String default_type_value;
    public TransferArriveType[] arrive_type;
    public String arrive_explain;
    public String choose_explain;
    public String maintain_explain;

    public static class TransferArriveType implements Serializable {
        public String type_value;
        public String type_name;
        public String type_arrive_msg;
        public String type_arrive_msg_hl;
    }
}
