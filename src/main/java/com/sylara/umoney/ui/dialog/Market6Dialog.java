/*
 * Shows a promotional dialog that slides in from the bottom at full width, with a title and one or
 * two tappable item cards. isValid requires the first item to have a name and a valid first
 * button. initViews fills the first card without further checks and fills the second card only
 * when it passes similar checks. Show statistics are sent for each displayed card and for the card
 * group. The close view is captured in initViews, so dealCloseButton only has an effect after
 * initViews has run.
 */
package com.sylara.umoney.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.CheckUtils;
import com.sylara.umoney.R;

import unnamed.AccountNavigator;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.ViewUtils;

/**
 * 底部弹窗
 */
public class Market6Dialog extends MarketBaseDialog {

    private static final String TAG = "Market6Dialog";

    /**
     * Both constructors inflate the layout and set window gravity and animation right away, so the
     * views exist before initViews is called.
     */
    public Market6Dialog(Context context) {
        super(context, R.style.BaseDialog);

        setupWindow();
    }

    public Market6Dialog(Context context, int style) {
        super(context, style);

        setupWindow();
    }

    /**
     * Returns true after binding both card slots; any exception, such as a null entry in list, is
     * logged, makes the dialog cancelable and returns false.
     */
    @Override
    protected boolean initViews() {
        try {
            final View parent = findViewById(R.id.parent);

            TextView title = (TextView) findViewById(R.id.group_name);
            View titleL = findViewById(R.id.title_left);
            View titleR = findViewById(R.id.title_right);

            // The close field is assigned here; dealCloseButton returns early while it is still
            // null.
            close = findViewById(R.id.close);

            NetImageView icon1 = (NetImageView) findViewById(R.id.logo_1);
            TextView name1 = (TextView) findViewById(R.id.name_1);
            TextView detail1 = (TextView) findViewById(R.id.detail_1);
            TextView btn1 = (TextView) findViewById(R.id.btn_1);
            View parend1 = findViewById(R.id.parent_1);

            final View parend2 = findViewById(R.id.parent_2);
            NetImageView icon2 = (NetImageView) findViewById(R.id.logo_2);
            TextView name2 = (TextView) findViewById(R.id.name_2);
            TextView detail2 = (TextView) findViewById(R.id.detail_2);
            TextView btn2 = (TextView) findViewById(R.id.btn_2);

            // The title and its two side decorations are shown or hidden together, depending on
            // whether group_name is empty.
            if (TextUtils.isEmpty(mData.group_name)) {
                title.setVisibility(View.GONE);
                titleL.setVisibility(View.GONE);
                titleR.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                titleL.setVisibility(View.VISIBLE);
                titleR.setVisibility(View.VISIBLE);
            }

            title.setText(mData.group_name);

            // Reads list[0] and its first button without checks, relying on the conditions that
            // isValid tests.
            icon1.setImageUrl(mData.list[0].logo);
            LifeTextUtils.setTextOrHide(name1, mData.list[0].name, View.GONE);
            LifeTextUtils.setTextOrHide(detail1, mData.list[0].detail, View.GONE);
            btn1.setText(mData.list[0].buttons[0].name);
            // Tapping the first card dispatches its button's type and link, records click
            // statistics, and closes the dialog through dismissOnly.
            parend1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckUtils.isFastDoubleClick()) {
                        return;
                    }
                    AccountNavigator.dispatchDefault(getContext(), mData.list[0].buttons[0].type,
                            mData.list[0].buttons[0].link_addr);
                    WalletStatUtils.onDiscoverClose(mData.list[0].buttons[0].stat);
                    SensorsStatUtils.trackClickDiscover(mData.list[0].buttons[0].stat);
                    dismissOnly();
                }
            });

            // The first item's own stat is recorded on show, which is separate from its button's
            // stat used on click.
            WalletStatUtils.onDiscoverShow(mData.list[0].stat);
            SensorsStatUtils.trackShowDiscover(mData.list[0].stat);

            // The second card needs the same things isValid requires of the first: a second entry,
            // a valid first button and a non-empty name.
            if (mData.list.length > 1 && mData.list[1].buttons != null && mData.list[1].buttons.length > 0
                    && mData.list[1].buttons[0] != null && mData.list[1].buttons[0].isValid()
                    && !TextUtils.isEmpty(mData.list[1].name)) {
                parend2.setVisibility(View.VISIBLE);

                icon2.setImageUrl(mData.list[1].logo);
                LifeTextUtils.setTextOrHide(name2, mData.list[1].name, View.GONE);
                LifeTextUtils.setTextOrHide(detail2, mData.list[1].detail, View.GONE);
                btn2.setText(mData.list[1].buttons[0].name);
                parend2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckUtils.isFastDoubleClick()) {
                            return;
                        }
                        AccountNavigator.dispatchDefault(getContext(), mData.list[1].buttons[0].type,
                                mData.list[1].buttons[0].link_addr);
                        WalletStatUtils.onDiscoverClose(mData.list[1].buttons[0].stat);
                        SensorsStatUtils.trackClickDiscover(mData.list[1].buttons[0].stat);
                        dismissOnly();
                    }
                });

                // With two cards the larger background is used; with one card the smaller one is
                // used.
                parent.setBackgroundResource(R.drawable.dialog_feature_bg_big);

                WalletStatUtils.onDiscoverShow(mData.list[1].stat);
                SensorsStatUtils.trackShowDiscover(mData.list[1].stat);
            } else {
                parend2.setVisibility(View.GONE);

                parent.setBackgroundResource(R.drawable.dialog_feature_bg_small);
            }

            // The group-level stat is recorded after the per-item stats, whether one or two cards
            // are shown.
            WalletStatUtils.onDiscoverShow(mData.stat);
            SensorsStatUtils.trackShowDiscover(mData.stat);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            setCancelable(true);
        }

        return false;
    }

    /**
     * Adds checks on top of super.isValid for what initViews reads unguarded: a non-empty list
     * whose first entry has a valid first button and a non-empty name.
     */
    @Override
    public boolean isValid() {
        final boolean isValid = super.isValid() &&
                mData.list != null && mData.list.length > 0 &&
                mData.list[0].buttons != null && mData.list[0].buttons.length > 0
                && mData.list[0].buttons[0] != null && mData.list[0].buttons[0].isValid()
                && !TextUtils.isEmpty(mData.list[0].name);
        return isValid;
    }

    private void setupWindow() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_market_6, null);
        setContentView(mRootView);

        // Anchors the window to the bottom center and uses the slide-from-bottom animation.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setWindowAnimations(R.style.AnimDialogFromBottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window attributes to full width once the dialog is created.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Back and outside touches do not dismiss the dialog; the close view and the card taps do.
        setCancelable(false);

    }

    /**
     * Makes the close view visible and gives it a press effect and a click handler guarded against
     * fast double taps. It does nothing if initViews has not set close or if mData is null.
     */
    @Override
    public void dealCloseButton() {
        if (close == null || mData == null) {
            return;
        }
        ViewUtils.applyPressEffect(close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckUtils.isFastDoubleClick()) {
                    return;
                }
                Market6Dialog.this.close();
            }
        });
    }
}
