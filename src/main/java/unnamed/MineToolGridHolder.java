/*
 * Shows a row of up to four tool entries in a grid whose column count matches the number of
 * entries, so they spread across the full width. The adapter reuses the service grid's filtering
 * and binding and changes only the item layout. Clicking the row opens the account page when
 * logged in with cached user info and starts login otherwise, reporting a different event for each
 * case.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.datamodel.UserInfoResponse;
import com.sylara.umoney.profile.ui.item.AccountBaseItem;
import com.sylara.umoney.profile.ui.item.AccountToolItem;

public class MineToolGridHolder extends MineItemViewHolder implements View.OnClickListener {

    private RecyclerView recyclerView;

    private ToolGridAdapter adapter;

    private GridLayoutManager layoutManager;

    private UserInfoResponse lastUserInfo;

    public MineToolGridHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        if (recyclerView == null) {
            recyclerView = (RecyclerView)mRootView.findViewById(R.id.recycler_view);
            layoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ToolGridAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData configData) {
        adapter.setItems(configData.list);
        if (adapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // The span count follows the item count: three tools give three equal columns, four
            // give four.
            layoutManager.setSpanCount(adapter.getItemCount());
        } else {
            // INVISIBLE rather than GONE keeps the grid's space in the layout when there are no
            // tools.
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean refreshUserInfo() {
        UserInfoResponse userInfo = UserInfoCache.getInstance().getUserInfo();
        boolean changed;
        if (lastUserInfo != null) {
            changed = !lastUserInfo.equals(userInfo);
        } else {
            changed = (userInfo != null);
        }
        if (changed) {
            lastUserInfo = userInfo;
        }
        return changed;
    }

    @Override
    public void onClick(View v) {
        // Same test as the base isLogin, evaluated fresh at click time. This override replaces the
        // base onClick entirely, so no tag or network check applies here.
        if (AccountManager2.getInstance().isLoggedIn() && UserInfoCache.getInstance().getUserInfo() != null) {
            AccountNavigator.openWalletAccount(v.getContext());
            SensorsStatUtils.trackClick("account_top", null);
        } else {
            WalletStatUtils.onEvent(v.getContext(), "app_wo_denglu", "0");
            SensorsStatUtils.trackClick("account_login", null);
            AccountManager2.getInstance().startLogin(v.getContext(), null);
        }
    }

    /**
     * Inherits filtering, binding and the self-refresh in setItems from the service grid adapter,
     * and changes only the inflated layout.
     */
    static class ToolGridAdapter extends MineServiceGridHolder.ServiceGridAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Keeps the count at four or fewer, so the span count set in setData never exceeds
            // four.
            if (super.getItemCount() >= 4) {
                return 4;
            } else {
                return super.getItemCount();
            }
        }

        @Override
        public AccountBaseItem createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.account_item_header, parent, false);
            return new AccountToolItem(view);
        }
    }

}
