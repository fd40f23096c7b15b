// Stand-in for the Baidu passport (sign-in) SDK (outside code): the login page (the stand-in signs in without it).
package com.baidu.sapi2.activity;

import android.app.Activity;

public class LoginActivity extends Activity {
}
