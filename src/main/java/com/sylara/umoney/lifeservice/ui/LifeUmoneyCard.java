/*
 * Binds the first item of a life-service card into this view holder: a title row with icon and
 * rate labels, a middle block with value, title, description and action button, an optional
 * encourage section with a progress track, and a repay or tips area. setContainerData drives the
 * bind and calls bindIcon, bindEncourage and bindRelayOrTips in turn, sharing mShowValue and the
 * has_hide result to decide how text is masked. Tapping the eye icon flips mShowValue, stores it
 * and posts life_notice_change, and the card rebinds itself with isAuto true so exposure
 * statistics are not sent again. The card stays registered on the EventBus from its constructor
 * until release, and clickable parts carry their data as view tags with the card as listener.
 */
package com.sylara.umoney.lifeservice.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.ui.dialog.Market4VenusDialog;
import com.sylara.umoney.ui.dialog.VenusDialog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LifeServiceBaseCard;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.WalletStatUtils;
import unnamed.LogUtil;
import unnamed.AppPreferences;
import unnamed.TemplateManager;
import unnamed.TemplatePaths;
import android.support.annotation.NonNull;

public class LifeUmoneyCard extends LifeServiceBaseCard implements NoProguard{

    /**
     * Theme id passed by the constructor; the value 11 selects the yellow button drawables and
     * colors, and any other value selects the blue ones.
     */
    private int mTheme = 0;
    private ImageView mTitleIcon;
    private TextView mTitle;
    private ImageView mTitleRightIcon;
    private LinearLayout mLabelLayout;
    private View mLine;
    private TextView mMiddleTitle;
    private TextView mMiddleValue;
    private TextView mMiddleDesc;
    private ImageView mEyeIcon;
    private TextView mMiddleButton;
    private View mEncourage;
    private View mEncourageTop;
    private ImageView mEncourageIcon;
    private TextView mEncourageTitle;
    private TextView mEncourageValue;
    private TextView mEncourageRight;
    private ImageView mEncourageNotice;
    private View mEncourageNode;
    private View mEncourageLine;
    private LinearLayout mEncourageList;
    private LinearLayout mTipsLayout;
    private LinearLayout mRelayLayout;

    /**
     * Eye state for masked amounts; it is re-read from LifeTextUtils.isLifeEyeClickEnabled() at
     * the start of every bind and flipped by the eye icon's click listener.
     */
    private Boolean mShowValue;

    /**
     * 构造器
     *
     * @param itemView view
     * @param theme    主题
     */
    public LifeUmoneyCard(View itemView, int theme) {
        super(itemView);
        mTheme = theme;
        mContainer = (ViewGroup) itemView;
        mTitleIcon = (ImageView) itemView.findViewById(R.id.life_umoney_title_img);
        mTitle = (TextView) itemView.findViewById(R.id.life_umoney_title);
        mTitleRightIcon = (ImageView) itemView.findViewById(R.id.life_umoney_title_img_right);
        mLabelLayout = (LinearLayout) itemView.findViewById(R.id.life_umoney_label);
        mLine = itemView.findViewById(R.id.life_umoney_line);
        mMiddleTitle = (TextView) itemView.findViewById(R.id.life_umoney_middle_title);
        mMiddleValue = (TextView) itemView.findViewById(R.id.life_umoney_middle_value);
        mMiddleDesc = (TextView) itemView.findViewById(R.id.life_umoney_middle_desc);
        mEyeIcon = (ImageView) itemView.findViewById(R.id.life_umoney_middle_eye);
        mMiddleButton = (TextView) itemView.findViewById(R.id.life_umoney_middle_button);
        mEncourage = itemView.findViewById(R.id.life_umoney_encourage);
        mEncourageTop = itemView.findViewById(R.id.life_umoney_enc_top);
        mEncourageIcon = (ImageView) itemView.findViewById(R.id.life_umoney_enc_img);
        mEncourageTitle = (TextView) itemView.findViewById(R.id.life_umoney_enc_title);
        mEncourageValue = (TextView) itemView.findViewById(R.id.life_umoney_enc_value);
        mEncourageRight = (TextView) itemView.findViewById(R.id.life_umoney_enc_right);
        mEncourageNotice = (ImageView) itemView.findViewById(R.id.life_umoney_enc_notice);
        mEncourageNode = itemView.findViewById(R.id.life_umoney_enc_node);
        mEncourageLine = itemView.findViewById(R.id.life_umoney_enc_line);
        mEncourageList = (LinearLayout) itemView.findViewById(R.id.life_umoney_enc_list);
        mTipsLayout = (LinearLayout) itemView.findViewById(R.id.life_umoney_tips);
        mRelayLayout = (LinearLayout) itemView.findViewById(R.id.life_umoney_relay);

        // Registers for life_notice_change on the main thread so every card bound on screen
        // rebinds when any eye icon is toggled; release must be called to undo this registration.
        EventBus.getInstance().register(this, "life_notice_change", 0, EventBus.ThreadMode.MainThread);
    }

    /**
     * 使用默认主题的构造器
     *
     * @param itemView view
     */
    public LifeUmoneyCard(View itemView) {
        this(itemView, 0);
    }

    @Override
    public void release() {
        // Removes every registration this card holds, pairing with the register call in the
        // constructor.
        EventBus.getInstance().unregister(this);
    }

    /**
     * Handles the life_notice_change broadcast by rebinding the card's stored mCardData with
     * isAuto true, so the bind refreshes masking but skips the exposure statistics.
     */
    public void onModuleEvent(EventBus.Event what) {
        if ("life_notice_change".equals(what.mEventKey)) {
            LogUtil.log("onModuleEvent");
            setContainerData(mCardData, true);
        }
    }


    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData) {
        // A normal bind from the adapter passes isAuto false, so the show statistics at the end of
        // the bind are sent.
        setContainerData(cardData, false);
    }

    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData, boolean isAuto) {
        // Only the first item of the list is displayed; an empty list leaves the views exactly as
        // a previous bind left them.
        if (cardData.list.length < 1) {
            return;
        }

        final LifeServiceResponse.LifeItem lifeItem = cardData.list[0];
        bindIcon(lifeItem);
        LifeTextUtils.setTextOrHide(mTitle, lifeItem.name);

        // 收益率设置
        if (lifeItem.rate_info != null && lifeItem.rate_info.length > 0) {
            // Labels are rebuilt from scratch on every bind so the views left by an earlier item
            // are not kept.
            mLabelLayout.removeAllViews();
            LifeTextUtils.setVisibility(mLine, View.VISIBLE);
            LifeTextUtils.setVisibility(mTitleRightIcon, View.VISIBLE);
            LifeTextUtils.setVisibility(mLabelLayout, View.VISIBLE);

            // Empty entries are skipped, so for rate_info ["a", "", "b"] two label views are
            // added: the first with its divider hidden, the second with it shown.
            for (int i = 0; i < lifeItem.rate_info.length; i++) {
                if (!TextUtils.isEmpty(lifeItem.rate_info[i])) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.life_item_umoney_rate, mLabelLayout, false);
                    View divider = view.findViewById(R.id.life_umoney_divider);
                    TextView label = (TextView) view.findViewById(R.id.life_umoney_label);
                    // The child count is still zero only for the first label that gets added, so
                    // dividers appear between labels and never before the first one.
                    if (mLabelLayout.getChildCount() == 0) {
                        LifeTextUtils.setVisibility(divider, View.GONE);
                    }
                    LifeTextUtils.applyMarkupSpans(label, lifeItem.rate_info[i], lifeItem.value_color);
                    mLabelLayout.addView(view);
                }
            }
        } else {
            // Without rate info the separator line, the right-hand title icon and the label row
            // are all hidden together.
            LifeTextUtils.setVisibility(mLine, View.GONE);
            LifeTextUtils.setVisibility(mTitleRightIcon, View.GONE);
            LifeTextUtils.setVisibility(mLabelLayout, View.GONE);
        }

        // 可否展示原文本
        boolean isHideText = false;
        mShowValue = LifeTextUtils.isLifeEyeClickEnabled();
        // With has_hide "2" the eye icon is shown and isHideText stays false, so masking follows
        // mShowValue; any other value sets isHideText, which makes the flag passed to
        // applyMarkupSpans true whatever the eye state is.
        if ("2".equals(lifeItem.has_hide)) {
            isHideText = false;
            LifeTextUtils.setVisibility(mEyeIcon, View.VISIBLE);
            if (mShowValue) {
                mEyeIcon.setImageResource(R.drawable.icon_card_eye_n);
            } else {
                mEyeIcon.setImageResource(R.drawable.icon_card_eye_p);
            }
        } else {
            isHideText = true;
            LifeTextUtils.setVisibility(mEyeIcon, View.GONE);
        }

        // 设置资产信息 文本和颜色
        if (LifeTextUtils.applyMarkupSpans(mMiddleValue, lifeItem.value, mShowValue || isHideText, 31, null) > 0
                && !TextUtils.isEmpty(lifeItem.value_color)) {
            try {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
                // the catch below then falls back to the default title color.
                int color = Color.parseColor(lifeItem.value_color);
                if (mMiddleValue != null) {
                    mMiddleValue.setTextColor(color);
                }
            } catch (Exception e) {
                mMiddleValue.setTextColor(mContext.getResources().getColor(R.color.life_title));
            }
        } else {
            mMiddleValue.setTextColor(mContext.getResources().getColor(R.color.life_title));
        }

        // Without a value the title takes the larger 15dip size and the description color; with a
        // value it shrinks to 12dip and uses the sub-title color.
        if (TextUtils.isEmpty(lifeItem.value)) {
            mMiddleTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            mMiddleTitle.setTextColor(mContext.getResources().getColor(R.color.life_title_desc));
            LifeTextUtils.applyMarkupSpans(mMiddleTitle, lifeItem.title, mShowValue || isHideText, 19, null);
        } else {
            mMiddleTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            mMiddleTitle.setTextColor(mContext.getResources().getColor(R.color.life_title_sub));
            LifeTextUtils.applyMarkupSpans(mMiddleTitle, lifeItem.title, mShowValue || isHideText);
        }
        // The description is always passed through applyMarkupSpans, with the same masking flag as
        // the value and title.
        LifeTextUtils.applyMarkupSpans(mMiddleDesc, lifeItem.desc, mShowValue || isHideText, -1, "", true, false);
        if(mTheme == 11){
            mMiddleButton.setBackgroundResource(R.drawable.life_umoney_button_yellow);
        }else{
            mMiddleButton.setBackgroundResource(R.drawable.life_umoney_button_blue);
        }

        // Only the first button is used, and only when its label is non-empty; its data rides on
        // the view tag so the card's own click handler can act on it.
        if (lifeItem.buttons != null && lifeItem.buttons.length > 0 && !TextUtils.isEmpty(lifeItem.buttons[0].label)) {
            LifeTextUtils.setVisibility((View) mMiddleButton, View.VISIBLE);
            LifeTextUtils.setTextOrHide(mMiddleButton, lifeItem.buttons[0].label);
            mMiddleButton.setTag(lifeItem.buttons[0]);
            mMiddleButton.setOnClickListener(this);

            // A click_enable of "0" overrides the theme background set above with the disabled
            // drawable and removes the click listener, so the button is shown but does nothing.
            if(TextUtils.equals(lifeItem.buttons[0].click_enable, "0")){
                mMiddleButton.setBackgroundResource(R.drawable.life_umoney_button_unable);
                mMiddleButton.setOnClickListener(null);
            }
        } else {
            LifeTextUtils.setVisibility((View) mMiddleButton, View.GONE);
        }

        // The cast assumes the button sits in a LinearLayout; the top margin is 8dp if any of
        // title, value or desc is empty and 19dp when all three are present.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mMiddleButton.getLayoutParams();
        if(TextUtils.isEmpty(lifeItem.title) || TextUtils.isEmpty(lifeItem.value)
                 || TextUtils.isEmpty(lifeItem.desc)){
            lp.topMargin = DisplayUtils.dip2px(mContext, 8);
        }else{
            lp.topMargin = DisplayUtils.dip2px(mContext, 19);
        }

        // The encourage section is bound before the repay or tips area, and both run after
        // mShowValue and isHideText are settled for this bind.
        bindEncourage(lifeItem, isAuto);
        bindRelayOrTips(lifeItem, isHideText);
        mEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the in-memory state, sends both statistics, saves "1" or "0" through
                // reportEyeClick and broadcasts life_notice_change, which makes every registered
                // card rebind, this one included.
                mShowValue = !mShowValue;
                WalletStatUtils.onEvent(mContext, "shouye_kapian_xindai_yanjing", mShowValue ? "1" : "0");
                SensorsStatUtils.trackClick("index_card_eye", new String[]{mShowValue ? "打开" : "关闭"});

                reportEyeClick(mShowValue);
                final EventBus eventBus = EventBus.getInstance();
                eventBus.post(eventBus.new Event("life_notice_change", null));
            }
        });
        // The whole card is clickable and carries the displayed item as its tag for the shared
        // click handling.
        mContainer.setTag(lifeItem);
        mContainer.setOnClickListener(this);

        // Exposure statistics are skipped for event-driven rebinds, so toggling the eye does not
        // count as a new show.
        if (!isAuto) {
            WalletStatUtils.onDiscoverShow(lifeItem.stat);
            SensorsStatUtils.trackShowDiscover(lifeItem.stat);
        }
    }

    /**
     * Stores the eye state as the user preference string life_eye_click, "1" for shown and "0" for
     * hidden.
     */
    private void reportEyeClick(boolean show) {
        if (show) {
            AppPreferences.getInstance().putUserString("life_eye_click", "1");
        } else {
            AppPreferences.getInstance().putUserString("life_eye_click", "0");
        }
    }

    @Override
    public boolean isCardDataValid(LifeServiceResponse.LifeCard cardData) {
        // The card is rejected when it or its list is null, or when any item lacks a name; an
        // empty list still passes, and setContainerData then returns without binding.
        if (cardData == null || cardData.list == null || cardData.list.length < 0) {
            return false;
        }

        for (int i = 0; i < cardData.list.length; i++) {
            if (TextUtils.isEmpty(cardData.list[i].name)) {
                return false;
            }
        }

        return true;
    }

    private void bindIcon(LifeServiceResponse.LifeItem lifeItem) {
        if (lifeItem != null) {
            // Without an icon the image is hidden and the title's left padding drops to 0; with
            // one, the 7dp dimension is used as left padding and Glide loads the URL, showing the
            // default circle both while loading and on error.
            if (TextUtils.isEmpty(lifeItem.icon)) {
                mTitleIcon.setVisibility(View.GONE);
                mTitle.setPadding(0, mTitle.getPaddingTop(), mTitle.getPaddingRight(), mTitle.getPaddingBottom());
            } else {
                mTitleIcon.setVisibility(View.VISIBLE);
                int dimen7 = (int) mContext.getResources().getDimension(R.dimen.bwa_dimen_7dp);
                mTitle.setPadding(dimen7, mTitle.getPaddingTop(), mTitle.getPaddingRight(), mTitle.getPaddingBottom());
                Glide.with(mContext).load(lifeItem.icon)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.life_default_circle_bg)
                                .error(R.drawable.life_default_circle_bg))
                        .into(mTitleIcon);
            }
        }
    }

    /**
     * 激励部分
     */
    private void bindEncourage(final LifeServiceResponse.LifeItem lifeItem, boolean isAuto) {
        // No encourage data hides the whole encourage section.
        if (lifeItem.encourage == null) {
            LifeTextUtils.setVisibility(mEncourage, View.GONE);
            return;
        }

        // The section is also hidden when title and value are both empty and there are fewer than
        // two progress nodes, since nothing would remain to show.
        if (TextUtils.isEmpty(lifeItem.encourage.title) && TextUtils.isEmpty(lifeItem.encourage.value)
                && (lifeItem.encourage.node_list == null || lifeItem.encourage.node_list.length < 2)) {
            LifeTextUtils.setVisibility(mEncourage, View.GONE);
            return;
        }
        // The old listener is cleared first because in the branches below a new one is set only
        // when a pop window or a button exists.
        mEncourageTop.setOnClickListener(null);
        if (!isAuto) {
            WalletStatUtils.onDiscoverShow(lifeItem.encourage.stat);
            SensorsStatUtils.trackShowDiscover(lifeItem.encourage.stat);
        }

        LifeTextUtils.setVisibility(mEncourage, View.VISIBLE);
        // An empty title hides the whole top row, including its icon, notice and right-hand
        // button.
        if (TextUtils.isEmpty(lifeItem.encourage.title)) {
            LifeTextUtils.setVisibility(mEncourageTop, View.GONE);
        } else {
            if (TextUtils.isEmpty(lifeItem.encourage.icon)) {
                LifeTextUtils.setVisibility(mEncourageIcon, View.GONE);
            } else {
                LifeTextUtils.setVisibility(mEncourageIcon, View.VISIBLE);
                Glide.with(mContext).load(lifeItem.encourage.icon).apply(new RequestOptions()).into(mEncourageIcon);
            }
            LifeTextUtils.setVisibility(mEncourageTop, View.VISIBLE);
            LifeTextUtils.setMaskedText(mEncourageTitle, lifeItem.encourage.title);
            // A valid pop window replaces the right-hand button with the notice icon and makes the
            // top row open a dialog instead.
            if (isGroupValid(lifeItem.encourage.pop_window)) {
                LifeTextUtils.setVisibility((View) mEncourageRight, View.GONE);
                LifeTextUtils.setVisibility(mEncourageNotice, View.VISIBLE);
                // 点击事件
                mEncourageTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap records a close and a click statistic before a dialog is
                        // chosen.
                        WalletStatUtils.onDiscoverClose(lifeItem.encourage.stat);
                        SensorsStatUtils.trackClickDiscover(lifeItem.encourage.stat);

                        boolean used = false;
                        if (lifeItem.encourage.pop_window != null) {
                            if (!TextUtils.isEmpty(lifeItem.encourage.pop_window.group_resource)
                                    && TemplatePaths.isEnabled()) {
                                // The template dialog is used only when group_resource is set,
                                // TemplatePaths is enabled and that template is fully loaded; used
                                // stays false otherwise.
                                used = TemplateManager.getInstance().isTemplateFullyLoaded(lifeItem.encourage.pop_window.group_resource);
                                if (used) {
                                    JSONObject data = null;
                                    try {
                                        // The pop window is serialized to JSON for the template
                                        // dialog; if parsing fails the error is printed and data
                                        // is passed as null.
                                        data = new JSONObject(JsonUtils.toJson(lifeItem.encourage.pop_window));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    VenusDialog dialog = new VenusDialog(mContext,
                                            lifeItem.encourage.pop_window.group_resource,
                                            data,
                                            false,
                                            R.style.BaseDialog);
                                    dialog.show();
                                    WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(),
                                            "venus_encourage_dialog_show",
                                            Arrays.asList("" + lifeItem.encourage.pop_window.group_resource));
                                    // Returning here stops the fallback dialog below from opening
                                    // as well.
                                    return;
                                }
                            }

                            // Fallback path: shows Market4VenusDialog with the pop window data and
                            // logs group_resource, the template switch and whether the template
                            // was used.
                            Market4VenusDialog dialog = new Market4VenusDialog(mContext);
                            dialog.setData(lifeItem.encourage.pop_window);
                            dialog.show();
                            WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(),
                                    "t4_encourage_dialog_show",
                                    Arrays.asList("" + lifeItem.encourage.pop_window.group_resource, "" + TemplatePaths.isEnabled(), "" + used));
                        }
                    }
                });
            } else {
                LifeTextUtils.setVisibility(mEncourageNotice, View.GONE);
                // Without buttons the right-hand text is hidden; otherwise the first button's
                // label is shown, or an empty string when the label is empty.
                if (lifeItem.encourage.buttons == null || lifeItem.encourage.buttons.length <= 0 || mEncourageRight == null) {
                    LifeTextUtils.setVisibility((View) mEncourageRight, View.GONE);
                } else {
                    LifeTextUtils.setVisibility((View) mEncourageRight, View.VISIBLE);
                    if (!TextUtils.isEmpty(lifeItem.encourage.buttons[0].label)) {
                        mEncourageRight.setText(lifeItem.encourage.buttons[0].label);
                    } else {
                        mEncourageRight.setText("");
                    }
                    // The arrow drawable is shown only when the button has both a type and a
                    // link_addr.
                    if (!TextUtils.isEmpty(lifeItem.encourage.buttons[0].type) &&
                            !TextUtils.isEmpty(lifeItem.encourage.buttons[0].link_addr)) {
                        mEncourageRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.life_icon_arrow, 0);
                    } else {
                        mEncourageRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // The top row carries the first button as its tag and is handled by the card's
                    // own click listener.
                    mEncourageTop.setTag(lifeItem.encourage.buttons[0]);
                    mEncourageTop.setOnClickListener(this);
                }
            }
        }
        // The value text is set even when the top row is hidden, since the value can be shown
        // without a title.
        LifeTextUtils.setMaskedText(mEncourageValue, lifeItem.encourage.value);

        // 进度处理
        if (lifeItem.encourage.node_list == null || lifeItem.encourage.node_list.length < 2) {
            LifeTextUtils.setVisibility(mEncourageNode, View.GONE);
            return;
        }
        LifeTextUtils.setVisibility(mEncourageNode, View.VISIBLE);
        // Index of the first node whose status is not "2"; it stays -1 when every node has status
        // "2".
        int startGoColor = -1;


        mEncourageList.removeAllViews();
        // The track is sized from a fixed 295dp width, with end nodes measured as 50dp or 70dp and
        // 20dp side margins when only two nodes exist.
        float fullsize = DisplayUtils.dip2px(mContext, 295);
        float nodeMinWidth = DisplayUtils.dip2px(mContext, 50);
        float node0 = 0;
        float nodeLast = 0;
        float decreasePerNode = DisplayUtils.dip2px(mContext, 20);

        // At most four nodes are drawn; for six nodes, childCount is 4.
        int childCount = lifeItem.encourage.node_list.length > 4 ? 4 : lifeItem.encourage.node_list.length;
        for (int i = 0; i < childCount; i++) {
            final LifeServiceResponse.LifeItem childData = lifeItem.encourage.node_list[i];
            TextView currentNode = null;
            // Status "2" nodes use the done layout; every other status uses the pending layout and
            // may set startGoColor.
            if (TextUtils.equals(childData.status, "2")) {
                currentNode = (TextView)LayoutInflater.from(mContext).inflate(R.layout.life_item_umoney_node_get, mEncourageList, false);
            } else {
                currentNode = (TextView)LayoutInflater.from(mContext).inflate(R.layout.life_item_umoney_node_go, mEncourageList, false);
                if (startGoColor == -1) {
                    startGoColor = i;
                }
            }

            if (TextUtils.isEmpty(childData.desc)) {
                currentNode.setText("");
            } else {
                LifeTextUtils.setMaskedText(currentNode, childData.desc);
            }

            // A weight-1 placeholder goes before every node except the first, so the free width is
            // shared equally between nodes.
            if (i > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                View placeHolder = new View(mContext);
                placeHolder.setLayoutParams(lp);
                mEncourageList.addView(placeHolder);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // End-node width is 50dp when the measured text is narrower than 50dp and 70dp
            // otherwise; an empty desc leaves the width at 0.
            if (i == 0 && !TextUtils.isEmpty(childData.desc)) {
                node0 = nodeMinWidth > currentNode.getPaint().measureText(childData.desc) ? nodeMinWidth : DisplayUtils.dip2px(mContext, 70);
            } else if (i == (childCount - 1) && !TextUtils.isEmpty(childData.desc)) {
                nodeLast = nodeMinWidth > currentNode.getPaint().measureText(childData.desc) ? nodeMinWidth : DisplayUtils.dip2px(mContext, 70);
            }
            // With exactly two nodes each node gets 20dp margins on both sides, and the end widths
            // grow by 40dp below to match.
            if(childCount == 2){
                lp.leftMargin = (int)decreasePerNode;
                lp.rightMargin = (int)decreasePerNode;
            }
            mEncourageList.addView(currentNode, lp);
        }

        if(childCount == 2){
            node0 += 2 * decreasePerNode;
            nodeLast += 2 * decreasePerNode;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mEncourageLine.getLayoutParams();
        // All nodes done fills the full 295dp, and a pending first node gives width 0.
        if (startGoColor == -1) {
            lp.width = (int)fullsize;
        } else if (startGoColor == 0) {
            lp.width = 0;
        } else {  // 1 2 3
            // Example at density 1 with four nodes, node0 50, nodeLast 70 and startGoColor 2: head
            // 25, tail 35, middle (295 - 25 - 35) / 3 ≈ 78.3, so the width is about 103px.
            float headSize = node0 / 2;
            float tailSize = nodeLast / 2;
            float middleSize = (fullsize - headSize - tailSize) / (childCount - 1);
            lp.width = (int)(headSize + middleSize * (startGoColor - 1));
        }
    }

    /**
     * 返利及提示部分
     */
    private void bindRelayOrTips(final LifeServiceResponse.LifeItem lifeItem, boolean isHideText) {
        // Both areas are emptied on every bind so views from a previous item do not stay.
        mTipsLayout.removeAllViews();
        mRelayLayout.removeAllViews();
        if (lifeItem.repay != null) {
            LinearLayout oneLayout = null;
            // Repay type "2" uses the red layout; any other type uses the blue layout, whose
            // button also follows the theme.
            if ("2".equals(lifeItem.repay.type)) {
                // 红色返利
                oneLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.life_item_umoney_red, mRelayLayout, false);
            } else {
                // 蓝色返利
                oneLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.life_item_umoney_blue, mRelayLayout, false);
            }
            TextView title = (TextView) oneLayout.findViewById(R.id.life_umoney_relay_title);
            TextView value = (TextView) oneLayout.findViewById(R.id.life_umoney_relay_value);
            TextView button = (TextView) oneLayout.findViewById(R.id.life_umoney_relay_button);
            TextView buttonBig = (TextView) oneLayout.findViewById(R.id.life_umoney_relay_more);

            // The title follows the same masking flag as the middle block, while the value is
            // always drawn with #fa5050.
            LifeTextUtils.applyMarkupSpans(title, lifeItem.repay.title, mShowValue || isHideText, 14, null);
            if ("2".equals(lifeItem.repay.type)) {
                // 红色返利
                LifeTextUtils.applyMarkupSpans(value, lifeItem.repay.value, "#fa5050");
            } else {
                // 蓝色返利
                if(mTheme == 11){
                    button.setBackgroundResource(R.drawable.life_umoney_button_light_yellow);
                    button.setTextColor(mContext.getResources().getColor(R.color.life_yellow_light));
                }else{
                    button.setBackgroundResource(R.drawable.life_umoney_button_light);
                    button.setTextColor(mContext.getResources().getColor(R.color.life_blue));
                }
                LifeTextUtils.applyMarkupSpans(value, lifeItem.repay.value, "#fa5050");
            }
            // 按钮
            if (lifeItem.repay.buttons == null || lifeItem.repay.buttons.length <= 0 || button == null
                    || TextUtils.isEmpty(lifeItem.repay.buttons[0].label)) {
                LifeTextUtils.setVisibility((View) button, View.GONE);
            } else {
                LifeTextUtils.setTextOrHide(button, lifeItem.repay.buttons[0].label);
                LifeTextUtils.setTextOrHide(buttonBig, lifeItem.repay.buttons[0].label);
                // With a repay value the small button is shown; without one the wide button
                // replaces it, and the shown view gets the tag and listener.
                if (!TextUtils.isEmpty(lifeItem.repay.value)) {
                    LifeTextUtils.setVisibility((View) button, View.VISIBLE);
                    LifeTextUtils.setVisibility((View) buttonBig, View.GONE);
                    button.setTag(lifeItem.repay.buttons[0]);
                    button.setOnClickListener(this);
                } else {
                    LifeTextUtils.setVisibility((View) button, View.GONE);
                    LifeTextUtils.setVisibility((View) buttonBig, View.VISIBLE);
                    buttonBig.setTag(lifeItem.repay.buttons[0]);
                    buttonBig.setOnClickListener(this);
                }
            }
            mRelayLayout.addView(oneLayout);
            LifeTextUtils.setVisibility(mRelayLayout, View.VISIBLE);
            LifeTextUtils.setVisibility(mTipsLayout, View.GONE);
        }  else if (lifeItem.rate_info != null && lifeItem.rate_info.length > 0) {
            LifeTextUtils.setVisibility(mTipsLayout, View.GONE);
            return;
        }  else {
            LifeTextUtils.setVisibility(mRelayLayout, View.GONE);
            LifeTextUtils.setVisibility(mTipsLayout, View.VISIBLE);
            if (lifeItem.tips != null && lifeItem.tips.length > 0) {
                // 每行展示两条提示
                for (int i = 0; i < lifeItem.tips.length; i++) {
                    LinearLayout tipLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.life_item_umoney_tip, mTipsLayout, false);
                    TextView left = (TextView) tipLayout.findViewById(R.id.life_umoney_tip_left);
                    TextView right = (TextView) tipLayout.findViewById(R.id.life_umoney_tip_right);
                    LifeTextUtils.applyMarkupSpans(left, lifeItem.tips[i].content, true, 14, "#394259");
                    if (++i < lifeItem.tips.length) {
                        // The right tip gets a 15dp left gap only when the left tip has content,
                        // so a lone right tip is not indented.
                        if (TextUtils.isEmpty(lifeItem.tips[i - 1].content)) {
                            right.setPadding(0, right.getPaddingTop(), 0, 0);
                        } else {
                            right.setPadding(DisplayUtils.dip2px(mContext, 15), right.getPaddingTop(), 0, 0);
                        }
                        LifeTextUtils.applyMarkupSpans(right, lifeItem.tips[i].content, true, 14, "#394259");
                    } else {
                        LifeTextUtils.setVisibility((View) right, View.GONE);
                    }
                    mTipsLayout.addView(tipLayout);
                }
            } else {
                // Neither repay, rate info nor tips exist, so the tips area is hidden too.
                LifeTextUtils.setVisibility(mTipsLayout, View.GONE);
            }
        }
    }

    /**
     * A pop window counts as valid only when it is non-null, has a non-empty group_name and a
     * non-empty list.
     */
    private boolean isGroupValid(LifeServiceResponse.LifeCard card) {
        if (card == null) {
            return false;
        }

        return !TextUtils.isEmpty(card.group_name) && card.list != null && card.list.length > 0;
    }
}
