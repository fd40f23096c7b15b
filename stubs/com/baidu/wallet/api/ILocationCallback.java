// Stand-in for the wallet SDK host API (outside code): the host app's location answer.
package com.baidu.wallet.api;

import com.baidu.wallet.lightapp.base.datamodel.LightAppLocationModel;

public interface ILocationCallback {
    void onReceiveLocation(LightAppLocationModel location);
}
