/*
 * Shows a grid of named items from data.list under a title, plus an optional nested JdCard in
 * con_round_shadow whenever data.getJD() returns a card. A group_layout of "42" switches on a
 * styled mode that changes the grid background and span layout and hides item descriptions.
 * isStyledGrid carries that choice from setContainerData to updateLayoutManager and to every
 * holder bind. Items without a name are dropped, and the adapter shows at most 12. Clicks on
 * allowed items go to the card, with the item as the view tag.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class LifeWideCard extends LifeServiceBaseCard {
    List<LifeServiceResponse.LifeItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private InviteAdapter adapter;
    private LinearLayout jdContainer;
    private JdCard jdCard;
    /**
     * Set by setContainerData before the adapter is notified, so holder binds read the current
     * card's layout choice.
     */
    private boolean isStyledGrid;

    public LifeWideCard(View itemView) {
        super(itemView);
        mContainer = (ViewGroup) itemView;

        LinearLayout layout = (LinearLayout) itemView;
        View titleView = getTitle();

        adapter = new InviteAdapter();
        recyclerView = (RecyclerView) layout.findViewById(R.id.item_recyclerview);
        // Bottom padding of 25dp, converted to pixels, below the grid.
        recyclerView.setPadding(0, 0, 0, DisplayUtils.dip2px(mContext, 25));
        // Replaced by updateLayoutManager on each bind; this manager only serves until the first
        // setContainerData.
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));

        recyclerView.setAdapter(adapter);
        layout.addView(titleView, 0);

        jdContainer = (LinearLayout) itemView.findViewById(R.id.con_round_shadow);
    }


    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard data) {

        items.clear();
        // Only the exact string "42" enables the styled grid; null or any other value gives the
        // plain three-column grid.
        isStyledGrid = TextUtils.equals("42", data.group_layout);
        if (isStyledGrid) {
            recyclerView.setBackgroundColor(Color.parseColor("#FCFCFC"));
        } else {
            recyclerView.setBackgroundColor(Color.WHITE);
        }

        // Keeps non-null items with a non-empty name, in their original order, using the same test
        // as hasValidItems.
        for (int i = 0; i < data.list.length; i++) {
            if (data.list[i] != null && !TextUtils.isEmpty(data.list[i].name)) {
                items.add(data.list[i]);
            }
        }
        // The layout manager is swapped before notifyDataSetChanged, so the rebuilt list is laid
        // out with this card's span rules.
        updateLayoutManager();
        adapter.notifyDataSetChanged();

        // The nested JdCard is built once, on the first data whose getJD() is non-null, and then
        // reused. Later data without one passes null to its setData instead of removing the view.
        if (data.getJD() != null) {
            if (jdCard == null) {
                jdCard = new JdCard(LayoutInflater.from(mContext).inflate(R.layout.life_card_jd, jdContainer, false));
                jdContainer.addView(jdCard.itemView);
            }
            jdCard.setData(data.getJD(), getAdapterPosition());
        } else if (jdCard != null) {
            jdCard.setData(null, getAdapterPosition());
        }

    }

    /**
     * 根据数据是否精选布局，选择不同的布局管理器
     */
    private void updateLayoutManager() {
        if (isStyledGrid) {
            GridLayoutManager guideManager = new GridLayoutManager(mContext, 12);
            guideManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Styled spans out of 12: a size divisible by 4 gives span 3 (four per row);
                    // otherwise a size divisible by 3 gives span 4 (three per row); otherwise 6 or
                    // more items give span 3, and anything else gives span 4. The full list size
                    // is used, not the count capped at 12. Examples: 9 items give span 4; 7 items
                    // give 7 / 3 = 2 > 1, so span 3; 5 items give span 4.
                    if (position < items.size()) {
                        if (items.size() % 4 == 0) {
                            return 3;
                        } else if (items.size() % 3 == 0) {
                            return 4;
                        } else if (items.size() / 3 > 1) {
                            return 3;
                        } else {
                            return 4;
                        }
                    } else {
                        return 4;
                    }
                }
            });
            recyclerView.setLayoutManager(guideManager);
        } else {
            // Plain mode: three equal columns.
            GridLayoutManager guideManager = new GridLayoutManager(mContext, 3);
            recyclerView.setLayoutManager(guideManager);
        }
    }


    @Override
    protected boolean isCardDataValid(LifeServiceResponse.LifeCard card) {
        // only if the base check passes & at least one item has a name, we'll show the card
        return super.isCardDataValid(card) && hasValidItems(card);
    }

    private boolean hasValidItems(@NonNull LifeServiceResponse.LifeCard card) {
        for (int i = 0; i < card.list.length; i++) {
            if (card.list[i] != null && !TextUtils.isEmpty(card.list[i].name)) {
                //如果name不为空，说明列表中包含有效数据
                return true;
            }
        }
        return false;
    }


    class InviteHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView badgeView;
        private TextView descView;

        public InviteHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.life_item_img);
            titleView = (TextView) itemView.findViewById(R.id.life_item_title);
            badgeView = (TextView) itemView.findViewById(R.id.life_item_badge);
            descView = (TextView) itemView.findViewById(R.id.life_item_desc);
        }

        public void bind(@NonNull LifeServiceResponse.LifeItem item) {

            // An empty name hides the title as INVISIBLE, keeping its space. In styled mode the
            // description is always GONE.
            LifeTextUtils.setTextOrHide(titleView, item.name, View.INVISIBLE);
            if (isStyledGrid) {
                LifeTextUtils.setVisibility(descView, View.GONE);
            } else {
                LifeTextUtils.setTextOrHide(descView, item.desc, View.INVISIBLE);
            }
            LifeTextUtils.setTextOrHide(badgeView, item.badge);

            //logo
            loadIcon(item.icon);

            // 如果项不可点击，填充限制项
            if (!AccountNavigator.isSchemeAllowed(item.type, item.link_addr)) {
                // Items that are not allowed get no click listener and half-transparent text. The
                // other branch sets alpha back to 1 because holders are reused across items.
                ViewUtils.applyPressEffect(itemView, 1.0f);
                titleView.setAlpha(0.5f);
                descView.setAlpha(0.5f);
                itemView.setOnClickListener(null);
            } else {
                ViewUtils.applyPressEffect(itemView);
                titleView.setAlpha(1f);
                descView.setAlpha(1f);
                itemView.setOnClickListener(LifeWideCard.this);
            }
            // The tag is set in both branches, whether or not the item is clickable.
            itemView.setTag(item);

            // 统计发现子项曝光
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }

        private void loadIcon(String url) {
            // The same round default icon serves as the placeholder and as the image after a
            // failed load.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.life_icon_default_round)
                    .placeholder(R.drawable.life_icon_default_round);
            Glide.with(imageView)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    class InviteAdapter extends RecyclerView.Adapter<InviteHolder> {

        @Override
        public InviteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(InviteHolder holder, int position) {
            bindItem(holder, position);
        }

        public InviteHolder createItem(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the root view's XML layout parameters are not applied.
            return new InviteHolder(LayoutInflater.from(mContext).inflate(R.layout.life_item_invite, null));
        }

        public void bindItem(InviteHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            // Caps the grid at 12 entries, and items past the twelfth are never bound. Example: 15
            // named items show 12.
            return items.size() <= 12 ? items.size() : 12;
        }
    }


}
