/*
 * Binds one profile-page entry to a row view. The row shows either a title with a text value and
 * an image value, or a red dot with optional badge text and a remote background image. setData
 * sets the title and calls refresh. refresh shows the red-dot state when the item's timestamp
 * differs from the one stored under its key in user preferences, or, for setting rows, while
 * BadgeCounter reports pending badges or notices; otherwise it shows the values. A click stores
 * the timestamp, refreshes, lowers the shared BadgeCounter.redDotCount and updates the mine tab.
 * Setting rows register on the EventBus at construction and refresh on FRAGMENT_TAG events until
 * release unregisters them.
 */
package com.sylara.umoney.profile.ui.item;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.AccountFragment;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.ui.MineMaskTextView;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.IOException;

import unnamed.BadgeManager;
import unnamed.LifeTextUtils;
import unnamed.BadgeCounter;
import unnamed.MineItemBindable;
import unnamed.ViewUtils;
import unnamed.AppPreferences;
import unnamed.FrameDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class AccountCommonItem extends AccountBaseItem implements MineItemBindable {
    /**
     * When non-null and HotRunProxy.isSupport accepts a method's signature string, that method's
     * body is replaced by HotRunProxy.accessDispatch with this instance and the arguments. When
     * null, the local bodies run.
     */
    static HotRunRedirect hotRunRedirect;
    private TextView titleView;
    private ImageView redDotImage;
    private MineMaskTextView redDotText;
    private TextView value1View;
    private ImageView value2View;
    /**
     * Marks a setting row: such rows listen for FRAGMENT_TAG events and keep the red dot while
     * BadgeCounter has anything pending.
     */
    private boolean isSetting;

    public AccountCommonItem(View rootView, boolean isSetting) {
        super(rootView);
        this.isSetting = isSetting;
        if (isSetting()) {
            // Registration happens only here, so a row built with isSetting false and switched
            // later by setIsSetting never receives events.
            EventBus.getInstance().register(this, AccountFragment.FRAGMENT_TAG, 0, EventBus.ThreadMode.MainThread);
        }
        initViews();
    }

    private void initViews() {
        // A supported redirect replaces the view lookup entirely, so the fields below stay null
        // unless the redirected code fills them.
        if (hotRunRedirect != null && HotRunProxy.isSupport("t:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("t:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // The casts require the layout's ids to resolve to these widget types; red_dot_graphic
        // must be a MineMaskTextView.
        titleView = (TextView) mRootView.findViewById(R.id.title);
        redDotImage = (ImageView) mRootView.findViewById(R.id.red_dot_im);
        redDotText = (MineMaskTextView) mRootView.findViewById(R.id.red_dot_graphic);
        value1View = (TextView) mRootView.findViewById(R.id.value1);
        value2View = (ImageView) mRootView.findViewById(R.id.value2);

        // Clicks on the whole row go to this item's onClick, which clears a new-timestamp red dot.
        mRootView.setOnClickListener(this);
        LifeTextUtils.setBoldTypeface(value1View);
        ViewUtils.applyPressEffect(mRootView);
    }

    @Override
    public boolean setData(MinePCenterResponse.DataItem dataItem) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z", hotRunRedirect)) {
            return (boolean) HotRunProxy.accessDispatch("setData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z", new Object[]{this, dataItem}, hotRunRedirect);
        }
        // refresh receives the mDataItem field, not the argument, so the row shows whatever item
        // the field holds when this runs; only setTitle reads the new argument directly.
        setTitle(dataItem);
        refresh(mDataItem);
        return true;
    }

    public void setTitle(MinePCenterResponse.DataItem dataItem) {
        if(hotRunRedirect != null && HotRunProxy.isSupport("setTitle:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTitle:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V", new Object[]{this, dataItem}, hotRunRedirect);
            return;
        }
        // An empty or null name leaves the previous title in place rather than clearing it.
        if (!TextUtils.isEmpty(dataItem.getName())) {
            titleView.setText(dataItem.getName());
        }
    }

    @Override
    protected void onEyeMaskChanged() {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("onEyeMaskChanged:()V",hotRunRedirect)){HotRunProxy.accessDispatch("onEyeMaskChanged:()V",new Object[]{this},hotRunRedirect);return;}
        // The base handling runs first, then the value1 markup and the badge mask are reapplied
        // with the current eye status.
        super.onEyeMaskChanged();
        onEyeMaskChanged(getEyeMaskStatus());
    }

    public void onEyeMaskChanged(boolean new_status) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("onEyeMaskChanged:(Z)V",hotRunRedirect)){HotRunProxy.accessDispatch("onEyeMaskChanged:(Z)V",new Object[]{this, new Boolean(new_status)},hotRunRedirect);return;}
        // Only a visible value1 is redrawn, and applyMarkupSpans gets the inverse of
        // getEyeMaskStatus(), so true passes false. The badge mask is reset either way; resetMask
        // itself skips hidden views.
        if (value1View.getVisibility() == View.VISIBLE) {
            LifeTextUtils.applyMarkupSpans(value1View,
                    mDataItem.value1, !getEyeMaskStatus(), Color.WHITE, null, true, false);
        }
        resetMask(redDotText, new_status);
    }

    public void refresh(MinePCenterResponse.DataItem mDataItem) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("refresh:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",hotRunRedirect)){HotRunProxy.accessDispatch("refresh:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",new Object[]{this, mDataItem},hotRunRedirect);return;}
        // Stores the item so onClick, onModuleEvent and onEyeMaskChanged later work on the same
        // item.
        this.mDataItem = mDataItem;
        // The two display modes exclude each other. Example: an item whose timestamp equals the
        // string saved under its key gives hasNewTimestamp false, so a non-setting row hides the
        // dot and shows its values.
        if (hasNewTimestamp(mDataItem) || shouldRefresh()) {
            hideValues();
            updateRedDot(mDataItem);
            return;
        } else {
            hideRedDot();
            updateValues(mDataItem);
            return;
        }
    }

    private void hideRedDot() {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("u:()V",hotRunRedirect)){HotRunProxy.accessDispatch("u:()V",new Object[]{this},hotRunRedirect);return;}
        if (redDotImage != null) {
            redDotImage.setVisibility(View.GONE);
        }
        if (redDotText != null) {
            redDotText.setVisibility(View.GONE);
        }
    }

    private void hideValues() {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("v:()V",hotRunRedirect)){HotRunProxy.accessDispatch("v:()V",new Object[]{this},hotRunRedirect);return;}
        if (value1View != null) {
            value1View.setVisibility(View.GONE);
        }
        if (value2View != null) {
            value2View.setVisibility(View.GONE);
        }
    }

    private void updateRedDot(final MinePCenterResponse.DataItem dataItem) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V", new Object[]{this, dataItem}, hotRunRedirect);
            return;
        }
        // A null item returns without touching any view, leaving the values hidden by refresh and
        // the dot as it was.
        if (dataItem == null) {
            return;
        }
        // For any non-null item the dot image shows; the branches below only decide the badge
        // text, its background and whether the dot is pinned to the parent's end.
        redDotImage.setVisibility(View.VISIBLE);
        // With badge text, the dot loses ALIGN_PARENT_END so it is no longer pinned to the
        // parent's end.
        if (hasMaskText(dataItem)) {
            redDotText.setVisibility(View.VISIBLE);
            redDotText.setMaskText(dataItem.timestamp_msg, getEyeMaskStatus());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redDotImage.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            redDotImage.setLayoutParams(layoutParams);
            if (hasValidImage(dataItem)) {
                redDotText.setTextColor(redDotImage.getContext().getResources().getColor(R.color.mine_entry_color_desc));
                // The width is fitted to the measured text plus left and right padding, so the
                // background image spans the text. Example: 48 px of text with 8 px padding on
                // each side gives 64 px. It measures mDataItem.timestamp_msg, which is the same
                // item when called from refresh.
                int textWidth = (int) redDotText.getPaint().measureText(mDataItem.timestamp_msg) + redDotText.getPaddingLeft() + redDotText.getPaddingRight();
                ViewGroup.LayoutParams lp = redDotText.getLayoutParams();
                lp.width = textWidth;
                redDotText.setLayoutParams(lp);
                // Glide loads asynchronously, so the background changes only when onResourceReady
                // fires; until then the view keeps whatever background it had.
                Glide.with(redDotText)
                        .load(dataItem.timestamp_img)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                redDotText.setBackgroundDrawable(drawable);
                            }
                        });
            } else {
                // Without a valid image, the text gets no background and a fixed parsed color
                // instead of the resource color.
                redDotText.setVisibility(View.VISIBLE);
                redDotText.setBackgroundDrawable(null);
                redDotText.setTextColor(Color.parseColor("#5D667A"));
            }
        } else {
            // No text but a valid image: the badge becomes an empty fixed box of 60 by 22 dp that
            // only carries the remote image. For example, at density 2, dip2px gives 120 by 44 px.
            if (hasValidImage(dataItem)) {
                redDotText.setVisibility(View.VISIBLE);
                redDotText.setText("");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redDotImage.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                redDotImage.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams lp = redDotText.getLayoutParams();
                lp.width = DisplayUtils.dip2px(redDotImage.getContext(), 60);
                lp.height = DisplayUtils.dip2px(redDotImage.getContext(), 22);
                redDotText.setLayoutParams(lp);
                Glide.with(redDotText)
                        .load(dataItem.timestamp_img)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                redDotText.setBackgroundDrawable(drawable);
                            }
                        });
            } else {
                // Neither text nor image: only the dot shows, and it is pinned back to the
                // parent's end, restoring the rule the other branches remove.
                redDotText.setVisibility(View.GONE);
                redDotText.setText("");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redDotImage.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                redDotImage.setLayoutParams(layoutParams);
            }
        }
    }

    private void updateValues(MinePCenterResponse.DataItem dataItem) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("b:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",hotRunRedirect)){HotRunProxy.accessDispatch("b:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",new Object[]{this, dataItem},hotRunRedirect);return;}
        // A null item leaves both value views as they were, while refresh has already hidden the
        // red dot.
        if (dataItem == null) {
            return;
        }
        // value2 shows only for a non-empty http or https URL. Otherwise the view is hidden and
        // its old drawable dropped, so no stale image remains.
        if (value2View != null && hasValue2Image(dataItem)) {
            value2View.setVisibility(View.VISIBLE);

            Glide.with(value2View)
                    .load(dataItem.value2)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            // A GIF result is replayed from its raw buffer through FrameDrawable
                            // with loop count 0 and speed 2.0. An IOException while building it is
                            // only printed, leaving the previous image in place.
                            if (drawable instanceof GifDrawable) {
                                try {
                                    FrameDrawable frameDrawable = new FrameDrawable(((GifDrawable) drawable).getBuffer());
                                    frameDrawable.setLoopCount(0);
                                    frameDrawable.setSpeed(2.0F);
                                    value2View.setImageDrawable(frameDrawable);
                                    frameDrawable.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                value2View.setImageDrawable(drawable);
                            }
                        }
                    });
        } else if (value2View != null) {
            value2View.setVisibility(View.GONE);
            value2View.setImageDrawable(null);
        }
        if (value1View != null && hasValue1(dataItem)) {
            value1View.setVisibility(View.VISIBLE);
            // The text comes from mDataItem.value1 while the check used dataItem; both are the
            // same item when called from refresh.
            LifeTextUtils.applyMarkupSpans(value1View,
                    mDataItem.value1, !getEyeMaskStatus(), Color.WHITE, null, true, false);
        } else if (value1View != null) {
            value1View.setVisibility(View.GONE);
            value1View.setText("");
        }
    }

    private boolean hasNewTimestamp(MinePCenterResponse.DataItem dataItem) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("c:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",hotRunRedirect)){return (boolean)HotRunProxy.accessDispatch("c:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",new Object[]{this, dataItem},hotRunRedirect);}
        if (dataItem == null) {
            return false;
        }
        // New means a non-empty key and timestamp whose value differs from the string stored under
        // that key. Example: timestamp 5 with stored 4 gives true, and after onClick stores 5 it
        // gives false.
        if (TextUtils.isEmpty(dataItem.key) || TextUtils.isEmpty(dataItem.timestamp) || dataItem.timestamp.equals(AppPreferences.getInstance().getUserString(dataItem.key))) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasRedDot() {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("hasRedDot:()Z",hotRunRedirect)){return (boolean)HotRunProxy.accessDispatch("hasRedDot:()Z",new Object[]{this},hotRunRedirect);}
        // Reads the views' current visibility rather than the data, so it reflects the last
        // refresh; a visible dot or a visible badge text each counts.
        return (redDotImage != null && redDotImage.getVisibility() == View.VISIBLE) || (redDotText != null && redDotText.getVisibility() == View.VISIBLE);
    }

    private boolean hasValidImage(MinePCenterResponse.DataItem dataItem) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("d:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",hotRunRedirect)){return (boolean)HotRunProxy.accessDispatch("d:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",new Object[]{this, dataItem},hotRunRedirect);}
        if (dataItem == null) {
            return false;
        }
        // An item with an empty name never gets the image background, whatever timestamp_img
        // holds.
        if (TextUtils.isEmpty(dataItem.name)) {
            return false;
        }

        // URLUtil.isNetworkUrl accepts only http and https URLs, so local paths and other schemes
        // are rejected.
        if (!URLUtil.isNetworkUrl(dataItem.timestamp_img)) {
            return false;
        }

        return true;
    }

    private boolean hasMaskText(MinePCenterResponse.DataItem dataItem) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("e:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",hotRunRedirect)){return (boolean)HotRunProxy.accessDispatch("e:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",new Object[]{this, dataItem},hotRunRedirect);}
        if (dataItem == null) {
            return false;
        }
        if (TextUtils.isEmpty(dataItem.timestamp_msg)) {
            return false;
        }

        return true;
    }

    private boolean hasValue1(MinePCenterResponse.DataItem dataItem) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("f:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",hotRunRedirect)){return (boolean)HotRunProxy.accessDispatch("f:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",new Object[]{this, dataItem},hotRunRedirect);}
        if (dataItem == null) {
            return false;
        }
        if (TextUtils.isEmpty(dataItem.value1)) {
            return false;
        }

        return true;
    }

    private boolean hasValue2Image(MinePCenterResponse.DataItem dataItem) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("g:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",hotRunRedirect)){return (boolean)HotRunProxy.accessDispatch("g:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",new Object[]{this, dataItem},hotRunRedirect);}
        if (dataItem == null) {
            return false;
        }
        if (TextUtils.isEmpty(dataItem.value2)) {
            return false;
        }

        if (!URLUtil.isNetworkUrl(dataItem.value2)) {
            return false;
        }
        return true;
    }


    private void resetMask(MineMaskTextView mineMaskTextView, boolean new_status) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("a:(Lcom/sylara/umoney/profile/ui/MineMaskTextView;Z)V",hotRunRedirect)){HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/profile/ui/MineMaskTextView;Z)V",new Object[]{this, mineMaskTextView, new Boolean(new_status)},hotRunRedirect);return;}
        // A null or hidden badge text is left alone; only a visible badge has its mask reset.
        if (mineMaskTextView == null || mineMaskTextView.getVisibility() != View.VISIBLE) {
            return;
        }
        mineMaskTextView.resetMaskText(new_status);
    }

    @Override
    public void onClick(View v) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("onClick:(Landroid/view/View;)V",hotRunRedirect)){HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V",new Object[]{this, v},hotRunRedirect);return;}
        // Base click handling runs first. The bookkeeping below runs only while the timestamp is
        // still new, so repeated clicks decrement the count once.
        super.onClick(v);
        if (hasNewTimestamp(mDataItem)) {
            // Storing the timestamp before refresh makes refresh take the values branch, unless a
            // setting row still has badges or notices pending.
            AppPreferences.getInstance().putUserString(mDataItem.key, mDataItem.timestamp);
            refresh(mDataItem);
            // The counter is shared by all items and decremented with no lower bound;
            // updateMineTab then refreshes the tab from it.
            BadgeCounter.redDotCount--;
            BadgeManager.updateMineTab();
        }
    }

    /**
     * Changes shouldRefresh and onModuleEvent from now on, but EventBus registration was already
     * decided in the constructor.
     */
    public void setIsSetting(boolean isSetting) {
        this.isSetting = isSetting;
    }

    private boolean isSetting() {
        return isSetting;
    }

    private boolean shouldRefresh() {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("x:()Z",hotRunRedirect)){return (boolean)HotRunProxy.accessDispatch("x:()Z",new Object[]{this},hotRunRedirect);}
        // A setting row keeps the red dot while any badge or notice is pending, even after its own
        // timestamp has been stored.
        return isSetting() && (BadgeCounter.hasPendingBadge() || BadgeCounter.hasPendingNotice());
    }

    @Override
    public void onModuleEvent(EventBus.Event event) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",hotRunRedirect)){HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",new Object[]{this, event},hotRunRedirect);return;}
        super.onModuleEvent(event);
        if (isSetting()) {
            // Only events whose key equals FRAGMENT_TAG trigger a refresh, which redraws the
            // stored item.
            if (event != null && AccountFragment.FRAGMENT_TAG.equals(event.mEventKey)) {
                refresh(mDataItem);
            }
        }
    }

    @Override
    public void release() {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("release:()V",hotRunRedirect)){HotRunProxy.accessDispatch("release:()V",new Object[]{this},hotRunRedirect);return;}
        // Runs for every row, whether or not the constructor registered it.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public boolean isEnableEyeStatusChange() {
        // Returns true with no redirect check.
        return true;
    }
}
