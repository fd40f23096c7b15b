package com.sylara.umoney.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylara.umoney.R;

/**
 * Covers a page while its content loads, or with a "load failed, tap to retry" message.
 */
public class LoadingAndExceptionLayout extends FrameLayout {
    private final ProgressBar loadingView;
    private final TextView exceptionView;

    public LoadingAndExceptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        exceptionView = new TextView(context);
        exceptionView.setText(R.string.bd_wallet_load_error);
        exceptionView.setGravity(Gravity.CENTER);
        addView(exceptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hide();
    }

    public void setReloadListener(OnClickListener listener) {
        exceptionView.setOnClickListener(listener);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        exceptionView.setVisibility(View.GONE);
    }

    public void showException() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        exceptionView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
