/*
 * Shows a card of life items as a two-column grid below a title row. The constructor inserts the
 * padded title at the top of the container, inflates the grid into the shadowed frame and attaches
 * an adapter that reads the card's items list by position. render refills that list and tells the
 * adapter to rebind. Each cell loads its icon with Glide, fills its name and description, and
 * sends clicks to the card itself, with the item as the view's tag. ExclusiveSpacingDecoration
 * spaces the cells by their grid position.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveCard extends LifeBaseCard {

    /**
     * Only render fills this list, and the adapter reads it in place, so the grid changes only
     * through the notifyDataSetChanged call that follows each change.
     */
    private List<DiscoverResponse.LifeItem> items = new ArrayList<>();
    private ExclusiveAdapter adapter;

    public ExclusiveCard(View v) {
        super(v);
        container = (ViewGroup) v.findViewById(R.id.finance_holder_linear);
        ViewGroup holderFrame = v.findViewById(R.id.con_round_shadow);
        getTitleLayout().setPadding(DisplayUtils.dip2px(context, 20), getTitleLayout().getPaddingTop(),
                0, getTitleLayout().getPaddingBottom());

        setTitleWithoutLogin(true);
        // Index 0 puts the title above every child the container already holds.
        container.addView(getTitleLayout(), 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.life_card_invite, holderFrame, true);

        RecyclerView recyclerView = holderFrame.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new ExclusiveSpacingDecoration());
        adapter = new ExclusiveAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void render(@NonNull DiscoverResponse.LifeCard card) {
        items.clear();
        // A null card, a null list or an empty list leaves items empty, so the grid shows no
        // cells. Null entries are dropped, so adapter positions count only real items.
        if (card != null && card.list != null && card.list.length > 0) {
            for (DiscoverResponse.LifeItem item : card.list) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    class ExclusiveAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ExclusiveHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ExclusiveHolder createHolder(ViewGroup parent, int viewType) {
            // Uses the card's inflater field; the constructor's local inflater is not in scope
            // here.
            return new ExclusiveHolder(inflater.inflate(R.layout.life_item_exclusive, parent, false));
        }

        public void bindHolder(ExclusiveHolder holder, int position) {
            // A position past the current list leaves the holder as it was.
            if (position >= items.size()) {
                return;
            }
            DiscoverResponse.LifeItem item = items.get(position);
            Glide.with(context).load(item.icon).apply(new RequestOptions()
                    .placeholder(R.color.discover_default)
                    .error(R.color.discover_default))
                    .into(holder.icon);
            LifeTextUtils.applyMarkupSpans2(holder.name, item.name, true, -1, null);
            LifeTextUtils.applyMarkupSpans2(holder.desc, item.desc, true, -1, null);
            // The card, set as listener on the next line, receives this view and can read the
            // tapped item from its tag.
            holder.root.setTag(item);
            holder.root.setOnClickListener(ExclusiveCard.this);
            ViewUtils.applyPressEffect(holder.root);

            // Show events are sent on every bind, so scrolling back, or a rebind after render,
            // reports the same item again.
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ExclusiveHolder extends RecyclerView.ViewHolder {

            View root;
            ImageView icon;
            TextView name;
            TextView desc;

            public ExclusiveHolder(View v) {
                super(v);
                root = v;
                icon = root.findViewById(com.sylara.umoney.R.id.life_icon);
                name = root.findViewById(R.id.life_name);
                desc = root.findViewById(R.id.life_desc);
            }
        }
    }

    class ExclusiveSpacingDecoration extends RecyclerView.ItemDecoration {

        private int sideGap = DisplayUtils.dip2px(context, 10);
        private int topGap = DisplayUtils.dip2px(context, 15);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            // first and last rows get the larger vertical gap, inner edges half of the side gap
            int gapTop = position <= 1 ? topGap : sideGap / 2;
            // The last row starts at count minus 2 when count is even and at count minus 1 when it
            // is odd. With 4 items, positions 2 and 3 get topGap below; with 5 items only position
            // 4 does.
            int gapBottom = position >= count - (2 - (count % 2)) ? topGap : sideGap / 2;
            // Even positions are the left column. With sideGap 10 px, cell 0 gets 10 left and 5
            // right and cell 1 gets 5 left and 10 right, so the 5 + 5 between them matches the
            // outer edges.
            int gapLeft = position % 2 == 0 ? sideGap : sideGap / 2;
            int gapRight = position % 2 == 1 ? sideGap : sideGap / 2;

            outRect.set(gapLeft, gapTop, gapRight, gapBottom);
        }
    }

}
