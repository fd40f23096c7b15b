// Stand-in for the Baidu passport (sign-in) SDK (outside code): hook for activity results of passport pages.
package com.baidu.sapi2.callback;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
