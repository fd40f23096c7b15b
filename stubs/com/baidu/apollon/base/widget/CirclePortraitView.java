// Stand-in for the Apollon SDK round portrait view (outside code): a NetImageView cropped to a circle.
package com.baidu.apollon.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.request.RequestOptions;

public class CirclePortraitView extends NetImageView {
    public CirclePortraitView(Context context) {
        super(context);
    }

    public CirclePortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RequestOptions decorate(RequestOptions options) {
        return options.circleCrop();
    }
}
