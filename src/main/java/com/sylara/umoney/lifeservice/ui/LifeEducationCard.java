/*
 * Renders an education card: a title view inserted above a RecyclerView whose adapter builds one
 * row per entry of mCardData.list. Each row shows a logo, a name and rate labels, plus either an
 * action button, a text link or a title arrow. When an entry has a debt_list, addItemViews fills a
 * relay area with one large tile or two side-by-side small tiles; otherwise an optional background
 * image is shown. Rows are rebuilt through notifyDataSetChanged, both from setContainerData and
 * from the "life_notice_change" EventBus event, so release must be called to undo the
 * constructor's registration. Several methods first check a static HotRunRedirect and, when it
 * supports them, hand the whole call to HotRunProxy.
 */
package com.sylara.umoney.lifeservice.ui;

import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.LifeServiceBaseCard;
import unnamed.ViewUtils;
import android.support.annotation.NonNull;

/**
 * The card is the click listener for every row top area, tile and button, each of which carries
 * its data item or button model as its view tag.
 */
public class LifeEducationCard extends LifeServiceBaseCard implements NoProguard {

    /**
     * Static redirect checked at the top of the methods below; while it is null, each method runs
     * its own body.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * Bottom gap in dp that SpaceItemDecoration puts under every row except the last.
     */
    private int spacingDp = 10;

    private RecyclerView recyclerView;
    private CardAdapter adapter;
    private SpaceItemDecoration spaceDecoration = new SpaceItemDecoration();

    public LifeEducationCard(View view) {
        super(view);
        // The root view must be a LinearLayout: it is stored as mContainer and is also where the
        // title is inserted.
        this.mContainer = (ViewGroup)view;
        LinearLayout container = (LinearLayout) view;
        //init view
        recyclerView = (RecyclerView)container.findViewById(R.id.item_recyclerview);
        adapter = new CardAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));

        // Index 0 places the title before the layout's existing children, so it sits above the
        // list.
        container.addView(getTitle(), 0);

        //add EventBus
        EventBus.getInstance().register(this, "life_notice_change", 0, EventBus.ThreadMode.MainThread);
    }

    @Override
    public void release() {
        // When a redirect supports this method, the body is skipped; otherwise the card is
        // unregistered, pairing with the registration made in the constructor.
        if (hotRunRedirect != null && HotRunProxy.isSupport("release:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("release:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        EventBus.getInstance().unregister(this);
    }

    /**
     * Only the life_notice_change key rebinds the rows; any other event key is ignored.
     */
    public void onModuleEvent(EventBus.Event event) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",
                    new Object[]{this, event}, hotRunRedirect);
            return;
        }
        if ("life_notice_change".equals(event.mEventKey)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard card) {
        // The card argument is not copied anywhere: the adapter reads mCardData directly, so
        // notifying it is enough to rebuild every row from the current data.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                    new Object[]{this, card}, hotRunRedirect);
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter with a single view type over mCardData.list; onCreateViewHolder and onBindViewHolder
     * only forward to createCardHolder and bindCardHolder, which carry the redirect checks.
     */
    class CardAdapter extends RecyclerView.Adapter {
        static HotRunRedirect hotRunRedirect;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCardHolder((CardViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return createCardHolder(parent, type);
        }

        public CardViewHolder createCardHolder(ViewGroup parent, int type) {
            // A supporting redirect returns the holder itself; otherwise the row layout is
            // inflated without attaching it to parent, as RecyclerView expects, and wrapped in a
            // new holder.
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:(Landroid/view/ViewGroup;I)Lcom/sylara/umoney/lifeservice/ui/LifeEducationCard$a$a;",
                    hotRunRedirect)) {
                return (CardViewHolder) HotRunProxy.accessDispatch("a:(Landroid/view/ViewGroup;I)Lcom/sylara/umoney/lifeservice/ui/LifeEducationCard$a$a;",
                        new Object[]{this, parent, new Integer(type)}, hotRunRedirect);
            }
            return new CardViewHolder(mInflater.inflate(R.layout.life_card_education, parent, false));
        }

        /**
         * Fills one recycled row. Because holders are reused, each branch sets or resets the views
         * it touches, and the label and relay containers are emptied before they are refilled.
         */
        public void bindCardHolder(final CardViewHolder holder, int position) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/ui/LifeEducationCard$a$a;I)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/ui/LifeEducationCard$a$a;I)V",
                        new Object[]{this, holder, new Integer(position)}, hotRunRedirect);
                return;
            }
            // Guards against a position past the end of the current list, for example a bind
            // arriving after mCardData.list shrank; the row is then left untouched.
            if (position >= mCardData.list.length) {
                return ;
            }

            final LifeServiceResponse.LifeItem item = mCardData.list[position];

            // With no logo the image is hidden; otherwise Glide loads it, using the same circle
            // drawable as both placeholder and error image.
            if (TextUtils.isEmpty(item.logo)) {
                LifeTextUtils.setVisibility(holder.titleLogo, View.GONE);
            } else {
                LifeTextUtils.setVisibility(holder.titleLogo, View.VISIBLE);
                Glide.with(mContext).load(item.logo).apply(
                        new RequestOptions()
                                .placeholder(R.drawable.life_default_circle_bg)
                                .error(R.drawable.life_default_circle_bg)).into(holder.titleLogo);
            }

            LifeTextUtils.setTextOrHide(holder.titleText, item.name);

            // Clears any arrow left on this recycled holder by an earlier bind; the branches below
            // set it again where they need it.
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (item.rate_info != null && item.rate_info.length > 0) {
                // Emptied first because a recycled holder may still contain labels from another
                // item.
                holder.labelLayout.removeAllViews();
                LifeTextUtils.setVisibility(holder.labelLayout, View.VISIBLE);
                for (int index = 0; index < item.rate_info.length; index++) {
                    if (!TextUtils.isEmpty(item.rate_info[index])) {
                        View labelView = LayoutInflater.from(mContext).inflate(R.layout.life_item_umoney_rate, holder.labelLayout, false);
                        View divider = labelView.findViewById(R.id.life_umoney_divider);
                        TextView label = (TextView) labelView.findViewById(R.id.life_umoney_label);
                        // The first label actually added gets no divider. Empty strings are
                        // skipped, so for rate_info ["", "A", "B"], A has no divider and B has
                        // one.
                        if (holder.labelLayout.getChildCount() == 0) { //GONE divider when first element
                            LifeTextUtils.setVisibility(divider, View.GONE);
                        }
                        LifeTextUtils.setMaskedText(label, item.rate_info[index], true);
                        holder.labelLayout.addView(labelView);
                    }
                }
            } else {
                // Hidden without being cleared; any old labels stay inside but are not shown.
                LifeTextUtils.setVisibility(holder.labelLayout, View.GONE);
            }

            //button info or arrow info
            if (item.debt_list != null && item.debt_list.length >= 1) {
                // With debts listed, a non-empty multiple_debt_desc becomes the text link and the
                // button is hidden; otherwise the title gets an arrow and both are hidden. Either
                // way, at most one of button and link is visible.
                if (!TextUtils.isEmpty(item.multiple_debt_desc)) {
                    LifeTextUtils.setVisibility(holder.actionButton, View.GONE); //only one button show
                    LifeTextUtils.setTextOrHide(holder.moreText, item.multiple_debt_desc);
                } else {
                    holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_arrow, 0);
                    LifeTextUtils.setVisibility(holder.moreText, View.GONE);
                    LifeTextUtils.setVisibility(holder.actionButton, View.GONE);
                }
            } else {
                LifeTextUtils.setVisibility(holder.moreText, View.GONE);
                // Without debts, the button appears only when buttons[0] has a label. Its
                // background is built from that button's colors with 22dp, and falls back to the
                // blue drawable when that returns null.
                if (item.buttons != null && item.buttons.length > 0 && !TextUtils.isEmpty(item.buttons[0].label)) {
                    LifeTextUtils.setTextOrHide(holder.actionButton, item.buttons[0].label);
                    StateListDrawable colors = LifeTextUtils.createPressedDrawable(DisplayUtils.dip2px(mContext, 22), item.buttons[0].colors);
                    if (colors != null) {
                        holder.actionButton.setBackgroundDrawable(colors);
                    } else {
                        holder.actionButton.setBackgroundResource(R.drawable.life_umoney_button_blue);
                    }
                    // The button model rides on the tag, so the card, as listener, receives it
                    // together with the click.
                    holder.actionButton.setTag(item.buttons[0]);
                    holder.actionButton.setOnClickListener(LifeEducationCard.this);
                } else {
                    // When there is no usable button, the title arrow is shown in its place.
                    LifeTextUtils.setVisibility(holder.actionButton, View.GONE);
                    holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_arrow, 0);
                }
            }

            // Debt rows swap the background image for the divider and the relay area, which is
            // emptied and refilled by addItemViews. Rows without debts hide both and show
            // background_img when it is present.
            if (item.debt_list != null && item.debt_list.length >= 1) {
                LifeTextUtils.setVisibility(holder.backgroundImage, View.GONE);
                LifeTextUtils.setVisibility(holder.divider, View.VISIBLE);
                LifeTextUtils.setVisibility(holder.relayLayout, View.VISIBLE);
                holder.relayLayout.removeAllViews();
                addItemViews(item.debt_list, holder.relayLayout);
            } else {
                LifeTextUtils.setVisibility(holder.divider, View.GONE);
                LifeTextUtils.setVisibility(holder.relayLayout, View.GONE);
                if (TextUtils.isEmpty(item.background_img)) {
                    LifeTextUtils.setVisibility(holder.backgroundImage, View.GONE);
                } else {
                    LifeTextUtils.setVisibility(holder.backgroundImage, View.VISIBLE);
                    Glide.with(mContext).load(item.background_img).apply(
                            new RequestOptions()).into(holder.backgroundImage);
                }
            }

            //click item
            holder.topArea.setTag(item);
            // The top area carries the whole item as its tag, so a tap on it reports the item
            // rather than a button.
            holder.topArea.setOnClickListener(LifeEducationCard.this);

            //stat
            WalletStatUtils.onDiscoverShow(item.stat);
            // Show statistics are sent on every bind, so a row that is rebound by scrolling or by
            // a data-change notice is reported again.
            SensorsStatUtils.trackShowDiscover(item.stat);
        }

        /**
         * Builds debt tiles into container. Exactly one entry gives a single large tile; more give
         * two small tiles with a dashed separator, and entries after the second are not shown. The
         * list must hold at least one entry.
         */
        private void addItemViews(LifeServiceResponse.LifeItem[] list, LinearLayout container) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:([Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Landroid/widget/LinearLayout;)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:([Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Landroid/widget/LinearLayout;)V",
                        new Object[]{this, list, container}, hotRunRedirect);
                return;
            }
            if (list.length == 1) {
                LifeServiceResponse.LifeItem item = list[0];
                View itemView;
                TextView button;
                // An overdue value of "1" selects the red layout; any other value, including null,
                // selects the normal one.
                if (TextUtils.equals(item.overdue, "1")) { //red
                    itemView = LayoutInflater.from(mContext).inflate(
                            R.layout.life_item_edu_big_red, container, false);
                    button = (TextView)itemView.findViewById(R.id.life_button);
                } else { //normal
                    itemView = LayoutInflater.from(mContext).inflate(R.layout.life_item_edu_big, container, false);
                    button = (TextView)itemView.findViewById(R.id.life_button);
                }

                TextView title = (TextView)itemView.findViewById(R.id.life_title);
                TextView value = (TextView)itemView.findViewById(R.id.life_value);
                TextView desc = (TextView)itemView.findViewById(R.id.life_desc);

                //set data
                LifeTextUtils.setTextOrHide(title, item.title, 4);
                // Bold value text is used when either the eye-click setting or the lifeEyeEnabled
                // flag is on; the single | evaluates both operands.
                boolean isBolder = LifeTextUtils.isLifeEyeClickEnabled() | LifeTextUtils.lifeEyeEnabled;
                // Digit-only values get 5dp of extra top padding and the argument 27; other values
                // get 31. The tile was just inflated, so the padding is added only once: a 4dp top
                // padding becomes 9dp.
                if (ViewUtils.isDigits(item.value)) {
                    int topPadding = value.getPaddingTop() + DisplayUtils.dip2px(mContext, 5);
                    value.setPadding(value.getPaddingLeft(), topPadding, value.getPaddingRight(), value.getPaddingBottom());
                    LifeTextUtils.applyMarkupSpans(value, item.value, isBolder, 27, null);
                } else {
                    LifeTextUtils.applyMarkupSpans(value, item.value, isBolder, 31, null);
                }

                LifeTextUtils.setMaskedText(desc, item.desc);

                // INVISIBLE rather than GONE keeps the empty line's space, so the tile keeps its
                // height.
                if (TextUtils.isEmpty(item.value)) {
                    LifeTextUtils.setVisibility(value, View.INVISIBLE);
                }

                if (TextUtils.isEmpty(item.desc)) {
                    LifeTextUtils.setVisibility(desc, View.INVISIBLE);
                }

                // The button shows only when buttons[0] has a label and the inflated layout
                // contains a button view.
                if (item.buttons != null && item.buttons.length > 0 && !TextUtils.isEmpty(item.buttons[0].label) && button != null) {
                    LifeTextUtils.setVisibility(button, View.VISIBLE);
                    LifeTextUtils.setTextOrHide(button, item.buttons[0].label);
                    // Overdue tiles keep the red layout's own button background; only normal tiles
                    // get the custom or blue fallback background.
                    if (!TextUtils.equals(item.overdue, "1")) { //set normal button status
                        StateListDrawable colors = LifeTextUtils.createPressedDrawable(DisplayUtils.dip2px(mContext, 22), item.buttons[0].colors);
                        if (colors != null) {
                            button.setBackgroundDrawable(colors);
                        } else {
                            button.setBackgroundResource(R.drawable.life_umoney_button_blue);
                        }
                    }
                    button.setTag(item.buttons[0]);
                    button.setOnClickListener(LifeEducationCard.this);
                } else {
                    LifeTextUtils.setVisibility(button, View.INVISIBLE);
                }

                //click event
                itemView.setTag(item);
                // The tile carries its own debt item as its tag, separate from the button-model
                // tag on its button.
                itemView.setOnClickListener(LifeEducationCard.this);

                //stat
                WalletStatUtils.onDiscoverShow(item.stat);
                SensorsStatUtils.trackShowDiscover(item.stat);

                container.addView(itemView);

            } else { //more then one element

                // Only the first two debts are shown. This branch runs for any length other than
                // one, so the list needs at least two entries here.
                for (int index = 0; index < 2; index++) {
                    LifeServiceResponse.LifeItem item = list[index];
                    View itemView;
                    TextView button;
                    if (TextUtils.equals(item.overdue, "1")) { //red
                        itemView = LayoutInflater.from(mContext).inflate(
                                R.layout.life_item_edu_small_red, container, false);
                        button = (TextView)itemView.findViewById(R.id.life_button);
                    } else { //normal
                        itemView = LayoutInflater.from(mContext).inflate(R.layout.life_item_edu_small, container, false);
                        button = (TextView)itemView.findViewById(R.id.life_button);
                    }

                    // Small tiles add a tag line, filled from debt_info.
                    TextView tag = (TextView)itemView.findViewById(R.id.life_tag);
                    TextView title = (TextView)itemView.findViewById(R.id.life_title);
                    TextView value = (TextView)itemView.findViewById(R.id.life_value);
                    TextView desc = (TextView)itemView.findViewById(R.id.life_desc);

                    //set data
                    LifeTextUtils.setTextOrHide(tag, item.debt_info, 4);
                    LifeTextUtils.setTextOrHide(title, item.title, 4);
                    boolean isBolder = LifeTextUtils.isLifeEyeClickEnabled() | LifeTextUtils.lifeEyeEnabled;
                    if (ViewUtils.isDigits(item.value)) {
                        int topPadding = value.getPaddingTop() + DisplayUtils.dip2px(mContext, 5);
                        value.setPadding(value.getPaddingLeft(), topPadding, value.getPaddingRight(), value.getPaddingBottom());
                        LifeTextUtils.applyMarkupSpans(value, item.value, isBolder, 27, null);
                    } else {
                        LifeTextUtils.applyMarkupSpans(value, item.value, isBolder, 31, null);
                    }

                    LifeTextUtils.setMaskedText(desc, item.desc);

                    if (TextUtils.isEmpty(item.value)) {
                        LifeTextUtils.setVisibility(value, View.INVISIBLE);
                    }

                    if (TextUtils.isEmpty(item.desc)) {
                        LifeTextUtils.setVisibility(desc, View.INVISIBLE);
                    }

                    if (item.buttons != null && item.buttons.length > 0 && !TextUtils.isEmpty(item.buttons[0].label) && button != null) {
                        LifeTextUtils.setVisibility(button, View.VISIBLE);
                        LifeTextUtils.setTextOrHide(button, item.buttons[0].label);
                        if (!TextUtils.equals(item.overdue, "1")) { //set normal button status
                            StateListDrawable colors = LifeTextUtils.createPressedDrawable(DisplayUtils.dip2px(mContext, 22), item.buttons[0].colors);
                            if (colors != null) {
                                button.setBackgroundDrawable(colors);
                            } else {
                                button.setBackgroundResource(R.drawable.life_umoney_button_blue);
                            }
                        }
                        button.setTag(item.buttons[0]);
                        button.setOnClickListener(LifeEducationCard.this);
                    } else {
                        LifeTextUtils.setVisibility(button, View.INVISIBLE);
                    }

                    // Each small tile is half of the display width minus 40dp. For example, a
                    // 360dp display leaves 320dp, so each tile is 160dp wide.
                    int screenWidth = DisplayUtils.getDisplayWidth(mContext) - DisplayUtils.dip2px(mContext, 40);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

                    //add middle view
                    if (index != 0) {
                        // The dashed separator is added before every tile except the first, so two
                        // tiles get exactly one separator between them.
                        View border = LayoutInflater.from(mContext).inflate(R.layout.life_item_edu_dash, container, false);
                        container.addView(border);
                    }

                    //click event
                    itemView.setTag(item);
                    itemView.setOnClickListener(LifeEducationCard.this);

                    //stat
                    WalletStatUtils.onDiscoverShow(item.stat);
                    SensorsStatUtils.trackShowDiscover(item.stat);

                    // Added with the half-width params, whereas the single large tile keeps the
                    // layout params it was inflated with.
                    container.addView(itemView, lp);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null card, a null list or an empty list all give zero rows; otherwise there is one
            // row per entry, so three entries give 3.
            if (mCardData == null || mCardData.list == null || mCardData.list.length <= 0) {
                return 0;
            } else {
                return mCardData.list.length;
            }
        }

        /**
         * Looks up each row view once, when the holder is created, so later binds reuse the
         * references instead of searching the tree again.
         */
        class CardViewHolder extends RecyclerView.ViewHolder {
            static HotRunRedirect hotRunRedirect;

            View root;
            ImageView titleLogo;
            ImageView backgroundImage;
            View topArea;
            TextView titleText;
            LinearLayout labelLayout;
            TextView actionButton; //actionButton and moreText are only one visiable
            TextView moreText;
            View divider;
            /**
             * Container that addItemViews fills with debt tiles.
             */
            LinearLayout relayLayout;

            public CardViewHolder(View view) {
                super(view);
                root = view;
                titleLogo = (ImageView)root.findViewById(R.id.life_umoney_title_logo);
                backgroundImage = (ImageView)root.findViewById(R.id.life_umoney_background);
                topArea = root.findViewById(R.id.life_umoney_top);
                titleText = (TextView)root.findViewById(R.id.life_umoney_title);
                labelLayout = (LinearLayout)root.findViewById(R.id.life_umoney_label);
                actionButton = (TextView)root.findViewById(R.id.life_umoney_button);
                moreText = (TextView)root.findViewById(R.id.life_umoney_more);
                divider = root.findViewById(R.id.life_umoney_line);
                relayLayout = (LinearLayout)root.findViewById(R.id.life_umoney_relay);
            }
        }
    }

    /**
     * Adds spacingDp below every row except the last.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        static HotRunRedirect hotRunRedirect;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (hotRunRedirect != null
                    && HotRunProxy.isSupport("a:(Landroid/graphics/Rect;Landroid/view/View;Landroid/support/v7/widget/RecyclerView;Landroid/support/v7/widget/RecyclerView$s;)V",
                    hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Landroid/graphics/Rect;Landroid/view/View;Landroid/support/v7/widget/RecyclerView;Landroid/support/v7/widget/RecyclerView$s;)V",
                        new Object[]{this, outRect, view, parent, state}, hotRunRedirect);
                return;
            }

            // With 3 rows, positions 0 and 1 get a 10dp bottom offset, while position 2, equal to
            // count − 1, gets none.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, DisplayUtils.dip2px(mContext, spacingDp));
            }
        }
    }
}
