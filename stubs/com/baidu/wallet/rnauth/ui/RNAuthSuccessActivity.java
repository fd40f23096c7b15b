// Stand-in for a wallet SDK real-name page (outside code): RNAuthSuccessActivity, a step of the SDK's real-name flow; the stand-in shows its title.
package com.baidu.wallet.rnauth.ui;

import android.app.Activity;

public class RNAuthSuccessActivity extends Activity {
}
