/*
 * Shows a title row above a horizontal strip of topic cards, one per list item with a non-empty
 * name, and hides the whole row unless at least two such items exist. The constructor inserts the
 * shared title layout at the top of the item view and sets up the strip. render() refills the
 * adapter's items list from the card, and each cell's background view is tagged with its LifeItem
 * so taps go through LifeBaseCard.onClick. Cell size comes from the display width, and cell
 * colours come from the item's color_type.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

import java.util.LinkedList;
import java.util.List;

public class LifeTopicCard extends LifeBaseCard {
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

    public LifeTopicCard(View itemView) {
        super(itemView);
        // The whole item view is the container, so an invalid card collapses the entire row, title
        // included.
        container = (ViewGroup) itemView;

        LinearLayout ll_container = (LinearLayout) itemView;
        // Only the left padding changes, to 20dp; top, right and bottom keep the title layout's
        // own values.
        getTitleLayout().setPadding(DisplayUtils.dip2px(context, 20), getTitleLayout()
                .getPaddingTop(), getTitleLayout().getPaddingRight(), getTitleLayout()
                .getPaddingBottom());
        // Index 0 puts the title above the RecyclerView that the item layout already contains.
        ll_container.addView(getTitleLayout(), 0);

        recyclerView = (RecyclerView) ll_container.findViewById(R.id.recyclerview);
        adapter = new TopicAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new HorizontalSpacingDecoration());
    }

    @Override
    protected boolean isCardValid(DiscoverResponse.LifeCard card) {
        // On top of the base non-empty list check, at least two items with a non-empty name are
        // required; e.g. a list of [named, null, unnamed] counts 1, so the row is hidden.
        return super.isCardValid(card) && hasEnoughItems(card);
    }

    // 至少两个有名称的条目才显示
    private boolean hasEnoughItems(DiscoverResponse.LifeCard card) {
        int length = 0;
        if (card.list != null) {
            for (DiscoverResponse.LifeItem item : card.list) {
                if (item != null && !TextUtils.isEmpty(item.name))
                    length++;
            }
        }
        return length > 1;
    }

    @Override
    protected void render(@NonNull DiscoverResponse.LifeCard card) {
        // Uses the same filter as hasEnoughItems, so the adapter holds exactly the items that were
        // counted.
        adapter.items.clear();
        if (card.list != null && card.list.length > 0) {
            for (DiscoverResponse.LifeItem item : card.list) {
                if (item != null && !TextUtils.isEmpty(item.name))
                    adapter.items.add(item);
            }
        }
        if (adapter.items.size() <= 1) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing = DisplayUtils.dip2px(context, 10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView
                parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The first cell gets 20dp on the left, the last 10dp left and 20dp right, and the
            // others 10dp left, so the strip ends get wider margins than the gaps between cells; a
            // single-item strip takes only the first branch.
            int position = parent.getChildLayoutPosition(view);
            if (position == 0) {
                outRect.left = 2 * spacing;
            } else if (position == adapter.getItemCount() - 1) {
                outRect.left = spacing;
                outRect.right = 2 * spacing;
            } else {
                outRect.left = spacing;
            }
        }
    }

    class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {
        public List<DiscoverResponse.LifeItem> items = new LinkedList<>();

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TopicViewHolder(LayoutInflater.from(context).inflate(R.layout.loan_card_feed_item_topic, parent, false));
        }

        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {
            // Positions map to the filtered items, not to card.list indexes.
            holder.bindItem(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private View backgroundView;
        private TextView tagView;
        private TextView titleView;
        private TextView descView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.background);
            tagView = (TextView) itemView.findViewById(R.id.life_tag);
            titleView = (TextView) itemView.findViewById(R.id.life_title);
            descView = (TextView) itemView.findViewById(R.id.life_desc);

            // The listener is attached once per holder; bindItem only swaps the tag, so each tap
            // resolves to the item currently bound.
            backgroundView.setOnClickListener(LifeTopicCard.this);
            ViewUtils.applyPressEffect(backgroundView);

            //手动调整卡片比例508:300
            int width = (int) ((DisplayUtils.getDisplayWidth(context) - DisplayUtils.dip2px(context, 30)) / 1.5f);
            ViewGroup.LayoutParams cover = backgroundView.getLayoutParams();
            cover.width = width;
            cover.height = (int) (width * 300 / 508f);
            backgroundView.setLayoutParams(cover);
        }

        private void bindItem(DiscoverResponse.LifeItem item) {
            backgroundView.setBackgroundResource(backgroundForType(item.color_type));
            tagView.setBackgroundResource(tagBackgroundForType(item.color_type));
            // All three texts pass View.INVISIBLE as their hidden state; an INVISIBLE view still
            // takes its space in the layout.
            LifeTextUtils.setTextOrHide(titleView, item.name, View.INVISIBLE);
            LifeTextUtils.setTextOrHide(descView, item.desc, View.INVISIBLE);
            LifeTextUtils.setTextOrHide(tagView, item.label, View.INVISIBLE);

            backgroundView.setTag(item);
        }

        /**
         * color_type "1" to "6" picks the matching background drawable; null, empty or any other
         * value falls back to style 1, and tagBackgroundForType below uses the same mapping for
         * the tag.
         */
        private int backgroundForType(String type) {
            if (TextUtils.isEmpty(type))
                return R.drawable.discover_topic_1;
            switch (type) {
                case "1":
                    return R.drawable.discover_topic_1;
                case "2":
                    return R.drawable.discover_topic_2;
                case "3":
                    return R.drawable.discover_topic_3;
                case "4":
                    return R.drawable.discover_topic_4;
                case "5":
                    return R.drawable.discover_topic_5;
                case "6":
                    return R.drawable.discover_topic_6;
                default:
                    return R.drawable.discover_topic_1;
            }
        }

        private int tagBackgroundForType(String type) {
            if (TextUtils.isEmpty(type))
                return R.drawable.discover_topic_tag_1;
            switch (type) {
                case "1":
                    return R.drawable.discover_topic_tag_1;
                case "2":
                    return R.drawable.discover_topic_tag_2;
                case "3":
                    return R.drawable.discover_topic_tag_3;
                case "4":
                    return R.drawable.discover_topic_tag_4;
                case "5":
                    return R.drawable.discover_topic_tag_5;
                case "6":
                    return R.drawable.discover_topic_tag_6;
                default:
                    return R.drawable.discover_topic_tag_1;
            }
        }
    }

}
