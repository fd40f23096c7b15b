/*
 * Shows a card of life items as a two-column grid whose cells each load a background image. The
 * card has two looks: a plain card with title, shadow and white panel, or, when the card carries a
 * group background image, a transparent card with no title drawn over that image. The constructor
 * inserts the padded title, inflates the grid into the shadow container and attaches
 * InviteAdapter, which reads the items list by position. render refills the list, switches the
 * look and starts or cancels the group image load before rebinding. Both render and bindHolder
 * keep their current Glide target, so a later call can cancel the earlier load.
 */
package unnamed;

import android.support.annotation.Nullable;

import android.support.annotation.NonNull;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class InviteCard extends LifeBaseCard {

    /**
     * Outer frame whose background switches between the shadow drawable and transparent.
     */
    private View holderFrame;
    private ViewGroup shadowContainer;
    private List<DiscoverResponse.LifeItem> items = new ArrayList<>();
    private InviteAdapter adapter;
    /**
     * Target of the latest group background load. It is null before the first render and after a
     * render without a group image.
     */
    private SimpleTarget backgroundTarget;

    public InviteCard(View v) {
        super(v);

        container = (ViewGroup) v.findViewById(R.id.finance_holder_linear);
        holderFrame = v.findViewById(R.id.finance_holder_frame);
        shadowContainer = v.findViewById(R.id.con_round_shadow);

        getTitleLayout().setPadding(DisplayUtils.dip2px(context, 20), getTitleLayout().getPaddingTop(),
                0, getTitleLayout().getPaddingBottom());

        setTitleWithoutLogin(true);
        container.addView(getTitleLayout(), 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.life_card_invite, shadowContainer, true);

        RecyclerView recyclerView = shadowContainer.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new InviteSpacingDecoration());

        adapter = new InviteAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void render(@NonNull DiscoverResponse.LifeCard card) {
        items.clear();
        // Null entries are dropped, and a null or empty list gives no cells. The resulting item
        // count picks the fixed height below.
        if (card != null && card.list != null && card.list.length > 0) {
            for (DiscoverResponse.LifeItem item : card.list) {
                if (item != null) {
                    items.add(item);
                }
            }
        }

        // A group background image switches to a transparent, title-less layout with an 80 dp top
        // inset where the image shows through. An earlier render's load is cleared first.
        if (backgroundTarget != null) {
            Glide.with(context).clear(backgroundTarget);
            backgroundTarget = null;
        }
        if (!TextUtils.isEmpty(card.group_background_img)) {
            LifeTextUtils.setVisibility(getTitleLayout(), View.GONE);
            holderFrame.setBackgroundResource(R.color.transparent);
            shadowContainer.setBackgroundResource(R.color.transparent);
            container.setPadding(0, DisplayUtils.dip2px(context, 80), 0, 0);

            // The fixed heights follow the row count of the two-column grid: 1 or 2 items make one
            // row and get 210 dp, 3 or 4 items make two rows and get 305 dp, and 5 or more wrap
            // their content. With 0 items the height is still 210 dp.
            if (items.size() < 3) {
                container.getLayoutParams().height = DisplayUtils.dip2px(context, 210);
            } else if (items.size() < 5) {
                container.getLayoutParams().height = DisplayUtils.dip2px(context, 305);
            } else {
                container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // The loaded image becomes the container's background, behind the 80 dp inset and the
            // grid.
            backgroundTarget = Glide.with(context).load(card.group_background_img).apply(new RequestOptions()).into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    applyBackground((Drawable) resource, transition);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    // The placeholder is applied only to a container with no background, so an
                    // image left from an earlier render stays until the new one arrives.
                    if (container.getBackground() == null) {
                        container.setBackground(placeholder);
                    }
                }

                public void applyBackground(@NonNull Drawable background, @Nullable Transition<? super Drawable> transition) {
                    container.setBackground(background);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed load replaces the background with the error drawable, which may be
                    // null and then clears the background.
                    container.setBackground(errorDrawable);
                }
            });

        } else {
            // Resets everything the image branch changes: title, frame and panel backgrounds,
            // container background, padding and height. A card shown with an image and then
            // rendered without one therefore returns to the plain look.
            LifeTextUtils.setVisibility(getTitleLayout(), View.VISIBLE);
            holderFrame.setBackgroundResource(R.drawable.life_shadow_round);
            shadowContainer.setBackgroundResource(R.color.white);
            container.setBackgroundResource(R.color.transparent);
            int padding = DisplayUtils.dip2px(context, 20);
            container.setPadding(0, 0, 0, padding);
            container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        adapter.notifyDataSetChanged();
    }

    class InviteAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((InviteHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public InviteHolder createHolder(ViewGroup parent, int viewType) {
            // Uses the card's inflater field; the constructor's local inflater is not in scope
            // here.
            return new InviteHolder(inflater.inflate(R.layout.life_item_fuli, parent, false));
        }

        public void bindHolder(InviteHolder holder, int position) {
            // A position past the list leaves the holder as it was.
            if (position >= items.size()) {
                return;
            }
            DiscoverResponse.LifeItem item = items.get(position);

            // Each bind starts a new load into an anonymous target; the holder's earlier load is
            // cleared first so it cannot set the background of a recycled holder.
            if (holder.bgTarget != null) {
                Glide.with(context).clear(holder.bgTarget);
            }
            // The new target is stored on the holder before the load completes, so the next bind
            // of this holder can clear it.
            holder.bgTarget = Glide.with(context).load(item.background_img).into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    applyBackground((Drawable) resource, transition);
                }

                public void applyBackground(@NonNull Drawable background, @Nullable Transition<? super Drawable> transition) {
                    holder.layout.setBackground(background);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // On failure the layout gets the default color in place of an image.
                    holder.layout.setBackgroundColor(context.getResources().getColor(R.color.discover_default));
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // When Glide calls onStart on this target, the layout is also reset to the
                    // default color.
                    holder.layout.setBackgroundColor(context.getResources().getColor(R.color.discover_default));
                }
            });

            LifeTextUtils.setMaskedText(holder.name, item.name);
            LifeTextUtils.setMaskedText(holder.desc, item.desc);

            // INVISIBLE rather than GONE keeps the empty text's space in the cell.
            if (TextUtils.isEmpty(item.name)) {
                LifeTextUtils.setVisibility(holder.name, View.INVISIBLE);
            }
            if (TextUtils.isEmpty(item.desc)) {
                LifeTextUtils.setVisibility(holder.desc, View.INVISIBLE);
            }

            holder.root.setTag(item);
            holder.root.setOnClickListener(InviteCard.this);
            // Every cell sends clicks to the card; only the press-effect call differs for items
            // that are not clickable.
            if (item.isClickable()) {
                ViewUtils.applyPressEffect(holder.root);
            } else {
                ViewUtils.applyPressEffect(holder.root, 1F);
            }

            // Sent on each bind, so rebinding reports an item again.
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class InviteHolder extends RecyclerView.ViewHolder {
            View root;
            View layout;
            TextView name;
            TextView desc;
            /**
             * The holder's latest background load, kept so a rebind can clear it.
             */
            SimpleTarget bgTarget;

            public InviteHolder(View v) {
                super(v);
                root = v;
                layout = root.findViewById(R.id.life_item_layout);
                name = root.findViewById(R.id.life_name);
                desc = root.findViewById(R.id.life_desc);
            }

        }
    }

    class InviteSpacingDecoration extends RecyclerView.ItemDecoration {

        private int gap = DisplayUtils.dip2px(context, 10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            // outer edges of the two-column grid get the full gap, inner edges half of it
            int gapTop = position <= 1 ? gap : gap / 2;
            // With gap 10 px and 3 items, count - (2 - 1) = 2, so only position 2 gets 10 px
            // below. Positions 0 and 1 get 10 px above and 5 px below, and position 2 gets 5 px
            // above, making 10 px between the rows.
            int gapBottom = position >= count - (2 - (count % 2)) ? gap : gap / 2;
            // Even positions are the left column, so neighbours share 5 + 5 = 10 px between them,
            // matching the outer edges.
            int gapLeft = position % 2 == 0 ? gap : gap / 2;
            int gapRight = position % 2 == 1 ? gap : gap / 2;

            outRect.set(gapLeft, gapTop, gapRight, gapBottom);
        }
    }

}
