/*
 * Base RecyclerView holder for the life-service cards. setData checks the card with
 * isCardDataValid, hides or restores the container, skips the refresh when group_md5 is unchanged,
 * fills the optional title, stores the card in mCardData and then calls the subclass's
 * setContainerData. onClick is shared by subclass views whose tag is a ClickItem: it records
 * stats, requires a network, may start login depending on prevlogin, and then opens the item's
 * link through AccountNavigator, with showShare letting subclasses choose sharing.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse.ClickItem;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse.LifeCard;
import com.sylara.umoney.lifeservice.ui.LifeTitleLayout;

public abstract class LifeServiceBaseCard extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ViewGroup mContainer;
    protected LifeTitleLayout mTitleLayout;
    public LifeCard mCardData;
    public Context mContext;
    public LayoutInflater mInflater;

    public LifeServiceBaseCard(View container) {
        super(container);
        mContext = container.getContext();
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Creates a fresh title layout and keeps it in mTitleLayout; setTitleMoreWithoutLogin and the
     * title handling in setData work on whatever this last produced.
     */
    protected View getTitle() {
        mTitleLayout = new LifeTitleLayout(mContext);
        return mTitleLayout;
    }

    /**
     * Must follow getTitle, since it dereferences mTitleLayout without a null check.
     */
    protected void setTitleMoreWithoutLogin(boolean enable) {
        mTitleLayout.setWithoutLogin(enable);
    }

    public View getContainer() {
        return mContainer;
    }

    public void setData(LifeCard cardData,int position) {
        // Invalid data hides the container and sets its height to 0 so the row takes no space; a
        // later valid call restores WRAP_CONTENT and visibility before anything else.
        if (!isCardDataValid(cardData)) {
            if (mContainer != null) {
                LayoutParams layoutParams = mContainer.getLayoutParams();
                mContainer.setVisibility(View.GONE);
                layoutParams.height = 0;
            }
            return;
        }
        if (mContainer != null && mContainer.getVisibility() == View.GONE) {
            LayoutParams layoutParams = mContainer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContainer.setVisibility(View.VISIBLE);
        }
        // mCardData is assigned only after this check, so the first call always refreshes and
        // later calls skip the UI work when group_md5 matches the stored card.
        if (!isDataChanged(cardData)) {
            LogUtil.info("LifeBaseCard", getClass().getSimpleName() + " no need refresh ui");
            return;
        }
        // The title is hidden only when name, introduction and description are all empty;
        // otherwise it is filled if a title layout was created.
        if (TextUtils.isEmpty(cardData.group_name) && TextUtils.isEmpty(cardData.group_introduce) && TextUtils.isEmpty(cardData.group_desc)) {
            LifeTextUtils.setVisibility(mTitleLayout, View.GONE);
        } else {
            if (mTitleLayout != null) {
                mTitleLayout.setTitle(cardData.group_name, cardData.group_introduce);
                mTitleLayout.setTitleMore(mContext, cardData.group_desc, cardData.group_link_type, cardData.group_link_addr, cardData.stat);
                LifeTextUtils.setVisibility(mTitleLayout, View.VISIBLE);
                SensorsStatUtils.trackShowDiscover(cardData.stat);
            }
        }
        Long startTime = System.currentTimeMillis();
        mCardData = cardData;
        setContainerData(cardData);
        LogUtil.info("LifeBaseCard", getClass().getSimpleName() + " cost time is:" + (System.currentTimeMillis() - startTime));
    }

    protected abstract void setContainerData(@NonNull LifeCard cardData);

    public void release() {
    }

    @Override
    public void onClick(View v) {
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        // Only views tagged with a ClickItem are handled; other views are ignored.
        if (!(v.getTag() instanceof ClickItem)) {
            return ;
        }
        final ClickItem clickItem = (ClickItem) v.getTag();
        // Stats are recorded before the network check, so taps made offline are still counted.
        // prevlogin "1" logs in first and opens the link on success, "2" only starts login, and
        // any other value, or a user already logged in, opens the link directly; a failed login
        // does nothing.
        WalletStatUtils.onDiscoverClose(clickItem.stat);
        SensorsStatUtils.trackClickDiscover(clickItem.stat);
        if( !NetworkUtils.checkNetworkWithToast(mContext,mContext.getResources().getString(R.string.exeception_network)))
            return;
        //需要登录：未登录时先登录，登录成功后跳转
            if (TextUtils.equals(clickItem.prevlogin, "1") && !AccountManager2.getInstance().isLoggedIn()){
                AccountManager2.getInstance().startLogin(mContext,new AuthorizationListener() {
                    @Override
                    public void onSuccess() {
                        AccountNavigator.dispatchScheme(mContext, clickItem.type, clickItem.link_addr, clickItem.sdk_detail_url, false, showShare());
                    }

                    @Override
                    public void onFailed(int i, String s) {
                    }
                });
            }
            //未登录时只拉起登录，不跳转
            else if (TextUtils.equals(clickItem.prevlogin, "2") && !AccountManager2.getInstance().isLoggedIn()){
                AccountManager2.getInstance().startLogin(mContext, null);
            }
            //不自动登录，直接走跳转逻辑
            else {
                AccountNavigator.dispatchScheme(mContext, clickItem.type, clickItem.link_addr, clickItem.sdk_detail_url, false, showShare());
            }
    }

    protected boolean showShare() {
        return false;
    }

    protected int getServiceDefaultImageResId(String imgUrl, int resDefaultId) {
        int resId = resDefaultId;
        if(TextUtils.isEmpty(imgUrl)) {
            return resId;
        }
        int startIndex = imgUrl.lastIndexOf("/");
        int endIndex = imgUrl.lastIndexOf(".");

        // Without a '/', startIndex -1 makes the substring start at 0; without a '.', endIndex 0
        // fails the comparison whenever a '/' exists.
        if (startIndex < 0) {
            startIndex = -1;
        }
        if (endIndex < 0) {
            endIndex = 0;
        }
        if (endIndex > startIndex) {
            String resName = imgUrl.substring(startIndex + 1, endIndex);
            resName = "life_default_" + resName;

            resId = ResUtils.drawable(mContext, resName);
            if (resId <= 0) {
                resId = resDefaultId;
            }
        }
        return resId;
    }

    protected boolean isCardDataValid(LifeCard cardData) {
        if (cardData == null || cardData.list == null || cardData.list.length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Either card missing counts as a change; otherwise only group_md5 is compared, so content
     * that changes without a new md5 is not redrawn.
     */
    protected boolean isDataChanged(LifeCard cardData) {
        if (mCardData == null || cardData == null) {
            return true;
        }
        return !TextUtils.equals(mCardData.group_md5, cardData.group_md5);
    }
}
