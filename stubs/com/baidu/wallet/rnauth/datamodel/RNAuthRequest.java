// Stand-in for the wallet SDK's real-name data model (outside code): a real-name request, kept in the request cache
// under "request_id_rnauth".
package com.baidu.wallet.rnauth.datamodel;

import java.io.Serializable;
import java.util.Map;

public class RNAuthRequest implements Serializable {
    /** 1 = the flow ends once the pay password is checked. */
    public int grade;
    public Map<String, String> mParams;
}
