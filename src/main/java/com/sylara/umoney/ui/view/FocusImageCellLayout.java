package com.sylara.umoney.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.apollon.base.widget.NetImageView;

/**
 * One page of FocusImageViewGroup: a remote image filling the cell.
 */
public class FocusImageCellLayout extends FrameLayout {
    private final NetImageView focusView;

    /** Told which page the carousel has settled on. */
    public interface PageSubmitListener {
        void submitPage(int pageNo);
    }

    public FocusImageCellLayout(Context context) {
        super(context);
        focusView = new NetImageView(context);
        addView(focusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public NetImageView getFocusView() {
        return focusView;
    }
}
