// Stand-in for the wallet pay SDK (outside code, a payment service): the pay SDK's web page (its "jump_url" extra), the same H5 container.
package com.baidu.wallet.paysdk.ui;

import com.baidu.wallet.lightapp.business.LightappBrowseActivity;

public class WebViewActivity extends LightappBrowseActivity {
}
