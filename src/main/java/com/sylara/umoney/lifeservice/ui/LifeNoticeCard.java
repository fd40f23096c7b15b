/*
 * Shows a notice-style card of a life-service list as a ViewFlipper that keeps at most two
 * inflated item views, an outgoing one and an incoming one. setContainerData clears the flipper
 * and builds the first item. With more than one item, it also starts a timer that, every five
 * seconds, posts showNextItem to the container's thread so the next item slides in. An EventBus
 * event re-applies the title markup of the item on screen, and release unregisters the card and
 * stops the timer. Each method first hands the whole call to HotRunProxy when the static redirect
 * supports its signature.
 */
package com.sylara.umoney.lifeservice.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.LifeServiceBaseCard;
import unnamed.LogUtil;
import unnamed.LifeTextUtils;
import unnamed.SensorsStatUtils;
import unnamed.ViewUtils;
import unnamed.WalletStatUtils;
import android.support.annotation.NonNull;

/**
 * 通知型卡片
 */
public class LifeNoticeCard extends LifeServiceBaseCard implements NoProguard {
    /**
     * Timer period between item switches, in milliseconds.
     */
    private static int SWITCH_INTERVAL_MS = 5000;

    /**
     * When non-null and HotRunProxy reports support for a method's signature string, that method
     * dispatches entirely through the proxy and skips its own body.
     */
    static HotRunRedirect hotRunRedirect;

    private ViewFlipper flipper;
    /**
     * Index of the item the next showItemAt call will add, not the one on screen; showItemAt sets
     * it to its wrapped nextIndex after adding a view.
     */
    private int currentIndex = 0;

    /**
     * Static, so one timer is shared by every instance; setContainerData or release on any card
     * cancels and clears it.
     */
    public static Timer mTime;

    /**
     * 通知卡片的构造器
     *
     * @param container 容器对象
     */
    public LifeNoticeCard(View container) {
        super(container);
        // The container must be a ViewGroup, since the cast fails otherwise.
        mContainer = (ViewGroup) container;
        flipper = (ViewFlipper) mContainer.findViewById(R.id.life_card_container);
        // 设置入场动画
        flipper.setInAnimation(mContext, R.anim.life_anim_notice_in);
        // 设置出场动画
        flipper.setOutAnimation(mContext, R.anim.life_anim_notice_out);

        // Subscribes onModuleEvent to the "life_notice_change" key on the main thread; release
        // undoes this.
        EventBus.getInstance().register(this, "life_notice_change", 0, EventBus.ThreadMode.MainThread);
    }

    @Override
    public void release() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("release:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("release:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Unregisters before stopping the timer, so no more title-refresh events reach a released
        // card.
        EventBus.getInstance().unregister(this);

        if (mTime != null) {
            mTime.cancel();
            mTime = null;
        }
    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard data) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                    new Object[]{this, data}, hotRunRedirect);
            return;
        }

        if (flipper != null) {
            // Starts from an empty flipper so the two-child window in showItemAt begins fresh.
            flipper.removeAllViews();
        }

        // Stops any earlier rotation before a new one is scheduled for the new data.
        if (mTime != null) {
            mTime.cancel();
            mTime = null;
        }

        // Reads mCardData rather than the data parameter. With two or more items it rotates, and
        // with exactly one it adds a single static view.
        if (mCardData.list.length > 1) {
            currentIndex = 0;
            // Adds item 0 and sets currentIndex to 1, which is wrapped back to 0 when the list has
            // only... at least two items.
            showItemAt(currentIndex, currentIndex + 1);

            TimerTask task = new TimerTask() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void run() {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                        return;
                    }

                    // java.util.Timer runs tasks on its own background thread, so the view change
                    // is posted to the container's message queue to touch views on the UI thread.
                    mContainer.post(new Runnable() {
                        static HotRunRedirect hotRunRedirect;

                        @Override
                        public void run() {
                            if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                                HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                                return;
                            }

                            showNextItem();
                        }
                    });
                }
            };
            if (mTime == null) {
                mTime = new Timer();
                // Zero delay means the first tick fires at once, so item 1 slides in right away
                // and then every SWITCH_INTERVAL_MS after that.
                mTime.schedule(task, 0, SWITCH_INTERVAL_MS);
            }
        } else {
            // A single item passes equal indices, so neither wrap branch in showItemAt applies and
            // currentIndex stays 0.
            showItemAt(0, 0);
        }

        // 通知型卡片上报
        for (LifeServiceResponse.LifeItem item : mCardData.list) {
            // Each item is reported to both stat trackers once per data binding, including items
            // that are not yet shown.
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }
    }

    private void showNextItem() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("t:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("t:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Appends the item at currentIndex after the shown one, then showNext animates to it. With
        // three items, the ticks show 1, 2, 0, 1 and so on.
        showItemAt(currentIndex, currentIndex + 1);
        flipper.showNext();
    }

    /**
     * Inflates the item at index and appends it to the flipper. nextIndex is wrapped forward past
     * the end to 0, or backward below 0 to the last index, and then stored as currentIndex.
     */
    private void showItemAt(int index, int nextIndex) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:(II)V", hotRunRedirect)) {
            // The indices are boxed because the proxy takes an Object array.
            HotRunProxy.accessDispatch("b:(II)V", new Object[]{this, new Integer(index), new Integer(nextIndex)}, hotRunRedirect);
            return;
        }
        // Example with a length of 3: index 2 and nextIndex 3 gives nextIndex 0, and index 0 and
        // nextIndex -1 gives nextIndex 2.
        if (index < nextIndex && nextIndex > (mCardData.list.length - 1)) {
            nextIndex = 0;
        } else if (index > nextIndex && nextIndex < 0) {
            nextIndex = (mCardData.list.length - 1);
        }
        LifeServiceResponse.LifeItem item = mCardData.list[index];

        View itemView = mInflater.inflate(R.layout.life_card_notice_item, null, false);
        TextView label = (TextView) itemView.findViewById(R.id.life_notice_label);
        TextView title = (TextView) itemView.findViewById(R.id.life_notice_name);
        NetImageView icon = (NetImageView) itemView.findViewById(R.id.life_notice_icon);
        NetImageView more = (NetImageView) itemView.findViewById(R.id.life_notice_more);

        // Keeps no more than two children. The oldest view is dropped before the new one is added
        // at the end, where showNext will reach it.
        if (flipper.getChildCount() > 1) {
            flipper.removeViewAt(0);
        }
        flipper.addView(itemView, flipper.getChildCount());

        currentIndex = nextIndex;
        // 标签
        LifeTextUtils.setTextOrHide(label, item.label, View.GONE);
        // 图标
        if (!TextUtils.isEmpty(item.icon) && label.getVisibility() != View.VISIBLE) {
            LifeTextUtils.setVisibility(icon, View.VISIBLE);
            icon.setImageUrl(item.icon);
        } else {
            LifeTextUtils.setVisibility(icon, View.GONE);
        }
        // 标题
        LifeTextUtils.applyMarkupSpans(title, item.name, LifeTextUtils.isLifeEyeClickEnabled() | LifeTextUtils.lifeEyeEnabled, -1, null, true,
                false);

        // 更多
        if (!TextUtils.isEmpty(item.type) && !TextUtils.isEmpty(item.link_addr)) {
            itemView.setOnClickListener(this);
            ViewUtils.applyPressEffect(itemView);
            itemView.setTag(item);
            LifeTextUtils.setVisibility(more, View.VISIBLE);
        } else {
            itemView.setOnClickListener(null);
            // Also clears the touch listener so a recycled press effect does not linger on a row
            // that cannot be clicked.
            itemView.setOnTouchListener(null);
            LifeTextUtils.setVisibility(more, View.GONE);
        }
    }

    // 事件处理：刷新当前显示的标题
    public void onModuleEvent(EventBus.Event eventMsg) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",
                    new Object[]{this, eventMsg}, hotRunRedirect);
            return;
        }
        if ("life_notice_change".equals(eventMsg.mEventKey)) {
            LogUtil.log("onModuleEvent");
            // Assumes the flipper's current child is the inflated item, whose root is a ViewGroup
            // holding a RelativeLayout as its first child.
            View childView = flipper.getCurrentView();
            ViewGroup viewGroup = ((ViewGroup) childView);

            if (viewGroup.getChildCount() <= 0) {
                return;
            }

            ViewGroup relativeLayout = null;
            View view = viewGroup.getChildAt(0);
            if (view instanceof RelativeLayout) {
                relativeLayout = (RelativeLayout) view;
            }
            if (relativeLayout != null) {

                TextView title = null;
                // Looks for the first visible TextView with the title id among the
                // RelativeLayout's direct children.
                for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                    View focuseView = relativeLayout.getChildAt(i);
                    if (focuseView == null) {
                        continue;
                    }
                    if (focuseView.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    if (!(focuseView instanceof TextView)) {
                        continue;
                    }
                    TextView titleText = (TextView) focuseView;
                    if (titleText.getId() != R.id.life_notice_name) {
                        continue;
                    }
                    title = titleText;
                    break;
                }
                if (title == null) {
                    return;
                }
                // currentIndex already points past the displayed item, so the displayed one is one
                // before it. With a length of 3, currentIndex 2 gives item 1, and currentIndex 0
                // wraps to item 2.
                int itemIndex = 0;
                if (currentIndex > 0) {
                    itemIndex = currentIndex - 1;
                } else if (currentIndex == 0) {
                    itemIndex = mCardData.list.length - 1;
                }
                LifeTextUtils.applyMarkupSpans(title, mCardData.list[itemIndex].name, LifeTextUtils.isLifeEyeClickEnabled() | LifeTextUtils.lifeEyeEnabled, -1, null, true,
                        false);
            }
        }
    }

    @Override
    public boolean isCardDataValid(LifeServiceResponse.LifeCard data) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("isCardDataValid:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isCardDataValid:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                    new Object[]{this, data}, hotRunRedirect);
        }

        // Rejects a null card, a null list or an empty list.
        if (data == null || data.list == null || data.list.length <= 0) {
            return false;
        }

        // 检查内容是否正常
        for (int i = 0; i < data.list.length; i++) {
            // 检测title
            if (TextUtils.isEmpty(data.list[i].name)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDataChanged(LifeServiceResponse.LifeCard data) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("isDataChanged:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isDataChanged:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                    new Object[]{this, data}, hotRunRedirect);
        }

        // Adds nothing of its own and keeps the base class comparison, so that the proxy can still
        // replace it.
        return super.isDataChanged(data);
    }
}
