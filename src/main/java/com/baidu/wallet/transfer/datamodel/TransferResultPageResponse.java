/*
 * Describes the transfer result page: order progress and timing, an optional coupon and an
 * optional promotion image. Apart from accepting every reply, the only logic is the progress-bar
 * check, which treats the exact string "0" as hidden.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class TransferResultPageResponse implements IBeanResponse, Serializable {

    public static class TransferOrderInfo implements NoProguard, Serializable {
        public String order_no;
        /** 0为隐藏，1不隐藏 */
        public String is_show_progress_bar;
        public String type;
        /** 用时 **/
        public String during_time;
        /** 最迟x日x点到账 **/
        public String expected_time;
        /** 年月日时分 现在时间点 **/
        public String pay_time;
        /** 银行处理该笔交易的预计时间 **/
        public String bank_manage_time;
        /** * 预计1 2 3分钟到达,nt for empty * 0 * 成功到账 * 1 正在通知对方银行 * 2 * 叶介立刻通知银行 * 3 正在与银行确认 * * */
        public String current_step;
        /** 0 实时转账 1 非实时转账 **/
        public String manage_explain;
        /** 年月日时分 现在时间点 **/
        public String manage_time;

        /** 判断进度条是否隐藏 */
        public boolean isHideTimeProgressBar() {
            // Null, "1" or any value other than "0" keeps the bar shown, and TextUtils.equals
            // gives false for a null field rather than throwing.
            return TextUtils.equals("0", is_show_progress_bar);
        }
    }
    
    /**
     * template_type is an int, unlike the other fields, and is read against the TEMPLATE_TYPE_
     * values 1 to 3 declared here. Any other number matches none of them.
     */
    public static class TransferCouponInfo implements NoProguard, Serializable {
        /**券模板类型 */
        public int template_type;
        /** 满减券类型     抵扣券类型     0元免单 */
        public static final int TEMPLATE_TYPE_DEDUCTION = 1;
        public static final int TEMPLATE_TYPE_DISCOUNT = 2;
        public static final int TEMPLATE_TYPE_OTHER = 3;
        /** logo url */
        public String logo_url;
        /**模板标题，放在券图片上部 */
        public String logo_title;
        /**模板附标题，放在券图片上部 */
        public String sub_title;
        /** 券背景色(hex格式) */
        public String background_color;
        /**抵扣内容 */
        public String discount_content;
        /**使用限制 */
        public String use_limit;
        /**有效期 */
        public String date_message;
        /**模板标题，放在券图片下部 */
        public String template_title;
    }
    
    public static class TransferAdInfo implements NoProguard, Serializable {
        public String promote_img;
        public String promote_link;
    }

    /**
     * Any of the three parts may be absent from the reply, leaving its field null, because nothing
     * here fills in defaults.
     */
    public TransferOrderInfo order_info;

    public TransferCouponInfo coupon_info;
    
    public TransferAdInfo promote_info;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }

}
