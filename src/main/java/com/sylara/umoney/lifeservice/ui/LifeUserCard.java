/*
 * Shows the user's loan info and credit score, taken from the first item of a LifeCard, as one row
 * placed at the top of the card container. setContainerData picks a type, builds the matching
 * holder on first use, swaps the previous row out of mContainer, adds the new row and binds it.
 * Each holder's bind refreshes the shadow and then calls bindItem once per shown item; bindItem
 * loads images with Glide, sets the text, the arrow, the credit-score timestamp badge and a click
 * listener that stores the timestamp in AppPreferences before forwarding to the base onClick. The
 * constructor registers with EventBus for the notice-change key on the main thread, and release
 * unregisters. Each method first forwards to HotRunProxy when the static hotRunRedirect supports
 * its signature.
 */
package com.sylara.umoney.lifeservice.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import android.support.annotation.LayoutRes;
import unnamed.LifeServiceBaseCard;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import android.support.annotation.NonNull;
import unnamed.AppPreferences;
import unnamed.ViewUtils;

/**
 * 用户信息卡片
 */
public class LifeUserCard extends LifeServiceBaseCard implements NoProguard {
    /**
     * Row type codes. UNKNOWN_TYPE means neither item is valid, so no row is added.
     */
    private static final int UNKNOWN_TYPE = -1;
    private static final int CREDIT_SCORE_TYPE = 1;
    private static final int LOAN_TYPE = 2;
    private static final int BOTH_TYPE = 3;

    static HotRunRedirect hotRunRedirect;

    /**
     * Each holder is created on first need and reused on later binds, so each row layout is
     * inflated at most once per card.
     */
    private SingleRowHolder singleRowHolder;
    private BothRowHolder bothRowHolder;

    private RowHolder currentHolder;

    /**
     * The row currently inside mContainer; it is removed at the start of the next
     * setContainerData, so one row at most is shown.
     */
    private View currentRowView;
    private View shadowView;

    /**
     * Registration happens on construction, so the card receives notice events through
     * onModuleEvent until release is called.
     */
    public LifeUserCard(View v) {
        super(v);
        // 父容器

        mContainer = (ViewGroup) v;
        // Its visibility is driven only by updateShadow.
        shadowView = v.findViewById(R.id.life_user_shadow);

        // 有通知的变更


        EventBus.getInstance().register(this, new String[]{
                "life_have_notice_change",
        }, 0, EventBus.ThreadMode.MainThread);


    }

    /**
     * Delegates with isHeader false.
     */
    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard lifeCard) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                    new Object[]{this, lifeCard}, hotRunRedirect);
            return;
        }
        setContainerData(lifeCard, false);
    }

    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard lifeCard, boolean isHeader) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;Z)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;Z)V",
                    new Object[]{this, lifeCard, new Boolean(isHeader)}, hotRunRedirect);
            return;
        }
        // The holders are reused, so their rootView must be detached before addView, which throws
        // if the view already has a parent.
        mContainer.removeView(currentRowView);

        // lifeCard.list must hold at least one entry; only the first is read.
        final LifeServiceResponse.LifeItem item = lifeCard.list[0];

        int type = UNKNOWN_TYPE;

        // Checked in order: loan and credit both valid gives BOTH_TYPE, only credit gives
        // CREDIT_SCORE_TYPE, only loan gives LOAN_TYPE, and a null item or two invalid ones stays
        // UNKNOWN_TYPE.
        if (item != null) {
            // 优先显示两项
            if (isValidItem(item.loan_info) && isValidItem(item.credit_score)) {

                type = BOTH_TYPE;
            }
            else if (isValidItem(item.credit_score)) {

                type = CREDIT_SCORE_TYPE;
            }
            else if (isValidItem(item.loan_info)) {

                type = LOAN_TYPE;
            }
        }

        // 只显示一项
        if (type == CREDIT_SCORE_TYPE || type == LOAN_TYPE) {

            // The one-item layout serves both CREDIT_SCORE_TYPE and LOAN_TYPE; bind picks which
            // field to show.
            if (singleRowHolder == null) {
                singleRowHolder = new SingleRowHolder(R.layout.life_card_user_row_two);
            }

            currentHolder = singleRowHolder;

            // The row is attached before bind, so the views are in the hierarchy when Glide loads
            // into them.
            addCurrentRow(currentHolder.rootView);

            currentHolder.bind(lifeCard.list[0], type);
        }
        // 显示两项
        else if (type == BOTH_TYPE) {

            if (bothRowHolder == null) {
                bothRowHolder = new BothRowHolder(R.layout.life_card_user_row_two_both);
            }

            currentHolder = bothRowHolder;

            addCurrentRow(currentHolder.rootView);

            currentHolder.bind(lifeCard.list[0], type);
        }
        else {

            // No holder bind runs in this case, so the shadow is refreshed here instead.
            updateShadow();
        }
    }

    private void addCurrentRow(View view) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/view/View;)V", new Object[]{this, view}, hotRunRedirect);
            return;
        }

        // Index 0 puts the row ahead of the container's other children, such as the shadow.
        mContainer.addView(view, 0);

        currentRowView = view;
    }

    /**
     * Called by EventBus for the registered key; any other key falls through and does nothing.
     */
    public void onModuleEvent(EventBus.Event event) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",
                    new Object[]{this, event}, hotRunRedirect);
            return;
        }
        if ("life_have_notice_change".equals(event.mEventKey)) {

            // The event payload itself is not read. It only has to be a Boolean, and the shadow
            // state comes from LifeTextUtils.isCacheReady.
            if (!(event.mEventObj instanceof Boolean)) {
                return;
            }
            updateShadow();
        }
    }

    /**
     * Shadow hidden once LifeTextUtils.isCacheReady is true and shown otherwise. It is called from
     * each holder bind, from the no-row case and from the notice event.
     */
    void updateShadow() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("t:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("t:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (LifeTextUtils.isCacheReady) {
            LifeTextUtils.setVisibility(shadowView, View.GONE);
        }
        else {
            LifeTextUtils.setVisibility(shadowView, View.VISIBLE);
        }
    }

    /**
     * viewClick is the whole row for a single item, or one half's container when both items are
     * shown; timestamp may be null.
     */
    void bindItem(int type, final LifeServiceResponse.LifeItem item, View viewClick, ImageView logo, TextView title, TextView value, final View timestamp, ImageView arrow) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(ILcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Landroid/view/View;Landroid/widget/ImageView;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/view/View;Landroid/widget/ImageView;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(ILcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Landroid/view/View;Landroid/widget/ImageView;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/view/View;Landroid/widget/ImageView;)V",
                    new Object[]{this, new Integer(type), item, viewClick, logo, title, value, timestamp, arrow}, hotRunRedirect);
            return;
        }
        // A null item returns before any stats are logged, leaving the views with their earlier
        // content.
        if (item == null) {
            return;
        }
        SensorsStatUtils.trackShowDiscover(item.stat);
        WalletStatUtils.onDiscoverShow(item.stat);

        // The placeholder and the error image are both the default circle, so a missing or failing
        // logo still shows it; the arrow below does the same with its own drawable.
        Glide.with(mContext)
             .load(item.logo)
             .apply(new RequestOptions().placeholder(R.drawable.life_default_circle_bg).error(R.drawable.life_default_circle_bg))
             .into(logo);
        LifeTextUtils.setTextOrHide(title, item.title);
        LifeTextUtils.setTextOrHide(value, item.value);
        Glide.with(mContext)
             .load(item.icon)
             .apply(new RequestOptions().placeholder(R.drawable.life_more_arrow).error(R.drawable.life_more_arrow))
             .into(arrow);


        // The arrow shows only for clickable items. The click listener below is set in both cases;
        // only the press-effect call differs, by passing 1.0f.
        if (item.isClickable()) {
            LifeTextUtils.setVisibility(arrow, View.VISIBLE);

            ViewUtils.applyPressEffect(viewClick);
        }
        else {

            LifeTextUtils.setVisibility(arrow, View.GONE);

            ViewUtils.applyPressEffect(viewClick, 1.0f);
        }

        // 仅当信用分信息时显示时间戳
        if (type == CREDIT_SCORE_TYPE) {
            // 时间戳
            String lastTimestamp = AppPreferences.getInstance().getString("life_score_up_timestamp");

            // The badge shows only when the item's timestamp differs from the stored one. For
            // example, item "t2" against stored "t1" is visible; after a click stores "t2", the
            // next bind hides it. An empty timestamp is always hidden.
            if (timestamp != null && !TextUtils.isEmpty(item.timestamp) && !TextUtils.equals(item.timestamp, lastTimestamp)) {
                LifeTextUtils.setVisibility(timestamp, View.VISIBLE);
            }
            else {
                LifeTextUtils.setVisibility(timestamp, View.GONE);
            }

        }
        else if (type == LOAN_TYPE) {
            LifeTextUtils.setVisibility(timestamp, View.GONE);
        }

        // The item is kept as the view's tag, and the same view is then passed to
        // LifeUserCard.this.onClick.
        viewClick.setTag(item);
        viewClick.setOnClickListener(new View.OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                            hotRunRedirect);
                    return;
                }
                // Hides the badge at once rather than waiting for a rebind. The timestamp is
                // stored under the same key for loan items too.
                if (timestamp != null) {
                    timestamp.setVisibility(View.GONE);
                }

                AppPreferences.getInstance().putString("life_score_up_timestamp", item.timestamp);

                LifeUserCard.this.onClick(v);
            }
        });
    }

    /**
     * Valid when the item is non-null and title or value is non-empty; e.g. title "" with value ""
     * is invalid, title "" with value "5" is valid.
     */
    public boolean isValidItem(LifeServiceResponse.LifeItem item) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("isValidItem:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isValidItem:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;)Z",
                    new Object[]{this, item}, hotRunRedirect);
        }
        if (item == null) {

            return false;
        }
        if (TextUtils.isEmpty(item.title) && TextUtils.isEmpty(item.value)) {

            return false;
        }

        return true;
    }

    @Override
    public void release() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("release:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("release:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        EventBus.getInstance().unregister(this);
    }

    /**
     * 卡片Holder，这里就是一个壳
     */
    class RowHolder {
        static HotRunRedirect hotRunRedirect;

        // 整个布局根布局View
        View rootView;

        /**
         * Inflated with no parent so that addCurrentRow can insert it into mContainer later;
         * mInflater comes from the base card.
         */
        RowHolder(@LayoutRes int layout) {

            rootView = mInflater.inflate(layout, null, false);
        }

        void bind(LifeServiceResponse.LifeItem data, int type) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;I)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;I)V",
                        new Object[]{this, data, new Integer(type)}, hotRunRedirect);
                return;
            }
            // Subclasses call this first, so the shadow is refreshed before their items are bound.
            updateShadow();
        }
    }

    /**
     * 仅显示一项时的Holder
     */
    class SingleRowHolder extends RowHolder {
        static HotRunRedirect hotRunRedirect;

        /**
         * Field initializers run after super(layout) returns, so rootView is already inflated when
         * these lookups run.
         */
        final ImageView logoView = (ImageView) rootView.findViewById(R.id.logo);
        final TextView titleView = (TextView) rootView.findViewById(R.id.title);
        final TextView valueView = (TextView) rootView.findViewById(R.id.value);
        final View timestampView = rootView.findViewById(R.id.timestamp);
        final ImageView arrowView = (ImageView) rootView.findViewById(R.id.arrow);

        SingleRowHolder(int layout) {
            super(layout);
        }

        @Override
        void bind(LifeServiceResponse.LifeItem data, int type) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;I)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;I)V",
                        new Object[]{this, data, new Integer(type)}, hotRunRedirect);
                return;
            }
            super.bind(data, type);

            // Any type other than CREDIT_SCORE_TYPE binds loan_info; setContainerData passes only
            // CREDIT_SCORE_TYPE or LOAN_TYPE here.
            if (type == CREDIT_SCORE_TYPE) {
                bindItem(type, data.credit_score, rootView, logoView, titleView, valueView, timestampView, arrowView);
            }
            else {
                bindItem(type, data.loan_info, rootView, logoView, titleView, valueView, timestampView, arrowView);
            }
        }
    }

    /**
     * 显示两项时的Holder
     */
    class BothRowHolder extends RowHolder {
        static HotRunRedirect hotRunRedirect;

        /**
         * Both halves use the same child ids, so each lookup is scoped to its own container to
         * reach the left and right copies.
         */
        final View leftContainer = rootView.findViewById(R.id.con_left);
        final ImageView leftLogo = (ImageView) leftContainer.findViewById(R.id.logo);
        final TextView leftTitle = (TextView) leftContainer.findViewById(R.id.title);
        final TextView leftValue = (TextView) leftContainer.findViewById(R.id.value);
        final View leftTimestamp = leftContainer.findViewById(R.id.timestamp);
        final ImageView leftArrow = (ImageView) leftContainer.findViewById(R.id.arrow);
        final View rightContainer = rootView.findViewById(R.id.con_right);
        final ImageView rightLogo = (ImageView) rightContainer.findViewById(R.id.logo);
        final TextView rightTitle = (TextView) rightContainer.findViewById(R.id.title);
        final TextView rightValue = (TextView) rightContainer.findViewById(R.id.value);
        final View rightTimestamp = rightContainer.findViewById(R.id.timestamp);
        final ImageView rightArrow = (ImageView) rightContainer.findViewById(R.id.arrow);

        BothRowHolder(int layout) {
            super(layout);
        }

        @Override
        void bind(LifeServiceResponse.LifeItem data, int type) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;I)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;I)V",
                        new Object[]{this, data, new Integer(type)}, hotRunRedirect);
                return;
            }
            // The passed type is used only by super; loan always goes on the left and credit score
            // on the right, each bound with its own type, so only the right half can show the
            // timestamp badge.
            super.bind(data, type);

            if (data.loan_info != null) {
                bindItem(LOAN_TYPE, data.loan_info, leftContainer, leftLogo, leftTitle, leftValue, leftTimestamp, leftArrow);
            }

            if (data.credit_score != null) {
                bindItem(CREDIT_SCORE_TYPE, data.credit_score, rightContainer, rightLogo, rightTitle, rightValue, rightTimestamp, rightArrow);
            }
        }
    }
}
