// Stand-in for a wallet SDK page (outside code): BindCardImplActivity, a screen of the SDK that the app names but the stand-in never opens.
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;

public class BindCardImplActivity extends Activity {
}
