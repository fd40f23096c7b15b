/*
 * Holds the article-update reply, a new md5 plus one LifeCard; it stores nothing and accepts every
 * response as valid.
 */
package com.sylara.umoney.discover.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.Serializable;

public class AppendArticleResponse implements IBeanResponse, Serializable {

	private static final long serialVersionUID = 6965184627697411010L;

	public String article_update_md5;

	public DiscoverResponse.LifeCard article_update;

	@Override
	public void storeResponse(Context context) {
	}

	@Override
	public boolean checkResponseValidity() {
		return true;
	}

	static HotRunRedirect hotRunRedirect;

}
