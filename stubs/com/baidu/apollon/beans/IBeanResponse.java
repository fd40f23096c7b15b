// Stand-in for the apollon bean layer (outside code): a parsed reply; stored when valid, before the callback.
package com.baidu.apollon.beans;

import android.content.Context;

public interface IBeanResponse {
    boolean checkResponseValidity();

    void storeResponse(Context context);
}
