package com.baidu.wallet.balance;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.balance.beans.BalanceTransBean;
import com.baidu.wallet.balance.datamodel.BalanceTransResponse;
import com.sylara.umoney.libsdk.walletsdk.base.BeanActivity;

/**
 * Cash back: the cash back the user has gathered, from the server.
 */
public class CashBackAccumulateActivity extends BeanActivity {
    private TextView mAmountView;
    private TextView mDescView;
    private BalanceTransBean mBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this, "wallet_balance_cash_back"));
        initActionBar("wallet_balance_cash_back");
        mAmountView = (TextView) findViewById(ResUtils.id(this, "wallet_cash_back_amount"));
        mDescView = (TextView) findViewById(ResUtils.id(this, "wallet_cash_back_desc"));
        mBean = new BalanceTransBean(this);
        mBean.setResponseCallback(this);
        mBean.execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String raw) {
        BalanceTransResponse resp = (BalanceTransResponse) response;
        mAmountView.setText(String.format(ResUtils.getString(this, "bd_wallet_yuan"), resp.cash_back_amount));
        mDescView.setText(resp.cash_back_desc);
    }

    @Override
    public void handleFailure(int beanId, int errCode, String errMsg) {
        GlobalUtils.toast(this, errMsg);
    }

    @Override
    public void onDestroy() {
        mBean.destroyBean();
        super.onDestroy();
    }
}
