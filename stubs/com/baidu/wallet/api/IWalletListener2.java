// Stand-in for the wallet SDK host API (outside code): what the SDK asks of its host app (login, pages, share, location, light-app calls).
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.Set;

public interface IWalletListener2 {
    void login(ILoginBackListener listener);

    void login(ILoginBackListener listener, String loginDesc);

    boolean startPage(String url);

    boolean callShare(Activity activity, Map<String, String> shareInfo, ILightappInvokerCallback callback);

    boolean getCurrentLocation(ILocationCallback callback);

    void lightappInvoke(Context context, String method, ILightappInvokerCallback callback);

    Set<String> getMethodList();
}
