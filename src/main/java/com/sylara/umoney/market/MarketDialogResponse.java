package com.sylara.umoney.market;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

import java.io.Serializable;

/**
 * One marketing pop-up (Market1/3/4/6/7Dialog): its texts, pictures, colours, buttons, coupon or product list,
 * content rows and credit score. The public fields are named after the keys of the reply.
 */
public class MarketDialogResponse implements IBeanResponse, Serializable {
    public String group_name;
    public String group_detail;
    public String group_desc;
    public String group_type;
    public String group_style;
    public String group_img;
    public String group_prevlogin;
    public String group_link_type;
    public String group_link_addr;
    public String group_top_img;
    public String[] group_top_background;
    public String[] group_bottom_background;
    public String group_bottom_img;
    public String group_background_img;
    public String group_middle_color;
    public Button[] group_buttons;
    public T7ItemDesc[] group_content;
    public Coupon[] list;
    public CreditScore credit_score;
    public LifeServiceResponse.LifeStat stat;

    /** The whole pop-up is tappable when it links somewhere. */
    public boolean isClickable() {
        return !TextUtils.isEmpty(group_link_type) && !TextUtils.isEmpty(group_link_addr);
    }

    @Override
    public void storeResponse(Context context) {
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    public static class Button implements Serializable {
        public String name;
        public String type;
        public String link_addr;
        public String style;
        public LifeServiceResponse.LifeStat stat;

        /** A button leads somewhere only with both a link type and an address. */
        public boolean isValid() {
            return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(link_addr);
        }
    }

    /** A coupon or product row (Market4 coupon list, Market6 products). */
    public static class Coupon implements Serializable {
        public String name;
        public String detail;
        public String logo;
        public String desc;
        public String business;
        public String coupon_id;
        public Button[] buttons;
        public LifeServiceResponse.LifeStat stat;
    }

    /** A content row of Market7 (e.g. a raised limit: its name, the value now, the value before). */
    public static class T7ItemDesc implements Serializable {
        public String name;
        public String detail;
        public String desc;
        public String desc_value;
    }

    public static class CreditScore implements Serializable {
        public String desc;
        public String background;
        public String icon;
    }
}
