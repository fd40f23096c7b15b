/*
 * Common base for every row of the profile page list. The constructor stores the root view, reads
 * the login state, finds the optional title and background views, and then calls the subclass init
 * before any subclass field initializer has run. setContainerData is the binding entry point: it
 * skips work when neither the data nor the login state changed, applies the divider background and
 * click listener, then hands off to setData. A click finds the DataItem in the view's tag, checks
 * the network, reports statistics, and then navigates or asks for login first depending on
 * prevlogin.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;

public abstract class MineItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected View mRootView;

    protected MinePCenterResponse.ConfigData mData;

    /**
     * Login state at the last bind. It is compared with isLogin() so that a login or logout causes
     * a rebind even when the data is equal.
     */
    private boolean loggedIn;

    protected View mBackground;

    protected LinearLayout mTitleLayout;

    public MineItemViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        loggedIn = isLogin();
        mTitleLayout = (LinearLayout)itemView.findViewById(R.id.title_layout);
        mBackground = itemView.findViewById(R.id.account_holder);
        init();
    }

    public final void setContainerData(MinePCenterResponse.ConfigData configData) {
        if (!skipConsistencyVerification()) {
            // verify consistency
            if ((configData == null || configData.equals(mData)) && isLogin() == loggedIn) {
                return;
            }
        }
        mData = configData;
        loggedIn = isLogin();
        setDividerBackground(mData.isDividerCard);
        if (isClickable(mData)) {
            mRootView.setOnClickListener(this);
        } else {
            // Removing the listener does not reset a clickable flag set by an earlier listener, so
            // the flag is cleared explicitly.
            mRootView.setOnClickListener(null);
            mRootView.setClickable(false);
        }
        setData(mData);
    }

    /**
     * 是否跳过数据一致性校验
     */
    protected boolean skipConsistencyVerification() {
        return false;
    }

    protected boolean isClickable(MinePCenterResponse.ConfigData configData) {
        return configData != null;
    }

    public abstract void setData(MinePCenterResponse.ConfigData configData);

    public abstract void init();

    @Override
    public void onClick(View v) {
        if (mRootView == null) {
            return;
        }
        // Subclasses put the DataItem in the tag before calling this method; a view without one
        // does nothing.
        Object o = v.getTag();
        if (o != null && o instanceof MinePCenterResponse.DataItem) {

            MinePCenterResponse.DataItem item = (MinePCenterResponse.DataItem)o;
            final Context context = mRootView.getContext();
            // Read before any login or navigation, so statistics report the dot as it was at click
            // time.
            boolean hasRedDot = hasRedDot();
            if (context == null) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(context)) {
                GlobalUtils.toast(context, context.getResources().getString(R.string.exeception_network));
                return;
            }
            if (TextUtils.isEmpty(item.link_addr)) {
                return;
            }
            // add stat
            if (item.stat != null) {
                WalletStatUtils.onMineClick(item.stat, hasRedDot ? "1" : "0");
                SensorsStatUtils.trackClickMine(item.stat, hasRedDot ? "1" : "0");
            }
            // With no existing login, prevlogin "1" logs in and navigates only on success, and "2"
            // starts login without navigating. Any other value, or an existing login, navigates at
            // once. A failed login does nothing.
            if (TextUtils.equals(item.prevlogin, "1") && !AccountManager2.getInstance().isLoggedIn()) {
                // 需要前置登录，登录成功后再跳转
                AccountManager2.getInstance().startLogin(context, new AuthorizationListener() {

                    @Override
                    public void onSuccess() {
                        AccountNavigator.dispatchDefault(context, item.type, item.link_addr);
                    }

                    @Override
                    public void onFailed(int i, String s) {

                    }

                });
            } else if (TextUtils.equals(item.prevlogin, "2") && !AccountManager2.getInstance().isLoggedIn()) {
                AccountManager2.getInstance().startLogin(context, null);
            } else {
                AccountNavigator.dispatchDefault(context, item.type, item.link_addr);
            }
        }
    }

    public boolean isLogin() {
        // Needs both an active account and cached user info, so a login whose user info has not
        // loaded yet counts as logged out.
        return AccountManager2.getInstance().isLoggedIn() && UserInfoCache.getInstance().getUserInfo() != null;
    }

    public void setDividerBackground(int dividerType) {
        if (mBackground != null) {
            // Padding is saved and restored because setting a background drawable can replace the
            // view's padding with the drawable's own.
            int top = mBackground.getPaddingTop();
            int left = mBackground.getPaddingLeft();
            int right = mBackground.getPaddingRight();
            int bottom = mBackground.getPaddingBottom();
            int id = R.color.default_bg;
            // 0 and any unknown value give the plain default background; 1 and 2 pick the two
            // half-card drawables.
            switch (dividerType) {
                case 0:
                    id = R.color.default_bg;
                    break;
                case 1:
                    id = R.drawable.account_normal_half;
                    break;
                case 2:
                    id = R.drawable.account_long_half;
                    break;
                default:
                    break;
            }
            mBackground.setBackgroundResource(id);
            mBackground.setPadding(left, top, right, bottom);
        }
    }

    /**
     * 默认是没有小红点，如果需要有小红点，则重写此方法
     */
    public boolean hasRedDot() {
        return false;
    }

}
