/*
 * Base view holder for a discover list card. update() first decides whether the card row is shown
 * at all. It then skips the redraw when the card's group_md5 matches the one last drawn, and
 * otherwise sets the shared title and passes the card to the subclass's render(). Subclasses
 * assign container and may widen or narrow isCardValid. Taps on child views tagged with a LifeItem
 * or a LifeItemHolder all reach onClick, which records click stats, checks the network and then
 * navigates or starts login according to the item's prevlogin value.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;
import com.sylara.umoney.discover.ui.LifeTitleLayout;

public abstract class LifeBaseCard extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected LifeTitleLayout titleLayout;
    protected DiscoverResponse.LifeCard currentCard;
    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Row view that update() collapses or restores; it is left null here and set by each subclass
     * constructor, and while it is null update() skips the show/hide step.
     */
    protected ViewGroup container;

    public LifeBaseCard(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.inflater = LayoutInflater.from(context);
        titleLayout = new LifeTitleLayout(context);
    }

    protected LifeTitleLayout getTitleLayout() {
        return titleLayout;
    }

    protected void setTitleWithoutLogin(boolean withoutLogin) {
        titleLayout.setWithoutLogin(withoutLogin);
    }

    /**
     * Called only from update(), after the validity and change checks pass and after currentCard
     * has been replaced, so a subclass sees the new card both as the argument and in currentCard.
     */
    protected abstract void render(@NonNull DiscoverResponse.LifeCard card);

    /**
     * An invalid card hides the container and zeroes its height so the row takes no space in the
     * list; a valid card restores WRAP_CONTENT and visibility only if the row had been hidden.
     */
    public void update(DiscoverResponse.LifeCard card, int position) {
        if (!isCardValid(card)) {
            if (container != null) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
                container.setVisibility(View.GONE);
                params.height = 0;
            }
            return;
        } else {
            if (container != null && container.getVisibility() == View.GONE) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                container.setVisibility(View.VISIBLE);
            }
        }

        // Compares group_md5 with the last rendered card; on the first bind currentCard is null,
        // so that bind always renders.
        if (!isCardChanged(card)) {
            LogUtil.debug("LifeBaseCard", this.getClass().getSimpleName() + " no need refresh ui");
            return;
        }

        titleLayout.setTitle(card);

        Long start = System.currentTimeMillis();
        currentCard = card;
        render(card);

        LogUtil.debug("LifeBaseCard", this.getClass().getSimpleName() + " cost time is:" + (System
                .currentTimeMillis() - start));
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside the CheckUtils window are dropped before any stats or navigation.
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        Object tag = v.getTag();
        DiscoverResponse.LifeItem item;
        // Two tag shapes are accepted: a plain LifeItem (banner, button, grid and topic cells) or
        // a LifeItemHolder set by LifeItemHolders.bind(); any other tag ends the click here.
        if (tag instanceof DiscoverResponse.LifeItem) {
            item = (DiscoverResponse.LifeItem) v.getTag();
            WalletStatUtils.onDiscoverClick(item.stat);
            SensorsStatUtils.trackClickDiscover(item.stat);
            if (!ViewUtils.checkNetwork(context, context.getResources().getString(R.string.exeception_network)))
                return;
        } else if (tag instanceof LifeItemHolders.LifeItemHolder) {
            LifeItemHolders.LifeItemHolder holder = (LifeItemHolders.LifeItemHolder) v.getTag();
            if (holder == null || holder.item == null) return;
            item = holder.item;
            WalletStatUtils.onDiscoverClick(item.stat);
            SensorsStatUtils.trackClickDiscover(item.stat);
            if (!ViewUtils.checkNetwork(context, context.getResources().getString(R.string.exeception_network)))
                return;
            // The read mark is written only after the network check passes, so an offline tap
            // leaves the article unread.
            holder.markRead();
        } else {
            return;
        }

        // prevlogin "1" while logged out logs in first and navigates only on success, doing
        // nothing on failure; "2" while logged out starts login with no listener, so no navigation
        // follows; any other value, or a logged-in user, navigates at once.
        if (TextUtils.equals(item.prevlogin, "1") && !AccountManager2.getInstance().isLoggedIn()) {
            final DiscoverResponse.LifeItem target = item;
            AccountManager2.getInstance().startLogin(context, new AuthorizationListener() {
                @Override
                public void onSuccess() {
                    AccountNavigator.dispatchScheme(
                            context, target.type, target.link_addr, target.sdk_detail_url,
                            false, isLoginRequired());
                }

                @Override
                public void onFailed(int errTyp, String errMsg) {

                }
            });
        } else if (TextUtils.equals(item.prevlogin, "2") && !AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().startLogin(context, null);
        } else {
            AccountNavigator.dispatchScheme(context, item.type, item.link_addr, item.sdk_detail_url, false, isLoginRequired());
        }
    }

    //生命卡片点击跳转，是否要求强制登陆，默认不强制。
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * Maps an icon URL to a bundled drawable named "life_" plus the text between the last '/' and
     * the last '.', e.g. "a/b/cake.png" gives "life_cake". With no '/', the name starts at index
     * 0. With no '.', or a '.' before the last '/', defaultRes is kept, as it is when the lookup
     * returns zero or less.
     */
    protected int resolveIconRes(String icon, int defaultRes) {
        int res = defaultRes;
        if (!TextUtils.isEmpty(icon)) {
            int start = icon.lastIndexOf("/");
            int end = icon.lastIndexOf(".");
            if (start < 0)
                start = -1;
            if (end < 0)
                end = -1;
            if (end > start) {
                String key = "life_" + icon.substring(start + 1, end);
                res = ResUtils.drawable(context, key);
                res = res <= 0 ? defaultRes : res;
            }
        }
        return res;
    }

    /**
     * Base rule: a non-null card with a non-empty list. LifeExclusiveCard loosens it and
     * LifeTopicCard tightens it.
     */
    protected boolean isCardValid(DiscoverResponse.LifeCard card) {
        return card != null && card.list != null && card.list.length > 0;
    }

    private boolean isCardChanged(DiscoverResponse.LifeCard card) {
        return currentCard == null || card == null || !TextUtils.equals(currentCard.group_md5, card.group_md5);
    }

}
