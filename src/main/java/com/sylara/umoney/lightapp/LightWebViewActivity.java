/*
 * Activity that, after finishing through LightappBrowseActivity, reports itself to ActivityHelper
 * unless the hot-run redirect takes the call.
 */
package com.sylara.umoney.lightapp;

import com.baidu.wallet.lightapp.business.LightappBrowseActivity;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.ActivityHelper;

public class LightWebViewActivity extends LightappBrowseActivity {
    static HotRunRedirect hotRunRedirect;

    @Override
    public void finish() {
        if(hotRunRedirect != null && HotRunProxy.isSupport("finish:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("finish:()V", new Object[]{this}, hotRunRedirect);
        } else {
            super.finish();
            // Runs only after super.finish() has returned.
            ActivityHelper.onActivityFinish(this);
        }

    }
}
