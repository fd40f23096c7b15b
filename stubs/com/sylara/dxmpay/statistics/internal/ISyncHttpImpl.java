// Stand-in for the statistics SDK (outside code): the HTTP call the app gives the sender; method 1 = POST, 0 = GET.
package com.sylara.dxmpay.statistics.internal;

import android.content.Context;

import java.util.Map;

public interface ISyncHttpImpl {
    boolean send(Context context, int method, String url, Map<String, String> params);
}
