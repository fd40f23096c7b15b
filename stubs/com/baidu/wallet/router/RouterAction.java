// Stand-in for the wallet SDK router (outside code): one named action a provider offers.
package com.baidu.wallet.router;

import android.content.Context;

import java.util.HashMap;

public interface RouterAction {
    @SuppressWarnings("rawtypes")
    void invoke(Context context, HashMap data, RouterCallback callback);
}
