// Stand-in for the wallet SDK router (outside code): the answer of an action (0 = success).
package com.baidu.wallet.router;

import java.util.HashMap;

public interface RouterCallback {
    @SuppressWarnings("rawtypes")
    void onResult(int code, HashMap data);
}
