/*
 * Shows a horizontal strip of items from card.list under a title taken from group_name.
 * setContainerData keeps only non-null items that have a logo. JdAdapter uses a full item layout
 * for entries with a title and a compact "more" layout for entries without one. Both holders load
 * the logo with Glide, tag their root view with the item and send clicks to the card. The card
 * counts as valid only when the base check passes, some item has a logo and JdKeplerManager
 * reports it is initialized.
 */
package unnamed;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class JdCard extends LifeServiceBaseCard {
    /**
     * View type for entries whose title is empty; other entries use the adapter's default type 0.
     * It is static and not final, so all instances share it.
     */
    static int VIEW_TYPE_MORE = 1;
    /**
     * Entries bound to the adapter, rebuilt on each setContainerData.
     */
    private List<LifeServiceResponse.LifeItem> items = new ArrayList<>();
    private TextView titleView;
    private JdAdapter adapter;

    public JdCard(View itemView) {
        super(itemView);
        mContainer = (ViewGroup) itemView;

        // Horizontal list, with edge and inner gaps supplied by ItemSpacingDecoration.
        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        adapter = new JdAdapter();
        recyclerView.setAdapter(adapter);
        // title
        titleView = (TextView) itemView.findViewById(R.id.life_title);
    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard card) {
        // The third argument makes a hidden title INVISIBLE rather than GONE, so it keeps its
        // space.
        LifeTextUtils.setTextOrHide(titleView, card.group_name, View.INVISIBLE);
        items.clear();
        // Drops null entries and entries without a logo, keeping the order of the rest.
        for (int i = 0; i < card.list.length; i++) {
            if (card.list[i] != null && !TextUtils.isEmpty(card.list[i].logo)) {
                items.add(card.list[i]);
            }
        }
        adapter.notifyDataSetChanged();
    }

    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Pixel values converted from 8dp and 16dp once, when the decoration is created.
         */
        private int innerSpacing = DisplayUtils.dip2px(mContext, 8);
        private int edgeSpacing = DisplayUtils.dip2px(mContext, 16);

        public ItemSpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // First item: 16dp before it and 8dp after. Last item: 16dp after. Others: 8dp after.
            // Example with three items: 16, A, 8, B, 8, C, 16. A single item matches the first
            // case, so its trailing gap is 8dp, not 16dp.
            int position = parent.getChildLayoutPosition(view);
            if (position == 0) {
                outRect.left = edgeSpacing;
                outRect.right = innerSpacing;
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.right = edgeSpacing;
            } else {
                outRect.right = innerSpacing;
            }
        }
    }

    @Override
    protected boolean isCardDataValid(LifeServiceResponse.LifeCard card) {
        // hasLogoItems uses the same test as the filter in setContainerData, so a valid card binds
        // at least one entry.
        return super.isCardDataValid(card) && hasLogoItems(card) && !JdKeplerManager.isNotInitialized();
    }

    private boolean hasLogoItems(@NonNull LifeServiceResponse.LifeCard card) {
        for (int i = 0; i < card.list.length; i++) {
            if (card.list[i] != null && !TextUtils.isEmpty(card.list[i].logo)) {
                return true;
            }
        }
        return false;
    }

    public class JdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_MORE) {
                return new JdMoreHolder(LayoutInflater.from(mContext).inflate(R.layout.life_item_jd_more, parent, false));
            }
            return new JdItemHolder(LayoutInflater.from(mContext).inflate(R.layout.life_item_jd, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both holder types bind the item at this position; the instanceof checks pick the
            // matching bind method.
            LifeServiceResponse.LifeItem item = items.get(position);
            if (holder instanceof JdItemHolder) {
                ((JdItemHolder) holder).bind(item);
            } else if (holder instanceof JdMoreHolder) {
                ((JdMoreHolder) holder).bind(item);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // An empty title selects the "more" layout; otherwise it returns
            // RecyclerView.Adapter's default type, 0.
            if (TextUtils.isEmpty(items.get(position).title)) {
                return VIEW_TYPE_MORE;
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * Holder for titled entries: logo, price text taken from title, and a struck-through value.
     */
    public class JdItemHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView priceView, descView;
        private View rootView;

        public JdItemHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.life_img);
            priceView = (TextView) itemView.findViewById(R.id.life_price);
            descView = (TextView) itemView.findViewById(R.id.life_desc);
            rootView = itemView.findViewById(com.sylara.umoney.R.id.root);
        }

        public void bind(LifeServiceResponse.LifeItem item) {
            // Both listener callbacks put the default icon in the view and return false, so Glide
            // still goes on to deliver its result to the ImageView as usual.
            Glide.with(imageView)
                    .load(item.logo)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.life_icon_default);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.life_icon_default);
                            return false;
                        }
                    })
                    .into(imageView);
            // The item's title goes into the price view and is hidden as INVISIBLE when empty, so
            // the row keeps its height.
            LifeTextUtils.setTextOrHide(priceView, item.title, View.INVISIBLE);

            if (TextUtils.isEmpty(item.value)) {
                LifeTextUtils.setVisibility(descView, View.INVISIBLE);
            } else {
                // A strikethrough span covers the whole value text, from 0 to its length. An empty
                // value instead hides the view as INVISIBLE.
                SpannableString spannableString = new SpannableString(item.value);
                StrikethroughSpan stykeSpan = new StrikethroughSpan();
                spannableString.setSpan(stykeSpan, 0, item.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descView.setText(spannableString);
                LifeTextUtils.setVisibility(descView, View.VISIBLE);
            }

            rootView.setTag(item);
            // The click listener is set for every item. Only the press effect depends on
            // isSchemeAllowed: 1.0f is passed when the scheme is not allowed.
            rootView.setOnClickListener(JdCard.this);
            if (AccountNavigator.isSchemeAllowed(item.type, item.link_addr)) {
                ViewUtils.applyPressEffect(rootView);
            } else {
                ViewUtils.applyPressEffect(rootView, 1.0f);
            }

            // Exposure is reported on each bind, so a recycled item that is bound again reports
            // again.
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }
    }

    /**
     * Compact holder for entries without a title: it handles only the logo, the click tag and the
     * exposure report.
     */
    public class JdMoreHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private View rootView;

        public JdMoreHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.life_img);
            rootView = itemView.findViewById(com.sylara.umoney.R.id.root);
        }

        public void bind(LifeServiceResponse.LifeItem item) {
            // Same image load and listener as JdItemHolder, including the default icon set in both
            // callbacks.
            Glide.with(imageView)
                    .load(item.logo)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.life_icon_default);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.life_icon_default);
                            return false;
                        }
                    })
                    .into(imageView);

            rootView.setTag(item);
            rootView.setOnClickListener(JdCard.this);
            if (AccountNavigator.isSchemeAllowed(item.type, item.link_addr)) {
                ViewUtils.applyPressEffect(rootView);
            } else {
                ViewUtils.applyPressEffect(rootView, 1.0f);
            }

            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }
    }
}
