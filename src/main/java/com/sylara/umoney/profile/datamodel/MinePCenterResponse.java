/*
 * Holds a parsed personal-center response: a login flag, an array of card groups (ConfigData), and
 * in each group the display items (DataItem) with optional stat data (MineStat). After parsing,
 * intercept() folds mergeable cards that share a group_merge value into the first such card.
 * combineResponse chooses between this response and a newer one, and doStoreResponse hands the
 * chosen response to MinePCenterCache. isDefaultCacheData checks the response's login flag against
 * AccountManager2's current state. Most methods first check the class's static hotRunRedirect; if
 * HotRunProxy supports that method's signature string, they return the dispatched result instead
 * of running their own body.
 */
package com.sylara.umoney.profile.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.sylara.umoney.NoProguard;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager2;
import unnamed.LogUtil;
import unnamed.MinePCenterCache;

public class MinePCenterResponse implements IBeanResponse, Serializable {

    /**
     * When non-null and HotRunProxy.isSupport accepts a method's signature string, that method
     * returns HotRunProxy.accessDispatch's result, called with the receiver followed by the
     * arguments in an Object array. Each nested class declares its own field, so each is
     * redirected separately.
     */
    static HotRunRedirect hotRunRedirect;
    /**
     * Fixed so that previously serialized instances can still be deserialized; changing it makes
     * those instances unreadable.
     */
    private static final long serialVersionUID = -6492188680758676541L;

    /**
     * Defaults to "0", so isLogin() is false when the field is absent; only "1" (case-insensitive)
     * means logged in.
     */
    public String is_login = "0";
    /**
     * Card groups in display order; null or empty means no data to hasNotice, doCheckValidity,
     * combineResponse and intercept.
     */
    public ConfigData[] personal_center;
    /**
     * Used here only in equals and hashCode.
     */
    public String changed_sign;


    /**
     * One card group; intercept may rewrite its list and group_layout in place.
     */
    public static class ConfigData implements NoProguard, Serializable {


        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = 2256676692121528029L;

        /**
         * Codes compared against group_layout; intercept sets "0" on cards whose item was folded
         * into another card.
         */
        public static final String GROUP_LAYOUT_TYPE_UNKNOWN = "0";
        public static final String GROUP_LAYOUT_TYPE_LOAN = "301";
        public static final String GROUP_LAYOUT_CREDIT_CRORE = "302";
        public static final String GROUP_LAYOUT_TYPE_ASSET = "303";
        public static final String GROUP_LAYOUT_TYPE_NOTICE = "304";
        public static final String GROUP_LAYOUT_TYPE_SERVICE = "305";
        public static final String GROUP_LAYOUT_TYPE_HEADER = "306";
        public static final String GROUP_LAYOUT_TYPE_FINANCE_SERVICE = "307";
        public static final String GROUP_LAYOUT_TYPE_CUSTOMIZATION = "308";
        public static final String GROUP_LAYOUT_TYPE_WRARRANTY = "309";
        public static final String GROUP_LAYOUT_TYPE_HEADER_LOGO = "-2";
        public static final String GROUP_LAYOUT_LOGO = "888";

        public static final String GROUP_LAYOUT_TYPE_ROUND_CORNER = "-5";
        public static final String GROUP_LAYOUT_TYPE_PLACE_HOLDER = "-6";
        public static final String GROUP_LAYOUT_TYPE_USER = "-7";

        public String group_name;
        public String group_desc;
        public String group_layout;
        public String group_key;
        /**
         * Cards with the same non-empty value and a layout of 301, 303 or 309 are combined by
         * intercept.
         */
        public String group_merge;
        public String has_hide;
        public DataItem[] list;
        /**
         * Transient, so it is not serialized and reads back as 0 after deserialization, yet it
         * still takes part in equals and hashCode.
         */
        public transient int isDividerCard;

        /**
         * Scratch list used only inside intercept to collect the first items of later cards in the
         * same merge group; intercept sets it back to null once they are folded in.
         */
        private transient List<DataItem> tempData;

        /**
         * Returns "unknown" when group_key is null or empty, so the result is never null or empty.
         */
        public String getGroupKey() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("getGroupKey:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("getGroupKey:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
            }

            if (TextUtils.isEmpty(group_key)) {
                return "unknown";
            }
            return group_key;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_desc() {
            return group_desc;
        }

        public String getGroup_layout() {
            return group_layout;
        }


        /**
         * Compares every field except group_merge and tempData; list is compared element by
         * element through Arrays.equals, which uses DataItem.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("equals:(Ljava/lang/Object;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("equals:(Ljava/lang/Object;)Z", new Object[]{this, o}, hotRunRedirect);
            }

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ConfigData that = (ConfigData) o;

            if (group_name != null ? !group_name.equals(that.group_name) : that.group_name != null)
                return false;
            if (group_desc != null ? !group_desc.equals(that.group_desc) : that.group_desc != null)
                return false;
            if (group_layout != null ? !group_layout.equals(that.group_layout) : that.group_layout != null)
                return false;
            if (group_key != null ? !group_key.equals(that.group_key) : that.group_key != null)
                return false;
            if (has_hide != null ? !has_hide.equals(that.has_hide) : that.has_hide != null)
                return false;
            if (isDividerCard != that.isDividerCard) return false;
            return Arrays.equals(list, that.list);

        }

        /**
         * Hashes the same fields as equals, with 31 as the multiplier and 0 for null, so equal
         * groups get equal hashes.
         */
        @Override
        public int hashCode() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("hashCode:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("hashCode:()I", new Object[]{this}, hotRunRedirect)).intValue();
            }

            int result = group_name != null ? group_name.hashCode() : 0;
            result = 31 * result + (group_desc != null ? group_desc.hashCode() : 0);
            result = 31 * result + (group_layout != null ? group_layout.hashCode() : 0);
            result = 31 * result + (group_key != null ? group_key.hashCode() : 0);
            result = 31 * result + (has_hide != null ? has_hide.hashCode() : 0);
            result = 31 * result + isDividerCard;
            result = 31 * result + Arrays.hashCode(list);
            return result;
        }
    }

    public static class DataItem extends MineBaseItem implements NoProguard {
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = -8579386834036716930L;
        public String name;
        public String logo;
        public String type;
        public String link_addr;
        public String prevlogin;//1:表示是否需要先登录		0:表示不用先登录
        public String corner_addr;
        public String timestamp;
        public String value1;
        public String value2;
        public String timestamp_msg;
        public String timestamp_img;

        public String left_icon;
        public String desc;
        public String right_icon;
        public String background;

        public String key;
        public String detail;
        public String detail1;
        public String detail2;
        public String notice;
        public String overdue;

        public DataItem[] tab;
        public String msg_img;

        /**
         * Not part of equals, hashCode or toString.
         */
        public MineStat stat;

        /**
         * True only when type is one of "1" to "5" and link_addr is non-empty; for example, type
         * "6" with a link gives false, and so does type "2" with a null link.
         */
        public boolean isClickable() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("isClickable:()Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("isClickable:()Z", new Object[]{this}, hotRunRedirect);
            }

            return (("1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type) || "5".equals(type))
                    && !TextUtils.isEmpty(link_addr)
            );
        }

        /**
         * Parses timeStr as "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch
         * milliseconds. Returns 0 for empty input, a parse failure or a null parse result, so 0
         * cannot be told apart from an invalid time. A new formatter is built on each call because
         * SimpleDateFormat is not thread-safe.
         */
        private long getDateValue(String timeStr) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("getDateValue:(Ljava/lang/String;)J", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("getDateValue:(Ljava/lang/String;)J", new Object[]{this, timeStr}, hotRunRedirect)).longValue();
            }

            if (TextUtils.isEmpty(timeStr)) {
                return 0;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdf.parse(timeStr);
                if (date == null) {
                    return 0;
                }
                return date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Returns numStr as a long, or defNum when numStr is empty or not a whole number;
         * getNum("12", 5) gives 12, while getNum("1.5", 5) and getNum("x", 5) give 5.
         */
        private long getNum(String numStr, long defNum) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("getNum:(Ljava/lang/String;J)J", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("getNum:(Ljava/lang/String;J)J", new Object[]{this, numStr, defNum}, hotRunRedirect)).longValue();
            }

            if (!TextUtils.isEmpty(numStr)) {
                try {
                    defNum = Long.valueOf(numStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return defNum;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getPicAddr() {
            return logo;
        }

        @Override
        public String getLinkAddr() {
            return link_addr;
        }

        /**
         * True only for "1" (case-insensitive); a null or any other value means no login is
         * required.
         */
        @Override
        public boolean getPrevlogin() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("getPrevlogin:()Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("getPrevlogin:()Z", new Object[]{this}, hotRunRedirect);
            }

            return "1".equalsIgnoreCase(prevlogin);
        }

        /**
         * Compares every string field and tab, using Arrays.equals on nested items; stat and
         * msg_img are ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("equals:(Ljava/lang/Object;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("equals:(Ljava/lang/Object;)Z", new Object[]{this, o}, hotRunRedirect);
            }

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DataItem dataItem = (DataItem) o;

            if (name != null ? !name.equals(dataItem.name) : dataItem.name != null) return false;
            if (logo != null ? !logo.equals(dataItem.logo) : dataItem.logo != null) return false;
            if (type != null ? !type.equals(dataItem.type) : dataItem.type != null) return false;
            if (link_addr != null ? !link_addr.equals(dataItem.link_addr) : dataItem.link_addr != null)
                return false;
            if (prevlogin != null ? !prevlogin.equals(dataItem.prevlogin) : dataItem.prevlogin != null)
                return false;
            if (corner_addr != null ? !corner_addr.equals(dataItem.corner_addr) : dataItem.corner_addr != null)
                return false;
            if (timestamp != null ? !timestamp.equals(dataItem.timestamp) : dataItem.timestamp != null)
                return false;
            if (value1 != null ? !value1.equals(dataItem.value1) : dataItem.value1 != null)
                return false;
            if (value2 != null ? !value2.equals(dataItem.value2) : dataItem.value2 != null)
                return false;
            if (timestamp_msg != null ? !timestamp_msg.equals(dataItem.timestamp_msg) : dataItem.timestamp_msg != null)
                return false;
            if (timestamp_img != null ? !timestamp_img.equals(dataItem.timestamp_img) : dataItem.timestamp_img != null)
                return false;
            if (left_icon != null ? !left_icon.equals(dataItem.left_icon) : dataItem.left_icon != null)
                return false;
            if (desc != null ? !desc.equals(dataItem.desc) : dataItem.desc != null) return false;
            if (right_icon != null ? !right_icon.equals(dataItem.right_icon) : dataItem.right_icon != null)
                return false;
            if (background != null ? !background.equals(dataItem.background) : dataItem.background != null)
                return false;
            if (key != null ? !key.equals(dataItem.key) : dataItem.key != null) return false;
            if (detail != null ? !detail.equals(dataItem.detail) : dataItem.detail != null)
                return false;
            if (detail1 != null ? !detail1.equals(dataItem.detail1) : dataItem.detail1 != null)
                return false;
            if (detail2 != null ? !detail2.equals(dataItem.detail2) : dataItem.detail2 != null)
                return false;
            if (notice != null ? !notice.equals(dataItem.notice) : dataItem.notice != null)
                return false;
            if (!Arrays.equals(tab, dataItem.tab)) return false;
            return overdue != null ? overdue.equals(dataItem.overdue) : dataItem.overdue == null;

        }

        /**
         * Covers the same fields as equals, so items that compare equal hash alike.
         */
        @Override
        public int hashCode() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("hashCode:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("hashCode:()I", new Object[]{this}, hotRunRedirect)).intValue();
            }

            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (logo != null ? logo.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (link_addr != null ? link_addr.hashCode() : 0);
            result = 31 * result + (prevlogin != null ? prevlogin.hashCode() : 0);
            result = 31 * result + (corner_addr != null ? corner_addr.hashCode() : 0);
            result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
            result = 31 * result + (value1 != null ? value1.hashCode() : 0);
            result = 31 * result + (value2 != null ? value2.hashCode() : 0);
            result = 31 * result + (timestamp_msg != null ? timestamp_msg.hashCode() : 0);
            result = 31 * result + (timestamp_img != null ? timestamp_img.hashCode() : 0);
            result = 31 * result + (left_icon != null ? left_icon.hashCode() : 0);
            result = 31 * result + (desc != null ? desc.hashCode() : 0);
            result = 31 * result + (right_icon != null ? right_icon.hashCode() : 0);
            result = 31 * result + (background != null ? background.hashCode() : 0);
            result = 31 * result + (key != null ? key.hashCode() : 0);
            result = 31 * result + (detail != null ? detail.hashCode() : 0);
            result = 31 * result + (detail1 != null ? detail1.hashCode() : 0);
            result = 31 * result + (detail2 != null ? detail2.hashCode() : 0);
            result = 31 * result + (notice != null ? notice.hashCode() : 0);
            result = 31 * result + (overdue != null ? overdue.hashCode() : 0);
            result = 31 * result + Arrays.hashCode(tab);
            return result;
        }

        /**
         * Omits tab, msg_img and stat.
         */
        @Override
        public String toString() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("toString:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("toString:()Ljava/lang/String;", new Object[]{this}, hotRunRedirect);
            }

            return "DataItem{" +
                    "name='" + name + '\'' +
                    ", logo='" + logo + '\'' +
                    ", type='" + type + '\'' +
                    ", link_addr='" + link_addr + '\'' +
                    ", prevlogin='" + prevlogin + '\'' +
                    ", corner_addr='" + corner_addr + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", value1='" + value1 + '\'' +
                    ", value2='" + value2 + '\'' +
                    ", timestamp_msg='" + timestamp_msg + '\'' +
                    ", timestamp_img='" + timestamp_img + '\'' +
                    ", left_icon='" + left_icon + '\'' +
                    ", desc='" + desc + '\'' +
                    ", right_icon='" + right_icon + '\'' +
                    ", background='" + background + '\'' +
                    ", key='" + key + '\'' +
                    ", detail='" + detail + '\'' +
                    ", detail1='" + detail1 + '\'' +
                    ", detail2='" + detail2 + '\'' +
                    ", notice='" + notice + '\'' +
                    ", overdue='" + overdue + '\'' +
                    '}';
        }

    }

    /**
     * Plain holder with no equals or hashCode of its own; DataItem leaves it out of comparisons.
     */
    public static class MineStat implements NoProguard, Serializable {
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = -30704679683353374L;
        public String abtype;

        public String[] values;

        public String show;
        public String click;
        public String sa;
        public String close;
    }

    public boolean isLogin() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isLogin:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isLogin:()Z", new Object[]{this}, hotRunRedirect);
        }

        return "1".equalsIgnoreCase(is_login);
    }

    /**
     * Returns true as soon as any non-null group has layout "304"; a null or empty array gives
     * false.
     */
    public boolean hasNotice() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("hasNotice:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("hasNotice:()Z", new Object[]{this}, hotRunRedirect);
        }

        if (personal_center == null || personal_center.length == 0) {
            return false;
        }
        for (ConfigData data : personal_center) {
            if (data != null && ConfigData.GROUP_LAYOUT_TYPE_NOTICE.equals(data.group_layout)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the response's login flag differs from the account manager's current state; for
     * example, is_login "0" while the user is logged in gives true.
     */
    public boolean isDefaultCacheData() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isDefaultCacheData:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isDefaultCacheData:()Z", new Object[]{this}, hotRunRedirect);
        }

        return isLogin() != AccountManager2.getInstance().isLoggedIn();
    }

    /**
     * Always accepts the response; the non-empty check lives in doCheckValidity.
     */
    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    /**
     * Picks the newer response when it has at least one group and otherwise keeps this one; it
     * returns one of the two objects as it is and does not mix their groups.
     */
    public MinePCenterResponse combineResponse(MinePCenterResponse newResponse) {
        if (newResponse != null && newResponse.personal_center != null && newResponse.personal_center.length > 0) {
            return newResponse;
        } else {
            return this;
        }
    }

    /**
     * Valid only when at least one card group is present.
     */
    public boolean doCheckValidity() {
        return personal_center != null && personal_center.length > 0;
    }

    /**
     * Persists through MinePCenterCache. storeResponse is empty, so a response is saved only when
     * a caller invokes this method.
     */
    public void doStoreResponse(Context context) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("doStoreResponse:(Landroid/content/Context;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("doStoreResponse:(Landroid/content/Context;)V", new Object[]{this, context}, hotRunRedirect);
            return;
        }

        MinePCenterCache.getInstance().saveResponse(context, this);
    }

    /**
     * Does nothing; persistence goes through doStoreResponse.
     */
    @Override
    public void storeResponse(Context context) {

    }

    /**
     * Hashes the same three fields that equals compares.
     */
    @Override
    public int hashCode() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("hashCode:()I", hotRunRedirect)) {
            return ((Number) HotRunProxy.accessDispatch("hashCode:()I", new Object[]{this}, hotRunRedirect)).intValue();
        }

        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(personal_center);
        result = prime * result + ((changed_sign == null) ? 0 : changed_sign.hashCode());
        result = prime * result + ((is_login == null) ? 0 : is_login.hashCode());
        return result;
    }

    /**
     * Compares personal_center element by element with ConfigData.equals, then changed_sign and
     * is_login, treating two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("equals:(Ljava/lang/Object;)Z", hotRunRedirect)) {
            return (boolean) HotRunProxy.accessDispatch("equals:(Ljava/lang/Object;)Z", new Object[]{this, obj}, hotRunRedirect);
        }

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MinePCenterResponse other = (MinePCenterResponse) obj;
        if (!Arrays.equals(personal_center, other.personal_center))
            return false;
        if (changed_sign == null) {
            if (other.changed_sign != null)
                return false;
        } else if (!changed_sign.equals(other.changed_sign))
            return false;
        if (is_login == null) {
            if (other.is_login != null)
                return false;
        } else if (!is_login.equals(other.is_login))
            return false;
        return true;
    }

    /**
     * Merges in place and returns this. Example: groups A(301,"x"), B(303,"y"), C(301,"x"),
     * D(301,"x") first give indexMap x->0, y->1. C and D add their first items to A.tempData and
     * get layout "0". The second pass then sets A.list to [A.list[0], C.list[0], D.list[0]]. Only
     * the first item of each merged card is kept, including A's own. Folded cards stay in the
     * array. A second call skips them because layout "0" fails isMergeCard.
     */
    public MinePCenterResponse intercept() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("intercept:()Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse;", hotRunRedirect)) {
            return (MinePCenterResponse) HotRunProxy.accessDispatch("intercept:()Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse;", new Object[]{this}, hotRunRedirect);
        }

        if (personal_center != null && personal_center.length > 0) {
            int position;
            // group_merge -> index of the first card of that merge group
            Map<String, Integer> indexMap = new HashMap<>();
            for (int i = 0; i < personal_center.length; i++) {
                ConfigData data = personal_center[i];
                // Non-mergeable groups are skipped; this also makes sure data.list[0] exists
                // before it is read below.
                if (!isMergeCard(data)) {
                    continue;
                }
                if (indexMap.containsKey(data.group_merge)) {
                    position = indexMap.get(data.group_merge);
                    // The stored index comes from an earlier iteration, so it normally lies in [0,
                    // i); if not, the code logs and restarts the merge group at this card.
                    if (position >= 0 && position < i) {
                        ConfigData firstData = personal_center[position];
                        if (firstData != null) {
                            if (firstData.tempData == null) {
                                firstData.tempData = new LinkedList<>();
                            }
                            firstData.tempData.add(data.list[0]);
                            // Marks the folded card with the unknown layout while leaving it in
                            // the array.
                            data.group_layout = ConfigData.GROUP_LAYOUT_TYPE_UNKNOWN;
                        }
                    } else {
                        LogUtil.e(MinePCenterResponse.class.getName(), "Intercept invalid position=" + position + "!");
                        indexMap.put(data.group_merge, i);
                    }
                } else {
                    indexMap.put(data.group_merge, i);
                }
            }

            // For each merge group, only its first card can have collected items; groups with a
            // single card have null tempData and are left unchanged.
            Iterator iterator = indexMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                position = (int) entry.getValue();
                if (position < 0 || position >= personal_center.length) {
                    continue;
                }
                ConfigData cData = personal_center[position];
                if (cData != null && cData.list != null && cData.list[0] != null
                        && cData.tempData != null && !cData.tempData.isEmpty()) {
                    // The first card's own first item goes back to the front, so it stays ahead of
                    // the items folded in from later cards.
                    cData.tempData.add(0, cData.list[0]);
                    cData.list = cData.tempData.toArray(new DataItem[0]);
                    // Cleared so the scratch list does not carry over into a later intercept call.
                    cData.tempData = null;
                }
            }
        }
        return this;
    }

    /**
     * Requires a non-null group whose list has a non-null first item, a non-empty group_merge, and
     * a layout of 301, 303 or 309; intercept depends on list[0] being present.
     */
    private boolean isMergeCard(ConfigData data) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isMergeCard:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$ConfigData;)Z", hotRunRedirect)) {
            return (boolean) HotRunProxy.accessDispatch("isMergeCard:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$ConfigData;)Z", new Object[]{this, data}, hotRunRedirect);
        }

        if (data == null || data.list == null || data.list.length == 0 || data.list[0] == null || TextUtils.isEmpty(data.group_merge)) {
            return false;
        }
        return TextUtils.equals(MinePCenterResponse.ConfigData.GROUP_LAYOUT_TYPE_LOAN, data.group_layout)
                || TextUtils.equals(MinePCenterResponse.ConfigData.GROUP_LAYOUT_TYPE_ASSET, data.group_layout)
                || TextUtils.equals(MinePCenterResponse.ConfigData.GROUP_LAYOUT_TYPE_WRARRANTY, data.group_layout);
    }
}
