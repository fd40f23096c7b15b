// Stand-in for a wallet SDK page (outside code): WalletPayResultCommonActivity, a screen of the SDK that the app names but the stand-in never opens.
package com.baidu.wallet.paysdk.payresult.view;

import android.app.Activity;

public class WalletPayResultCommonActivity extends Activity {
}
