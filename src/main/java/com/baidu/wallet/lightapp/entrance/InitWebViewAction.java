package com.baidu.wallet.lightapp.entrance;

import android.content.Context;

import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;

import java.util.HashMap;

import unnamed.WebCacheInitializer;

public class InitWebViewAction implements RouterAction {

	@Override
	public void invoke(Context context, HashMap parameters,
			RouterCallback callback) {
		// Initialisation runs only when the initializer reports it should for this context;
		// the callback is told success either way.
		if (WebCacheInitializer.shouldInit(context)) {
			WebCacheInitializer.getInstance().init(context);
		}
		if (callback != null) {
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("desc", "success");
			callback.onResult(0, result);
		}
	}

}
