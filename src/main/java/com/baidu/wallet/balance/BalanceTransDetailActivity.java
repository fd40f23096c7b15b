/*
 * Shows the details of one balance transaction handed in through the launching intent. onCreate
 * reads the "wallet_balance_trans_info" extra and closes the page if the extras or that entry are
 * missing or of another type. Otherwise initView looks up the rows, dividers and text views, and
 * initData fills them from the stored record. The behav value decides whether the income row, the
 * outgoing row or neither is shown. initView must run before initData, because initData writes
 * into the views it finds.
 */
package com.baidu.wallet.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.balance.datamodel.BalanceTransResponse;
import com.sylara.umoney.libsdk.walletsdk.base.BeanActivity;

/**
 * 余额交易记录详情
 */
public class BalanceTransDetailActivity extends BeanActivity {

    /**
     * Record taken from the intent extras. It is set only when the extra is an AccountInfo, and
     * initData reads it.
     */
    private BalanceTransResponse.AccountInfo mAccountInfo;

    /**
     * Rows that wrap each labelled value; initData hides the income or outgoing row depending on
     * behav.
     */
    private LinearLayout mIncomell;
    private LinearLayout mOutcomell;
    private LinearLayout mTransDill;
    private LinearLayout mTransTypell;
    private LinearLayout mTransRemarkll;
    private LinearLayout mTransTimell;

    /**
     * Dividers that initData hides together with their amount rows, so no stray line is left
     * behind.
     */
    private View mIncomeSeperate;
    private View mOutcomeSeperate;
    private View mTransTypeSeperate;
    private View mTransDiSeperate;
    private View mTransTimeSeperate;

    private TextView mIncomeTv;
    private TextView mOutcomeTv;
    private TextView mTransDiTv;
    private TextView mTransTypeTv;
    private TextView mTransRemarkTv;
    private TextView mTransTimeTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name through ResUtils, and the same name serves as the action
        // bar title key.
        setContentView(ResUtils.layout(mAct, "wallet_balance_trans_detail"));
        initHomeActionBar("wallet_balance_trans_detail");
        Bundle bundle = getIntent().getExtras();
        // With no extras there is nothing to show, so the page closes before any view is bound.
        if (bundle == null) {
            finish();
        } else {
            Object obj = bundle.get("wallet_balance_trans_info");
            // A missing extra or one of any other type also closes the page. In that case
            // mAccountInfo stays null and initData never runs.
            if (obj != null && obj instanceof BalanceTransResponse.AccountInfo) {
                mAccountInfo = (BalanceTransResponse.AccountInfo) obj;
                // The views must be found before initData sets text on them.
                initView();
                initData();
            } else {
                finish();
            }
        }
    }

    /**
     * Each view id is resolved from its resource name through ResUtils. The views are kept in
     * fields for initData.
     */
    private void initView() {
        mIncomell = (LinearLayout) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_income_ll"));
        mOutcomell = (LinearLayout) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_outcome_ll"));
        mTransDill = (LinearLayout) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_trans_di_ll"));
        mTransTypell = (LinearLayout) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_trans_type_ll"));
        mTransRemarkll = (LinearLayout) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_remark_ll"));
        mTransTimell = (LinearLayout) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_time_ll"));
        mIncomeSeperate = findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_income_separate"));
        mOutcomeSeperate = findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_outcome_separate"));
        mTransTypeSeperate = findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_trans_type_separate"));
        mTransDiSeperate = findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_trans_di_separate"));
        mTransTimeSeperate = findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_time_separate"));
        mIncomeTv = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_income"));
        mOutcomeTv = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_outcome"));
        mTransDiTv = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_trans_di"));
        mTransTypeTv = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_trans_type"));
        mTransRemarkTv = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_remark"));
        mTransTimeTv = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_balance_trans_detail_time"));
    }

    private void initData() {
        // behav 2 shows only the income row. For example, an amount of "12.50" is passed into the
        // bd_wallet_yuan string used as a format pattern, and the result is set on the income
        // text.
        if (mAccountInfo.behav == 2) {
            mOutcomell.setVisibility(View.GONE);
            mOutcomeSeperate.setVisibility(View.GONE);
            // An empty or null amount leaves the income text as the layout defines it.
            if (!TextUtils.isEmpty(mAccountInfo.amount)) {
                mIncomeTv.setText(String.format(ResUtils.getString(mAct,
                        "bd_wallet_yuan"), mAccountInfo.amount));
            }
        } else if (mAccountInfo.behav == 1) {
            // behav 1 shows only the outgoing row, with the amount formatted the same way.
            mIncomell.setVisibility(View.GONE);
            mIncomeSeperate.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mAccountInfo.amount)) {
                mOutcomeTv.setText(String.format(ResUtils.getString(mAct,
                        "bd_wallet_yuan"), mAccountInfo.amount));
            }
        } else {
            // Any other behav value hides both amount rows and their dividers, so only the
            // remaining fields appear.
            mOutcomell.setVisibility(View.GONE);
            mOutcomeSeperate.setVisibility(View.GONE);
            mIncomell.setVisibility(View.GONE);
            mIncomeSeperate.setVisibility(View.GONE);
        }
        // These four fields are set whatever behav is; a null value leaves the TextView empty.
        mTransDiTv.setText(mAccountInfo.trans_di);
        mTransTimeTv.setText(mAccountInfo.date);
        mTransTypeTv.setText(mAccountInfo.trans_type_name);
        mTransRemarkTv.setText(mAccountInfo.remark);
    }

    /**
     * The page makes no requests, so no response needs handling.
     */
    @Override
    public void handleResponse(int cmdId, Object response, String errorMsg) {
        // nothing to do
    }
}
