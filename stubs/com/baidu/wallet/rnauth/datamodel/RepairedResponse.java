// Stand-in for the wallet SDK's real-name data model (outside code): the user's data after the real-name repair step.
package com.baidu.wallet.rnauth.datamodel;

import java.io.Serializable;

public class RepairedResponse implements Serializable {
    public int auth_state;
    public String true_name;
    public String certificate_code;
    public String certificate_code_ec;
    public String can_bind_card_flag;
    public RNAuthInfoResponse.BindCard[] bind_card_list;

    /** The stand-in server sends the fields in clear: nothing to decrypt. */
    public void decrypt() {
    }
}
