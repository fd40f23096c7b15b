/*
 * Holds the life-service home payload (front-page cards, pop-up cards, floating icons and a skin)
 * and prepares it for display. tryToUpdateResponse merges a newer response into this one section
 * by section, using each section's md5, and sets changed flags that callers read through the
 * getters. filterResponse scans the front-page cards to set static state in LifeTextUtils,
 * attaches each TYPE_JD card to a welfare card just before it, and posts EventBus events when
 * flags flip. filterMerge clears the list of merge cards that lack a proper partner. Methods with
 * logic first offer the call to their class's hotRunRedirect and skip their own body when that
 * dispatch is taken.
 */
package com.sylara.umoney.lifeservice.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.apollon.eventbus.EventBus;
import com.sylara.umoney.NoProguard;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.AppUtils2;
import unnamed.LogUtil;
import unnamed.LifeTextUtils;

/**
 * Implements Serializable with fixed serialVersionUID values on the outer and several nested
 * classes; transient fields such as LifeCard.mJD are not written out.
 */
public class LifeServiceResponse implements IBeanResponse,Serializable {

    /**
     * These codes are compared with LifeCard.group_layout; most are numeric strings, but
     * TYPE_PLACE and TYPE_LOGO are words.
     */
    public static final String TYPE_PLACE = "place";
    public static final String TYPE_NOTICE = "5";
    public static final String TYPE_HEADER = "8";
    public static final String TYPE_MANYIDAI = "9";
    public static final String TYPE_ZUXIANGDAI = "10";
    public static final String TYPE_FLOAT_ICON = "13";
    public static final String TYPE_FLOAT_EDU = "14";
    public static final String TYPE_RECOMMEND = "15";
    public static final String TYPE_OCCASSION_EDU = "21";
    public static final String TYPE_OCCASSION_MEDICAL = "22";
    public static final String TYPE_OCCASSION_ORAL = "23";
    /** 推荐产品 */
    public static final String TYPE_PRODUCT = "50";
    /** 小微力贷 */
    public static final String TYPE_LOAN = "31";
    /** 荣耀加成 */
    public static final String TYPE_HONOR = "32";
    /** 福利项目 */
    public static final String TYPE_WELFARE = "42";
    /** 京东白条 */
    public static final String TYPE_JD = "60";
    public static final String TYPE_TWO_LEVEL = "70";
    public static final String TYPE_LOGO = "logo";
    // 热修复补丁分发入口
    static HotRunRedirect hotRunRedirect;
    private static final long serialVersionUID = -4416548772601371740L;
    public Skin skin;//皮肤包数据
    public LifeCard[] front_page; //前景页面
    public LifeCard[] pop_window; //弹层对象
    public LifeCard[] float_icon; //浮标数据
    public String front_page_md5;//页面数据 md5
    public String pop_window_md5;//弹层数据md5
    public String skin_md5;//皮肤md5
    public String float_icon_md5;//浮标md5
    public String abtype;
    /**
     * The three changed flags are only ever set to true by tryToUpdateResponse; nothing in this
     * class sets them back, so clearing them goes through the public setters.
     */
    private boolean front_page_changed;
    private boolean float_icon_changed;
    private boolean skin_changed;
    public String share_img;
    public String name;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    /**
     * Merges a newer response into this instance. Each section is taken only when the incoming md5
     * is non-empty and differs from the stored one, so an identical or md5-less section leaves the
     * current data alone.
     */
    public void tryToUpdateResponse(LifeServiceResponse response) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("tryToUpdateResponse:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("tryToUpdateResponse:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse;)V",
                    new Object[]{this, response}, hotRunRedirect);
            return;
        }
        // A null response changes nothing, including the flags.
        if (response == null) {
            return;
        }
        //前景页面不一致，需刷新
        if (!TextUtils.isEmpty(response.front_page_md5) && !TextUtils.equals
                (front_page_md5, response.front_page_md5) && response.front_page != null && response
                .front_page.length > 0) {
            // The front page also needs a non-null, non-empty new array. A new md5 with an empty
            // array keeps both the old cards and the old md5, so the next response with that md5
            // is compared again.
            setFrontPageChanged(true);
            front_page = response.front_page;
            front_page_md5 = response.front_page_md5;
        }
        //弹层不一致，需刷新
        if (!TextUtils.isEmpty(response.pop_window_md5) && !TextUtils.equals(pop_window_md5, response
                .pop_window_md5)) {
            // Unlike the front page, the pop window is replaced even when the new array is null or
            // empty, as long as its md5 is new. No flag is raised for it.
            pop_window = response.pop_window;
            pop_window_md5 = response.pop_window_md5;
        }
        //皮肤不一致，需刷新
        if (!TextUtils.isEmpty(response.skin_md5) && !TextUtils.equals(skin_md5, response.skin_md5)) {
            // A skin change also raises the front-page flag, so isFrontPageChanged() is true for a
            // skin-only update. The skin object is replaced even if response.skin is null.
            setSkinChanged(true);
            setFrontPageChanged(true);
            skin = response.skin;
            skin_md5 = response.skin_md5;
        }
        // 获取ab实验值
        if (!TextUtils.isEmpty(response.abtype)) {
            // abtype is overwritten whenever the incoming value is non-empty, with no md5 check
            // and no flag.
            abtype = response.abtype;
        }
        //浮标不一致，无需刷新页面
        if (!TextUtils.isEmpty(response.float_icon_md5) && !TextUtils.equals(float_icon_md5, response
                .float_icon_md5)) {
            // Only the float-icon flag is raised here. The array is replaced even if it is null.
            setFloatIconChanged(true);
            float_icon = response.float_icon;
            float_icon_md5 = response.float_icon_md5;
        }
    }

    public boolean isFrontPageChanged() {
        return front_page_changed;
    }

    public void setFrontPageChanged(boolean front_page_changed) {
        this.front_page_changed = front_page_changed;
    }

    public void setFloatIconChanged(boolean float_icon_changed) {
        this.float_icon_changed = float_icon_changed;
    }

    public boolean isFloatIconChanged() {
        return float_icon_changed;
    }

    public boolean isSkinChanged() {
        return skin_changed;
    }

    public void setSkinChanged(boolean skin_changed) {
        this.skin_changed = skin_changed;
    }

    @Override
    public void storeResponse(Context context) {

    }

    /**
     * 扫描首页卡片，更新公告及卡片状态，状态变化时发送事件
     */
    public void filterResponse() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("filterResponse:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("filterResponse:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // disable starts true and turns false only when a qualifying card has an item whose
        // has_hide is "2". Its final value becomes LifeTextUtils.lifeEyeEnabled. Example: a
        // TYPE_LOAN card with items whose has_hide is "1" and "2" makes disable false.
        boolean disable = true;
        // The old readiness value is kept so a flip can be detected. The flag is cleared first, so
        // a response without a valid notice card at index 1 ends with it false.
        boolean beforeChangeLifeCache = LifeTextUtils.isCacheReady;
        LifeTextUtils.isCacheReady = false;
        if (front_page != null && front_page.length > 0) {
            disable = true;
            for (int i = 0; i < front_page.length; i++) {
                LifeCard card = front_page[i];
                if (card != null && card.list != null && card.list.length > 0) {
                    if (TextUtils.equals(card.group_layout, TYPE_MANYIDAI) ||
                            TextUtils.equals(card.group_layout, TYPE_ZUXIANGDAI) ||
                            TextUtils.equals(card.group_layout, TYPE_OCCASSION_MEDICAL) ||
                            TextUtils.equals(card.group_layout, TYPE_OCCASSION_EDU) ||
                            TextUtils.equals(card.group_layout, TYPE_OCCASSION_ORAL) ||
                            TextUtils.equals(card.group_layout, TYPE_LOAN) ||
                            TextUtils.equals(card.group_layout, TYPE_HONOR)) {
                        // Qualifying layouts are 9, 10, 21, 22, 23, 31 and 32. One matching item
                        // in any of them is enough.
                        for (LifeItem item : card.list)
                            if (TextUtils.equals(item.has_hide, "2")) {
                                disable = false;
                            }
                        // Incremented once per qualifying card on every call and never reset here,
                        // so repeated calls keep adding to it.
                        LifeTextUtils.cachedCount++;
                    }
                    if (TextUtils.equals(card.group_layout, TYPE_HEADER) && !TextUtils.isEmpty(card.list[0].desc)) {
                        // The first item's desc of a header card is stored when non-empty. A later
                        // header card in the same array overwrites it.
                        LifeTextUtils.DISABLED_VALUE = card.list[0].desc;
                    }

                    // A TYPE_JD card is attached only to the card directly before it, and only if
                    // that card is TYPE_WELFARE. A JD card at index 0 or after any other layout
                    // stays unattached.
                    if (TextUtils.equals(card.group_layout, TYPE_JD)){
                        int index1 = i-1;
                        if(index1 >= 0){
                            LifeCard lastCard = front_page[index1];
                            if(TextUtils.equals(lastCard.group_layout, LifeServiceResponse.TYPE_WELFARE)){
                                lastCard.setJD(card);
                                // A null md5 on either card counts as empty. The JD md5 is not
                                // appended again when the welfare card's md5 already ends with it.
                                String jdMd5 = card.group_md5 == null ? "" : card.group_md5;
                                String welfareMd5 = lastCard.group_md5 == null ? "" : lastCard.group_md5;
                                // Example: welfare md5 "a1" and JD md5 "b2" give "a1b2". A second
                                // filterResponse call sees that "a1b2" ends with "b2" and leaves
                                // it, so repeated calls do not keep growing the md5.
                                if (!welfareMd5.endsWith(jdMd5)) {
                                    lastCard.group_md5 = welfareMd5.concat(jdMd5);
                                }
                            }
                        }
                    }

                    // Readiness can be set only by the card at index 1, and only if it is
                    // TYPE_NOTICE. Every item in it needs a non-empty name; the first empty name
                    // clears the flag and stops the scan.
                    if (i == 1 && TextUtils.equals(card.group_layout, LifeServiceResponse.TYPE_NOTICE)) {
                        LifeTextUtils.isCacheReady = true;
                        for (LifeItem item : card.list) {
                            if (TextUtils.isEmpty(item.name)) {
                                LifeTextUtils.isCacheReady = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The event carries the new boolean and is posted only when the value differs from the one
        // before this call.
        if (LifeTextUtils.isCacheReady != beforeChangeLifeCache) {
            EventBus eventBus = EventBus.getInstance();
            eventBus.post(eventBus.new Event("life_have_notice_change", LifeTextUtils.isCacheReady));
        }
        //控制乐眼的可见性
        boolean preLifeEyeEnabled = LifeTextUtils.lifeEyeEnabled;
        // If front_page is null or empty, disable stays true and the flag becomes true.
        // "life_notice_change" is posted with a null payload only when the flag flips.
        LifeTextUtils.lifeEyeEnabled = disable;
        if (LifeTextUtils.lifeEyeEnabled != preLifeEyeEnabled) {
            EventBus eventBus = EventBus.getInstance();
            eventBus.post(eventBus.new Event("life_notice_change", null));
        }
    }

    /**
     * 合卡逻辑：group_merge 为 1 的乐享卡（21、22、23）后接小微力贷卡（31）时保留，
     * 不成对的合卡清空其 list
     */
    public void filterMerge() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("filterMerge:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("filterMerge:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Each card is compared with the one before it, so real work starts at index 1.
        if (front_page != null && front_page.length > 0) {
            for (int i = 0; i < front_page.length; i++) {
                if (i <= 0) continue;

                final LifeCard preCard = front_page[i - 1];
                final LifeCard curCard = front_page[i];

                // A card is eligible only with group_merge "1" and a non-empty list whose first
                // item is non-null and named. A list cleared in an earlier iteration therefore
                // makes that card ineligible in later comparisons.
                boolean preEligible = isOccasionCard(preCard) || isLoanCard(preCard);
                boolean eligible = isOccasionCard(curCard) || isLoanCard(curCard);

                if (preEligible && eligible) {
                    if (isOccasionCard(preCard) && isLoanCard(curCard)) {
                        // 正常情况： 两个是符合要求的合卡
                        LogUtil.e("filterMerge", "正常情况： 两个是符合要求的合卡");
                        // After a valid occasion-then-loan pair, i is advanced so the loop's i++
                        // moves past the loan card, and the loan card is never the predecessor of
                        // the next card. Example with all group_merge "1": [21,31,21,31] pairs at
                        // i=1, jumps to i=3, pairs again, and every list is kept.
                        if ((i + 1) < front_page.length) {
                            // 跳过当前卡与下一张卡的比较
                            i = i + 1;
                        }
                    } else {
                        // 不匹配，直接置空
                        front_page[i-1].list = null;
                    }
                } else if (preEligible || eligible) {
                    // 一个满足合卡
                    if (preEligible && !eligible) {
                        // 处理异常合卡，直接置空
                        front_page[i - 1].list = null;
                    } else if (!preEligible && eligible && i == front_page.length - 1) {
                        // 最后一张单独的合卡，置空
                        front_page[i].list = null;
                    }
                }
            }
        }
    }

    private boolean isOccasionCard(LifeCard card) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("isOccasionCard:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isOccasionCard:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                    new Object[]{this, card}, hotRunRedirect);
        }
        // True for layouts 21, 22 or 23 with the shared merge checks. A null card, an empty list,
        // a null first item or an unnamed first item gives false.
        if (card != null && TextUtils.equals("1", card.group_merge)
                && card.list != null && card.list.length > 0
                && card.list[0] != null && !TextUtils.isEmpty(card.list[0].name)
                && (TextUtils.equals(LifeServiceResponse.TYPE_OCCASSION_EDU, card.group_layout)
                || TextUtils.equals(LifeServiceResponse.TYPE_OCCASSION_MEDICAL, card.group_layout)
                || TextUtils.equals(LifeServiceResponse.TYPE_OCCASSION_ORAL, card.group_layout)
        )) {
            return true;
        }
        return false;
    }

    private boolean isLoanCard(LifeCard card) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("isLoanCard:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isLoanCard:(Lcom/sylara/umoney/lifeservice/datamodel/LifeServiceResponse$LifeCard;)Z",
                    new Object[]{this, card}, hotRunRedirect);
        }
        // Same checks as isOccasionCard, but the layout must be TYPE_LOAN ("31").
        if (card != null && TextUtils.equals("1", card.group_merge)
                && card.list != null && card.list.length > 0
                && card.list[0] != null && !TextUtils.isEmpty(card.list[0].name)
                && TextUtils.equals(card.group_layout, LifeServiceResponse.TYPE_LOAN)
        ) {
            return true;
        }
        return false;
    }

    public static class LifeStat implements NoProguard,Serializable {
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = -3070467769683353374L;
        public String[] values;
        public String show;
        public String click;
        public String abtype;
        public String close;
        public String sa;
    }

    /**
     * Replaced as a whole by tryToUpdateResponse when skin_md5 changes. The skin and its nested
     * parts only carry data.
     */
    public static class Skin implements NoProguard,Serializable {
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = 8187102275162213896L;
        public String color;
        public String refresh_color;
        public SkinItem head;
        public SkinItem head_bar;
        public SkinItem top;
        public SkinItem bottom;

        public static class SkinItem implements NoProguard,Serializable {
            static HotRunRedirect hotRunRedirect;
            public Icons[] icons;
            public String skin_style;
            public String skin_addr;
            public String middle_img;
            public String umoney_card_addr;
            public String licai_card_addr;
        }

        public static class Icons implements NoProguard,Serializable {
            static HotRunRedirect hotRunRedirect;
            public String skin_addr0;
            public String skin_addr1;
            public String skin_addr2;
            public String skin_addr3;
            public String desc_color;
            public String name;
        }

    }

    /**
     * getViewType returns the VIEW_TYPE codes below. Several differ from the layout code they map
     * from, e.g. layout "5" gives 8 and layout "8" gives 9.
     */
    public static class LifeCard implements NoProguard,Serializable {
        public static final int VIEW_TYPE_UNKNOWN = 0;
        public static final int VIEW_TYPE_SERVICE = 2;
        public static final int VIEW_TYPE_FINANCE = 3;
        public static final int VIEW_TYPE_CREDIT = 4;
        public static final int VIEW_TYPE_BANNER = 5;
        public static final int VIEW_TYPE_BENEFIT = 6;
        public static final int VIEW_TYPE_LOGO = 7;
        public static final int VIEW_TYPE_NOTICE = 8;
        public static final int VIEW_TYPE_HEADER = 9;
        public static final int VIEW_TYPE_MANYIDAI = 10;
        public static final int VIEW_TYPE_ZUNXIANGDAI = 11;
        public static final int VIEW_TYPE_GUIDE = 12;
        public static final int VIEW_TYPE_INVITE = 13;
        public static final int VIEW_TYPE_EDUCATION = 14;
        public static final int VIEW_TYPE_RECOMMEND = 15;
        public static final int VIEW_TYPE_HONER = 32;
        public static final int VIEW_TYPE_LOAN = 31;
        public static final int VIEW_TYPE_PLACE = -1;
        public static final int VIEW_TYPE_PRODUCT = 50;
        public static final int VIEW_TYPE_WELFARE = 42;
        public static final int VIEW_TYPE_OCCASION_EDU = 21;
        public static final int VIEW_TYPE_OCCASION_MEDICAL = 22;
        public static final int VIEW_TYPE_OCCASION_ORAL = 23;
        /**
         * Not final: newVenusTemplateLoaded raises it, and the value is shared by all cards.
         */
        public static int VIEW_TYPE_VENUS_START = 1000;
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = -4139480570358932040L;
        public String group_resource;   //卡片类型
        public String group_key;        //卡片标识
        public String group_name;       //卡片标题
        public String group_introduce;  //卡片介绍
        public String group_desc;       //卡片描述
        public String group_hight;      //卡片原始高度
        public String group_link_type; //卡片跳转类型
        public String group_link_addr; //卡片点链地址
        public String group_layout;   //卡片布局
        public String group_style;     //卡片风格
        public String banner;          //广告位
        public LifeItem group_img;
        public String group_caution;  //卡片警示词
        public String group_merge; // 合卡: 1, 不合卡：0
        public JSONObject venusJSON; //组件JSON数据
        public LifeItem[] group_loan;
        public LifeItem[] list;
        public LifeStat stat;
        public String group_md5;
        /**
         * Being transient, the JD link is lost on serialization. A deserialized card returns null
         * from getJD until filterResponse pairs it again.
         */
        private transient LifeCard mJD;

        public LifeCard getJD() {
            return mJD;
        }

        public void setJD(LifeCard jd) {
            this.mJD = jd;
        }

        public static void newVenusTemplateLoaded() {
            // Each call adds 1000, so the value goes 1000, 2000, 3000 across calls.
            VIEW_TYPE_VENUS_START += 1000;
        }

        public int getViewType() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("getViewType:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("getViewType:()I", new Object[]{this}, hotRunRedirect))
                        .intValue();
            }
            // Checks run top-down and the first match wins. A null or unlisted group_layout
            // returns VIEW_TYPE_UNKNOWN. Examples: "2" gives 4, "41" gives 13, and "place" gives
            // -1.
            if (TextUtils.equals(group_layout, "2")) {
                return VIEW_TYPE_CREDIT;
            } else if (TextUtils.equals(group_layout, "3")) {
                return VIEW_TYPE_BENEFIT;
            } else if (TextUtils.equals(group_layout, "4")) {
                return VIEW_TYPE_BANNER;
            } else if (TextUtils.equals(group_layout, "5")) {
                return VIEW_TYPE_NOTICE;
            } else if (TextUtils.equals(group_layout, "6")) {
                return VIEW_TYPE_SERVICE;
            } else if (TextUtils.equals(group_layout, "7")) {
                return VIEW_TYPE_FINANCE;
            } else if (TextUtils.equals(group_layout, TYPE_LOGO)) {
                return VIEW_TYPE_LOGO;
            } else if (TextUtils.equals(group_layout, TYPE_HEADER)) {
                return VIEW_TYPE_HEADER;
            } else if (TextUtils.equals(group_layout, TYPE_MANYIDAI)) {
                return VIEW_TYPE_MANYIDAI;
            } else if (TextUtils.equals(group_layout, TYPE_ZUXIANGDAI)) {
                return VIEW_TYPE_ZUNXIANGDAI;
            } else if (TextUtils.equals(group_layout, "11")) {
                return VIEW_TYPE_GUIDE;
            } else if (TextUtils.equals(group_layout, "41")) {
                return VIEW_TYPE_INVITE;
            } else if (TextUtils.equals(group_layout, TYPE_FLOAT_EDU)) {
                return VIEW_TYPE_EDUCATION;
            } else if (TextUtils.equals(group_layout, TYPE_RECOMMEND)) {
                return VIEW_TYPE_RECOMMEND;
            } else if (TextUtils.equals(group_layout, TYPE_OCCASSION_EDU)) {
                return VIEW_TYPE_OCCASION_EDU;
            } else if (TextUtils.equals(group_layout, TYPE_OCCASSION_MEDICAL)) {
                return VIEW_TYPE_OCCASION_MEDICAL;
            } else if (TextUtils.equals(group_layout, TYPE_OCCASSION_ORAL)) {
                return VIEW_TYPE_OCCASION_ORAL;
            } else if (TextUtils.equals(group_layout, TYPE_HONOR)) {
                return VIEW_TYPE_HONER;
            } else if (TextUtils.equals(group_layout, TYPE_LOAN)) {
                return VIEW_TYPE_LOAN;
            } else if (TextUtils.equals(group_layout, TYPE_PRODUCT)) {
                return VIEW_TYPE_PRODUCT;
            } else if (TextUtils.equals(group_layout, TYPE_WELFARE)) {
                return VIEW_TYPE_WELFARE;
            } else if (TextUtils.equals(group_layout, TYPE_PLACE)) {
                return VIEW_TYPE_PLACE;
            } else return VIEW_TYPE_UNKNOWN;
        }
    }

    /**
     * Life Item Define.
     */
    public static class LifeItem extends ClickItem {
        /**
         * This static field hides the one inherited from ClickItem. isValid consults LifeItem's
         * redirect, while the inherited isClickable still consults ClickItem's.
         */
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = -7511122310400561893L;
        public String name;
        public String title;
        public String line_color;
        public String size;
        public String icon;
        public String desc;
        public String[] descs;
        public String overdue;
        public String value;
        public String value_color;
        public String icon1;
        public  String top_scan_img;
        public String detail;
        public String badge;
        public String feature;
        public String top_icon;
        public String begin_timestamp;
        public String end_timestamp;
        public String timestamp;
        public String activity;
        public String business;
        public String poster;
        public String coupon_timestamp; //优惠券领取时间
        public String closable; // 是否可关闭
        public String coupon_img; //优惠券Img
        public String coupon_badge; //优惠券标
        public String coupon_type; //优惠券类型
        public String product_id;
        public String[] introduce;
        public String debt_info;
        public String label; //标签
        public String key;
        public LifeItem login_info;//用户登录状态
        public LifeItem credit_score;//信用分
        public String fingerprint;
        public String msg_desc;
        public String logo;
        public String status;
        public LifeButton button;
        public Credit encourage;
        public LifeItem[] debt_list; //债务详情列表
        public Extra repay;//结清按钮
        public String layout; //新卡片布局方式
        public Extra[] tips;
        public String[] tags;
        public LifeButton[] buttons; //卡片可点击的按钮组
        public LifeButton promotion;
        public String multiple_debt_desc;
        public String scan_desc;
        public String end_time;
        public String has_hide;
        public String[] rate_info;  //费率信息
        public LifeItem invite_info; //邀请好友信息
        public LifeItem loan_info;
        public Credit max_credit;
        public Credit[] cards; // 额度说明卡片（CreditAmountGuideDialog）

        public String button_type; // 卡片按钮类型
        public String voice_over_desc; // Voice over
        public String background_img; //营销位卡片背景图
        public LifeItem about_us;

        public boolean isValid() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("isValid:()Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("isValid:()Z", new Object[]{this}, hotRunRedirect);
            }
            // Valid needs a non-empty name plus the ClickItem clickability check on type and
            // link_addr.
            return !TextUtils.isEmpty(name) && isClickable();
        }
    }

    /**
     * Base for LifeItem, LifeButton and Credit, which inherit isClickable and the shared link
     * fields.
     */
    public static class ClickItem implements NoProguard,Serializable {
        static HotRunRedirect hotRunRedirect;
        public String[] colors;
        public String prevlogin;
        public String type;
        public String style;
        public String link_addr;
        public String coupon_id;
        public String sdk_detail_url;
        public LifeStat stat;

        public boolean isClickable() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("isClickable:()Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("isClickable:()Z", new Object[]{this}, hotRunRedirect);
            }
            // Clickability depends only on type and link_addr, as judged by AppUtils2.areNonEmpty.
            return AppUtils2.areNonEmpty(type, link_addr);
        }
    }

    /**
     * Carries data only and has no behaviour of its own.
     */
    public static class Extra implements NoProguard,Serializable {
        static HotRunRedirect hotRunRedirect;
        public String title;
        public String type;
        public String value;
        public String content;
        public String desc;
        public String button_name;
        public LifeButton[] buttons;

    }

    /**
     * Life Button Define.
     */
    public static class LifeButton extends ClickItem {
        /**
         * Like LifeItem, LifeButton has its own redirect field, so its isValid can be dispatched
         * separately from LifeItem's.
         */
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = 4929123069740062783L;
        public String name;
        public String label;
        public String detail;
        public String desc;
        public String badge;

        public String click_enable;

        public boolean isValid() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("isValid:()Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("isValid:()Z", new Object[]{this}, hotRunRedirect);
            }
            // Same rule as LifeItem.isValid: a non-empty name plus isClickable.
            return !TextUtils.isEmpty(name) && isClickable();
        }
    }


    /**
     * Adds no methods and inherits isClickable from ClickItem. The nested pop_window holds a full
     * LifeCard.
     */
    public static class Credit extends ClickItem implements NoProguard,Serializable {
        static HotRunRedirect hotRunRedirect;
        public String icon;
        public String title;
        public String value;
        public String label;
        public String desc;
        public String name;
        public LifeButton[] buttons;
        public LifeItem[] node_list;
        public LifeCard pop_window;
        public Extra pop;
    }
}
