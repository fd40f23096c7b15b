/*
 * Shows a config group as a vertical list inside one card row, one inner row per entry. The holder
 * builds its inner RecyclerView, adapter and divider once in init, which the base constructor
 * calls. setData then replaces the adapter's entries and redraws the whole list. Entries whose key
 * is "settings" get their own view type, so the adapter builds them with its settings flag set.
 * release passes a release call to the rows the adapter is tracking.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.ui.item.AccountBaseItem;
import com.sylara.umoney.profile.ui.item.AccountCommonItem;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * @description 普通类型的 item 显示
 */

public class MineCommonListHolder extends MineItemViewHolder implements MineItemBindable {

    /**
     * Assigned inside init, which runs from the base constructor before this class's field
     * initializers. That only works because these fields have no initializer; adding "= null"
     * would wipe what init stored.
     */
    private RecyclerView recyclerView;

    private CommonItemAdapter adapter;

    public MineCommonListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData configData) {
        // The adapter's setItems does not notify itself, so this full refresh is needed for new
        // entries to appear.
        adapter.setItems(configData.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void init() {
        // The guard means a second init call keeps the existing adapter and does not stack another
        // divider decoration.
        if (recyclerView == null) {
            recyclerView = (RecyclerView)mRootView.findViewById(R.id.item_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mRootView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CommonItemAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new ColorDividerDecoration(
                    mRootView.getContext().getResources().getColor(R.color.mine_line_color), false));
        }
    }

    @Override
    public void release() {
        if (adapter != null) {
            adapter.releaseItems();
        }
    }

    static class CommonItemAdapter extends RecyclerView.Adapter {

        /**
         * View type returned for "settings" entries; every other entry gets the adapter default,
         * 0.
         */
        static int settingsViewType = 1;

        List<MinePCenterResponse.DataItem> items = new ArrayList<>();

        /**
         * Rows handed a release call by releaseItems; each is removed as it is released, so a
         * second call does nothing.
         */
        List<AccountCommonItem> createdItems = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AccountBaseItem)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        /**
         * Keeps only non-null entries that have both a non-empty name and a non-empty key, in
         * their original order. For example, [A, null, B with empty key] leaves [A]. The list is
         * cleared first, so entries from an earlier call never linger.
         */
        public void setItems(MinePCenterResponse.DataItem[] itemList) {
            items.clear();
            for (MinePCenterResponse.DataItem it : itemList) {
                if (it != null && !TextUtils.isEmpty(it.name) && !TextUtils.isEmpty(it.key)) {
                    items.add(it);
                }
            }
        }

        public AccountBaseItem createItem(ViewGroup parent, int viewType) {
            AccountCommonItem commonItem = buildCommonItem(parent, viewType,false);
            if (createdItems instanceof MineItemBindable) {
                createdItems.add(commonItem);
            }
            return commonItem;
        }

        @NonNull
        private AccountCommonItem buildCommonItem(ViewGroup parent, int viewType,boolean isService) {
            if (viewType == settingsViewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.account_item_common, parent, false);
                return new AccountCommonItem(view,true);
            }
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.account_item_common, parent, false);
            return new AccountCommonItem(view,false);
        }

        /**
         * Positions past the filtered list and null entries are skipped, so the row keeps whatever
         * it showed before.
         */
        public void bindItem(AccountBaseItem holder, int position) {
            if (holder == null || items == null || items.size() <= position) {
                return;
            }
            MinePCenterResponse.DataItem item = items.get(position);
            if (item != null) {
                holder.setContainerData(item);
            }
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The position is checked against the list before reading it, so an out-of-range call
            // gets the default type instead of throwing.
            if (items != null && position < items.size()) {
                //如果是 settings 类型，需要单独处理
                if ("settings".equals(items.get(position).key)) {
                    return settingsViewType;
                }
                return super.getItemViewType(position);
            } else {
                return super.getItemViewType(position);
            }
        }

        public void releaseItems() {
            // Removing through the iterator keeps the traversal valid; removing from the list
            // directly inside this loop would throw ConcurrentModificationException.
            ListIterator<AccountCommonItem> iterator = createdItems.listIterator();
            while (iterator.hasNext()) {
                iterator.next().release();
                iterator.remove();
            }
        }
    }

}
