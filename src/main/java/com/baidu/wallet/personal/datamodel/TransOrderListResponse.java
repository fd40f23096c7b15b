package com.baidu.wallet.personal.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * A list of orders of the user (the trade records); each order as the detail page shows it.
 */
public class TransOrderListResponse implements IBeanResponse, Serializable {

    /** One order. order_type 2 recharge, 3 transfer, 8 refund; state 1 unpaid, 5 closed, 9 to receive. */
    public static class TransDataBean implements NoProguard, Serializable {
        public int order_type;
        public int order_subtype;
        public int state;
        public int behav;
        public String state_name;
        public String order_no;
        public String goods_name;
        public String goods_desc;
        public String goods_amount;
        public String fee_amount;
        public String save_amount;
        public String pay_url;
        public String pay_desc;
        public String pay_info;
        public String off_msg;
        public String sp_name;
        public String create_time;
        public String trans_di;
        public String trans_type_name;
        public String received_flag;
        public String recv_mobile;
        public String recv_card_num;
        public String service_title;
        public String service_url;
        public String redirect_sp_succpage_remain_time;
        public LinkButton[] link_button;
        public SceneInfoBean[] scene_info;
        public GoodsDetails goods_details;
        public RelateOrder relate_order;
        public ProgressBean progress;

        public boolean isGotoResultActivity() {
            return TextUtils.isEmpty(redirect_sp_succpage_remain_time) || !"0".equals(redirect_sp_succpage_remain_time);
        }
    }

    public static class LinkButton implements NoProguard, Serializable {
        public String name;
        public String url;
    }

    public static class SceneInfoBean implements NoProguard, Serializable {
        public String title;
        public String desc;
    }

    public static class GoodsDetails implements NoProguard, Serializable {
        public String goods_url;
        public String sp_title;
        public String sp_icon;
        public String query_goods_url_desc;
    }

    public static class RelateOrder implements NoProguard, Serializable {
        public String title;
        public String query_desc;
        public String query_str;
    }

    public static class ProgressBean implements NoProguard, Serializable {
        public String desc;
        public ProgressNode[] nodes;
    }

    /** state 1 done, 0 to do, -1 failed. */
    public static class ProgressNode implements NoProguard, Serializable {
        public String node;
        public int state;
        public String time;
    }

    public TransDataBean[] trans_info;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
