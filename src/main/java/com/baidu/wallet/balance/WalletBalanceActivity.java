package com.baidu.wallet.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.balance.beans.BalanceTransBean;
import com.baidu.wallet.balance.datamodel.BalanceTransResponse;
import com.sylara.umoney.libsdk.walletsdk.base.BeanActivity;

/**
 * Balance home: the balance and its records from the server; a record opens
 * BalanceTransDetailActivity.
 */
public class WalletBalanceActivity extends BeanActivity {
    private TextView mAmountView;
    private ListView mRecordList;
    private BalanceTransBean mBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this, "wallet_balance_home"));
        initActionBar("wallet_balance_title");
        mAmountView = (TextView) findViewById(ResUtils.id(this, "wallet_balance_amount"));
        mRecordList = (ListView) findViewById(ResUtils.id(this, "wallet_balance_records"));
        mBean = new BalanceTransBean(this);
        mBean.setResponseCallback(this);
        mBean.execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String raw) {
        final BalanceTransResponse resp = (BalanceTransResponse) response;
        mAmountView.setText(String.format(ResUtils.getString(this, "bd_wallet_yuan"), resp.balance_amount));
        if (resp.account_info == null) {
            return;
        }
        mRecordList.setAdapter(new ArrayAdapter<BalanceTransResponse.AccountInfo>(this,
                ResUtils.layout(this, "wallet_balance_record_item"), ResUtils.id(this, "wallet_balance_record_name"),
                resp.account_info) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                BalanceTransResponse.AccountInfo info = getItem(position);
                ((TextView) v.findViewById(ResUtils.id(getContext(), "wallet_balance_record_name"))).setText(info.trans_type_name);
                ((TextView) v.findViewById(ResUtils.id(getContext(), "wallet_balance_record_date"))).setText(info.date);
                ((TextView) v.findViewById(ResUtils.id(getContext(), "wallet_balance_record_amount")))
                        .setText((info.behav == 1 ? "-" : info.behav == 2 ? "+" : "") + info.amount);
                return v;
            }
        });
        mRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WalletBalanceActivity.this, BalanceTransDetailActivity.class);
                intent.putExtra("wallet_balance_trans_info", resp.account_info[position]);
                startActivity(intent);
            }
        });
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
