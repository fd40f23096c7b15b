/*
 * Adapter for a card's grid of life items. It inflates one cell per item, has SelectHolder hide
 * cells whose item is null, has an icon that is not a network URL, or lacks a link or type, and
 * sets the card as each cell's click listener. SelectHolder sends show stats, sets the masked
 * title and loads the icon with Glide, hiding the title when the icon fails to load.
 * SelectSpacingDecoration splits a horizontal gap across grid columns so that the outer cells sit
 * flush with the grid's edges.
 */
package unnamed;

import android.support.annotation.Nullable;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

import java.util.List;

public class SelectAdapter extends RecyclerView.Adapter {

    /**
     * The list is kept by reference, not copied: the owner changes it and calls
     * notifyDataSetChanged to update the grid.
     */
    private List<DiscoverResponse.LifeItem> items;
    private LifeBaseCard card;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SelectHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SelectAdapter(LifeBaseCard card, List<DiscoverResponse.LifeItem> items) {
        this.card = card;
        this.items = items;
        inflater = LayoutInflater.from(card.context);
    }

    public SelectHolder createHolder(ViewGroup parent, int viewType) {
        return new SelectHolder(inflater.inflate(R.layout.loan_card_feed_item_select, parent, false));
    }

    public void bindHolder(SelectHolder holder, int position) {
        holder.bind(items.get(position));
        // The card receives clicks on this cell and can read the item from the tag that bind sets
        // on valid items.
        if (holder.root != null) {
            holder.root.setOnClickListener(card);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SelectSpacingDecoration extends RecyclerView.ItemDecoration {
        private int sideGap;
        private int bottomGap;
        private int spanCount;

        public SelectSpacingDecoration(int horizontalGap, int verticalGap, int spanCount) {
            // Each cell gives up a share of the inner gaps. With horizontalGap 10 px and spanCount
            // 2, sideGap is 10 * 1 / 2 = 5, and the first column's right 5 plus the second
            // column's left 5 make the 10 px gap. spanCount must be at least 1, or this divides by
            // zero.
            this.sideGap = horizontalGap * (spanCount - 1) / spanCount;
            this.bottomGap = verticalGap;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every cell, including the last row, gets the vertical gap below it.
            outRect.bottom = bottomGap;
            if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                //第一列
                outRect.left = 0;
                outRect.right = sideGap;
            } else if (parent.getChildLayoutPosition(view) % spanCount == (spanCount - 1)) {
                //最后一列
                outRect.left = sideGap;
                outRect.right = 0;
            } else {
                // With 3 columns and horizontalGap 9 px, sideGap is 6. Column 0's right 6 plus
                // column 1's left 3 gives 9, and so does column 1's right 3 plus column 2's left
                // 6.
                outRect.left = sideGap / 2;
                outRect.right = sideGap / 2;
            }
        }
    }

    static class SelectHolder extends RecyclerView.ViewHolder {
        protected View root;
        private ImageView icon;
        private TextView title;

        /**
         * One options object per holder, reused for every icon load this holder makes.
         */
        RequestOptions options;

        public SelectHolder(View v) {
            super(v);
            root = v;
            bindViews(v);
            options = new RequestOptions();
        }

        public void bindViews(View v) {
            icon = v.findViewById(com.baidu.fsg.api.R.id.icon);
            title = v.findViewById(com.sylara.umoney.R.id.name);
            // The press effect is applied once, when the holder is created, and not on every bind.
            ViewUtils.applyPressEffect(v);

        }

        public void bind(DiscoverResponse.LifeItem item) {
            // Invalid items are hidden before any stat is sent, so only cells that are shown get
            // reported.
            if (item == null
                    || !URLUtil.isNetworkUrl(item.icon)
                    || TextUtils.isEmpty(item.link_addr)
                    || TextUtils.isEmpty(item.type)) {
                // A recycled holder hidden here is set back to VISIBLE by the valid path below.
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            itemView.setTag(item);
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
            LifeTextUtils.setMaskedText(title, item.name);
            //Glide下载icon。如果失败隐藏name
            Glide.with(itemView.getContext())
                    .load(item.icon)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            // Both callbacks return false, so Glide still puts the error drawable
                            // or the loaded image into icon; the listener only toggles the title.
                            title.setVisibility(View.GONE);
                            return false;
                        }

                        public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Shows the title again, undoing a hide left by an earlier failed load
                            // on this recycled holder.
                            title.setVisibility(View.VISIBLE);
                            return false;
                        }

                    }).apply(options.placeholder(R.drawable.discover_feed_select_placeholder)
                    .error(R.drawable.discover_feed_select_placeholder)).into(icon);

        }

    }

}
