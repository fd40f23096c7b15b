/*
 * Shows a titled group of services as a four-column grid. The base constructor runs init, which
 * builds the grid and adapter; this constructor then reveals the shared title bar and finds its
 * title. setData sets the title from the group name, using a fixed default title when the name is
 * empty, and passes the items to the adapter. The adapter keeps only entries that have a name and
 * a key, and shows at most four of them.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.fsg.api.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.ui.item.AccountBaseItem;
import com.sylara.umoney.profile.ui.item.AccountFinanceItem;

import java.util.ArrayList;
import java.util.List;

public class MineServiceGridHolder extends MineItemViewHolder {

    private RecyclerView recyclerView;

    private ServiceGridAdapter adapter;

    private TextView titleView;

    public MineServiceGridHolder(View itemView) {
        super(itemView);
        // mTitleLayout was found by the base constructor, which has already finished by this line.
        mTitleLayout.setVisibility(View.VISIBLE);
        titleView = (TextView)mTitleLayout.findViewById(R.id.title);
    }

    @Override
    public void init() {
        if (recyclerView == null) {
            recyclerView = (RecyclerView)mRootView.findViewById(com.sylara.umoney.R.id.item_recyclerview);
            recyclerView.setLayoutManager(new GridLayoutManager(mRootView.getContext(), 4));
            adapter = new ServiceGridAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected boolean isClickable(MinePCenterResponse.ConfigData configData) {
        return super.isClickable(configData) || !TextUtils.isEmpty(configData.group_name);
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData configData) {
        if (TextUtils.isEmpty(configData.group_name)) {
            titleView.setText("星河金融旗下产品");
        } else {
            titleView.setText(configData.group_name);
        }
        adapter.setItems(configData.list);
    }

    static class ServiceGridAdapter extends RecyclerView.Adapter {

        /**
         * Filtered entries. This list can hold more than four, but only the first four are shown.
         */
        private List<MinePCenterResponse.DataItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AccountBaseItem)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        /**
         * A null array just clears the list. Entries that are null or lack a name or key are
         * dropped; for example, [A, null, B without name] leaves [A]. Unlike the list adapter,
         * this one refreshes itself at the end.
         */
        public void setItems(MinePCenterResponse.DataItem[] itemList) {
            items.clear();
            if (itemList != null) {
                for (MinePCenterResponse.DataItem it : itemList) {
                    if (it != null && !TextUtils.isEmpty(it.name) && !TextUtils.isEmpty(it.key)) {
                        items.add(it);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public AccountBaseItem createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.sylara.umoney.R.layout.account_item_service, parent, false);
            return new AccountFinanceItem(view);
        }

        /**
         * Positions past the filtered list and null entries leave the row untouched.
         */
        public void bindItem(AccountBaseItem holder, int position) {
            if (items == null || holder == null || position >= items.size()) {
                return;
            }
            MinePCenterResponse.DataItem item = items.get(position);
            if (item == null) {
                return;
            }
            holder.setContainerData(item);
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            // Caps the count at four, one full grid row: six entries show four, three show three.
            if (items.size() >= 4) {
                return 4;
            } else {
                return items.size();
            }
        }
    }

}
