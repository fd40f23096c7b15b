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
		// otherwise the action does nothing and the callback is never invoked.
		if (WebCacheInitializer.shouldInit(context)) {
			WebCacheInitializer.getInstance().init(context);
		}
	}

}
