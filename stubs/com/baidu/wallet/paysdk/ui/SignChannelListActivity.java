// Stand-in for a wallet SDK page (outside code): SignChannelListActivity, a screen of the SDK that the app names but the stand-in never opens.
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;

public class SignChannelListActivity extends Activity {
}
