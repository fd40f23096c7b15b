/*
 * Binds the first item of a life-service card response to a finance-scene card: subtitle tips,
 * tag, masked or shown title, middle value block, and a repay row inflated into a relay container.
 * setContainerData drives the flow: it sets the eye state, then calls c for shape and background,
 * t for the eye click, a for the middle block and b for the repay row. c must run before b,
 * because b reads the merged field that c stores. An eye tap saves the new state in user
 * preferences and posts "life_notice_change"; every registered card then rebinds its stored data
 * with fromEvent true, so show statistics are not sent again. Each method first checks a static
 * redirect: if one is set and HotRunProxy.isSupport accepts the method signature, the call goes to
 * HotRunProxy.accessDispatch and the local body is skipped.
 */
package com.sylara.umoney.lifeservice.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.ui.view.RoundLinearLayout;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.LifeServiceBaseCard;
import unnamed.LogUtil;
import unnamed.LifeTextUtils;
import android.support.annotation.NonNull;
import unnamed.AppPreferences;
import unnamed.SensorsStatUtils;
import unnamed.WalletStatUtils;

/**
 * 场景金融卡片
 */

public class LifeOccasionCard extends LifeServiceBaseCard implements NoProguard {

    /**
     * Shared by every instance and read at the top of each method; while it stays null, every
     * method runs its own body.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * Stored by the two-argument constructor; the one-argument constructor passes 0.
     */
    private int style = 0;

    private TextView title;

    private TextView subtitle;

    private TextView tag;

    private View middleContent;

    private TextView middleTitle;

    private TextView middleValue;

    private TextView middleDesc;

    private ImageView middleEye;

    private TextView middleButton;

    private View titleLayout;

    private ImageView triangle;

    private LinearLayout relay;

    /**
     * Boxed value taken from LifeTextUtils.isLifeEyeClickEnabled on every bind; the eye listener
     * unboxes it when it flips it, so a bind has to come before the first tap.
     */
    private Boolean eyeOpen;

    private View line;

    private RoundLinearLayout root;

    private View shadow;

    /**
     * Written by c on each bind and read later by b to move the triangle into the inflated repay
     * row; the local variable of the same name in setContainerData is separate from this field.
     */
    private boolean merged;

    public LifeOccasionCard(View core) {
        this(core, 0);
    }

    /**
     * The core view is cast to ViewGroup and kept as the container. The card registers for
     * "life_notice_change" on the main thread here, so release must be called to unregister it.
     */
    public LifeOccasionCard(View core, int style) {
        super(core);
        this.style = style;
        mContainer = (ViewGroup) core;
        bindView(core);
        EventBus.getInstance().register(this, "life_notice_change", 0, EventBus.ThreadMode.MainThread);
    }

    /**
     * Looks up every child view once, so the bind methods only update the cached references. Each
     * id must exist in the inflated layout, and root must be a RoundLinearLayout and relay a
     * LinearLayout, or the casts fail.
     */
    private void bindView(View core) {
        title = (TextView) core.findViewById(R.id.life_umoney_title);
        subtitle = (TextView) core.findViewById(R.id.life_umoney_subtitle);
        tag = (TextView) core.findViewById(R.id.life_umoney_tag);
        middleTitle = (TextView) core.findViewById(R.id.life_umoney_middle_title);
        middleValue = (TextView) core.findViewById(R.id.life_umoney_middle_value);
        middleDesc = (TextView) core.findViewById(R.id.life_umoney_middle_desc);
        middleEye = (ImageView) core.findViewById(R.id.life_umoney_middle_eye);
        middleButton = (TextView) core.findViewById(R.id.life_umoney_middle_button);
        middleContent = core.findViewById(R.id.life_umoney_middle_content);
        line = (ImageView) core.findViewById(R.id.life_umoney_line);
        titleLayout = core.findViewById(R.id.life_umoney_title_layout);
        root = (RoundLinearLayout) core.findViewById(R.id.root);
        shadow = core.findViewById(R.id.shadow);
        triangle = (ImageView) core.findViewById(R.id.life_umoney_triangle);
        relay = (LinearLayout) core.findViewById(R.id.life_umoney_relay);
    }

    @Override
    public void release() {
        // Unregistering from the EventBus ends the event callbacks that the constructor set up.
        if (hotRunRedirect != null && HotRunProxy.isSupport("release:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("release:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        EventBus.getInstance().unregister(this);
    }

    public void onModuleEvent(EventBus.Event event) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",
                    new Object[]{this, event}, hotRunRedirect);
            return;
        }
        // Any other event key is ignored. On a match the card rebinds mCardData with fromEvent
        // true, which reapplies the saved eye state without sending show statistics again.
        if ("life_notice_change".equals(event.mEventKey)) {
            LogUtil.debug("onModuleEvent");
            setContainerData(mCardData, true);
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
        // A normal bind goes through the two-argument overload with fromEvent false, so show
        // statistics are sent.
        setContainerData(data, false);
    }

    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard data, boolean fromEvent) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;Z)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;Z)V",
                    new Object[]{this, data, new Boolean(fromEvent)}, hotRunRedirect);
            return;
        }
        // An empty list leaves the views as they are. Only list[0] is shown, whatever the length.
        if (data.list.length < 1) {
            return;
        }

        LifeServiceResponse.LifeItem item = data.list[0];

        // tips
        if (item.tips != null && item.tips.length > 0) {
            // Non-empty tip contents are joined with single spaces; for example, tips "A", "B",
            // "C" become "A B C". Whether a space follows a tip depends only on its index, not on
            // whether later tips are empty.
            String result = "";
            for (int i = 0; i < item.tips.length; i++) {
                if (item.tips[i] != null && !TextUtils.isEmpty(item.tips[i].content)) {
                    result += item.tips[i].content;
                    if (i != item.tips.length - 1) {
                        result += " ";
                    }
                }
            }
            LifeTextUtils.setTextOrHide(subtitle, result);
        } else {
            LifeTextUtils.setVisibility(subtitle, View.GONE);
        }

        // tags
        if (item.tags != null && item.tags.length > 0 && item.tags[0] != null) {
            // Only the first tag is shown; any further tags are ignored.
            LifeTextUtils.setTextOrHide(tag, item.tags[0]);
        } else {
            LifeTextUtils.setVisibility(tag, View.GONE);
        }

        eyeOpen = LifeTextUtils.isLifeEyeClickEnabled();
        boolean showTitle = true;

        // A has_hide of "2" makes the amount hideable. The eye icon shows the saved state, the
        // right padding grows from 22dp to 55dp to leave room for the icon, and showTitle turns
        // false, so later calls mask values unless eyeOpen is true.
        if ("2".equals(item.has_hide)) {
            LifeTextUtils.setVisibility(middleEye, View.VISIBLE);

            if (eyeOpen) {
                middleEye.setImageResource(R.drawable.life_loan_eye_open_grey);
            } else {
                middleEye.setImageResource(R.drawable.life_loan_eye_close_grey);
            }

            titleLayout.setPadding(DisplayUtils.dip2px(mContext, 22), 0, DisplayUtils.dip2px(mContext, 55), 0);
            showTitle = false;
        } else {
            LifeTextUtils.setVisibility(middleEye, View.GONE);

            titleLayout.setPadding(DisplayUtils.dip2px(mContext, 22), 0, DisplayUtils.dip2px(mContext, 22), 0);
        }

        // The title gets showTitle on its own, while the middle and repay texts below get eyeOpen
        // || showTitle.
        LifeTextUtils.applyMarkupSpans(title, item.name, showTitle, -1, null);

        // Only "1", in any letter case, counts as merged; null or any other value gives the normal
        // rounded card.
        boolean merged = "1".equalsIgnoreCase(data.group_merge);
        // card style
        c(item, merged);
        // eye toggle
        t();
        // center
        a(item, showTitle);
        // relay
        b(item, showTitle);
        // container
        mContainer.setTag(item);
        mContainer.setOnClickListener(this);

        // Event-driven rebinds skip these calls, so one card shown once is counted once however
        // often the eye is toggled.
        if (!fromEvent) {
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }
    }

    /**
     * Saves the eye state as the user preference "life_eye_click", "1" for open and "0" for
     * closed.
     */
    private void a(boolean eyeOpen) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Z)V", new Object[]{this, new Boolean(eyeOpen)}, hotRunRedirect);
            return;
        }
        if (eyeOpen) {
            AppPreferences.getInstance().putUserString("life_eye_click", "1");
        } else {
            AppPreferences.getInstance().putUserString("life_eye_click", "0");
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
        // Null data or a null list is invalid, and so is any item with an empty name. An empty
        // list passes, because the loop never runs, and setContainerData then returns early.
        if (data != null && data.list != null && data.list.length >= 0) {
            for (int i = 0; i < data.list.length; i++) {
                LifeServiceResponse.LifeItem item = data.list[i];

                if (TextUtils.isEmpty(item.name)) {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * 显示、隐藏的交互
     */
    private void t() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("t:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("t:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // A new listener is set on every bind and replaces the previous one on the same eye view.
        middleEye.setOnClickListener(new View.OnClickListener() {
            // A static redirect of the anonymous listener's own, checked the same way as the
            // card's.
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View v) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v},
                            hotRunRedirect);
                    return;
                }
                // Flips the state in memory, logs it to both statistics services, and saves it
                // before posting the change event, so the rebind triggered by the event reads the
                // new value.
                eyeOpen = !eyeOpen;
                WalletStatUtils.onEvent(mContext, "shouye_kapian_xindai_yanjing", eyeOpen ? "1" : "0");
                SensorsStatUtils.trackClick("index_card_eye", new String[]{eyeOpen ? "打开" : "关闭"});

                a(eyeOpen);

                EventBus eventBus = EventBus.getInstance();
                eventBus.post(eventBus.new Event("life_notice_change", null));
            }
        });
    }

    private void a(LifeServiceResponse.LifeItem item, boolean showTitle) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                    new Object[]{this, item, new Boolean(showTitle)}, hotRunRedirect);
            return;
        }
        // The whole middle block is hidden when the item has no title, value, desc or first-button
        // label.
        if (a(item)) {
            LifeTextUtils.setVisibility(middleContent, View.VISIBLE);

            String valueColor = null;
            // value
            if (!TextUtils.isEmpty(item.value_color)) {
                // Color.parseColor throws on text it cannot parse, for example "red1". That leaves
                // valueColor null, so the span helper uses its default colour.
                try {
                    Color.parseColor(item.value_color);
                    valueColor = item.value_color;
                } catch (Exception e) {
                    // invalid color, keep the default one
                }
            }

            // The amount is masked unless the eye is open or the item is not hideable. The
            // returned size is used twice: a result of 0 or less falls back to 20dip text, and it
            // also picks the margins below.
            int size = LifeTextUtils.applyMarkupSpans(middleValue, item.value, eyeOpen || showTitle, 30, valueColor, true);

            if (size <= 0) {
                middleValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }

            // title
            LifeTextUtils.applyMarkupSpans(middleTitle, item.title, true);
            // desc
            if (LifeTextUtils.applyMarkupSpans(middleDesc, item.desc, eyeOpen || showTitle, -1, "", true, false) == 0) {
                LifeTextUtils.setTextOrHide(middleDesc, item.desc);
            }


            // button
            if (item.buttons != null && item.buttons.length > 0 && !TextUtils.isEmpty(item.buttons[0].label)) {
                LifeTextUtils.setVisibility(middleButton, View.VISIBLE);
                LifeTextUtils.setTextOrHide(middleButton, item.buttons[0].label);
                middleButton.setTag(item.buttons[0]);
                middleButton.setOnClickListener(this);

                // A click_enable of "0" disables the button, removes its listener and fades it to
                // half opacity. Any other value, null included, keeps it enabled.
                if (TextUtils.equals(item.buttons[0].click_enable, "0")) {
                    middleButton.setEnabled(false);
                    middleButton.setOnClickListener(null);
                    middleButton.setAlpha(0.5f);
                } else {
                    middleButton.setEnabled(true);
                    middleButton.setAlpha(1f);
                }

                // Group layout "21" uses green backgrounds; every other layout uses violet.
                if (u()) {
                    middleButton.setBackgroundResource(R.drawable.life_umoney_button_fresh_green);
                } else {
                    middleButton.setBackgroundResource(R.drawable.life_umoney_button_violet);
                }

                LifeTextUtils.setTextColorRes(middleButton, R.color.white);
            } else {
                LifeTextUtils.setVisibility(middleButton, View.GONE);
            }

            ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) middleButton.getLayoutParams();
            ViewGroup.MarginLayoutParams valueParams = (ViewGroup.MarginLayoutParams) middleValue.getLayoutParams();

            // The margins depend on the title. With a title the button sits 36dp down, and the
            // value's top margin is 0 when spans were applied (size > 0) or 10dp when not. Without
            // a title the button sits 22dp down and the value keeps 10dp on top and 6dp below.
            if (!TextUtils.isEmpty(item.title)) {
                buttonParams.topMargin = DisplayUtils.dip2px(mContext, 36);

                if (size > 0) {
                    valueParams.bottomMargin = DisplayUtils.dip2px(mContext, 6);
                    valueParams.topMargin = DisplayUtils.dip2px(mContext, 0);
                } else {
                    valueParams.bottomMargin = DisplayUtils.dip2px(mContext, 6);
                    valueParams.topMargin = DisplayUtils.dip2px(mContext, 10);
                }
            } else {
                buttonParams.topMargin = DisplayUtils.dip2px(mContext, 22);
                valueParams.bottomMargin = DisplayUtils.dip2px(mContext, 6);
                valueParams.topMargin = DisplayUtils.dip2px(mContext, 10);
            }

            // The changed params objects are set again so that the new margins are applied.
            middleButton.setLayoutParams(buttonParams);
            middleValue.setLayoutParams(valueParams);
        } else {
            LifeTextUtils.setVisibility(middleContent, View.GONE);
        }
    }

    private void b(LifeServiceResponse.LifeItem item, boolean showTitle) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("b:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                    new Object[]{this, item, new Boolean(showTitle)}, hotRunRedirect);
            return;
        }
        // Removes the previous repay row first, so repeated binds from eye events replace it
        // instead of adding another.
        relay.removeAllViews();
        if (item.repay != null) {

            LinearLayout itemView = null;

            // Repay type "2" uses the red row. Other types use the blue row, which takes the style
            // background only when the middle block is shown and is transparent otherwise.
            if ("2".equals(item.repay.type)) {
                itemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.life_item_loan_red, relay, false);
            } else {
                itemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.life_item_loan_blue, relay, false);

                if (a(item)) {
                    itemView.setBackgroundResource(u() ? R.drawable.life_umoney_repay_edu : R.drawable.life_umoney_repay_medical);
                } else {
                    itemView.setBackgroundResource(R.color.transparent);
                }
            }
            // 尖角放在图标那里
            if (merged) {
                View view = itemView.findViewById(R.id.life_umoney_triangle);
                triangle.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }

            TextView relayTitle = (TextView) itemView.findViewById(R.id.life_umoney_relay_title);
            TextView relayValue = (TextView) itemView.findViewById(R.id.life_umoney_relay_value);
            TextView relayMore = (TextView) itemView.findViewById(R.id.life_umoney_relay_more);
            TextView relayDesc = (TextView) itemView.findViewById(R.id.life_umoney_relay_desc);
            View divider = itemView.findViewById(R.id.life_umoney_relay_divider);

            LifeTextUtils.applyMarkupSpans(relayTitle, item.repay.title, eyeOpen || showTitle, -1, null, true, false);
            LifeTextUtils.applyMarkupSpans(relayValue, item.repay.value, eyeOpen || showTitle, -1, null, true, false);
            LifeTextUtils.applyMarkupSpans(relayDesc, item.repay.desc, eyeOpen || showTitle, -1, null, true, false);

            // 如果不是还款卡片就作处理
            if (!"2".equals(item.repay.type)) {
                if (u()) {
                    relayMore.setTextColor(mContext.getResources().getColor(R.color.life_button_edu));
                    relayMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.life_loan_more_green, 0);
                    relayMore.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext, 9));
                } else {
                    relayMore.setTextColor(mContext.getResources().getColor(R.color.life_button_medical));
                    relayMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.life_loan_more_purple, 0);
                    relayMore.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext, 9));
                }
            }

            if (TextUtils.isEmpty(item.repay.desc)) {
                LifeTextUtils.setVisibility(divider, View.GONE);
            } else {
                LifeTextUtils.setVisibility(divider, View.VISIBLE);
            }

            // The first repay button's label is shown, and the button is kept as the relay tag for
            // the shared click handler. Without a usable label, the label is hidden and relay
            // clicks are cleared.
            if (item.repay.buttons != null && item.repay.buttons.length > 0 && !TextUtils.isEmpty(item.repay.buttons[0].label)) {
                LifeTextUtils.setTextOrHide(relayMore, item.repay.buttons[0].label);
                LifeTextUtils.setVisibility(relayMore, View.VISIBLE);

                relay.setTag(item.repay.buttons[0]);
                relay.setOnClickListener(this);
            } else {
                LifeTextUtils.setVisibility(relayMore, View.GONE);
                relay.setOnClickListener(null);
            }

            relay.addView(itemView);
            LifeTextUtils.setVisibility(relay, View.VISIBLE);
        }
    }


    /**
     * 是否是教育风格的卡片
     */
    private boolean u() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("u:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("u:()Z", new Object[]{this}, hotRunRedirect);
        }
        // True only when the stored card's group_layout is exactly "21"; with null card data it is
        // false.
        return mCardData != null && TextUtils.equals("21", mCardData.group_layout);
    }

    /**
     * 是否存在中部内容
     */
    private boolean a(LifeServiceResponse.LifeItem item) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;)Z",
                    new Object[]{this, item}, hotRunRedirect);
        }
        // False only when title, value and desc are all empty and there is no first button with a
        // label; a null first button also counts as no button.
        return TextUtils.isEmpty(item.title) && TextUtils.isEmpty(item.value) && TextUtils.isEmpty(item.desc) && (item.buttons == null || item.buttons.length <= 0 || item.buttons[0] == null || TextUtils.isEmpty(item.buttons[0].label)) ? false : true;
    }

    private void c(LifeServiceResponse.LifeItem item, boolean merged) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("c:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                    new Object[]{this, item, new Boolean(merged)}, hotRunRedirect);
            return;
        }
        // Stores the flag for b, which runs later in the same bind.
        this.merged = merged;
        int normal = u() ? R.drawable.life_umoney_repay_edu : R.drawable.life_umoney_repay_medical;
        // The corner radius is 5dp converted to pixels. When merged, the first four path values
        // keep this radius and the last four are 0. When not merged, all eight use it, and the
        // card also gets a 15dp bottom margin and the normal shadow.
        float round = DisplayUtils.dip2px(mContext, 5);

        if (merged) {
            root.setRoundPath(new float[]{round, round, round, round, 0, 0, 0, 0});
            ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            rootParams.bottomMargin = 0;
            root.setLayoutParams(rootParams);
            triangle.setVisibility(View.VISIBLE);
            shadow.setBackgroundResource(R.drawable.life_loan_card_merge_top);
        } else {
            root.setRoundPath(new float[]{round, round, round, round, round, round, round, round});
            ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            rootParams.bottomMargin = DisplayUtils.dip2px(mContext, 15);
            root.setLayoutParams(rootParams);
            triangle.setVisibility(View.GONE);
            shadow.setBackgroundResource(R.drawable.life_loan_card_normal);
        }

        // The background and divider depend on the repay row. A type "2" row gives a white card,
        // with the divider shown only when there is middle content. Any other repay row always
        // shows the divider and uses white only when there is middle content, and the style
        // drawable otherwise. No repay gives the style drawable and shows the divider.
        if (item.repay != null) {
            if (TextUtils.equals("2", item.repay.type)) {
                root.setBackgroundResource(R.color.white);
                // 有内容是需要显示的
                if (a(item)) {
                    LifeTextUtils.setVisibility(line, View.VISIBLE);
                } else {
                    LifeTextUtils.setVisibility(line, View.GONE);
                }
            } else {

                LifeTextUtils.setVisibility(line, View.VISIBLE);
                if (a(item)) {
                    root.setBackgroundResource(R.color.white);
                } else {
                    root.setBackgroundResource(normal);
                }
            }
        } else {
            root.setBackgroundResource(normal);
            LifeTextUtils.setVisibility(line, View.VISIBLE);
        }

    }
}
