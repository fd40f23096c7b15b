/*
 * Binds a loan-service card view from the first item of a LifeServiceResponse.LifeCard. It first
 * picks a Theme and background, then fills the header and its eye toggle, and then fills the
 * quota, encourage and repay sections in that order. Those sections share three pieces of state:
 * `theme`, `eyeOpened` and the looping `labelAnimator`. Clicking the eye posts
 * "life_notice_change" through EventBus, and onModuleEvent rebinds the card with
 * `ignoreInitEyeClosed` true, so exposure stats are not sent again. The constructor registers for
 * that event, so `release` must be called to unregister it and stop the animation.
 */
package com.sylara.umoney.lifeservice.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.bumptech.glide.Glide;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.ui.dialog.Market4VenusDialog;
import com.sylara.umoney.ui.dialog.VenusDialog;
import com.sylara.umoney.ui.view.RoundLinearLayout;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogUtil;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.WalletStatUtils;
import unnamed.LifeServiceBaseCard;
import unnamed.AppPreferences;
import unnamed.TemplateManager;
import unnamed.TemplatePaths;
import android.support.annotation.NonNull;

/**
 * Card holder that looks up every child view once in the constructor and then rebinds them all on
 * each setContainerData call. Button, promotion, repay and encourage clicks are routed to `this`
 * as the listener, with the clicked data object stored as the view tag.
 */
public class LifeLoanCard extends LifeServiceBaseCard implements NoProguard {

    /**
     * When this redirect is set and reports support for a method signature, each guarded method
     * hands the call to it along with `this` and its arguments, then returns that result without
     * running its own body.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * Read only in the constructor, where the value 32 selects Theme.HONOR as the starting theme;
     * applyCardTheme replaces that choice on every bind.
     */
    private int uiProductContextType = 0;

    /**
     * Preference key that trackEyeClick writes as "1" when the eye is open and "0" when it is
     * closed.
     */
    private static final String EYE_CLICK_KEY = "life_eye_click";

    /**
     * Resource bundle for one card look: a Style for the title and quota area, plus colours and
     * drawables for the repay row and the encourage progress strip. Fields hold Android resource
     * ids, not resolved colours.
     */
    enum Theme {

        LOAN(Style.LOAN_DEFAULT,
                R.color.life_button_loan,
                R.drawable.life_loan_more_blue,
                R.drawable.life_umoney_repay_loan,
                R.color.transparent,

                R.color.life_enc_background_loan,
                R.color.life_enc_title_loan,
                R.color.life_enc_sub_loan,
                R.color.life_enc_subtitle_loan,
                R.drawable.life_umoney_enc_line_loan,
                R.drawable.life_umoney_enc_progress_loan,
                R.color.life_enc_progress_loan,
                R.color.life_enc_progress_unreach_loan,
                R.drawable.life_loan_enc_finish_blue,
                R.drawable.life_loan_enc_ongoing_blue,
                R.drawable.life_loan_enc_end_blue,
                R.drawable.life_info_loan
        ),
        HONOR(Style.HONOR_DEFAULT,
                R.color.life_enc_title_honor,
                R.drawable.life_loan_more_yellow,
                R.drawable.life_umoney_repay_honor,
                R.drawable.life_umoney_enc_divider_honor,

                R.color.life_enc_background_honor,
                R.color.life_enc_title_honor,
                R.color.life_enc_sub_honor,
                R.color.life_enc_subtitle_honor,
                R.drawable.life_umoney_enc_line_honor,
                R.drawable.life_umoney_enc_progress_honor,
                R.color.life_enc_progress_honor,
                R.color.life_enc_progress_unreach_honor,
                R.drawable.life_loan_enc_finish_yellow,
                R.drawable.life_loan_enc_ongoing_yellow,
                R.drawable.life_loan_enc_end_yellow,
                R.drawable.life_info_honor
        );

        static HotRunRedirect hotRunRedirect;
        /**
         * Style used for the title, quota, eye and background resources. On Theme.LOAN,
         * applyCardTheme assigns this to MEDICAL, EDU or LOAN_DEFAULT according to group_style.
         */
        private Style style;
        private int repayMoreColor;
        private int repayMoreDrawableRight;
        /**
         * Background for the repay row when its type is not "2"; type "2" always uses the overdue
         * drawable instead.
         */
        private int repayBackground;
        /**
         * Background resource for the encourage divider. LOAN passes a transparent colour here,
         * while HONOR passes a divider drawable.
         */
        private int encDivider;

        private int encBackgroundColor;
        private int encTitleColor;
        private int encSubColor;
        private int encSubTitleColor;
        private int encLineDrawable;
        private int encProgressDrawable;
        private int encStatusFinishedColor;
        private int encStatusUnfinishedColor;
        private int encStatusFinishedDrawable;
        private int encStatusOngoingDrawable;
        private int encStatusEndDrawable;
        /**
         * Icon shown at the right of the encourage header when a pop-up window is available.
         */
        private int encInfoDrawable;

        Theme(Style style,
              int repayMoreColor,
              int repayMoreDrawableRight,
              int repayBackground,
              int encDivider,

              int encBackgroundColor,
              int encTitleColor,
              int encSubColor,
              int encSubTitleColor,
              int encLineDrawable,
              int encProgressDrawable,
              int encStatusFinishedColor,
              int encStatusUnfinishedColor,
              int encStatusFinishedDrawable,
              int encStatusOngoingDrawable,
              int encStatusEndDrawable,
              int encInfoDrawable
        ) {

            this.style = style;
            this.repayMoreColor = repayMoreColor;
            this.repayMoreDrawableRight = repayMoreDrawableRight;
            this.repayBackground = repayBackground;
            this.encDivider = encDivider;

            this.encBackgroundColor = encBackgroundColor;
            this.encTitleColor = encTitleColor;
            this.encSubColor = encSubColor;
            this.encSubTitleColor = encSubTitleColor;
            this.encLineDrawable = encLineDrawable;
            this.encProgressDrawable = encProgressDrawable;
            this.encStatusFinishedColor = encStatusFinishedColor;
            this.encStatusUnfinishedColor = encStatusUnfinishedColor;
            this.encStatusFinishedDrawable = encStatusFinishedDrawable;
            this.encStatusOngoingDrawable = encStatusOngoingDrawable;
            this.encStatusEndDrawable = encStatusEndDrawable;
            this.encInfoDrawable = encInfoDrawable;
        }

    }

    /**
     * Resource ids for the title and quota area: text colours, card background, quota divider and
     * hint, the quota button, eye open and closed icons, and the credit-button background.
     */
    enum Style {
        LOAN_DEFAULT(
                R.color.life_title_loan,
                R.color.life_backgroud_loan,

                R.color.life_enc_background_loan,

                R.drawable.life_loan_font_normal,
                R.drawable.life_loan_quota_line_loan,
                R.color.life_quota_hint_loan,
                R.drawable.life_umoney_button_white_blue,
                R.color.life_button_loan,
                R.drawable.life_loan_eye_open_white,
                R.drawable.life_loan_eye_close_white,
                R.drawable.life_umoney_button_credit_blue
        ),
        EDU(
                R.color.life_title_loan,
                R.drawable.life_loan_edu_bg,

                R.color.life_enc_background_edu,

                R.drawable.life_loan_font_edu,
                R.drawable.life_loan_quota_line_loan,
                R.color.life_quota_hint_loan,
                R.drawable.life_umoney_button_white_green,
                R.color.life_button_edu,
                R.drawable.life_loan_eye_open_white,
                R.drawable.life_loan_eye_close_white,
                R.drawable.life_umoney_button_credit_green
        ),
        MEDICAL(
                R.color.life_title_loan,
                R.drawable.life_loan_medical_bg,

                R.color.life_enc_background_edu,

                R.drawable.life_loan_font_edu,
                R.drawable.life_loan_quota_line_loan,
                R.color.life_quota_hint_loan,
                R.drawable.life_umoney_button_white_purple,
                R.color.life_button_medical,
                R.drawable.life_loan_eye_open_white,
                R.drawable.life_loan_eye_close_white,
                R.drawable.life_umoney_button_credit_purple
        ),
        HONOR_DEFAULT(
                R.color.life_title_honor,
                R.color.white,

                R.color.white,

                R.drawable.life_loan_font_blue,
                R.drawable.life_loan_quota_line_honor,
                R.color.life_quota_hint_honor,
                R.drawable.life_umoney_button_white_khaki,
                R.color.white,
                R.drawable.life_loan_eye_open_grey,
                R.drawable.life_loan_eye_close_grey,
                R.drawable.life_umoney_button_credit_blue
        );

        static HotRunRedirect hotRunRedirect;
        private int titleColor;
        /**
         * Passed to setBackgroundResource on the root layout, so it may be either a colour or a
         * drawable id; EDU and MEDICAL use drawables.
         */
        private int background;

        private int encBackgroundColor;
        private int quotaBackgroundImg;
        private int quotaDividerImg;
        private int quotaHintColor;
        private int quotaButtonDrawable;
        private int quotaButtonColor;
        /**
         * Eye icons; the header shows the open icon when `eyeOpened` is true and the closed icon
         * otherwise.
         */
        private int eyeOpenDrawable;
        private int eyeCloseDrawable;
        private int creditButtonDrawable;

        Style(int titleColor,
                     int background,

                     int encBackgroundColor,

                     int quotaBackgroundImg,
                     int quotaDividerImg,
                     int quotaHintColor,
                     int quotaButtonDrawable,
                     int quotaButtonColor,
                     int eyeOpenDrawable,
                     int eyeCloseDrawable,
                     int creditButtonDrawable
        ) {

            this.titleColor = titleColor;
            this.background = background;

            this.encBackgroundColor = encBackgroundColor;
            this.quotaBackgroundImg = quotaBackgroundImg;
            this.quotaDividerImg = quotaDividerImg;
            this.quotaHintColor = quotaHintColor;
            this.quotaButtonDrawable = quotaButtonDrawable;
            this.quotaButtonColor = quotaButtonColor;
            this.eyeOpenDrawable = eyeOpenDrawable;
            this.eyeCloseDrawable = eyeCloseDrawable;
            this.creditButtonDrawable = creditButtonDrawable;
        }

    }

    private ImageView titleImg;
    private TextView titleView;
    private TextView subtitleView;
    private TextView middleTitleView;
    private TextView middleValueView;
    private TextView middleDescView;
    private TextView middleLabelView;
    private View middleImg;
    private View middleAnimContainer;
    private ImageView eyeView;
    private TextView middleTagView;
    private TextView promotionView;
    private ImageView quotaLineView;
    private ViewGroup compensationLayout;
    private TextView middleButton;
    private View middleContent;
    private View encourageLayout;
    private View encTopLayout;
    private ImageView encIcon;
    private TextView encTitleView;
    private TextView encValueView;
    private TextView encRightView;
    private ImageView encNoticeView;
    private View encNodeLayout;
    private ImageView encProgressView;
    private ImageView encLineView;
    private LinearLayout encListLayout;
    private View encDividerView;
    private View titleLayout;
    private RoundLinearLayout rootLayout;
    private View shadowView;
    private ImageView backgroundImg;
    private LinearLayout relayLayout;

    /**
     * Null until the first bind reads it from LifeTextUtils. The eye click handler unboxes it,
     * which works because the listener is only attached after it has been assigned.
     */
    private Boolean eyeOpened = null;
    /**
     * Looping animator that slides middleImg across the label. startTitleAnimation replaces it,
     * while cancelTitleAnimation and releaseTitleAnimation stop it.
     */
    private ObjectAnimator labelAnimator;
    /**
     * Current look. applyCardTheme picks it per bind from the merge layout and group style, and
     * every section binder reads its resources.
     */
    private Theme theme;

    /**
     * Delegates with context type 0, so the card starts with the LOAN theme until the first bind.
     */
    public LifeLoanCard(View container) {
        this(container, 0);
    }

    /**
     * Looks up every child view, picks the starting theme and registers with EventBus for
     * "life_notice_change" on the main thread. The container must be a ViewGroup, because it is
     * cast and stored as mContainer.
     */
    public LifeLoanCard(View container, int uiProductContextType) {
        super(container);

        this.uiProductContextType = uiProductContextType;

        // Stored as a ViewGroup so that setContainerData can tag it and attach the card click
        // listener.
        mContainer = (ViewGroup) container;

        titleImg = (ImageView) container.findViewById(R.id.life_umoney_title_img);
        titleView = (TextView) container.findViewById(R.id.life_umoney_title);
        subtitleView = (TextView) container.findViewById(R.id.life_umoney_subtitle);
        middleTitleView = (TextView) container.findViewById(R.id.life_umoney_middle_title);
        middleValueView = (TextView) container.findViewById(R.id.life_umoney_middle_value);
        middleDescView = (TextView) container.findViewById(R.id.life_umoney_middle_desc);
        middleLabelView = (TextView) container.findViewById(R.id.life_umoney_middle_label);
        middleImg = container.findViewById(R.id.life_umoney_middle_img);
        middleAnimContainer = container.findViewById(R.id.life_umoney_middle_anim_container);
        eyeView = (ImageView) container.findViewById(R.id.life_umoney_middle_eye);
        middleTagView = (TextView) container.findViewById(R.id.life_umoney_middle_tag);
        promotionView = (TextView) container.findViewById(R.id.life_umoney_middle_promotion);
        quotaLineView = (ImageView) container.findViewById(R.id.life_umoney_line);
        compensationLayout = (ViewGroup) container.findViewById(R.id.life_umoney_compensation);
        middleButton = (TextView) container.findViewById(R.id.life_umoney_middle_button);
        middleContent = container.findViewById(R.id.life_umoney_middle_content);

        //激励体系
        encourageLayout = container.findViewById(R.id.life_umoney_encourage);
        encTopLayout = container.findViewById(R.id.life_umoney_enc_top);
        encIcon = (ImageView) container.findViewById(R.id.life_umoney_enc_img);
        encTitleView = (TextView) container.findViewById(R.id.life_umoney_enc_title);
        encValueView = (TextView) container.findViewById(R.id.life_umoney_enc_value);
        encRightView = (TextView) container.findViewById(R.id.life_umoney_enc_right);
        encNoticeView = (ImageView) container.findViewById(R.id.life_umoney_enc_notice);
        encNodeLayout = container.findViewById(R.id.life_umoney_enc_node);
        encProgressView = (ImageView) container.findViewById(R.id.life_umoney_enc_progress);
        encLineView = (ImageView) container.findViewById(R.id.life_umoney_enc_line);
        encListLayout = (LinearLayout) container.findViewById(R.id.life_umoney_enc_list);
        encDividerView = container.findViewById(R.id.life_umoney_enc_divider);

        //标题栏
        titleLayout = container.findViewById(R.id.life_umoney_title_layout);
        //容器背景
        rootLayout = (RoundLinearLayout) container.findViewById(R.id.root);
        shadowView = container.findViewById(R.id.shadow);

        //卡片背景图
        backgroundImg = (ImageView) container.findViewById(R.id.life_umoney_background_img);
        //借钱还钱
        relayLayout = (LinearLayout) container.findViewById(R.id.life_umoney_relay);

        //默认为借款卡片样式
        theme = this.uiProductContextType == 32 ? Theme.HONOR : Theme.LOAN;

        // 注册需要通知的事件
        EventBus.getInstance().register(this, "life_notice_change", 0, EventBus.ThreadMode.MainThread);
    }

    /**
     * Undoes the constructor's EventBus registration and stops the label animation. Without this
     * call the bus keeps a reference to this card.
     */
    @Override
    public void release() {

        if (hotRunRedirect != null && HotRunProxy.isSupport("release:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("release:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Unregistering must come first so that no later notice event rebinds a released card.
        EventBus.getInstance().unregister(this);
        releaseTitleAnimation();
    }

    /**
     * EventBus callback for the event registered in the constructor. Only "life_notice_change" is
     * handled, and other keys are ignored.
     */
    public void onModuleEvent(EventBus.Event event) {

        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",
                    new Object[]{this, event}, hotRunRedirect);
            return;
        }

        if ("life_notice_change".equals(event.mEventKey)) {
            LogUtil.log("onModuleEvent");
            // Rebinds from the stored mCardData with `ignoreInitEyeClosed` true, so the new eye
            // state shows without sending the exposure stats again.
            setContainerData(mCardData, true);
        }
    }

    /**
     * Regular bind entry point. It passes false so this first bind records exposure stats for the
     * card and its encourage section.
     */
    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData) {

        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                    new Object[]{this, cardData}, hotRunRedirect);
            return;
        }

        setContainerData(cardData, false);
    }

    /**
     * Full bind. The flag is true only for rebinds triggered by the eye event; it suppresses the
     * exposure stats here and in bindEncourageSection.
     */
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData, boolean ignoreInitEyeClosed) {

        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;Z)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setContainerData:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;Z)V",
                    new Object[]{this, cardData, ignoreInitEyeClosed}, hotRunRedirect);
            return;
        }

        // A card with an empty list leaves every view as the previous bind set it.
        if (cardData.list.length < 1) {
            return;
        }

        // Only the first list item is shown; any later items are not read here.
        LifeServiceResponse.LifeItem data = cardData.list[0];
        // The theme must be chosen before updateCardBackground, which reads
        // theme.style.background, and before the section binders, which read theme resources.
        applyCardTheme(cardData);
        // group_merge "1" requests the merged shape, but updateCardBackground also requires the
        // merge layout before it applies that shape.
        updateCardBackground("1".equalsIgnoreCase(cardData.group_merge));

        titleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

        // 显示眼睛图标
        boolean unmasked;
        // Re-read on every bind, so a value the click handler toggled is replaced by whatever
        // LifeTextUtils reports at the next rebind.
        eyeOpened = LifeTextUtils.isLifeEyeClickEnabled();
        // has_hide "2" means the item supports masking: the eye icon is shown and the text is
        // masked unless the eye is open. Any other value hides the eye and marks the text
        // unmasked.
        if ("2".equals(data.has_hide)) {
            LifeTextUtils.setVisibility(eyeView, View.VISIBLE);
            if (eyeOpened) {
                eyeView.setImageResource(theme.style.eyeOpenDrawable);
            } else {
                eyeView.setImageResource(theme.style.eyeCloseDrawable);
            }
            unmasked = false;
        } else {
            LifeTextUtils.setVisibility(eyeView, View.GONE);
            unmasked = true;
        }

        LifeTextUtils.setTextColorRes(titleView, theme.style.titleColor);
        LifeTextUtils.setTextColorRes(subtitleView, theme.style.titleColor);
        // The title uses `unmasked` alone, not `eyeOpened`, so the eye state does not change how
        // the title is rendered.
        LifeTextUtils.applyMarkupSpans2(titleView, data.name, unmasked, -1, null);

        // Joins the non-empty tip contents, adding a space after each one that is not at the last
        // index. For example, tips "A", null, "B" give "A B".
        if (data.tips != null && data.tips.length > 0) {
            String textTips = "";
            for (int i = 0; i < data.tips.length; i++) {
                if (data.tips[i] != null && !TextUtils.isEmpty(data.tips[i].content)) {
                    textTips += data.tips[i].content;
                    if (i != data.tips.length - 1) {
                        textTips += " ";
                    }
                }
            }
            LifeTextUtils.setMaskedText(subtitleView, textTips, true);
        } else {
            LifeTextUtils.setVisibility(subtitleView, View.GONE);
        }

        // Each section decides its own visibility. The quota and repay sections unmask when the
        // eye is open or the item has no hide toggle, and encourage receives the stats flag
        // instead.
        bindQuotaSection(data, unmasked);
        bindEncourageSection(data, ignoreInitEyeClosed);
        bindRepaySection(data, unmasked);

        // A new listener is attached on every bind, replacing the previous one, so the click
        // always toggles the current card's `eyeOpened`.
        eyeView.setOnClickListener(new View.OnClickListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onClick(View view) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view},
                            hotRunRedirect);
                    return;
                }

                // 点击切换状态
                eyeOpened = !eyeOpened;
                // Reports the new state as "1" for open and "0" for closed, after the toggle.
                WalletStatUtils.onEvent(mContext, "shouye_kapian_xindai_yanjing", eyeOpened ? "1" : "0");
                SensorsStatUtils.trackClick("index_card_eye", new String[]{eyeOpened ? "打开" : "关闭"});
                // Persists the new state under EYE_CLICK_KEY.
                trackEyeClick(eyeOpened);
                // 通知卡片刷新
                EventBus eventBus = EventBus.getInstance();
                // Broadcasts the change. Every registered card, this one included, receives it in
                // onModuleEvent and rebinds with the new eye state.
                eventBus.post(eventBus.new Event("life_notice_change", null));
            }
        });

        // The item is stored as the container tag so the shared click handler can tell which item
        // the whole card represents.
        mContainer.setTag(data);
        mContainer.setOnClickListener(this);

        // Exposure stats are sent only on a normal bind, not on rebinds triggered by the eye
        // event.
        if (!ignoreInitEyeClosed) {
            WalletStatUtils.onDiscoverShow(data.stat);
            SensorsStatUtils.trackShowDiscover(data.stat);
        }
    }

    /**
     * Stores the eye state under EYE_CLICK_KEY; the two branches differ only in writing "1" or
     * "0".
     */
    private void trackEyeClick(boolean isOpened) {

        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Z)V", new Object[]{this, isOpened}, hotRunRedirect);
            return;
        }

        if (isOpened) {
            AppPreferences.getInstance().putUserString(EYE_CLICK_KEY, "1");
        } else {
            AppPreferences.getInstance().putUserString(EYE_CLICK_KEY, "0");
        }
    }

    /**
     * Rejects a null card or a null list, and rejects the card if any item has an empty name. An
     * empty list passes, but setContainerData then returns without binding.
     */
    @Override
    public boolean isCardDataValid(LifeServiceResponse.LifeCard cardData) {

        if (hotRunRedirect != null
                && HotRunProxy.isSupport("isCardDataValid:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isCardDataValid:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                    new Object[]{this, cardData}, hotRunRedirect);
        }

        if (cardData == null || cardData.list == null || cardData.list.length < 0) {
            return false;
        }

        // Checks every item, not only the first one that setContainerData displays.
        for (int index = 0; index < cardData.list.length; index++) {
            if (TextUtils.isEmpty(cardData.list[index].name)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Chooses the Theme from the merge layout and, for merged cards, from group_style. It also
     * hides the decorative background image unless the merged card uses the default loan style.
     */
    private void applyCardTheme(@NonNull LifeServiceResponse.LifeCard cardData) {

        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)V",
                    new Object[]{this, cardData}, hotRunRedirect);
            return;
        }

        // 设置整体主题，先要知道是否合并发卡
        LifeTextUtils.setVisibility(backgroundImg, View.GONE);

        // isMergeLayout reads the base class's mCardData rather than the cardData argument, so the
        // answer depends on what the base class last stored there.
        if (!isMergeLayout()) {
            theme = Theme.HONOR;
        } else {
            theme = Theme.LOAN;
            // group_style "2" selects MEDICAL and "1" selects EDU; any other value, including
            // null, selects LOAN_DEFAULT.
            if ("2".equals(cardData.group_style)) {
                theme.style = Style.MEDICAL;
            } else if ("1".equals(cardData.group_style)) {
                theme.style = Style.EDU;
            } else {
                theme.style = Style.LOAN_DEFAULT;
                // The background image is shown only in this branch, because the reset at the top
                // of the method hides it for every other case.
                LifeTextUtils.setVisibility(backgroundImg, View.VISIBLE);
            }
        }
    }

    // ===================额度/按钮段(普通模式/合并样式插板模式)=================== //

    private void bindQuotaSection(LifeServiceResponse.LifeItem data, boolean applyEmpty) {

        // Binds the quota area: value, title, description with its animated label, the tag, and
        // either the single themed button or the credit-button template. Layout margins are then
        // adjusted from the results. The `applyEmpty` flag forces unmasked text even when the eye
        // is closed.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                    new Object[]{this, data, applyEmpty}, hotRunRedirect);
            return;
        }

        // The whole quota area is hidden when it has no title, value, desc or labelled first
        // button.
        if (!hasQuotaContent(data)) {
            LifeTextUtils.setVisibility(middleContent, View.GONE);
            return;
        } else {
            LifeTextUtils.setVisibility(middleContent, View.VISIBLE);
        }

        boolean isInserted = false;
        String color = null;
        LifeTextUtils.setTextColorRes(middleValueView, theme.style.titleColor);
        // A value colour is used only if Color.parseColor accepts it. An invalid string throws and
        // leaves `color` null, which keeps the title colour set just above.
        if (!TextUtils.isEmpty(data.value_color)) {
            try {
                Color.parseColor(data.value_color);
                color = data.value_color;
            } catch (Exception e) {
                // 颜色无效时不设置颜色
            }
        }

        // The result is the number of lines the markup produced. Zero or less means no markup was
        // applied, so the plain text falls back to a 20dp size.
        int lineCount = LifeTextUtils.applyMarkupSpans(middleValueView, data.value, eyeOpened || applyEmpty, 30, color, true);
        if (lineCount <= 0) {
            middleValueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            // Records that markup was applied; the margin step below then removes the value's top
            // margin to fit the inserted styling.
            isInserted = true;
        }
        LifeTextUtils.setTextColorRes(middleTitleView, theme.style.quotaHintColor);
        LifeTextUtils.setMaskedText(middleTitleView, data.title, true);
        LifeTextUtils.setTextColorRes(middleDescView, theme.style.titleColor);

        // 分割线
        quotaLineView.setImageResource(theme.style.quotaDividerImg);
        // 活动标签
        if (isMergeLayout() && data.promotion != null) {
            // Promotions appear only in the merge layout. The promotion object is stored as the
            // tag for the shared click handler.
            LifeTextUtils.setVisibility(promotionView, View.VISIBLE);
            LifeTextUtils.setTextOrHide(promotionView, data.promotion.label);
            promotionView.setOnClickListener(this);
            promotionView.setTag(data.promotion);
        } else {
            LifeTextUtils.setVisibility(promotionView, View.GONE);
        }

        if (!TextUtils.isEmpty(data.desc)) {
            // When the markup pass reports zero, the description is set again as plain text so it
            // is never left empty.
            int subCount = LifeTextUtils.applyMarkupSpans(middleDescView, data.desc, eyeOpened || applyEmpty, 13, "", true, false);
            if (subCount == 0) {
                LifeTextUtils.setMaskedText(middleDescView, data.desc, true);
            }

            if (!TextUtils.isEmpty(data.label)) {
                LifeTextUtils.setTextOrHide(middleLabelView, data.label);
                // Posting defers the animation until after layout, because startTitleAnimation
                // uses the label's measured width as the end point.
                middleLabelView.post(labelAnimRunnable);
                LifeTextUtils.setVisibility(middleAnimContainer, View.VISIBLE);

                RelativeLayout.LayoutParams desc = (RelativeLayout.LayoutParams) middleDescView.getLayoutParams();
                // With a label, the description is laid out to the left of the placeholder that
                // sits before the label.
                desc.addRule(RelativeLayout.LEFT_OF, R.id.place_holder3);
            } else {
                cancelTitleAnimation();
                LifeTextUtils.setVisibility(middleAnimContainer, View.GONE);
                RelativeLayout.LayoutParams desc = (RelativeLayout.LayoutParams) middleDescView.getLayoutParams();
                // The old rule is removed before the button rule is added, so a label-positioned
                // description from an earlier bind does not keep its anchor.
                desc.removeRule(RelativeLayout.LEFT_OF);
                desc.addRule(RelativeLayout.LEFT_OF, R.id.life_umoney_middle_button);
            }
        } else {
            LifeTextUtils.setVisibility(middleDescView, View.GONE);
            LifeTextUtils.setVisibility(middleAnimContainer, View.GONE);
            // Without a description the label container is hidden, so its animation is stopped as
            // well.
            cancelTitleAnimation();
        }

        // Only tags[0] is shown. An empty array hides the tag view.
        if (data.tags != null && data.tags.length > 0 && !TextUtils.isEmpty(data.tags[0])) {
            LifeTextUtils.setTextColorRes(middleTagView, theme.style.quotaHintColor);
            LifeTextUtils.setMaskedText(middleTagView, data.tags[0]);
        } else {
            LifeTextUtils.setVisibility(middleTagView, View.GONE);
        }

        // 过滤出有文案的按钮
        ArrayList<LifeServiceResponse.LifeButton> buttonList = new ArrayList<LifeServiceResponse.LifeButton>();
        // Only non-null buttons with a label are kept. Later index checks refer to this filtered
        // list, not to data.buttons.
        if (data.buttons != null && data.buttons.length > 0) {
            for (LifeServiceResponse.LifeButton button : data.buttons) {
                if (button != null && !TextUtils.isEmpty(button.label)) {
                    buttonList.add(button);
                }
            }
        }

        // The credit template is used only in the merge layout with button_type "1". Otherwise the
        // single middle button is used.
        if (isCreditButtonLayout(data)) {
            LifeTextUtils.setVisibility(middleButton, View.GONE);
            if (buttonList.isEmpty()) {
                LifeTextUtils.setVisibility(compensationLayout, View.GONE);
            } else {
                LifeTextUtils.setVisibility(compensationLayout, View.VISIBLE);
                // 单按钮效果调整
                if (buttonList.size() == 1) {
                    // 卡片按钮区模板化
                    compensationLayout.removeAllViews();
                    // removeAllViews runs before each inflate so that repeated binds never stack
                    // templates. Inflating with attach true adds the template to
                    // compensationLayout directly.
                    TextView singleButton = (TextView) LayoutInflater.from(mContext).
                            inflate(R.layout.life_item_loan_credit_single, compensationLayout, true).
                            findViewById(R.id.life_umoney_compensation_button);
                    LifeTextUtils.setTextOrHide(singleButton,buttonList.get(0).label);

                    singleButton.setOnClickListener(this);
                    singleButton.setTag(buttonList.get(0));
                    singleButton.setBackgroundResource(theme.style.creditButtonDrawable);
                    // click_enable "0" disables the button, drops its listener and dims its text
                    // to white_50; any other value restores the enabled state and white text.
                    if (TextUtils.equals(buttonList.get(0).click_enable, "0")) {
                        singleButton.setEnabled(false);
                        singleButton.setOnClickListener(null);
                        singleButton.setTextColor(mContext.getResources().getColor(R.color.white_50));
                    } else {
                        singleButton.setEnabled(true);
                        singleButton.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                } else {
                    // 卡片按钮区模板化
                    compensationLayout.removeAllViews();
                    // Two or more buttons use the double template. Only the first two filtered
                    // buttons are shown, and any further ones are ignored.
                    View doubleContainer = LayoutInflater.from(mContext).
                            inflate(R.layout.life_item_loan_credit_double, compensationLayout, true);
                    View button1 = doubleContainer.findViewById(R.id.life_umoney_compensation_button1);
                    View button2 = doubleContainer.findViewById(R.id.life_umoney_compensation_button2);
                    button1.setBackgroundResource(theme.style.creditButtonDrawable);
                    button2.setBackgroundResource(theme.style.creditButtonDrawable);

                    TextView title1 = (TextView) doubleContainer.findViewById(R.id.life_umoney_title1);
                    TextView title2 = (TextView) doubleContainer.findViewById(R.id.life_umoney_title2);
                    TextView desc1 = (TextView) doubleContainer.findViewById(R.id.life_umoney_desc1);
                    TextView desc2 = (TextView) doubleContainer.findViewById(R.id.life_umoney_desc2);
                    TextView badge1 = (TextView) doubleContainer.findViewById(R.id.life_umoney_badge1);
                    TextView badge2 = (TextView) doubleContainer.findViewById(R.id.life_umoney_badge2);

                    // Tags carry each button's data so the shared click handler knows which one
                    // was pressed.
                    button1.setTag(buttonList.get(0));
                    button2.setTag(buttonList.get(1));
                    // 设置点击效果
                    button1.setOnClickListener(this);
                    button2.setOnClickListener(this);

                    if (TextUtils.equals(buttonList.get(0).click_enable, "0")) {
                        button1.setEnabled(false);
                        button1.setOnClickListener(null);
                        title1.setTextColor(mContext.getResources().getColor(R.color.white_50));
                        desc1.setTextColor(mContext.getResources().getColor(R.color.white_50));
                    } else {
                        button1.setEnabled(true);
                        title1.setTextColor(mContext.getResources().getColor(R.color.white));
                        desc1.setTextColor(mContext.getResources().getColor(R.color.white));
                    }

                    if (TextUtils.equals(buttonList.get(1).click_enable, "0")) {
                        button2.setEnabled(false);
                        button2.setOnClickListener(null);
                        title2.setTextColor(mContext.getResources().getColor(R.color.white_50));
                        desc2.setTextColor(mContext.getResources().getColor(R.color.white_50));
                    } else {
                        button2.setEnabled(true);
                        title2.setTextColor(mContext.getResources().getColor(R.color.white));
                        desc2.setTextColor(mContext.getResources().getColor(R.color.white));
                    }

                    LifeTextUtils.setTextOrHide(title1,buttonList.get(0).label);
                    LifeTextUtils.setTextOrHide(title2,buttonList.get(1).label);

                    LifeTextUtils.setTextOrHide(badge1,buttonList.get(0).badge);
                    LifeTextUtils.setTextOrHide(badge2,buttonList.get(1).badge);

                    // An empty description is set to a single space and made invisible rather than
                    // gone, so both buttons keep the same height.
                    if (TextUtils.isEmpty(buttonList.get(0).desc)) {
                        LifeTextUtils.setTextOrHide(desc1," ",View.INVISIBLE);
                    } else {
                        LifeTextUtils.applyMarkupSpans(desc1,buttonList.get(0).desc,eyeOpened || applyEmpty,-1,null,true,false);
                    }

                    if (TextUtils.isEmpty(buttonList.get(1).desc)) {
                        LifeTextUtils.setTextOrHide(desc2," ",View.INVISIBLE);
                    } else {
                        LifeTextUtils.applyMarkupSpans(desc2,buttonList.get(1).desc,eyeOpened || applyEmpty,-1,null,true,false);
                    }
                }
            }
        } else {
            // In the non-credit layout only the first filtered button is shown, styled with the
            // Style's quota button drawable and text colour.
            LifeTextUtils.setVisibility(compensationLayout, View.GONE);
            if (!buttonList.isEmpty()) {
                LifeTextUtils.setVisibility(middleButton, View.VISIBLE);
                LifeTextUtils.setTextOrHide(middleButton,buttonList.get(0).label);
                middleButton.setTag(buttonList.get(0));
                middleButton.setOnClickListener(this);
                middleButton.setBackgroundResource(theme.style.quotaButtonDrawable);
                LifeTextUtils.setTextColorRes(middleButton, theme.style.quotaButtonColor);
                if (TextUtils.equals(buttonList.get(0).click_enable, "0")) {
                    middleButton.setEnabled(false);
                    middleButton.setOnClickListener(null);
                    // A disabled button is dimmed with alpha 0.5, whereas the credit buttons are
                    // dimmed through their text colour.
                    middleButton.setAlpha(0.5f);
                } else {
                    middleButton.setEnabled(true);
                    middleButton.setAlpha(1);
                }
            } else {
                LifeTextUtils.setVisibility(middleButton, View.GONE);
            }
        }

        // The vertical spacing below is recomputed on every bind so that margins from an earlier
        // item do not carry over.
        ViewGroup.MarginLayoutParams button = (ViewGroup.MarginLayoutParams) middleButton.getLayoutParams();
        ViewGroup.MarginLayoutParams value = (ViewGroup.MarginLayoutParams) middleValueView.getLayoutParams();

        // 按钮高低与标题及标签有关
        if (TextUtils.isEmpty(data.title) || (data.tags != null && (data.tags.length == 0 || TextUtils.isEmpty(data.tags[0])))) {
            // The compact layout is chosen when the title is empty or tags is a non-null array
            // whose first entry is missing or empty. A null tags array with a title takes the
            // taller branch.
            button.topMargin = DisplayUtils.dip2px(mContext, 22);
            value.bottomMargin = DisplayUtils.dip2px(mContext, 6);
            value.topMargin = DisplayUtils.dip2px(mContext, 10);
        } else {
            button.topMargin = DisplayUtils.dip2px(mContext, 36);
            // With markup inserted, the value's top margin drops from 10dp to 0dp, while the
            // bottom margin stays at 6dp.
            if (isInserted) {
                value.bottomMargin = DisplayUtils.dip2px(mContext, 6);
                value.topMargin = DisplayUtils.dip2px(mContext, 0);
            } else {
                value.bottomMargin = DisplayUtils.dip2px(mContext, 6);
                value.topMargin = DisplayUtils.dip2px(mContext, 10);
            }
        }

        middleButton.setLayoutParams(button);
        middleValueView.setLayoutParams(value);
    }

    // ===================借还段(普通模式/合并样式插板模式)=================== //

    private void bindRepaySection(LifeServiceResponse.LifeItem data, boolean applyEmpty) {

        // Rebuilds the repay row from data.repay, inflating a red layout for overdue type "2" and
        // a blue layout for every other type. The whole row uses the first repay button as its
        // click target.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("c:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                    new Object[]{this, data, applyEmpty}, hotRunRedirect);
            return;
        }

        // The container is cleared first so that each bind holds exactly one repay row.
        relayLayout.removeAllViews();

        if (data.repay != null) {
            LinearLayout relayView = null;
            // Type "2" uses a fixed overdue background that does not depend on the theme; every
            // other type uses the theme's repay background.
            if ("2".equals(data.repay.type)) {
                relayView = (LinearLayout) LayoutInflater.from(mContext).
                        inflate(R.layout.life_item_loan_red, relayLayout, false);
                relayView.setBackgroundResource(R.drawable.life_umoney_repay_overdue);
            } else {
                relayView = (LinearLayout) LayoutInflater.from(mContext).
                        inflate(R.layout.life_item_loan_blue, relayLayout, false);
                relayView.setBackgroundResource(theme.repayBackground);
            }

            TextView title = (TextView) relayView.findViewById(R.id.life_umoney_relay_title);
            TextView value = (TextView) relayView.findViewById(R.id.life_umoney_relay_value);
            TextView button = (TextView) relayView.findViewById(R.id.life_umoney_relay_more);
            TextView extra = (TextView) relayView.findViewById(R.id.life_umoney_relay_desc);
            View repayDivider = relayView.findViewById(R.id.life_umoney_relay_divider);

            LifeTextUtils.applyMarkupSpans(title,data.repay.title,eyeOpened || applyEmpty,-1,null,true,false);
            LifeTextUtils.applyMarkupSpans(value,data.repay.value,eyeOpened || applyEmpty,-1,null,true,false);
            LifeTextUtils.applyMarkupSpans(extra,data.repay.desc,eyeOpened || applyEmpty,-1,null,true,false);

            // The theme's more-button colour and right arrow with 9dp padding are applied only to
            // non-overdue rows.
            if(!"2".equals(data.repay.type)){
                LifeTextUtils.setTextColorRes(button,theme.repayMoreColor);
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(theme.repayMoreDrawableRight), null);
                button.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext,9));
            }

            // The divider appears only when there is a description to separate.
            if(TextUtils.isEmpty(data.repay.desc)){
                LifeTextUtils.setVisibility(repayDivider, View.GONE);
            }else{
                LifeTextUtils.setVisibility(repayDivider, View.VISIBLE);
            }

            // The row is clickable only when the first repay button has a label. Otherwise the
            // more text is hidden and the listener is cleared, though an older tag may remain.
            if(data.repay.buttons != null && data.repay.buttons.length > 0 && !TextUtils.isEmpty(data.repay.buttons[0].label)) {
                LifeTextUtils.setTextOrHide(button,data.repay.buttons[0].label);
                LifeTextUtils.setVisibility(button, View.VISIBLE);
                relayLayout.setTag(data.repay.buttons[0]);
                relayLayout.setOnClickListener(this);
            }else{
                LifeTextUtils.setVisibility(button, View.GONE);
                relayLayout.setOnClickListener(null);
            }

            relayLayout.addView(relayView);
            LifeTextUtils.setVisibility(relayLayout, View.VISIBLE);
        } else {
            LifeTextUtils.setVisibility(relayLayout, View.GONE);
        }
    }

    // ===================激励体系(普通模式/合并样式插板模式)=================== //

    private void bindEncourageSection(LifeServiceResponse.LifeItem data, boolean ignoreInitEyeClosed) {

        // Binds the encourage block: a header with an icon, title and either an info pop-up or a
        // right-hand link button, a value line, and a progress strip of two to four nodes whose
        // fill width marks the first unfinished node.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("b:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;Z)V",
                    new Object[]{this, data, ignoreInitEyeClosed}, hotRunRedirect);
            return;
        }

        // The section hides when the item has no encourage data.
        if (data.encourage == null) {
            LifeTextUtils.setVisibility(encourageLayout, View.GONE);
            return;
        }

        // The section also hides when there is no title, no value and fewer than two nodes,
        // because nothing would be drawn.
        if (TextUtils.isEmpty(data.encourage.title) &&
                TextUtils.isEmpty(data.encourage.value) &&
                (data.encourage.node_list == null || data.encourage.node_list.length < 2)) {
            LifeTextUtils.setVisibility(encourageLayout, View.GONE);
            return;
        }
        // The listener is cleared so no click from a previous bind stays on the section's top row.
        encTopLayout.setOnClickListener(null);
        // Theme resources are applied before visibility so that the block never shows with the
        // previous theme's colours.
        encourageLayout.setBackgroundResource(theme.style.encBackgroundColor);
        encDividerView.setBackgroundResource(theme.encDivider);

        // Exposure stats follow the same rule as the card's: they are sent only on a normal bind.
        if (!ignoreInitEyeClosed) {
            WalletStatUtils.onDiscoverShow(data.encourage.stat);
            SensorsStatUtils.trackShowDiscover(data.encourage.stat);
        }

        LifeTextUtils.setVisibility(encourageLayout, View.VISIBLE);

        // Without a title the whole header row is hidden, including the icon, right text and
        // notice icon.
        if (TextUtils.isEmpty(data.encourage.title)) {
            LifeTextUtils.setVisibility(encTopLayout, View.GONE);
        } else {
            if ((TextUtils.isEmpty(data.encourage.icon))) {
                LifeTextUtils.setVisibility(encIcon, View.GONE);
            } else {
                LifeTextUtils.setVisibility(encIcon, View.VISIBLE);
                // Glide loads the icon from the URL string into encIcon asynchronously.
                Glide.with(mContext).load(data.encourage.icon).into(encIcon);
            }
            LifeTextUtils.setVisibility(encTopLayout, View.VISIBLE);
            LifeTextUtils.setTextColorRes(encTitleView, theme.encTitleColor);
            LifeTextUtils.setMaskedText(encTitleView, data.encourage.title);

            // A pop-up with a group_name and a non-empty list replaces the right-hand text with
            // the info icon, and the header then opens a dialog when clicked.
            if (hasGroupContent(data.encourage.pop_window)) {
                LifeTextUtils.setVisibility(encRightView, View.GONE);
                LifeTextUtils.setVisibility(encNoticeView, View.VISIBLE);
                encNoticeView.setImageResource(theme.encInfoDrawable);
                encTopLayout.setOnClickListener(new View.OnClickListener() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onClick(View view) {
                        if (hotRunRedirect != null
                                && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view},
                                    hotRunRedirect);
                            return;
                        }

                        // The click is recorded through the close-discover stat together with the
                        // click-discover tracker, before any dialog is shown.
                        WalletStatUtils.onDiscoverClose(data.encourage.stat);
                        SensorsStatUtils.trackClickDiscover(data.encourage.stat);

                        if (data.encourage.pop_window != null) {
                            boolean isDialogShow = false;
                            // The dynamic VenusDialog is used only when the pop-up names a
                            // group_resource, the template paths are enabled and that template is
                            // fully loaded. In every other case the Market4VenusDialog fallback
                            // below runs.
                            if (!TextUtils.isEmpty(data.encourage.pop_window.group_resource) && TemplatePaths.isEnabled() && TemplateManager.getInstance().isTemplateFullyLoaded(data.encourage.pop_window.group_resource)) {
                                // 走new venus 动态化方案
                                JSONObject msgJsonObject = null;
                                try {
                                    // The pop-up is serialised to JSON for the dialog. If parsing
                                    // fails, the dialog receives a null object.
                                    msgJsonObject = new JSONObject(JsonUtils.toJson(data.encourage.pop_window));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                VenusDialog venusDialog = new VenusDialog(mContext,data.encourage.pop_window.group_resource,msgJsonObject,false, R.style.BaseDialog);
                                venusDialog.show();
                                WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(), "venus_encourage_dialog_show", Arrays.asList(data.encourage.pop_window.group_resource + ""));
                                isDialogShow = true;
                            }

                            // The fallback stat records the resource, the template flag and the
                            // dialog flag, which is always false at this point.
                            if (!isDialogShow) {
                                Market4VenusDialog market4VenusDialog = new Market4VenusDialog(mContext);
                                market4VenusDialog.setData(data.encourage.pop_window);
                                market4VenusDialog.show();
                                WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(), "t4_encourage_dialog_show", Arrays.asList(data.encourage.pop_window.group_resource + "",TemplatePaths.isEnabled() + "",isDialogShow + ""));
                            }
                        }
                    }
                });
            } else {
                LifeTextUtils.setVisibility(encNoticeView, View.GONE);
                // Without a pop-up, the first encourage button supplies the right-hand text. An
                // empty label gives blank text, but the view stays visible.
                if (data.encourage.buttons != null && data.encourage.buttons.length > 0 && encRightView != null) {
                    LifeTextUtils.setVisibility(encRightView, View.VISIBLE);
                    if (!TextUtils.isEmpty(data.encourage.buttons[0].label)) {
                        encRightView.setText(data.encourage.buttons[0].label);
                    } else {
                        encRightView.setText("");
                    }
                    // 激励文案是否显示图标
                    if (TextUtils.isEmpty(data.encourage.buttons[0].type) || TextUtils.isEmpty(data.encourage.buttons[0].link_addr)) {
                        // The arrow appears only when the button has both a type and a link
                        // address.
                        encRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        encRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.life_loan_more_yellow, 0);
                    }
                    LifeTextUtils.setTextColorRes(encRightView, theme.encTitleColor);
                    // The header row, not the text, carries the button tag and the shared click
                    // handler.
                    encTopLayout.setTag(data.encourage.buttons[0]);
                    encTopLayout.setOnClickListener(this);
                } else {
                    LifeTextUtils.setVisibility(encRightView, View.GONE);
                }
            }
        }
        // This colour is replaced by encSubColor a few lines below when no progress strip is
        // drawn.
        LifeTextUtils.setTextColorRes(encValueView, theme.encSubTitleColor);
        LifeTextUtils.setMaskedText(encValueView, data.encourage.value);

        // Fewer than two nodes cannot form a progress strip, so it is hidden and the value line
        // takes the sub colour.
        if (data.encourage.node_list == null || data.encourage.node_list.length < 2) {
            LifeTextUtils.setVisibility(encNodeLayout, View.GONE);
            LifeTextUtils.setTextColorRes(encValueView, theme.encSubColor);
            return;
        }

        LifeTextUtils.setVisibility(encNodeLayout, View.VISIBLE);
        encListLayout.removeAllViews();
        // Full track width of 295dp converted to pixels. It is the progress width when every shown
        // node is finished.
        float size = DisplayUtils.dip2px(mContext, 295);
        // A first or last description narrower than this 50dp width reserves 50dp at that edge; a
        // wider one reserves 70dp.
        float startHintWidth = DisplayUtils.dip2px(mContext, 50);
        float start = 0;
        float end = 0;
        // 节点数最多4个
        int nodeCount = 0;
        int activatePosition = -1;
        float nodeGap = DisplayUtils.dip2px(mContext, 20);
        // At most four nodes are drawn. For example, a list of six nodes shows indexes 0 to 3.
        if (data.encourage.node_list.length <= 4) {
            nodeCount = data.encourage.node_list.length;
        } else {
            nodeCount = 4;
        }

        for (int position = 0; position < nodeCount; position++) {
            LifeServiceResponse.LifeItem item = data.encourage.node_list[position];
            TextView node = (TextView) LayoutInflater.from(mContext).inflate(R.layout.life_item_loan_node, encListLayout, false);
            Drawable drawable;
            // 2 为已完成
            if (TextUtils.equals("2", item.status)) {
                // Status "2" marks a finished node, which takes the finished icon and the title
                // colour.
                drawable = mContext.getResources().getDrawable(theme.encStatusFinishedDrawable);
                LifeTextUtils.setTextColorRes(node, theme.encTitleColor);
            } else {
                // An unfinished last node gets the end icon, and the other unfinished nodes get
                // the ongoing icon.
                if (position == nodeCount - 1) {
                    drawable = mContext.getResources().getDrawable(theme.encStatusEndDrawable);
                } else {
                    drawable = mContext.getResources().getDrawable(theme.encStatusOngoingDrawable);
                }
                LifeTextUtils.setTextColorRes(node, theme.encStatusUnfinishedColor);
                // Remembers the first unfinished node only. For statuses 2, 2, 1, 1 the value is
                // 2.
                if (activatePosition == -1) {
                    activatePosition = position;
                }
            }
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum
            // size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            node.setCompoundDrawables(null, drawable, null, null);
            node.setCompoundDrawablePadding(DisplayUtils.dip2px(mContext, 4));

            if (TextUtils.isEmpty(item.desc)) {
                node.setText("");
            } else {
                LifeTextUtils.setMaskedText(node, item.desc);
            }

            // A zero-width spacer with weight 1 goes before every node after the first, which
            // spreads the nodes evenly across the row.
            if (position > 0) {
                LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                parameter.weight = 1;
                View border = new View(mContext);
                border.setLayoutParams(parameter);
                encListLayout.addView(border);
            }

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Only the first and last nodes' description widths set the edge reserves `start` and
            // `end`. A node with an empty description leaves its reserve at 0.
            if (position == 0 && !TextUtils.isEmpty(item.desc)) {
                if (startHintWidth > node.getPaint().measureText(item.desc)) {
                    start = startHintWidth;
                } else {
                    start = DisplayUtils.dip2px(mContext, 70);
                }
            } else if (position == nodeCount - 1 && !TextUtils.isEmpty(item.desc)) {
                if (startHintWidth > node.getPaint().measureText(item.desc)) {
                    end = startHintWidth;
                } else {
                    end = DisplayUtils.dip2px(mContext, 70);
                }
            }

            // 当只有两个节点时，两个节点增加距离 为了填充满宽度
            if (nodeCount == 2) {
                // With exactly two nodes, each gets 20dp margins on both sides; the same 40dp is
                // added to both reserves below.
                param.leftMargin = (int) nodeGap;
                param.rightMargin = (int) nodeGap;
            }
            encListLayout.addView(node, param);
        }

        // 当只有两个节点时，两个节点增加距离 为了填充满宽度
        if (nodeCount == 2) {
            // For example, a first description narrower than 50dp gives start = 50dp + 40dp = 90dp
            // when there are two nodes.
            start = start + 2 * nodeGap;
            end = end + 2 * nodeGap;
        }

        LogUtil.error("LifeLoanCard", "size=" + size);
        LogUtil.error("LifeLoanCard", "position=" + activatePosition);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) encProgressView.getLayoutParams();
        // The value -1 means no shown node is unfinished, so the bar fills the whole track. A
        // value of 0 means the first node is unfinished, so the bar is empty.
        if (activatePosition == -1) {
            layoutParams.width = (int) size;
        } else if(activatePosition==0){
            layoutParams.width = 0;
        } else {
            // startHintWidth 一半 endHintWidth 一半 横线最大跨度
            float maxSize = (size - start / 2 - end / 2) / (nodeCount - 1) * (activatePosition - 1) + start / 2;
            // Worked example in pixels: size 295, start 50, end 70, four nodes, first unfinished
            // node at index 2 gives (295 − 25 − 35) / 3 × 1 + 25 ≈ 103.3, so the width is 103.
            // Index 1 gives start / 2, which is 25.
            layoutParams.width = (int) maxSize;
        }
        // The track line and progress image come from the theme, so they are reapplied on every
        // bind.
        encLineView.setImageResource(theme.encLineDrawable);
        encProgressView.setImageResource(theme.encProgressDrawable);
    }

    // 标签布局完成后启动动画
    private Runnable labelAnimRunnable = new Runnable() {
        static HotRunRedirect hotRunRedirect;

        @Override
        public void run() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                return;
            }

            // Runs from middleLabelView.post, which happens after layout, so the label width read
            // by startTitleAnimation is its measured size.
            startTitleAnimation();
        }
    };

    /**
     * 开始中间标题的动画
     */
    private void startTitleAnimation() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("t:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("t:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Any previous animator is stopped and stripped of its listeners before a new one is
        // built, so posts from repeated binds do not stack loops.
        releaseTitleAnimation();
        // The sweep ends at the label's width, so a label that has not been laid out yet gives an
        // end value of 0.
        float endX = middleLabelView.getWidth();
        // Slides middleImg from 25dp left of its place to the label's right edge over two seconds.
        labelAnimator = ObjectAnimator.ofFloat(middleImg, "translationX", -DisplayUtils.dip2px(mContext, 25), endX);
        labelAnimator.setDuration(2000);
        labelAnimator.addListener(new AnimatorListenerAdapter() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onAnimationEnd(Animator animator) {
                if (hotRunRedirect != null
                        && HotRunProxy.isSupport("onAnimationEnd:(Landroid/animation/Animator;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onAnimationEnd:(Landroid/animation/Animator;)V",
                            new Object[]{this, animator}, hotRunRedirect);
                    return;
                }
                super.onAnimationEnd(animator);
                middleImg.setVisibility(View.GONE);
                // Each run ends by hiding the image and restarting after a 1.5 second delay, so
                // the sweep loops until the animator is cancelled or released.
                labelAnimator.setStartDelay(1500);
                labelAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (hotRunRedirect != null
                        && HotRunProxy.isSupport("onAnimationStart:(Landroid/animation/Animator;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onAnimationStart:(Landroid/animation/Animator;)V",
                            new Object[]{this, animation}, hotRunRedirect);
                    return;
                }
                super.onAnimationStart(animation);
                // The image is shown only while a sweep runs and is hidden between runs.
                middleImg.setVisibility(View.VISIBLE);
            }
        });
        labelAnimator.start();
    }

    /**
     * 取消标题动画
     */
    private void cancelTitleAnimation() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("u:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("u:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Stops the animator but keeps its listeners, unlike releaseTitleAnimation.
        if (labelAnimator != null) {
            labelAnimator.cancel();
        }
    }

    /**
     * 释放动画
     */
    private void releaseTitleAnimation() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("v:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("v:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Cancels the animator and clears both listener lists so the animator keeps no callbacks
        // into this card.
        if (labelAnimator != null) {
            labelAnimator.cancel();
            labelAnimator.removeAllListeners();
            labelAnimator.removeAllUpdateListeners();
        }
    }

    // ==========公用业务逻辑段==========//

    private boolean hasGroupContent(LifeServiceResponse.LifeCard data) {

        // True when a pop-up card has a non-empty group_name and at least one list item; a null
        // card gives false. This decides between the info icon and the right-hand button in the
        // encourage header.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("b:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("b:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                    new Object[]{this, data}, hotRunRedirect);
        }

        if (data == null) {
            return false;
        }

        return !TextUtils.isEmpty(data.group_name) && data.list != null && data.list.length > 0;
    }


    // ==========边框逻辑==========//

    private void updateCardBackground(boolean merged) {

        // Shapes the root corners and picks the matching shadow, then applies the current style's
        // background. It must run after applyCardTheme, because it reads theme.style.
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:(Z)V", new Object[]{this, merged}, hotRunRedirect);
            return;
        }

        // Corner radius of 5dp in pixels.
        float px = DisplayUtils.dip2px(mContext, 5);
        // The merged shape needs both group_merge "1" and the merge layout. It passes zeros for
        // the first four radius values and 5dp for the last four, with the merge-bottom shadow.
        if (merged && isMergeLayout()) {
            rootLayout.setRoundPath(new float[]{0f, 0f, 0f, 0f, px, px, px, px});
            shadowView.setBackgroundResource(R.drawable.life_loan_card_merge_bottom);
        } else {
            rootLayout.setRoundPath(new float[]{px, px, px, px, px, px, px, px});
            shadowView.setBackgroundResource(R.drawable.life_loan_card_normal);
        }
        // The background is applied after the shape, using the style just chosen by
        // applyCardTheme.
        rootLayout.setBackgroundResource(theme.style.background);
    }

    /**
     * True only when the base class's stored mCardData has group_layout "31". A null card data
     * gives false, and non-merge cards then get Theme.HONOR.
     */
    private boolean isMergeLayout() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("w:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("w:()Z", new Object[]{this}, hotRunRedirect);
        } else if (mCardData != null && TextUtils.equals("31", mCardData.group_layout)) {
            return true;
        }

        return false;
    }

    /**
     * Chooses the credit-button template: true only in the merge layout with button_type "1". A
     * null item gives false.
     */
    private boolean isCreditButtonLayout(LifeServiceResponse.LifeItem data) {

        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;)Z",
                    new Object[]{this, data}, hotRunRedirect);
        }

        if (!isMergeLayout() || data == null) {
            return false;
        }

        if (TextUtils.equals(data.button_type, "1")) {
            return true;
        }

        return false;
    }

    /**
     * False only when title, value and desc are all empty and the first raw button is missing or
     * unlabelled. Unlike the filtered list in bindQuotaSection, a labelled later button does not
     * count.
     */
    private boolean hasQuotaContent(LifeServiceResponse.LifeItem data) {

        if (hotRunRedirect != null
                && HotRunProxy.isSupport("b:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("b:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeItem;)Z",
                    new Object[]{this, data}, hotRunRedirect);
        }

        // For example, an item whose only content is a button with an empty label at index 0 and
        // "Apply" at index 1 returns false, so the whole quota area hides.
        return !(TextUtils.isEmpty(data.title)
                && TextUtils.isEmpty(data.value)
                && TextUtils.isEmpty(data.desc)
                && (data.buttons == null || data.buttons.length <= 0 || data.buttons[0] == null || TextUtils.isEmpty(data.buttons[0].label)));
    }

}
