/*
 * Router action that opens WithdrawResultActivity. A null context gives code 3 with
 * "params-error"; otherwise the page is started and code 0 with "success" is reported. The map is
 * never read.
 */
package com.baidu.wallet.balance.entrance;

import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.balance.WithdrawResultActivity;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;

import java.util.HashMap;

/**
 * 进入提现结果页面
 */

public class EnterWithdrawAciton implements RouterAction {

    @Override
    public void invoke(Context context, HashMap map, RouterCallback callback) {
        HashMap result = new HashMap();
        if (context == null) {
            if (callback != null) {
                result.put("errorMsg", "params-error");
                callback.onResult(3, result);
            }
            return;
        }
        // The intent carries no extras, because the result page reads its data from
        // BalanceDataCache.
        Intent intent = new Intent(context, WithdrawResultActivity.class);
        context.startActivity(intent);
        if (callback != null) {
            result.put("desc", "success");
            callback.onResult(0, result);
        }
    }
}
