// Stand-in for the Apollon SDK network image view (outside code): an ImageView that loads its URL through Glide.
package com.baidu.apollon.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class NetImageView extends ImageView {
    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, true);
    }

    public void setImageUrl(String url, boolean isNeedCache) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (!isNeedCache) {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        }
        Glide.with(getContext().getApplicationContext()).load(url).apply(decorate(options)).into(this);
    }

    /** Lets a subclass shape the picture (e.g. a circle). */
    protected RequestOptions decorate(RequestOptions options) {
        return options;
    }

    public void releaseRemoteDrawable() {
        Glide.with(getContext().getApplicationContext()).clear(this);
        setImageDrawable(null);
    }
}
