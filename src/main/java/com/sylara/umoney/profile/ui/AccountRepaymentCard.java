/*
 * Shows a profile card with a title, an optional eye toggle and a RecyclerView of account entries.
 * setData calls init, which builds the list and adapter once. It then hands the entries to
 * RepaymentAdapter, which filters them and picks one of two row layouts per entry depending on
 * whether it has detail text. Tapping the eye flips the mask state kept in BadgeCounter and posts
 * it on EventBus, and each registered card repaints its icon in onModuleEvent. When a
 * HotRunRedirect supports a method's signature, that method hands its call to HotRunProxy and
 * skips its own body.
 */
package com.sylara.umoney.profile.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.ui.item.AccountBaseItem;
import com.sylara.umoney.profile.ui.item.AccountCommonItem;
import com.sylara.umoney.profile.ui.item.AccountRepaymentSingleItem;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.BadgeCounter;
import unnamed.MineItemViewHolder;
import unnamed.ColorDividerDecoration;
import unnamed.MineItemBindable;

public class AccountRepaymentCard extends MineItemViewHolder implements MineItemBindable, NoProguard {
    /**
     * Shared by every instance; stays null unless set from elsewhere, in which case each method
     * below is checked against it first.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * Created only by init, so it is null until the first init or setData call; release checks for
     * that.
     */
    private RepaymentAdapter adapter;



    /**
     * Also serves as the marker that init has already run.
     */
    private RecyclerView recyclerView;

    private TextView title;
    private ImageView eyeSwitch;

    public AccountRepaymentCard(View view) {
        super(view);
        mTitleLayout.setVisibility(View.VISIBLE);

        title = mTitleLayout.findViewById(R.id.title);

        eyeSwitch = mTitleLayout.findViewById(R.id.eye_switch);
        // The card itself is the listener, so taps on the eye arrive in onClick.
        eyeSwitch.setOnClickListener(this);

        // Every card with an eye switch listens to the shared eye event so one tap updates them
        // all; release() unregisters it.
        EventBus.getInstance().register(this, "mine_tab_eye_status", 0, EventBus.ThreadMode.MainThread);
    }

    @Override
    public void init() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("init:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("init:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Guarded so repeated setData calls reuse one list, adapter and divider; without the guard
        // each call would stack another ColorDividerDecoration.
        if (recyclerView == null) {
            recyclerView = mRootView.findViewById(R.id.item_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(mRootView.getContext()));
            adapter = new RepaymentAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(
                    new ColorDividerDecoration(mRootView.getContext().getResources().getColor(R.color.mine_line_color), false));
        }
    }

    public void onModuleEvent(EventBus.Event event) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", new Object[]{this, event}, hotRunRedirect);
            return;
        }
        // Drops other keys and null payloads; the payload is cast to Boolean below, which matches
        // the value onClick posts.
        if (event == null || !"mine_tab_eye_status".equals(event.mEventKey) || event.mEventObj == null) {
            return;
        }
        // Only has_hide equal to "2" shows the eye switch, so other cards leave the hidden icon
        // alone.
        if (!"2".equals(mData.has_hide)) {
            return;
        }
        if ((Boolean) event.mEventObj) {
            eyeSwitch.setImageResource(R.drawable.icon_card_eye_p);
        } else {
            eyeSwitch.setImageResource(R.drawable.icon_card_eye_n);
        }
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData configData) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$ConfigData;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$ConfigData;)V", new Object[]{this, configData}, hotRunRedirect);
            return;
        }
        // init must run first because it creates the adapter used on the next line;
        // configData.list must not be null, since setItems iterates it directly.
        init();
        adapter.setItems(configData.list);
        adapter.notifyDataSetChanged();
        LifeTextUtils.setTextOrHide(title, configData.group_name, View.INVISIBLE);
        // "2" is the only value that shows the eye and logs a show event; any other value,
        // including null, removes the switch with GONE.
        if ("2".equals(configData.has_hide)) {
            SensorsStatUtils.trackShow("account_eye", null);
            eyeSwitch.setVisibility(View.VISIBLE);
            // The icon follows the stored BadgeCounter state, so a card bound later matches the
            // cards already on screen.
            if (BadgeCounter.isEyeMaskOpen()) {
                eyeSwitch.setImageResource(R.drawable.icon_card_eye_p);
            } else {
                eyeSwitch.setImageResource(R.drawable.icon_card_eye_n);
            }
        } else {
            eyeSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view}, hotRunRedirect);
            return;
        }
        if (view.getId() == R.id.eye_switch) {
            // This is the current state; the new state is its negation, and the tracking parameter
            // encodes the new state: "0" when the mask is open now, "1" when it is closed.
            boolean shouldHide = BadgeCounter.isEyeMaskOpen();
            List<String> paramList = new ArrayList<>();
            paramList.add(shouldHide ? "0" : "1");
            SensorsStatUtils.trackClick("account_eye"
                , paramList.toArray(new String[paramList.size()]));
            // The event name depends on the first entry's key: "repayment" gives the loan eye
            // event, any other key the asset eye event.
            WalletStatUtils.onEventWithList(mRootView.getContext(),
                "repayment".equals(mData.list[0].key) ? "app_wo_daikuan_yanjing"
                    : "app_wo_zichan_yanjing", paramList);

            // Stored before posting, so any setData after this reads the new state; the post then
            // repaints the icon of each card still registered, this one included.
            BadgeCounter.saveEyeMaskStatus(!shouldHide);
            EventBus.getInstance().post(
                EventBus.getInstance().new Event("mine_tab_eye_status", !shouldHide));
        }
    }

    @Override
    public void release() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("release:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("release:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Undoes the registration made in the constructor; the adapter check covers a card that
        // was never initialised.
        EventBus.getInstance().unregister(this);
        if (adapter != null) {
            adapter.releaseItems();
        }
    }

    /**
     * Keeps the filtered entries and records the row items it creates, so the card can release
     * them in releaseItems.
     */
    static class RepaymentAdapter extends RecyclerView.Adapter {
        static HotRunRedirect hotRunRedirect;
        private List<MinePCenterResponse.DataItem> dataItems = new ArrayList<>();
        /**
         * Filled by onCreateItem and emptied by releaseItems.
         */
        List<AccountBaseItem> holders = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only returns AccountBaseItem instances.
            this.onBindItem((AccountBaseItem) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return this.onCreateItem(viewGroup, i);
        }

        public void setItems(MinePCenterResponse.DataItem[] items) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:([Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:([Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V", new Object[]{this, items}, hotRunRedirect);
                return;
            }
            // Clears before refilling, so positions refer only to the filtered list. Example: [A,
            // null, B with an empty key] keeps only A, giving a count of 1. A null array throws
            // NullPointerException in the loop.
            dataItems.clear();
            for (MinePCenterResponse.DataItem dataItem : items) {
                if (dataItem != null && !TextUtils.isEmpty(dataItem.name) && !TextUtils.isEmpty(dataItem.key)) {
                    dataItems.add(dataItem);
                }
            }
        }

        /**
         * Returned by getItemViewType for entries with detail text; all other entries get the
         * adapter's default type 0.
         */
        public static final int VIEW_TYPE_SINGLE = 2;

        public AccountBaseItem onCreateItem(ViewGroup viewGroup, int i) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/ViewGroup;I)Lcom/sylara/umoney/profile/ui/item/AccountBaseItem;", hotRunRedirect)) {
                return (AccountBaseItem) HotRunProxy.accessDispatch("a:(Landroid/view/ViewGroup;I)Lcom/sylara/umoney/profile/ui/item/AccountBaseItem;", new Object[]{this, viewGroup, new Integer(i)}, hotRunRedirect);
            }
            // forContainer is fixed to false on this path.
            AccountBaseItem item = createItemView(viewGroup, i, false);
            // Only items that can be released are kept for releaseItems.
            if (item instanceof MineItemBindable) {
                holders.add(item);
            }
            return item;
        }

        public AccountBaseItem createItemView(ViewGroup viewGroup, int viewType, boolean forContainer) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/ViewGroup;IZ)Lcom/sylara/umoney/profile/ui/item/AccountBaseItem;", hotRunRedirect)) {
                return (AccountBaseItem) HotRunProxy.accessDispatch("a:(Landroid/view/ViewGroup;IZ)Lcom/sylara/umoney/profile/ui/item/AccountBaseItem;", new Object[]{this, viewGroup, new Integer(viewType), new Boolean(forContainer)}, hotRunRedirect);
            }
            View v;
            // Type 2 inflates the repayment layout; any other type, including the default 0, falls
            // through to the common layout.
            if (viewType == VIEW_TYPE_SINGLE) {
                v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.account_item_repayment, viewGroup, false);
                return new AccountRepaymentSingleItem(v);
            } else {
                v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.account_item_common, viewGroup, false);
                return new AccountCommonItem(v, false);
            }
        }

        public void onBindItem(AccountBaseItem holder, int i) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/profile/ui/item/AccountBaseItem;I)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/profile/ui/item/AccountBaseItem;I)V", new Object[]{this, holder, new Integer(i)}, hotRunRedirect);
                return;
            }
            // A position past the filtered list binds nothing, leaving the row's old content.
            if (dataItems == null || i >= dataItems.size()) {
                return;
            }
            holder.setContainerData(dataItems.get(i));
            if (holder instanceof AccountRepaymentSingleItem) {
                // Only the first row passes false to setTitle; every later row passes true.
                if (i == 0) {
                    ((AccountRepaymentSingleItem)holder).setTitle(false);
                } else {
                    ((AccountRepaymentSingleItem)holder).setTitle(true);
                }
            }
        }

        @Override
        public int getItemCount() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("a:()I", new Object[]{this}, hotRunRedirect)).intValue();
            }
            if (dataItems == null) {
                return 0;
            }
            return dataItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("b:(I)I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("b:(I)I", new Object[]{this, new Integer(position)}, hotRunRedirect)).intValue();
            }
            if (dataItems == null || position >= dataItems.size()) {
                return super.getItemViewType(position);
            }

            // Example: an entry with detail "x" yields 2; an entry with null or empty detail
            // yields 0.
            if (hasDetail(dataItems.get(position))) {
                return VIEW_TYPE_SINGLE;
            }
            return super.getItemViewType(position);
        }

        public boolean hasDetail(MinePCenterResponse.DataItem dataItem) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z", new Object[]{this, dataItem}, hotRunRedirect);
            }
            return dataItem != null && !TextUtils.isEmpty(dataItem.detail);
        }

        private boolean hasNamedTab(MinePCenterResponse.DataItem dataItem) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("b:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z", new Object[]{this, dataItem}, hotRunRedirect);
            }
            // A null or empty tab array means false; otherwise the method returns true as soon as
            // one non-null tab has a non-empty name. A null dataItem throws here.
            if (dataItem.tab == null || dataItem.tab.length == 0) {
                return false;
            }
            for (MinePCenterResponse.DataItem tab : dataItem.tab) {
                if (tab != null && !TextUtils.isEmpty(tab.name)) {
                    return true;
                }
            }
            return false;
        }

        public void releaseItems() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
                return;
            }
            // Each holder is released and then removed, so the list ends empty and a second call
            // releases nothing twice.
            ListIterator<AccountBaseItem> iterator = holders.listIterator();
            while (iterator.hasNext()) {
                AccountBaseItem holder = iterator.next();
                if (holder instanceof MineItemBindable) {
                    ((MineItemBindable) holder).release();
                }
                iterator.remove();
            }
        }
    }
}
