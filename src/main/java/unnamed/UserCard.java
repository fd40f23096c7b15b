/*
 * Header card that shows either the logged-in user's panel or the login prompt, chosen by login
 * state together with cached user info. init finds both panels and the message holder, setData
 * redraws through updateAccountState, and onClick repeats the same check to open settings or start
 * login. release passes on to the message holder, so init must have run before it.
 */
package unnamed;

import android.view.View;

import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.ui.AccountMessageHolder;
import com.sylara.umoney.profile.ui.item.AccountHeaderUnloginItem;
import com.sylara.umoney.profile.ui.item.AccountHeaderUserItem;

/**
 * 用户信息
 */
public class UserCard extends MineItemViewHolder implements MineItemBindable {

    private AccountHeaderUserItem userItem;
    private AccountHeaderUnloginItem unloginItem;

    private View unloginView;
    private View loginView;
    private AccountMessageHolder messageHolder;

    public UserCard(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        // The null check makes repeated init calls reuse the views and message holder found the
        // first time.
        if (unloginView == null || loginView == null) {
            unloginView = mRootView.findViewById(R.id.user_unlogin);
            loginView = mRootView.findViewById(R.id.user_login);
            // The message centre icon sits on the user card.
            messageHolder = new AccountMessageHolder(mRootView.findViewById(R.id.account_message), false);
        }
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData d) {
        updateAccountState();
    }

    public void updateAccountState() {
        if (mData == null) {
            return;
        }
        // A user who is logged in but has no cached user info still gets the login prompt here,
        // and onClick treats them the same way.
        if (AccountManager2.getInstance().isLoggedIn() &&
                UserInfoCache.getInstance().getUserInfo() != null) {
            // Panel items are created on first use and then reused; the logged-out item gets
            // group_desc again on each update, so a changed description is shown.
            if (userItem == null) {
                userItem = new AccountHeaderUserItem(loginView);
            }

            unloginView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            userItem.setContainerData(null);
            mRootView.setOnClickListener(this);
        } else if (mData != null) {
            if (unloginItem == null) {
                unloginItem = new AccountHeaderUnloginItem(unloginView,
                        mData.group_desc);
            }

            unloginView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            unloginItem.setGroupDesc(mData.group_desc);
            unloginItem.setContainerData(null);
            mRootView.setOnClickListener(this);
        }
    }

    @Override
    public void release() {
        messageHolder.release();
    }

    @Override
    protected boolean skipConsistencyVerification() {
        return true;
    }
    @Override
    public void onClick(View v) {
        if (AccountManager2.getInstance().isLoggedIn() &&
                UserInfoCache.getInstance().getUserInfo() != null) {
            AccountNavigator.openMineSettings(v.getContext());
            SensorsStatUtils.trackClick("account_top", null);
        } else {
            WalletStatUtils.onEvent(v.getContext(), "app_wo_denglu", "0");
            SensorsStatUtils.trackClick("account_login", null);
            AccountManager2.getInstance().startLoginWithInit(v.getContext(), null);
        }
    }
}
