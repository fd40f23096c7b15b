// Stand-in for a wallet SDK page (outside code): RemotePaySplashActivity, a screen of the SDK that the app names but the stand-in never opens.
package com.baidu.wallet.remotepay;

import android.app.Activity;

public class RemotePaySplashActivity extends Activity {
}
