// Stand-in for the wallet SDK "load more" footer (outside code): the loading label under a list.
package com.baidu.wallet.base.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

public class FooterLoadingLayout extends LoadingLayout {
    public FooterLoadingLayout(Context context) {
        this(context, null);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullLabel("上拉加载更多");
        setState(State.RESET);
    }
}
