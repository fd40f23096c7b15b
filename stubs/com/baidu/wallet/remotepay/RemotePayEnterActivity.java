// Stand-in for a wallet SDK page (outside code): RemotePayEnterActivity, a screen of the SDK that the app names but the stand-in never opens.
package com.baidu.wallet.remotepay;

import android.app.Activity;

public class RemotePayEnterActivity extends Activity {
}
