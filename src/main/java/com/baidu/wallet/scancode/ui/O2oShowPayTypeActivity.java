/*
 * Shows a half-screen list of payment methods for the scan-code pay screen and returns the user's
 * pick as the activity result. initData builds the list from the pay info held by ScanCodeUtils,
 * balance first, and reads the stored selected index. initView then inflates one row per method
 * plus a final add-card row, and tags each row with its 1-based position or with AddCardIndex.
 * onClick maps a tapped row's tag back to mBankList, updates mSelectIndex and mCurrentBankInfo,
 * and puts the new index and bank info in the result intent only when the pick changed. The
 * add-card row starts the bind-card flow, which ends this screen with
 * ShowCodeActivity.UPDATE_BANKCARD_INFO on success.
 */
package com.baidu.wallet.scancode.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.utils.support.ViewHelper;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.statistics.StatServiceEvent;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.api.BindCardEntry;
import com.baidu.wallet.paysdk.datamodel.CardAddResponse;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;
import com.baidu.wallet.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;
import com.baidu.wallet.paysdk.ui.HalfScreenBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScanCodeUtils;

public class O2oShowPayTypeActivity extends HalfScreenBaseActivity implements
        View.OnClickListener {
    private final static String sTag = O2oShowPayTypeActivity.class
            .getSimpleName();
    /**
     * Methods in display order; the row tagged n refers to element n-1.
     */
    private List<O2OBankInfo> mBankList = null;
    /**
     * Row views indexed by list position, so tag n maps to slot n-1.
     */
    private View[] mBankInfoViewArray = null;
    /**
     * 1-based position of the currently chosen row; mOriginIndex keeps the value read at start so
     * that onClick can tell whether the pick changed.
     */
    private int mSelectIndex;
    private int mOriginIndex;
    private O2OBankInfo mCurrentBankInfo = null;
    /**
     * Tag for the add-card row; no list position is negative, so it cannot clash with the 1-based
     * row tags.
     */
    private static final int AddCardIndex = -1;
    static final String BDL_KEY_SELECTBANKINFO = "selectBankInfo";
    static final String BDL_KEY_SELECTINDEX = "selectIndex";
    /**
     * Value of O2OBankInfo.enabled that marks a method as selectable; any other value, null
     * included, shows the row dimmed and makes taps on it do nothing.
     */
    static final String ENABLE = "1";
    public ViewGroup mPayTypeContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    /**
     * getPayInfo is called twice, once for the null check and once to read its pay field. An
     * absent or empty list cancels and finishes, but the selected index and bank info are still
     * read afterwards.
     */
    private void initData() {
        if (null == ScanCodeUtils
                .getPayInfo(mAct)) {
            mBankList = null;
        } else {
            mBankList = convertToBankInfoLists(ScanCodeUtils
                    .getPayInfo(mAct).pay);
        }
        if (null == mBankList || mBankList.isEmpty()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        mOriginIndex = ScanCodeUtils
                .getSelectedIndex(mAct);
        mSelectIndex = mOriginIndex;
        mCurrentBankInfo = ScanCodeUtils
                .getBankInfo(mOriginIndex, mAct);

    }

    /**
     * Returns early on an empty list, because initData has already finished the activity and there
     * is nothing to draw. Each method row is followed by a 1-pixel divider, and the add-card row
     * goes last without one.
     */
    private void initView() {
        if (null == mBankList || mBankList.isEmpty()) {
            return;
        }
        LinearLayout.LayoutParams lp = null;
        mBankInfoViewArray = new View[mBankList.size()];
        // 数据容器box
        mPayTypeContainerView = (ViewGroup) findViewById(ResUtils.id(this,
                "bd_wallet_payway_container"));
        mPayTypeContainerView.removeAllViews();
        mTitle.setText(ResUtils.string(this,
                "ebpay_pwdpay_payment_select"));
        mLeftImg.setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(mAct);
        int i = 0;
        // 已有卡
        for (O2OBankInfo bankInfo : mBankList) {
            // 单个信息box
            View view = inflater.inflate(ResUtils.layout(mAct, 
                    "wallet_scancode_pay_type_item"), null);
            mPayTypeContainerView.addView(view);
            TextView itemInfo = (TextView) view
                    .findViewById(ResUtils.id(mAct,
                            "bd_bank_item_info"));
            NetImageView bankLogo = (NetImageView) view
                    .findViewById(ResUtils.id(mAct,
                            "bd_bank_logo"));
            ImageView bankSelected = (ImageView) view
                    .findViewById(ResUtils.id(mAct,
                            "bd_bank_item_selected"));
            view.setOnClickListener(this);
            // The pre-increment makes tags start at 1: with balance plus two cards, the rows get
            // tags 1, 2 and 3, and each array slot is its tag minus one.
            view.setTag(ResUtils.id(mAct, "view_tag1"),
                    ++i);
            // 记录每个bankInfoView以便设置选择或取消状态；
            mBankInfoViewArray[i - 1] = view;
            if (ENABLE.equals(bankInfo.enabled)) {
                itemInfo.setEnabled(true);
            } else {
                itemInfo.setEnabled(false);
                ViewHelper.setAlphaPartly(itemInfo, 0.4f);
                ViewHelper.setAlphaPartly(bankLogo, 0.4f);
            }
            // 文案
            itemInfo.setText(bankInfo.display_name);
            // 使用logo类型
            if (!TextUtils.isEmpty(bankInfo.bank_url)) {
                // Logo precedence: a remote URL wins, then card_type "1" gets the credit-card
                // icon, then an empty card_no gets the balance icon, and anything else gets the
                // default debit-card icon.
                bankLogo.setImageUrl(bankInfo.bank_url);
            } else if ("1"
                    .equals(bankInfo.card_type)) {
                bankLogo.setImageDrawable(ResUtils.getDrawable(mAct,
                        "wallet_base_paytype_credit"));
            } else if (TextUtils.isEmpty(bankInfo.card_no)) {
                // 余额
                bankLogo.setImageDrawable(ResUtils.getDrawable(mAct,
                        "wallet_base_paytype_balance"));
            } else {
                // 默认自定义储蓄卡
                bankLogo.setImageDrawable(ResUtils.getDrawable(mAct,
                        "wallet_scancode_dft_bank"));
            }
            // 判断显示 是否被选中
            boolean visible = false;
            // Only the row whose tag equals the stored 1-based selection shows its check mark.
            if (i == mSelectIndex) {
                visible = true;
            }
            bankSelected.setVisibility(visible ? View.VISIBLE
                    : View.INVISIBLE);
            bankSelected.setSelected(visible);

            // 添加分割线
            View line = new View(mAct);
            line.setBackgroundColor(ResUtils.getColor(getActivity(),
                    "bd_wallet_bg_color_gray"));
            // Divider 1 pixel high, indented 15dp on the left.
            lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(DisplayUtils.dip2px(getActivity(), 15), 0, 0, 0);
            line.setLayoutParams(lp);
            mPayTypeContainerView.addView(line);
        }

        // 新卡
        View bankInfoView = inflater.inflate(ResUtils.layout(mAct,
                "wallet_scancode_pay_type_item"), null);
        mPayTypeContainerView.addView(bankInfoView);
        TextView itemInfo = (TextView) bankInfoView
                .findViewById(ResUtils.id(mAct,
                        "bd_bank_item_info"));
        NetImageView bankLogo = (NetImageView) bankInfoView
                .findViewById(ResUtils.id(mAct,
                        "bd_bank_logo"));
        ImageView bankSelected = (ImageView) bankInfoView
                .findViewById(ResUtils.id(mAct,
                        "bd_bank_item_selected"));
        bankInfoView.setOnClickListener(this);
        // This row carries AddCardIndex and is not stored in mBankInfoViewArray, so onClick
        // handles it apart from the list rows.
        bankInfoView.setTag(ResUtils.id(mAct, "view_tag1"),
                AddCardIndex);
        bankLogo.setImageDrawable(ResUtils.getDrawable(mAct,
                "wallet_base_paytype_add_newcard"));
        // On this row the selection image shows a right arrow instead of a check mark.
        bankSelected.setImageDrawable(ResUtils.getDrawable(mAct,
                "wallet_base_paytype_item_right_arrow"));
        itemInfo.setText(ResUtils.getString(mAct,
                "wallet_bindcard_usenewcard_tip"));

		//处理半屏重复的title;
		mTitle.setVisibility(View.INVISIBLE);
		// The inherited title is hidden and mTitle is repointed to the title inside the pay-way
		// layout, so later uses of mTitle reach this view.
		mTitle = ((TextView) this.findViewById(ResUtils.id(this,"bd_wallet_payway_title")));
		mTitle.setText(ResUtils.getString(this,
                "ebpay_pwdpay_payment_select"));
		
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)mTitle.getLayoutParams();
		p.leftMargin = p.rightMargin = (int)ResUtils.getDimension(mAct, "ebpay_dimen_15dp");
		mTitle.setLayoutParams(p);
    }

    /**
     * Puts the balance entry first, if present, followed by the non-null easypay entries in order:
     * balance with easypay [A, null, B] gives [balance, A, B]. Returns null only for null input;
     * the result is an empty list when neither part has entries.
     */
    private List<O2OBankInfo> convertToBankInfoLists(
            O2OPayStyleInfo payStyleInfo) {
        if (null == payStyleInfo) {
            return null;
        }
        O2OBankInfo[] easyPayList = payStyleInfo.easypay;
        List<O2OBankInfo> dataList = new ArrayList<O2OBankInfo>();
        O2OBankInfo balanceInfo = balanceInfoToBankInfo(payStyleInfo.balance);
        if (balanceInfo != null) {
            dataList.add(balanceInfo);
        }
        if (easyPayList != null && easyPayList.length > 0) {
            for (O2OBankInfo bi : easyPayList) {
                if (bi != null) {
                    dataList.add(bi);
                }
            }
        }
        return dataList;
    }

    /**
     * Copies the balance's enabled flag, display name and selected flag into a bank entry marked
     * as not a bank card, with pay_type "1"; no card number or logo URL is copied here.
     */
    private O2OBankInfo balanceInfoToBankInfo(O2OPayStyleInfo.BalanceInfo balanceInfo) {
        if (null == balanceInfo) {
            return null;
        }
        O2OBankInfo info = new O2OBankInfo();
        info.enabled = balanceInfo.enabled;
        info.display_name = balanceInfo.display_name;
        info.selected = balanceInfo.selected;
        info.isBankCard = false;
        info.pay_type = "1";
        return info;
    }

    /**
     * Empty: this screen shows no pay result page.
     */
    @Override
    protected void showPaySuccessPage(boolean success, PayResultContent payResultContent,
            int payResultType) {
    }

    /**
     * Inflates the pay-way list layout into the half-screen container; initView later looks up
     * bd_wallet_payway_container and bd_wallet_payway_title inside it.
     */
    @Override
    protected void addContentView() {
        mContentView = (ViewGroup) View.inflate(this, ResUtils.layout(getActivity(),
                "wallet_cashdesk_pay_way_list"),
                null);
        mHalfScreenContainer.addView(mContentView);
    }

    /**
     * The left image cancels. A tap on a row reads its tag: the add-card row needs a network and
     * starts bindCard without finishing, a disabled row is ignored, and any other row becomes the
     * selection. Views without the tag skip straight to the result step.
     */
    @Override
    public void onClick(View v) {
        if(v.equals(mLeftImg))
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        Integer index = (Integer) v
                .getTag(ResUtils.id(mAct, "view_tag1"));
        if (null != index) {
            if (AddCardIndex == index) {
                //noNetwork
                if(!NetworkUtils.isNetworkAvailable(mAct)){
                    GlobalUtils.toast(mAct, ResUtils.getString(getActivity(),"ebpay_no_network"));
                    return ;
                }
                /**跳转到绑卡页*/
                bindCard();
                return;
            } else {
                // Tag n addresses mBankList element n-1; with balance listed first, tag 3 reads
                // the second easypay card.
                if (!ENABLE.equals(mBankList.get(index - 1).enabled)) {
                    // 选择互斥，并且不处理disable的Item
                    return;
                }
                // 处理被选择状态
                if (mSelectIndex != index) {
                    // State changes only when a different row is tapped: the views of the previous
                    // and the new row are switched through the array, and the chosen entry is kept
                    // for the result.
                    mBankInfoViewArray[mSelectIndex - 1]
                            .setVisibility(View.INVISIBLE);
                    mSelectIndex = index;
                    mBankInfoViewArray[mSelectIndex - 1]
                            .setVisibility(View.VISIBLE);
                    mCurrentBankInfo = mBankList.get(mSelectIndex - 1);
                }
                PayStatisticsUtil.onEvent(StatServiceEvent.REFRESH_PAYCODE_BY_CHANGE_CARD);
            }
        }
        // The comparison is with the index read at start, not with the previous tap: moving from 1
        // to 2 returns index 2 and its bank info, while ending on the original row returns a bare
        // RESULT_OK.
        if (mOriginIndex != mSelectIndex) {
            Intent intent = getIntent();
            intent.putExtra(BDL_KEY_SELECTINDEX, mSelectIndex);
            intent.putExtra(BDL_KEY_SELECTBANKINFO, mCurrentBankInfo);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    
    /**
     * Asks the wallet SDK to run the card-add step as an initiative bind; the response handler
     * goes on only when a loading screen exists to host the later steps. onFailed does nothing, so
     * this screen stays open.
     */
    private void bindCard(){
        BaiduPay.getInstance().bindCardOnCardaddReturn(mAct, new BindCardEntry.OnReturn() {
            
            @Override
            public void onResponse(CardAddResponse resp) {
                // Encrypted easypay data in the response is decrypted in place when both pay and
                // easypay are present.
                if (null != resp.pay && null != resp.pay.easypay) {
                    resp.pay.easypay.decrypt();
                }
                final Activity loadingUi = BindCardEntry.getLoadingUi();
                if (null != loadingUi) {
                    BaiduPay.IBindCardCallback callback = new BaiduPay.IBindCardCallback() {
                        
                        @Override
                        public void onChangeSucceed(String smsId) {
                            // The pay password cached under key_pwd_request, if any, is set as the
                            // mobile password before the screen returns UPDATE_BANKCARD_INFO so
                            // the caller can refresh its card data.
                            PwdRequest request = (PwdRequest) BeanRequestCache.getInstance()
                                    .getBeanRequestFromCache("key_pwd_request");
                            if (null != request) {
                                PasswordController.getPassWordInstance().setMobilePassword(getActivity(),
                                        request.mPayPass);
                            }
                            setResult(ShowCodeActivity.UPDATE_BANKCARD_INFO);
                            finish();
                        }
                        @Override
                        public void onChangeFailed(String errMsg) {
                        }
                    };
                    Bundle extBundle = new Bundle();
                    extBundle.putString("baidu.wallet.from",
                            BeanRequestCache.BindCategory.Initiative.name());
                    // Users with a mobile password must pass a password check first. On success
                    // the check listener is cleared and the bind screen opens; on failure the
                    // listener and the extended bind callback are cleared and nothing opens. Users
                    // without one go straight to the bind screen.
                    if(resp.user!=null && resp.user.hasMobilePwd()){
                            /** 校验密码 */
                            PasswordController.getPassWordInstance().checkPwd(
                                    loadingUi, "from_bind", new PasswordController.IPwdListener(){

                                        @Override
                                        public void onSucceed(String oldPwd) {
                                            PasswordController.getPassWordInstance().clearCheckPwdListener();
                                            BaiduPay.getInstance().launchBindCardActivity(loadingUi, callback, extBundle);
                                        }

                                        @Override
                                        public void onFail(int errorCode, String errorMsg) {
                                            PasswordController.getPassWordInstance().clearCheckPwdListener();
                                            BaiduPay.getInstance().clearBindCallbackExt();
                                        }
                                        
                                    });
                    }else{
                        BaiduPay.getInstance().launchBindCardActivity(loadingUi, callback, extBundle);
                    }
                                    }
            }
            @Override
            public void onFailed(int resultCode, String resultDesc) {
            }
        }, BeanRequestCache.BindCategory.Initiative, 1, null, null);
    }

    /**
     * Removes every bean registered under this class's simple name.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BeanManager.getInstance().removeAllBeans(sTag);
    }
}
