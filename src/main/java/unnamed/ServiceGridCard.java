/*
 * Shows a titled two-column grid of service entries taken from one LifeCard. setContainerData
 * copies every list entry and drops the last one when the count is odd, so every row is full;
 * isCardDataValid requires at least two entries. Each bound cell shows a name, the first non-empty
 * description, a logo and an optional corner badge. The badge is loaded into a per-holder Glide
 * target that is cleared on rebind. Entries keyed "moreProduct" are dimmed and not clickable,
 * while the others pass their item to the card's click handler through the view tag.
 */
package unnamed;

import android.support.annotation.Nullable;

import android.support.annotation.NonNull;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceGridCard extends LifeServiceBaseCard {
    private static final int SPAN_COUNT = 2;
    private ServiceAdapter adapter;
    private LinearLayout container;
    /**
     * Entries shown by the adapter, rebuilt in place on each setContainerData call.
     */
    private List<LifeServiceResponse.LifeItem> items = new ArrayList<>();

    public ServiceGridCard(View view) {
        super(view);
        mContainer = (ViewGroup) view;
        container = (LinearLayout) view;
        RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.item_recyclerview);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));
        adapter = new ServiceAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ServiceDividerDecoration());
        recyclerView.setNestedScrollingEnabled(false);
        container.addView(getTitle(), 0);

    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData) {
        items.clear();
        // Entries are copied as they are, nulls included, and bindItem later skips the nulls; list
        // must be non-null.
        Collections.addAll(items, cardData.list);
        // Example: five entries become four, giving two full rows.
        if (items.size() % 2 == 1) {
            items.remove(items.size() - 1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isCardDataValid(LifeServiceResponse.LifeCard cardData) {
        // Fewer than two entries make the card invalid; with a single entry, the odd-count trim
        // above would leave nothing.
        return super.isCardDataValid(cardData) && cardData.list.length >= 2;
    }

    /**
     * 网格中每项的分割线
     */
    class ServiceDividerDecoration extends RecyclerView.ItemDecoration {

        private static final int VERTICAL_DIVIDER_HEIGHT = 1;//竖直分割线高度
        private static final int HORIZONTAL_DIVIDER_HEIGHT = 1;//水平分割线高度

        private Paint paint = new Paint();

        public ServiceDividerDecoration() {
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ECF0F8"));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Left-column children sit at even indices, and each gets a one-pixel strip just
            // inside its right edge. Example: four children get strips on indices 0 and 2.
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (i % 2 == 1) {
                    continue;
                }
                c.drawRect(new Rect(parent.getChildAt(i).getRight() - VERTICAL_DIVIDER_HEIGHT, parent.getChildAt(i).getTop(), parent.getChildAt(i).getRight(), parent.getChildAt(i).getBottom()), paint);
            }

            // Starts at index 2, the first cell of the second visible row, and moves one row per
            // step; a row is handled only when both of its cells are laid out.
            for (int j = 2; j < parent.getChildCount(); j += SPAN_COUNT) {
                if (parent.getChildAt(j) != null && parent.getChildAt(j + SPAN_COUNT - 1) != null) {
                    c.drawRect(new Rect(parent.getChildAt(j).getLeft(), parent.getChildAt(j).getTop(), parent.getChildAt(j + SPAN_COUNT - 1).getRight(), parent.getChildAt(j + SPAN_COUNT - 1).getTop() - HORIZONTAL_DIVIDER_HEIGHT), paint);
                }
            }
        }
    }

    class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ServiceViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.life_item_service, parent, false);
            return new ServiceViewHolder(view);
        }

        public void bindItem(final ServiceViewHolder holder, int position) {
            // Out-of-range positions and null entries return early without touching the holder's
            // views.
            if (position >= items.size()) {
                return;
            }
            final LifeServiceResponse.LifeItem item = items.get(position);
            if (item == null) {
                return;
            }
            //产品名称
            LifeTextUtils.setTextOrHide(holder.name, item.name);
            //describe descs
            String desc = "";
            // Only the first non-empty description is used, and later ones are ignored.
            if (item.descs != null) {
                for (int i = 0; i < item.descs.length; i++) {
                    if (!TextUtils.isEmpty(item.descs[i])) {
                        desc = item.descs[i];
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(desc)) {
                LifeTextUtils.setTextOrHide(holder.desc, desc);
            } else {
                // A blank placeholder kept INVISIBLE holds the description line's space so the
                // cells stay aligned.
                holder.desc.setText(" ");
                LifeTextUtils.setVisibility(holder.desc, View.INVISIBLE);
            }

            //图标
            Glide.with(mContext)
                    .load(item.logo)
                    .into(holder.logo);

            //角标
            if (holder.tagTarget != null) {
                // The earlier badge request is cleared first so a late result for the holder's
                // previous item cannot land on the reused view.
                Glide.with(mContext).clear(holder.tagTarget);
                holder.tagTarget = null;
            }
            if (TextUtils.isEmpty(item.label)) {
                // This item has no badge, so the tag view is hidden.
                holder.tag.setVisibility(View.GONE);
            } else {
                // The badge becomes visible only when its image is ready, and placeholder and
                // error are both transparent. into returns the target, which is kept so it can be
                // cleared on the next bind.
                holder.tagTarget = Glide.with(mContext)
                        .load(item.label)
                        .apply(new RequestOptions()
                                .placeholder(R.color.transparent)
                                .error(R.color.transparent))
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                applyDrawable((Drawable) resource, transition);
                            }

                            public void applyDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                holder.tag.setVisibility(View.VISIBLE);
                                holder.tag.setImageDrawable(resource);
                            }
                        });
            }

            //监听
            if (TextUtils.equals("moreProduct", item.key)) {
                // The more-products entry gets no click or touch listener and half opacity. Both
                // branches set alpha so a recycled holder does not keep the other state.
                holder.root.setOnClickListener(null);
                holder.root.setOnTouchListener(null);
                holder.root.setAlpha(0.5f);
            } else {
                // The item travels in the tag so the card's click handler knows which entry was
                // tapped.
                holder.root.setTag(item);
                holder.root.setOnClickListener(ServiceGridCard.this);
                ViewUtils.applyPressEffect(holder.root);
                holder.root.setAlpha(1f);
            }

            //埋点
            WalletStatUtils.onDiscoverShow(item.stat);
            // Show stats are sent on every bind, the dimmed entry included.
            SensorsStatUtils.trackShowDiscover(item.stat);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        class ServiceViewHolder extends RecyclerView.ViewHolder {
            View root;
            View layout;
            TextView name;
            TextView desc;
            ImageView logo;
            ImageView tag;
            /**
             * Badge request for the item this holder currently shows; it is cleared and replaced
             * on each bind.
             */
            SimpleTarget tagTarget;

            public ServiceViewHolder(View view) {
                super(view);
                root = view;
                layout = root.findViewById(R.id.life_item_layout);
                name = (TextView) root.findViewById(R.id.life_item_name);
                desc = (TextView) root.findViewById(R.id.life_item_desc0);
                logo = (ImageView) root.findViewById(R.id.life_item_back);
                tag = (ImageView) root.findViewById(R.id.life_item_tag);
            }
        }
    }
}
