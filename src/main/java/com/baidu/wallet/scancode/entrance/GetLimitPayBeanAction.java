/*
 * Router entry that answers with code 0 and a new LimitPayBean, built on the given context, under
 * "data". params are ignored, and nothing is built without a callback.
 */
package com.baidu.wallet.scancode.entrance;

import android.content.Context;

import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;

import java.util.HashMap;

import unnamed.LimitPayBean;

public class GetLimitPayBeanAction implements RouterAction {

    @Override
    public void invoke(Context context, HashMap params, RouterCallback callback) {
        if (callback != null ) {
            HashMap retParams = new HashMap();
            retParams.put("desc", "success");
            retParams.put("data", new LimitPayBean(context));
            callback.onResult(0, retParams);
        }
    }

}
