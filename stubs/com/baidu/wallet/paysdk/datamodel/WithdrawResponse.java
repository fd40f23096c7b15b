// Stand-in for the wallet pay SDK data (outside code): a withdrawal's state and times.
package com.baidu.wallet.paysdk.datamodel;

import java.io.Serializable;

public class WithdrawResponse implements Serializable {
    public String estimated_msg;
    public String create_time;
    public String handle_time;
    public String success_time;
}
