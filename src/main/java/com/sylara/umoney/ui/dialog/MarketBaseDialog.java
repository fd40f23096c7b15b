package com.sylara.umoney.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sylara.umoney.market.MarketDialogResponse;

import unnamed.AccountNavigator;
import unnamed.PopWindow;
import unnamed.PopWindowQueue;
import unnamed.SensorsStatUtils;
import unnamed.ViewUtils;
import unnamed.WalletStatUtils;

/**
 * Base of the marketing pop-ups, which wait their turn in the home pop-up queue. show() binds the data
 * (initViews) and shows; every dismissal lets the queue go on. A view whose tag is a
 * MarketDialogResponse.Button opens that button's link when clicked.
 */
public abstract class MarketBaseDialog extends Dialog implements View.OnClickListener, PopWindow {
    protected MarketDialogResponse mData;
    protected View mRootView;
    protected View close;
    private PopWindowQueue hostQueue;
    private int index;

    public MarketBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setData(MarketDialogResponse data) {
        mData = data;
    }

    /** Binds mData to the views; false when they cannot be filled. */
    protected abstract boolean initViews();

    public boolean isValid() {
        return mData != null;
    }

    @Override
    public void show() {
        if (isValid() && !isShowing() && initViews()) {
            dealCloseButton();
            showOnly();
        } else if (!isShowing()) {
            dismissOnly();
        }
    }

    /** Shows the window without binding again. */
    public void showOnly() {
        super.show();
    }

    /** Closes the window (and lets the queue go on) without counting a close. */
    public void dismissOnly() {
        dismiss();
    }

    /** The user closed the pop-up. */
    public void close() {
        WalletStatUtils.onDiscoverClose(mData == null ? null : mData.stat);
        SensorsStatUtils.trackClickDiscover(mData == null ? null : mData.stat);
        dismissOnly();
    }

    public void dealCloseButton() {
        if (close == null) {
            return;
        }
        ViewUtils.applyPressEffect(close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof MarketDialogResponse.Button)) {
            return;
        }
        MarketDialogResponse.Button button = (MarketDialogResponse.Button) v.getTag();
        WalletStatUtils.onDiscoverClick(button.stat);
        SensorsStatUtils.trackClickDiscover(button.stat);
        dismissOnly();
        AccountNavigator.dispatchDefault(getContext(), button.type, button.link_addr);
    }

    @Override
    public void dismiss() {
        boolean wasQueued = hostQueue != null;
        super.dismiss();
        if (wasQueued) {
            showNext();
        }
    }

    @Override
    public void showNext() {
        PopWindowQueue queue = hostQueue;
        hostQueue = null;
        if (queue != null) {
            queue.dismissAndShowNext();
        }
    }

    @Override
    public void setHostQuene(PopWindowQueue queue) {
        hostQueue = queue;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
