/*
 * Shows a non-cancelable popup that lists coupons from mData in a ListView, with a title,
 * description, optional bottom group button and backgrounds taken either from remote images or
 * from a default gradient. initViews resolves groupStyle first, filters coupons through
 * getValidCoupons, builds an adapter whose row holder type follows groupStyle, and sizes the
 * parent view from the coupon count and which headers are visible. In style "3" rows, claimCoupon
 * sends a claim request through a bean and keeps the row's state in the coupon's own
 * buttons[0].style, which LoadingItemHolder reads on every bind. Both the holder and the request
 * callbacks write that field, and each write is followed by notifyDataSetChanged so the row
 * redraws.
 */
package com.sylara.umoney.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.beans.LifeBenfitBean;
import com.sylara.umoney.lifeservice.beans.WalletHomeBeanFactory;
import com.sylara.umoney.market.MarketDialogResponse;
import com.sylara.umoney.market.MarketGetCouponResponse;
import com.sylara.umoney.ui.view.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.ViewUtils;
import unnamed.ToastUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Market4Dialog extends MarketBaseDialog {

    /**
     * Resolved once in initViews, defaulting to "1", and then read by getValidCoupons, the
     * adapter's getView and bindGroupButton, so it stays fixed for the life of the dialog.
     */
    private String groupStyle;
    private TextView buttonView;
    private ImageView buttonBackgroundView;
    private View parentView;
    /**
     * Kept as a field so claimCoupon and its callbacks can redraw rows after changing a coupon's
     * button style; it is null until initViews has run.
     */
    private ArrayAdapter couponAdapter;

    public Market4Dialog(Context context) {
        super(context, R.style.BaseDialog);
        // The content view is set in the constructor so that the findViewById calls in initViews
        // can find these views.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_market_4, null);
        setContentView(mRootView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this set, the back key and touches outside the window do not dismiss the dialog.
        setCancelable(false);
    }

    @Override
    protected boolean initViews() {
        groupStyle = mData.group_style;
        // An empty style counts as "1". Any value other than "2" or "3" also takes the plain path,
        // both here in the adapter and in getValidCoupons.
        if (TextUtils.isEmpty(groupStyle)) {
            groupStyle = "1";
        }

        parentView = findViewById(R.id.parent);
        TextView nameView = findViewById(R.id.dialog_name);
        TextView detailView = findViewById(R.id.dialog_desc);
        View maskLayoutView = findViewById(R.id.dialog_mask_layout);
        View topLayoutBackgroundView = findViewById(R.id.dialog_top_layout_background);
        View midLayoutBackgroundView = findViewById(R.id.dialog_mid_layout_background);
        View buttonLayout = findViewById(R.id.dialog_button_layout);
        buttonView = findViewById(R.id.dialog_button);
        buttonBackgroundView = findViewById(R.id.dialog_button_background);
        close = findViewById(R.id.dialog_close);
        ListView listView = findViewById(R.id.dialog_list_view);

        int height;

        // This must come after groupStyle is set, because the filter rules depend on it. It also
        // fires show statistics for each coupon it keeps.
        MarketDialogResponse.Coupon[] coupons = getValidCoupons();
        View headerView = new View(getContext());
        // A 10dp blank header and a 107dp blank footer add empty space above the first row and
        // below the last one.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 10)));
        listView.addHeaderView(headerView);
        View footerView = new View(getContext());
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 107)));
        listView.addFooterView(footerView);
        // getView never calls super.getView, so the layout resource passed here is not what draws
        // the rows; each row layout is inflated below according to groupStyle.
        couponAdapter = new ArrayAdapter<MarketDialogResponse.Coupon>(getContext(), R.layout.dialog_layout_market_4_itemt1, coupons) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                final MarketDialogResponse.Coupon coupon = getItem(position);
                CouponItemHolder holder;
                View view;
                // groupStyle does not change once set, so a recycled convertView always carries a
                // holder of the type this branch would create, and the cast in the else branch
                // holds.
                if (convertView == null) {
                    if (groupStyle.equals("3")) {
                        holder = new LoadingItemHolder();
                        view = getLayoutInflater().inflate(R.layout.dialog_layout_market_4_itemt3, parent, false);
                        ((LoadingItemHolder)holder).progressBar = view.findViewById(R.id.coupon_loading_progress);
                        holder.buttonView = view.findViewById(R.id.item_button);
                    } else if (groupStyle.equals("2")){
                        holder = new ButtonItemHolder();
                        view = getLayoutInflater().inflate(R.layout.dialog_layout_market_4_itemt2, parent, false);
                        holder.buttonView = view.findViewById(R.id.item_button);
                    } else {
                        holder = new PlainItemHolder();
                        view = getLayoutInflater().inflate(R.layout.dialog_layout_market_4_itemt1, parent, false);
                    }
                    // These three views are wired for every variant. PlainItemHolder leaves
                    // buttonView unset, and its bind never touches it.
                    holder.iconView = view.findViewById(R.id.item_icon);
                    holder.nameView = view.findViewById(R.id.item_name);
                    holder.detailView = view.findViewById(R.id.item_detail);
                    LifeTextUtils.setRegularTypeface(holder.nameView);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (CouponItemHolder) view.getTag();
                }
                // A recycled view without a tag yields a null holder and is returned unbound.
                if (holder != null) {
                    holder.bindCoupon(coupon);
                }

                return view;
            }
        };
        listView.setAdapter(couponAdapter);

        // Base height uses the filtered count, not mData.list. Any count other than 1 or 2,
        // including 0 after filtering, uses 406dp.
        if (coupons.length == 1) {
            height = DisplayUtils.dip2px(getContext(), 282);
        } else if (coupons.length == 2) {
            height = DisplayUtils.dip2px(getContext(), 362);
        } else {
            height = DisplayUtils.dip2px(getContext(), 406);
        }

        // Empty text makes these views GONE. The checks at 155 and 159 read that visibility, so
        // those checks must stay after these calls.
        LifeTextUtils.setTextOrHide(nameView, mData.group_name, View.GONE);
        LifeTextUtils.setTextOrHide(detailView, mData.group_detail, View.GONE);
        // The group button shows only when its first entry is non-null, named and reports
        // isValid(). In that case a taller height table replaces the one above. Example: 2 coupons
        // with the button give 382dp; with the name hidden, 382 − 21 = 361dp; with the description
        // also hidden, 361 − 16 = 345dp.
        if (mData.group_buttons != null && mData.group_buttons.length > 0 && mData.group_buttons[0] != null && !TextUtils.isEmpty(mData.group_buttons[0].name) && mData.group_buttons[0].isValid()) {
            WalletStatUtils.onDiscoverShow(mData.group_buttons[0].stat);
            SensorsStatUtils.trackShowDiscover(mData.group_buttons[0].stat);
            LifeTextUtils.setVisibility(buttonLayout, View.VISIBLE);
            if (coupons.length == 1) {
                height = DisplayUtils.dip2px(getContext(), 307);
            } else if (coupons.length == 2) {
                height = DisplayUtils.dip2px(getContext(), 382);
            } else {
                height = DisplayUtils.dip2px(getContext(), 427);
            }
            bindGroupButton();
        }

        if (nameView.getVisibility() == View.GONE) {
            height = height - DisplayUtils.dip2px(getContext(), 21);
        }

        if (detailView.getVisibility() == View.GONE) {
            height = height - DisplayUtils.dip2px(getContext(), 16);
        }

        // The height is written straight into the existing layout params, with no setLayoutParams
        // call.
        if (parentView.getLayoutParams() != null) {
            parentView.getLayoutParams().height = height;
        }

        // Themed mode needs all three fields. Name and description become INVISIBLE only after the
        // height has been computed, so they keep their space and the height above still applies.
        if (!TextUtils.isEmpty(mData.group_bottom_img) && !TextUtils.isEmpty(mData.group_background_img) && !TextUtils.isEmpty(mData.group_middle_color)) {
            LifeTextUtils.setVisibility(nameView, View.INVISIBLE);
            LifeTextUtils.setVisibility(detailView, View.INVISIBLE);
            // Glide loads both images asynchronously. Each target sets its background only once a
            // non-null drawable is ready, so until then the view shows whatever the layout gives
            // it.
            Glide.with(getContext()).load(mData.group_bottom_img).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource == null) {
                        return;
                    }
                    maskLayoutView.setBackground(resource);
                }
            });

            Glide.with(getContext()).load(mData.group_background_img).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource == null) {
                        return;
                    }
                    topLayoutBackgroundView.setBackground(resource);
                }
            });

            midLayoutBackgroundView.setBackgroundColor(Color.parseColor(mData.group_middle_color));
        } else {
            parentView.setBackgroundResource(R.drawable.life_umoney_dialog_yellow_gradient);
        }

        WalletStatUtils.onDiscoverShow(mData.stat);
        SensorsStatUtils.trackShowDiscover(mData.stat);
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns a new array and never null: it is empty when mData or its list is missing or empty.
     * Null or unnamed coupons are always dropped. Style "3" also needs a named first button plus
     * non-empty business and coupon_id, which claimCoupon sends. Style "2" needs a named first
     * button that reports isValid(). Example: with style "1", a list of [A named, null, B unnamed]
     * gives [A].
     */
    private MarketDialogResponse.Coupon[] getValidCoupons() {
        List<MarketDialogResponse.Coupon> coupons = new ArrayList<>();
        if (mData == null || mData.list == null || mData.list.length <= 0) {
            return coupons.toArray(new MarketDialogResponse.Coupon[0]);
        }

        for (MarketDialogResponse.Coupon coupon : mData.list) {
            if (coupon == null || TextUtils.isEmpty(coupon.name)) {
                continue;
            }

            if (TextUtils.equals(groupStyle, "3")) {
                if (coupon.buttons != null
                        && coupon.buttons.length > 0
                        && coupon.buttons[0] != null
                        && !TextUtils.isEmpty(coupon.buttons[0].name)
                        && !TextUtils.isEmpty(coupon.business)
                        && !TextUtils.isEmpty(coupon.coupon_id)) {
                    WalletStatUtils.onDiscoverShow(coupon.stat);
                    SensorsStatUtils.trackShowDiscover(coupon.stat);
                    coupons.add(coupon);
                }
            } else if (TextUtils.equals(groupStyle, "2")) {
                if (coupon.buttons != null
                        && coupon.buttons.length > 0
                        && coupon.buttons[0] != null
                        && !TextUtils.isEmpty(coupon.buttons[0].name)
                        && coupon.buttons[0].isValid()) {
                    WalletStatUtils.onDiscoverShow(coupon.stat);
                    SensorsStatUtils.trackShowDiscover(coupon.stat);
                    coupons.add(coupon);
                }
            } else {
                WalletStatUtils.onDiscoverShow(coupon.stat);
                SensorsStatUtils.trackShowDiscover(coupon.stat);
                coupons.add(coupon);
            }
        }

        return coupons.toArray(new MarketDialogResponse.Coupon[0]);
    }


    @Override
    public boolean isValid() {
        // Only the raw first list entry is checked, so a dialog can pass this check and still end
        // up with zero coupons after getValidCoupons.
        return super.isValid() && mData.list != null && mData.list.length > 0 && mData.list[0] != null && !TextUtils.isEmpty(mData.group_name);
    }

    /**
     * Called from initViews when the group button qualifies, and again from claimCoupon when a
     * claim returns style "2". It never changes the visibility of the button layout.
     */
    private void bindGroupButton() {
        if (mData.group_buttons == null || mData.group_buttons.length <= 0 || mData.group_buttons[0] == null) {
            return;
        }
        MarketDialogResponse.Button button = mData.group_buttons[0];
        LifeTextUtils.setMaskedText(buttonView, button.name);
        if (!TextUtils.isEmpty(button.style)) {
            // A style starting with "#" is parsed as a colour for a pill with a 20dp corner
            // radius. Any other non-empty style is loaded by Glide as an image source.
            if (button.style.startsWith("#")) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(DisplayUtils.dip2px(buttonView.getContext(), 20));
                gradientDrawable.setColor(Color.parseColor(button.style));
                gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
                buttonBackgroundView.setBackground(gradientDrawable);
            } else {
                Glide.with(getContext()).load(button.style).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource == null) {
                            return;
                        }
                        buttonBackgroundView.setBackground(resource);
                    }
                });
            }

        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(DisplayUtils.dip2px(buttonView.getContext(), 20));
            gradientDrawable.setColor(Color.parseColor("#50453B"));
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            buttonBackgroundView.setBackground(gradientDrawable);
        }

        // In group style "3", the group button is dimmed to half alpha and loses its click
        // listener, and this also happens when a claim triggers a rebind. Otherwise the dialog
        // itself becomes the click listener, with the button object in the tag.
        if (TextUtils.equals("3", groupStyle)) {
            buttonBackgroundView.setOnClickListener(null);
            buttonBackgroundView.setAlpha(0.5f);
        } else {
            ViewUtils.applyPressEffect(buttonBackgroundView);
            buttonBackgroundView.setTag(mData.group_buttons[0]);
            buttonBackgroundView.setOnClickListener(this);
        }
    }

    /**
     * Binds the fields common to every row. An empty name makes the name view INVISIBLE, so the
     * row keeps its height. The icon shows the default circle drawable while loading and when
     * loading fails.
     */
    public class CouponItemHolder {
        ImageView iconView;
        TextView nameView;
        TextView detailView;
        View itemView;
        TextView buttonView;

        public void bindCoupon(final MarketDialogResponse.Coupon coupon) {
            if (coupon == null) {
                return;
            }

            LifeTextUtils.setTextOrHide(nameView, coupon.name, View.INVISIBLE);
            LifeTextUtils.setTextOrHide(detailView, coupon.detail);

            Glide.with(getContext())
                    .load(coupon.logo)
                    .apply(new RequestOptions().placeholder(R.drawable.life_default_circle_coupon).error(R.drawable.life_default_circle_coupon))
                    .into(iconView);
        }
    }

    public class PlainItemHolder extends CouponItemHolder {
        @Override
        public void bindCoupon(final MarketDialogResponse.Coupon coupon) {
            super.bindCoupon(coupon);
        }

    }

    /**
     * Each button click is routed to the dialog as listener, with the coupon's first button object
     * in the view tag.
     */
    public class ButtonItemHolder extends CouponItemHolder {
        @Override
        public void bindCoupon(final MarketDialogResponse.Coupon coupon) {
            super.bindCoupon(coupon);

            if (coupon.buttons != null && coupon.buttons.length > 0 && coupon.buttons[0] != null) {
                ViewUtils.applyPressEffect(buttonView);
                buttonView.setText(coupon.buttons[0].name);
                buttonView.setTag(coupon.buttons[0]);
                buttonView.setOnClickListener(Market4Dialog.this);
            }
        }
    }

    /**
     * Maps the first button's style to the row's look: "2" gives grey text with no background; "3"
     * gives grey text on a grey background; "-1" hides the button and shows the progress bar; any
     * other value gives a clickable yellow button. Styles "2", "3" and "-1" remove the listener
     * set just above, so they are not clickable.
     */
    public class LoadingItemHolder extends CouponItemHolder {
        SmoothProgressBar progressBar;
        @Override
        public void bindCoupon(final MarketDialogResponse.Coupon coupon) {
            if (coupon == null) {
                return;
            }

            super.bindCoupon(coupon);

            if (coupon.buttons != null && coupon.buttons.length > 0 && coupon.buttons[0] != null) {
                ViewUtils.applyPressEffect(buttonView);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The claim runs first; the click statistics are sent right after, without
                        // waiting for the request result.
                        claimCoupon(coupon, buttonView);
                        WalletStatUtils.onDiscoverClose(coupon.buttons[0].stat);
                        SensorsStatUtils.trackClickDiscover(coupon.buttons[0].stat);
                    }
                });

                String buttonStr = coupon.buttons[0].name;
                final String buttonStyle = coupon.buttons[0].style;
                LifeTextUtils.setTextOrHide(buttonView, buttonStr);
                // Rows are recycled, so every bind resets the button to VISIBLE and the progress
                // bar to GONE. Without this, a row that earlier showed "-1" would keep its
                // spinner.
                buttonView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (TextUtils.equals(buttonStyle, "2")) {
                    buttonView.setOnClickListener(null);
                    buttonView.setBackgroundResource(0);
                    buttonView.setTextColor(getContext().getResources().getColor(R.color.life_dialog_btn_grey));
                } else if (TextUtils.equals(buttonStyle, "3")) {
                    buttonView.setOnClickListener(null);
                    buttonView.setBackgroundResource(R.drawable.dialog_market4_grey);
                    buttonView.setTextColor(getContext().getResources().getColor(R.color.life_dialog_btn_grey));
                } else if (TextUtils.equals(buttonStyle, "-1")) {
                    buttonView.setOnClickListener(null);
                    buttonView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    buttonView.setBackgroundResource(R.drawable.life_umoney_dialog_yellow);
                    buttonView.setTextColor(getContext().getResources().getColor(R.color.life_dialog_btn_yellow));
                }
            } else {
                // A coupon with no first button keeps its space but shows no button.
                buttonView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rapid repeat taps and calls made without a network connection return before any state
     * changes, so the row keeps its current style.
     */
    private void claimCoupon(final MarketDialogResponse.Coupon coupon, TextView button) {
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        if (!ViewUtils.checkNetwork(getContext(), getContext().getResources().getString(R.string.exeception_network))) {
            return;
        }

        LifeBenfitBean bean = (LifeBenfitBean) WalletHomeBeanFactory.getInstance().getBean(getContext(), 53249, "key_coupon_query");
        // The original style is saved so that both the failure path and an unusable response can
        // roll the row back.
        final String originalStyle = coupon.buttons[0].style;
        // style "-1" shows the item's progress bar while the request runs
        coupon.buttons[0].style = "-1";
        couponAdapter.notifyDataSetChanged();
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int messageId, Object msg, String extra) {
                if (msg == null || !( msg instanceof MarketGetCouponResponse)) {
                    return;
                }
                final MarketGetCouponResponse response = (MarketGetCouponResponse) msg;
                // Callback work is posted to parentView, so changes to coupon state and the
                // adapter refresh run on the UI thread.
                parentView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response is applied only when it has a non-null first item with a
                        // non-null first button. Then the style and name from the server overwrite
                        // the local coupon, and the row redraws through LoadingItemHolder's style
                        // mapping.
                        if (response != null && response.list != null && response.list.length > 0 && response.list[0] != null && response.list[0].buttons != null && response.list[0].buttons.length > 0 && response.list[0].buttons[0] != null) {
                            if (!TextUtils.isEmpty(response.receive_msg)) {
                                ToastUtils.showWithDuration(getContext(), response.receive_msg, 0);
                            }
                            coupon.buttons[0].style = response.list[0].buttons[0].style;
                            coupon.buttons[0].name = response.list[0].buttons[0].name;
                            // A returned style of "2" rebinds the group button. In group style "3"
                            // that rebind re-applies the text and background and then disables the
                            // button again.
                            if (TextUtils.equals(coupon.buttons[0].style, "2")) {
                                bindGroupButton();
                            }
                            couponAdapter.notifyDataSetChanged();
                        } else {
                            coupon.buttons[0].style = originalStyle;
                            couponAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onBeanExecFailure(int errType, int errCode, final String errMsg) {
                parentView.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showWithDuration(getContext(), errMsg, 0);
                        // On failure, the server's message is shown and the saved style is
                        // restored, so the row returns to how it looked before the tap.
                        coupon.buttons[0].style = originalStyle;
                        couponAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        // Only style "3" rows reach this point, and getValidCoupons has already ensured that
        // coupon_id and business are non-empty for them. The callback is set before execBean, so
        // it is in place when the request runs.
        bean.setCouponId(coupon.coupon_id);
        bean.setBusiness(coupon.business);
        bean.setSource("2");
        bean.execBean();
    }
}
