/*
 * Builds a card with a horizontal strip of logo items on top and a three-column grid below, both
 * fed by render from one LifeCard. render refills the shared topItems and bottomItems lists and
 * hides each section whose list is empty. It also starts the top strip's background image load,
 * and only then notifies both adapters, which read those lists directly on every bind. Each bound
 * item tags its root view with its LifeItem, sends clicks to this holder and reports a show stat,
 * while render reports the card's own stat. isCardValid rejects every card while JdKeplerManager
 * reports it is not initialized.
 */
package unnamed;

import android.support.annotation.Nullable;

import android.support.annotation.NonNull;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

import java.util.ArrayList;
import java.util.List;

public class JdCardHolder extends LifeBaseCard {

    private RecyclerView bottomRecycler;
    private RecyclerView topRecycler;
    private TopAdapter topAdapter;
    private BottomAdapter bottomAdapter;
    private View topContainer;
    /**
     * Handle of the Glide load for the top background, kept so the next render can clear it before
     * starting another one.
     */
    private SimpleTarget topBackgroundTarget;

    /**
     * Filled by findTopItems on each render and read by TopAdapter, by TopSpacing through the
     * adapter count, and by TopSideItemHolder for its last-position check.
     */
    private List<DiscoverResponse.LifeItem> topItems = new ArrayList<>();

    public JdCardHolder(View itemView) {
        super(itemView);
        // container is not declared here, so it comes from LifeBaseCard; views looked up through
        // it below are found only if they sit inside finance_holder_linear.
        container = (ViewGroup) itemView.findViewById(R.id.finance_holder_linear);

        // Left padding becomes 20dp and right padding zero, while top and bottom padding keep
        // their current values.
        getTitleLayout().setPadding(DisplayUtils.dip2px(context, 20), getTitleLayout().getPaddingTop(), 0, getTitleLayout().getPaddingBottom());
        setTitleWithoutLogin(true);
        // Index 0 puts the title ahead of whatever the container already holds, so it shows above
        // the card content.
        container.addView(getTitleLayout(), 0);

        ViewGroup viewContainer = (ViewGroup) itemView.findViewById(R.id.con_round_shadow);
        // attachToRoot is true, so the card layout goes straight into con_round_shadow; the
        // returned view is not kept, and its children are reached only by the lookups that follow.
        LayoutInflater.from(context).inflate(R.layout.discover_card_jd, viewContainer, true);

        topContainer = container.findViewById(R.id.conTopRecyclerView);

        topRecycler = (RecyclerView) container.findViewById(R.id.topRecyclerView);
        topRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        topRecycler.addItemDecoration(new TopSpacing());
        topAdapter = new TopAdapter();
        topRecycler.setAdapter(topAdapter);

        bottomRecycler = (RecyclerView) container.findViewById(R.id.bottomRecyclerView);
        // Three columns match the cap of three entries kept by findBottomItems, so the bottom grid
        // is at most one row.
        bottomRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        bottomRecycler.addItemDecoration(new BottomGridSpacing());
        bottomAdapter = new BottomAdapter();
        bottomRecycler.setAdapter(bottomAdapter);
    }

    /**
     * Filled by findBottomItems on each render and read by BottomAdapter; it never holds more than
     * three entries.
     */
    private List<DiscoverResponse.LifeItem> bottomItems = new ArrayList<>();

    @Override
    protected void render(@NonNull DiscoverResponse.LifeCard data) {
        findTopItems(data);
        // Clearing the previous request first stops a slow load started for an earlier card from
        // finishing later and replacing the background of this recycled view.
        if (topBackgroundTarget != null) {
            Glide.with(context).clear(topBackgroundTarget);
            topBackgroundTarget = null;
        }
        if (topItems.size() > 0) {
            topContainer.setVisibility(View.VISIBLE);
            // The default drawable is both placeholder and error image, so a failed or empty
            // group_background_img still leaves the default background.
            topBackgroundTarget = Glide.with(context)
                    .load(data.group_background_img).apply(
                    new RequestOptions().placeholder(R.drawable.discover_jd_top_default)
                            .error(R.drawable.discover_jd_top_default))
                    .into(new SimpleTarget() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            // The placeholder is used only while the strip has no background yet,
                            // so rebinding a recycled card keeps the earlier image visible until
                            // the new one arrives instead of flashing the default.
                            if (topRecycler.getBackground() == null) {
                                topRecycler.setBackground(placeholder);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            // The raw SimpleTarget hands over an Object; a Glide load with no type
                            // requested yields a Drawable, which this cast relies on.
                            applyBackground((Drawable) resource, transition);
                        }

                        public void applyBackground(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            topRecycler.setBackground(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure the error drawable, the same default image, replaces any
                            // background left from an earlier card.
                            topRecycler.setBackground(errorDrawable);
                        }
                    });
        } else {
            // An empty top list hides the whole top wrapper, and no background load is started.
            topContainer.setVisibility(View.GONE);
        }
        // Notified after the top list is refilled, since TopAdapter counts and binds straight from
        // topItems.
        topAdapter.notifyDataSetChanged();

        findBottomItems(data);
        // Only the grid itself is hidden when empty, unlike the top section, which hides its
        // wrapper view.
        if (bottomItems.size() > 0) {
            bottomRecycler.setVisibility(View.VISIBLE);
        } else {
            bottomRecycler.setVisibility(View.GONE);
        }
        bottomAdapter.notifyDataSetChanged();

        // Reports the card itself; each item reports its own stat when it is bound.
        WalletStatUtils.onDiscoverShow(data.stat);
        SensorsStatUtils.trackShowDiscover(data.stat);
    }

    /**
     * Takes the first three non-null entries of data.list in order; for a list of A, null, B, C, D
     * the result is A, B, C. A null or empty list leaves bottomItems empty.
     */
    private void findBottomItems(@NonNull DiscoverResponse.LifeCard data) {
        bottomItems.clear();
        if (data != null && data.list != null && data.list.length > 0) {
            for (DiscoverResponse.LifeItem item : data.list) {
                if (bottomItems.size() == 3) {
                    break;
                }
                if (item != null) {
                    bottomItems.add(item);
                }
            }
        }
    }


    /**
     * Keeps every non-null group_product_list entry whose logo is non-empty, with no cap on the
     * count; an entry with a null or empty logo is dropped even if it has a title.
     */
    private void findTopItems(@NonNull DiscoverResponse.LifeCard data) {
        topItems.clear();
        if (data != null && data.group_product_list != null && data.group_product_list.length > 0) {
            for (DiscoverResponse.LifeItem item : data.group_product_list) {
                if (item != null && !TextUtils.isEmpty(item.logo)) {
                    topItems.add(item);
                }
            }
        }
    }

    @Override
    protected boolean isCardValid(DiscoverResponse.LifeCard card) {
        // Passes when the base check passes or group_product_list has at least one entry, in both
        // cases only while JdKeplerManager.isNotInitialized() is false; a card with only group
        // products counts as valid even if the base check rejects it.
        return (super.isCardValid(card) || (card.group_product_list != null && card.group_product_list.length > 0)) && !JdKeplerManager.isNotInitialized();
    }

    /**
     * Picks one of two layouts for each top item from its title, and binds both through the shared
     * TopItemHolderBase.bind.
     */
    class TopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int topType = 1;
        private int sideType = 0;

        @Override
        public int getItemViewType(int position) {
            // An item with no title gets the logo-only side layout; for example side, titled,
            // titled, side items yield types 0, 1, 1, 0.
            if (TextUtils.isEmpty(topItems.get(position).title)) {
                return sideType;
            } else {
                return topType;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((TopItemHolderBase) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        /**
         * Only the two type values from getItemViewType arrive here, each mapped to its own layout
         * and holder class.
         */
        public TopItemHolderBase createHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == sideType) {
                View item = inflater.inflate(R.layout.discover_item_jd_top_side, viewGroup, false);
                return new TopSideItemHolder(item);
            } else if (viewType == topType) {
                View item = inflater.inflate(R.layout.discover_item_jd_top, viewGroup, false);
                return new TopItemHolder(item);
            }
            return null;
        }

        public void bindItem(TopItemHolderBase itemHolder, int position) {
            // A position past the current list is left unbound, so the holder keeps whatever it
            // showed before.
            if(position >= topItems.size() ){//防止数组越界。
                return;
            }
            DiscoverResponse.LifeItem item = topItems.get(position);
            itemHolder.bind(item);
        }

        @Override
        public int getItemCount() {
            return topItems.size();
        }

        /**
         * Common base so bindItem can bind either layout without knowing which holder it got.
         */
        abstract class TopItemHolderBase extends RecyclerView.ViewHolder {

            public TopItemHolderBase(View itemView) {
                super(itemView);
            }

            public abstract void bind(DiscoverResponse.LifeItem item);
        }

        class TopItemHolder extends TopItemHolderBase {
            View root;
            TextView valueView;
            TextView titleView;
            ImageView logo;

            public TopItemHolder(View itemView) {
                super(itemView);
                root = itemView;
                logo = root.findViewById(R.id.logo);
                valueView = root.findViewById(R.id.value);
                titleView = root.findViewById(R.id.title);
                // Strike-through is set once per holder, since every bind reuses the same
                // valueView.
                valueView.setPaintFlags(titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            @Override
            public void bind(DiscoverResponse.LifeItem item) {
                Glide.with(context).load(item
                        .logo)
                        .apply(new RequestOptions().placeholder(R.color.discover_default)
                                .error(R.color.discover_default))
                        .into(logo);
                LifeTextUtils.setMaskedText(valueView, item
                        .value);
                LifeTextUtils.setMaskedText(titleView, item
                        .title);
                root.setTag(item);
                // Clicks go to the card holder itself, which can read the LifeItem back from the
                // tag set just above.
                root.setOnClickListener(JdCardHolder.this);
                // The press effect is chosen on each bind because a reused holder may move from a
                // clickable item to one that is not; non-clickable items get the overload with
                // 1.0f.
                if (item.isClickable()) {
                    ViewUtils.applyPressEffect(root);
                } else {
                    ViewUtils.applyPressEffect(root, 1.0f);
                }
                // Stats fire on every bind, so an item scrolled out and back in is reported again.
                WalletStatUtils.onDiscoverShow(item.stat);
                SensorsStatUtils.trackShowDiscover(item.stat);
            }
        }

        class TopSideItemHolder extends TopItemHolderBase {

            View root;
            ImageView logo;

            public TopSideItemHolder(View itemView) {
                super(itemView);
                root = itemView;
                logo = root.findViewById(R.id.logo);
            }

            @Override
            public void bind(DiscoverResponse.LifeItem item) {
                RequestOptions requestOptions;
                // indexOf scans with equals; the item at the last index gets the right-side
                // default image and all others the left-side one. With five top items, index 4
                // gets discover_jd_right and indices 0 to 3 get discover_jd_left. If equal items
                // repeat, only the first match counts.
                if (topItems.indexOf(item) == topItems.size() - 1) {
                    requestOptions = new RequestOptions().placeholder(R.drawable.discover_jd_right)
                            .error(R.drawable.discover_jd_right);
                } else {
                    requestOptions = new RequestOptions().placeholder(R.drawable.discover_jd_left)
                            .error(R.drawable.discover_jd_left);
                }
                Glide.with(context)
                        .load(item.logo).apply(requestOptions)
                        .into(logo);
                root.setTag(item);
                root.setOnClickListener(JdCardHolder.this);
                if (item.isClickable()) {
                    ViewUtils.applyPressEffect(root);
                } else {
                    ViewUtils.applyPressEffect(root, 1.0f);
                }
                WalletStatUtils.onDiscoverShow(item.stat);
                SensorsStatUtils.trackShowDiscover(item.stat);
            }
        }
    }


    /**
     * Binds each entry of bottomItems into the single bottom layout; there is only one view type.
     */
    class BottomAdapter extends RecyclerView.Adapter<BottomAdapter.BottomItemHolder> {
        @Override
        public void onBindViewHolder(BottomItemHolder itemHolder, int i) {
            bindItem(itemHolder, i);
        }

        @Override
        public BottomItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        public BottomItemHolder createHolder(ViewGroup viewGroup, int viewType) {
            // Inflated against the grid without attaching, so the cell gets the grid's layout
            // params.
            View item = inflater.inflate(R.layout.discover_item_jd_bottom, viewGroup, false);
            return new BottomItemHolder(item);
        }

        public void bindItem(BottomItemHolder itemHolder, int position) {
            // Same guard as the top adapter: an out-of-range position leaves the holder as it was.
            if(position >= bottomItems.size() ){//防止数组越界。
                return;
            }
            DiscoverResponse.LifeItem item = bottomItems.get(position);
            itemHolder.bind(item);
        }

        @Override
        public int getItemCount() {
            return bottomItems.size();
        }

        class BottomItemHolder extends RecyclerView.ViewHolder {
            View itemRoot;
            ImageView backgroundImage;

            public BottomItemHolder(View itemView) {
                super(itemView);
                itemRoot = itemView;
                backgroundImage = itemRoot.findViewById(R.id.background_image);

            }

            /**
             * Bottom cells show only background_img; the item's text fields are not used here.
             */
            public void bind(DiscoverResponse.LifeItem item) {

                Glide.with(context)
                        .load(item.background_img)
                        .apply(new RequestOptions().placeholder(R.color.discover_default)
                                .error(R.color.discover_default))
                        .into(backgroundImage);

                itemRoot.setTag(item);
                itemRoot.setOnClickListener(JdCardHolder.this);
                if (item.isClickable()) {
                    ViewUtils.applyPressEffect(itemRoot);
                } else {
                    ViewUtils.applyPressEffect(itemRoot, 1.0f);
                }
                WalletStatUtils.onDiscoverShow(item.stat);
                SensorsStatUtils.trackShowDiscover(item.stat);
            }
        }


    }


    /**
     * Puts the full edge spacing on the outer side of the first and last top item and half of it
     * on each side between neighbours, so two adjacent halves make about one full gap.
     */
    class TopSpacing extends RecyclerView.ItemDecoration {
        /**
         * Converted to pixels once, when the decoration is created.
         */
        private int edgeSpacing = DisplayUtils.dip2px(context, 6.5f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            // Example with edgeSpacing at 13px and three items: position 0 gets 13 left and 6
            // right, position 1 gets 6 and 6, position 2 gets 6 and 13, since 13 / 2 truncates to
            // 6. A single item gets 13 on both sides.
            int left = childAdapterPosition == 0 ? edgeSpacing : edgeSpacing / 2;
            int right = childAdapterPosition == itemCount - 1 ? edgeSpacing : edgeSpacing / 2;
            outRect.set(left, 0, right, 0);
        }
    }

    /**
     * Fixed offsets for the three grid columns: positions 0 and 2 are the outer cells, and any
     * other position is treated as the middle one.
     */
    class BottomGridSpacing extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();

            int left, right;
            // Each column loses the same 11.6dp in total (10 + 1.6, 1.6 + 10, 5.8 + 5.8), so the
            // three cells keep equal widths while the outer margins are 10dp and each inner gap is
            // 1.6 + 5.8 = 7.4dp.
            if (childAdapterPosition == 0) {
                left = DisplayUtils.dip2px(context, 10f);
                right = DisplayUtils.dip2px(context, 1.6f);
            } else if (childAdapterPosition == 2) {
                left = DisplayUtils.dip2px(context, 1.6f);
                right = DisplayUtils.dip2px(context, 10f);
            } else {
                left = DisplayUtils.dip2px(context, 5.8f);
                right = DisplayUtils.dip2px(context, 5.8f);
            }
            outRect.set(left, 0, right, 0);

        }
    }


}
