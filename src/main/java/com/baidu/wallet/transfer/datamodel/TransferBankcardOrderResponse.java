/*
 * Carries the reply to a bank-card transfer order. It has the same jump, wait-value and
 * checkout-desk fields as the account order reply, minus the share text.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;

import java.io.Serializable;

public class TransferBankcardOrderResponse implements IBeanResponse, Serializable {
    public String jump_url;
   //不为空代表转账有返回收银台结果  转账100%结果以查询结果为准，代替其前端轮询。成功失败均会返回这个字段，0代表无需轮询，n代表轮询n s
   public String redirect_sp_succpage_remain_time;
   //如果转账有返回收银台结果，用支付sdk的结构接，转账有返回再支持
   public PrecashierCreateOrderResponse cashdesk_return;
   
   /**
    * False only for the exact string "0"; null, empty or any other value such as "3" gives true.
    */
   public boolean isGotoResultActivity(){
       return (TextUtils.isEmpty(redirect_sp_succpage_remain_time)|| !"0".equals(redirect_sp_succpage_remain_time));
   }

    @Override
    public boolean checkResponseValidity() {
        // Validity rests only on jump_url being non-empty.
        return !TextUtils.isEmpty(jump_url);
    }

    @Override
    public void storeResponse(Context context) {
        
    }

}
