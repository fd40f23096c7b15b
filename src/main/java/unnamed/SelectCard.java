/*
 * Shows the first life item's selected articles as a two-column grid under a title, keeping up to
 * four valid items and an even count. The constructor appends the padded title and the inflated
 * grid layout to the root LinearLayout, and gives SelectAdapter the card's own selectedItems list.
 * render refills that list in place and then notifies the adapter. render also records the group's
 * last article id, and the number of named topics decides whether the title and the divider show.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.beans.AppendArticleBean;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

import java.util.ArrayList;
import java.util.List;

public class SelectCard extends LifeBaseCard {
    private List<DiscoverResponse.LifeItem> selectedItems = new ArrayList<DiscoverResponse.LifeItem>();;
    private RecyclerView recyclerView;
    private View divider;
    private SelectAdapter adapter;

    public SelectCard(View v) {
        super(v);
        container = (ViewGroup) v;
        LinearLayout view = (LinearLayout) v;
        getTitleLayout().setPadding(DisplayUtils.dip2px(context, 20), getTitleLayout().getPaddingTop(),
                getTitleLayout().getPaddingRight(), getTitleLayout().getPaddingBottom());
        view.addView(getTitleLayout());
        // Inflated without a parent and added after the title, so the title sits above the grid.
        LinearLayout Layout = (LinearLayout) inflater.inflate(R.layout.fragment_item_feed_select, null, false);
        recyclerView = Layout.findViewById(R.id.recyclerview_feed_select);
        divider = Layout.findViewById(com.sylara.umoney.R.id.divider_line);
        adapter = new SelectAdapter(this, selectedItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new SelectAdapter.SelectSpacingDecoration(
                DisplayUtils.dip2px(context, 3), DisplayUtils.dip2px(context, 4), 2));
        view.addView(Layout);
    }

    @Override
    protected void render(@NonNull DiscoverResponse.LifeCard lifeCard) {
        // Recorded at the start of every render, even when the list is empty.
        AppendArticleBean.setArticleLastId(lifeCard.group_last_id);
        selectedItems.clear();
        boolean hasMultipleTopics = false;
        if (lifeCard.list != null && lifeCard.list.length > 0) {
            if (lifeCard.list[0].select_article != null) {
                for (DiscoverResponse.LifeItem item : lifeCard.list[0].select_article) {
                    // Stops at four kept items, so at most two grid rows appear.
                    if (selectedItems.size() >= 4) {
                        break;
                    }
                    // This checks only that icon is non-empty. The holder also hides items whose
                    // icon is not a network URL, so a kept item can still render as a hidden cell.
                    if (item == null || TextUtils.isEmpty(item.icon) || TextUtils.isEmpty(item.link_addr) || TextUtils.isEmpty(item.type)) {
                        continue;
                    }
                    selectedItems.add(item);
                }
                // An odd count drops its last item: 3 kept items become 2, and a single item
                // becomes none.
                if (selectedItems.size() % 2 == 1) {
                    selectedItems.remove(selectedItems.get(selectedItems.size() - 1));//奇数改偶数
                }
            }

            hasMultipleTopics = hasMultipleTopics(lifeCard.list[0]);
        }

        if (selectedItems.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            // With no items, the divider stays only when there are not multiple topics.
            if (hasMultipleTopics) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        // Multiple named topics hide the title; otherwise the title is set from this card.
        if (hasMultipleTopics) {
            titleLayout.hide();
        } else {
            titleLayout.setTitle(lifeCard);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * True only when more than one topic has a non-empty name; a null topic counts as none.
     */
    private boolean hasMultipleTopics(DiscoverResponse.LifeItem item) {
        int i = 0;
        if (item.topic_list != null) {
            for (DiscoverResponse.LifeItem topic : item.topic_list) {
                if (topic != null && !TextUtils.isEmpty(topic.name)) {
                    i++;
                }
            }
        }
        // Example: topics named "a", "" and "b" plus a null topic count 2, so the result is true.
        if (i > 1) {
            return true;
        }
        return false;
    }

}
