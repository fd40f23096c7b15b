/*
 * Drives the transfer home screen: two entry views start a new transfer to a bank card or to an
 * account, and below them a list of past payees is filled first from the local payee cache and
 * then from a paged history request. Tapping a history row starts a check request (a card check
 * when recv_type is "1", a pre-check otherwise), and its response builds a TransferRequest that is
 * put in BeanRequestCache before the confirm screen opens. Long-pressing a row asks for
 * confirmation and sends a delete request, whose response removes the row and rewrites the cache.
 * Every network result comes back through handleResponse or handleFailure, keyed by the bean id
 * given to TransferBeanFactory (5 history, 15 pre-check, 10 card check, 17 delete). mData, the
 * paging cursors mStart and mModifyTime, and the views are shared by all of these paths, and they
 * must exist before any response arrives.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.apollon.utils.StringUtils;
import com.baidu.apollon.utils.support.ViewHelper;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.statistics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.BdMenu;
import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.base.widget.CustomerServiceMenu;
import com.baidu.wallet.base.widget.PromotionView;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferCardCheckResponse;
import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;
import com.baidu.wallet.transfer.ui.widget.TransferHomePageLoadingLayout;
import com.baidu.wallet.transfer.ui.widget.TransferMultiAccountSelectDialog;
import com.baidu.wallet.transfer.ui.widget.TransferPullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CardCheckBean;
import unnamed.TransferDeleteBean;
import unnamed.TransferHistoryBean;
import unnamed.TransferPreCheckBean;
import unnamed.PayeeCacheManager;
import unnamed.TransferAmountUtils;

/**
 * Registers itself as the click listener of the two entry views, so both are routed through
 * onClick; network callbacks are the inherited handleResponse and handleFailure overridden below.
 */
public class TransferHomePageActivity extends TransferBaseActivity implements View.OnClickListener {
    private static final String PAGE_TAG = "TransferHomePageActivity";
    /**
     * Alpha used to dim the card entry when it is disabled and to dim history rows whose
     * is_offline is "1"; ENABLE_ALPHA_VALUE restores full opacity.
     */
    private static final float DISABLE_ALPHA_VALUE = 0.5f;
    private static final float ENABLE_ALPHA_VALUE = 1.0f;
    /**
     * Preference keys for the last interbank offline flag, message and tip, saved on every history
     * response so the card entry can be restored at startup before the network answers.
     */
    private static String KEY_FOR_TRANSFER_BANK_FLAG = "transfer_bank_flag";
    private static String KEY_FOR_TRANSFER_BANK_MSG = "transfer_bank_msg";
    private static String KEY_FOR_TRANSFER_BANK_TIP = "transfer_bank_tip";

    private TransferPullToRefreshListView mContainer;

    private ListView mListView;

    /**
     * Backs HistoryAdapter directly: the adapter reads its size and items live, so every change
     * here must be followed by notifyDataSetChanged. It is replaced on the first page and appended
     * to on later pages.
     */
    private List<Payee> mData = new ArrayList<Payee>();

    private HistoryAdapter mAdapter;

    private LinearLayout mTransferLlAll;

    private View mTrans2CardView;
    private View mTrans2CardLl;
    private TextView mTrans2CardNoService;
    private TextView mTrans2CardTitle;
    private View mTrans2AccountView;

    private ImageView mIvMainPageTipPic;
    
    private PromotionView mPromotionView;
    private LinearLayout mLlPromotionWrap1;
    private LinearLayout mLlPromotionWrap2;
    
    private View mTitleLayout;

    /**
     * Offline message and tip for the card entry; they are filled only when the flag is "2" and
     * reset to empty for any other flag.
     */
    private String mInterBankOfflineMsg;
    private String mInterBankOfflineTips;

    private BdMenu mBdMenu;
    private String mCustomerServiceUrl;
    /**
     * Ids passed to safeShowDialog and handled in onCreateDialog and onPrepareDialog; they must
     * not clash with the error numbers that handleFailure also uses as dialog ids.
     */
    private static final int MULTI_ACCOUNT_SELECT_DIALOG = 257;
    private static final int DIALOG_ACCOUNT_HISTORY_DELETE = 258;
    /**
     * Result of the last pre-check: the current payee and, when the server reports a changed
     * account, the new one. Both are nulled before each pre-check so a later tap never shows an
     * earlier payee.
     */
    private TransferPreCheckResponse.TransferPayeeInfo mTransferPayeeInfoNew;
    private TransferPreCheckResponse.TransferPayeeInfo mTransferPayeeInfo;
    private TransferArriveInfo mTransferArriveInfo;
    private String accountAmountDefaultHint;

    private TransferPreCheckBean mTransferPreCheckBean;
    private CardCheckBean mTransferCardCheckBean;

    /**
     * Row picked by a long press; kept until the delete response so that exact object can be found
     * in mData and removed.
     */
    private Payee mLongClickSelectedPayee;

    /**
     * History row whose card check is in flight; the card-check response passes it to jump2Card,
     * and a failure clears it.
     */
    private Payee payeeCardItemSelected;

    /**
     * Paging parameters sent with each history request, where "0" means the first page. mStart is
     * replaced by the start value of each response, while mModifyTime is taken only from a
     * first-page response.
     */
    private String mStart = "0";
    private String mModifyTime = "0";
    private String mIsQueryBindCard = "0";

    /**
     * True unless the last history response had is_last_page "1"; it drives whether the list
     * footer offers more data.
     */
    private boolean isMoreDataToLoad = true;

    /**
     * Chosen by updateTranfer2CardFlag; onClick opens the card screen only while it is true and
     * otherwise shows the offline tip.
     */
    private boolean isTransferToCardEnable = false;

    /**
     * Overflow menu actions: item 100001 opens the transfer records through gotoWalletService with
     * service id "16" and a JSON payload, and item 100002 opens the customer service page whose
     * URL comes from a history response. Item 100002 does nothing while that URL is empty.
     */
    private BdMenuItem.OnItemClickListener mOnItemClickListener = new BdMenuItem.OnItemClickListener() {

        @Override
        public void onClick(BdMenuItem i) {
            switch(i.getItemId()){
                case 100001:
                    PayStatisticsUtil.onEvent("Transferaccounts_home_transferrecord");
                    // The payload carries order_type 3 and the localized title; a JSONException is
                    // only logged, so whatever keys were already put are still sent.
                    JSONObject content = new JSONObject();
                    try {
                        content.put("order_type", 3);
                        content.put("order_list_title", ResUtils.getString(getActivity(), "wallet_transfer_record"));
                    } catch (JSONException e) {
                        LogUtil.d(PAGE_TAG, e.getMessage());
                    }
                    BaiduWalletServiceController.getInstance().gotoWalletService(mAct, "16", content.toString());
                    break;
                case 100002:
                    PayStatisticsUtil.onEvent(StatServiceEvent.EVENT_TRANSFERACCOUNTS_HOME_COSTOMER_SERVICE_CLICK);
                    if (!TextUtils.isEmpty(mCustomerServiceUrl)) {
                        BaiduWalletDelegate.getInstance().openH5Module(mAct, mCustomerServiceUrl, false);
                    }
                    break;
                default:
                    break;
            }
        }
        
    };

    /**
     * Returns "" when the activity is not yet set or the key is empty; otherwise the stored
     * string, with "" as the default for a key never written.
     */
    public String getBankFlag(String key){
        String s = "";
        if(mAct!=null && !TextUtils.isEmpty(key)){
            s = (String) SharedPreferencesUtils.getParam(mAct, "com.baidu.wallet.preferences_name", key, "");
        }
        return s;
    }

    public void setBankFlag(String key,String value){
        // A null or empty value is stored as "", so a missing server field overwrites the saved
        // value instead of leaving the previous one.
        String valueTemp = TextUtils.isEmpty(value)?"":value;
        SharedPreferencesUtils.setParam(mAct, "com.baidu.wallet.preferences_name", key, valueTemp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before setHistoryFromCache, which uses the adapter, the tip picture
        // and the card entry views. The request is sent last, so the cached list shows first and
        // is then replaced by the server's first page.
        setContentView(ResUtils.layout(mAct, "wallet_transfer_main"));
        initActionBar("wallet_transfer_homepage_title");
        initView();
        setHistoryFromCache();
        excuteFetchHistoryHttp();
    }

    private void initView(){
        // Runs first because it creates mListView and mAdapter, which wrapHeader,
        // insertTitleHeader and setViewAdapter use.
        initPullToRefershListView();
        // Both header views are added before setViewAdapter sets the adapter, an order that older
        // ListView versions require.
        wrapHeader(LayoutInflater.from(mAct).inflate(ResUtils.layout(mAct, "wallet_transfer_main_header"), null));
        // The title header starts hidden and is shown only once the list has payees.
        insertTitleHeader(ResUtils.getString(mAct, "wallet_transfer_history_all_title"), false);
        setViewAdapter();
        mTrans2CardView = findViewById(ResUtils.id(mAct, "transfer_to_card"));
        mTrans2AccountView = findViewById(ResUtils.id(mAct, "transfer_to_account"));
        mTrans2CardLl = findViewById(ResUtils.id(mAct, "transfer_to_card_ll"));
        mTrans2CardNoService = (TextView) findViewById(ResUtils.id(mAct, "transfer_to_card_no_service"));
        mTrans2CardTitle = (TextView) findViewById(ResUtils.id(mAct, "transfer_to_card_title"));
        mIvMainPageTipPic = (ImageView) findViewById(ResUtils.id(mAct, "transfer_tip"));
        mPromotionView = new PromotionView(mAct);
        mLlPromotionWrap1 = (LinearLayout) findViewById(ResUtils.id(mAct, "ll_promotion_wrap1"));
        mLlPromotionWrap2 = (LinearLayout) findViewById(ResUtils.id(mAct, "ll_promotion_wrap2"));
        mTransferLlAll = (LinearLayout) findViewById(ResUtils.id(mAct, "wallet_transfer_all"));
        mTrans2CardView.setOnClickListener(this);
        mTrans2AccountView.setOnClickListener(this);
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        actionBar.setRightImgZone2Visibility(View.VISIBLE);
        actionBar.setRightImgZone2Enable(true);
        actionBar.setRightImgZone2Src(ResUtils.drawable(getActivity(), "wallet_base_overflow"), ResUtils.getString(getActivity(), "wallet_base_bdaction_more"));
        actionBar.setRightImgZone2OnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBdMenu.show();
            }
        });
        // Menu anchored to the action bar's right zone with 100001 as its first item; the records
        // and customer service entries are handled by mOnItemClickListener.
        mBdMenu = new CustomerServiceMenu(actionBar.getRightZoneView(), 100001);
        mBdMenu.setMenuItemClickListener(mOnItemClickListener);
    }

    private void initPullToRefershListView() {
        mContainer = (TransferPullToRefreshListView) findViewById(ResUtils.id(mAct, "container"));
        // Pull-down and scroll loading both start disabled and are switched on only when a first
        // page or the cache yields payees.
        setPullToRefreshEnableAndHeadViewVisible(false);
        setScrollLoadEnableAndFootViewText(false);
        mListView = mContainer.getRefreshableView();
        mListView.setBackgroundColor(ResUtils.getColor(mAct, "bd_wallet_white"));
        mListView.setAlwaysDrawnWithCacheEnabled(true);
        mListView.setCacheColorHint(ResUtils.getColor(mAct, "bd_wallet_white"));
        // Transparent selector, so pressed rows show no highlight color.
        mListView.setSelector(new ColorDrawable(0));
        mListView.setDivider(null);
        mListView.setFadingEdgeLength(0);
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down only closes the header again without sending a request; only pull-up
                // fetches, and it sends the current mStart, so it continues from the last page.
                mContainer.onPullDownRefreshComplete();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                excuteFetchHistoryHttp();
            }
        });
        mAdapter = new HistoryAdapter(mAct);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows too. With the two wrapped headers added in
                // initView, position 2 becomes pos 0, the first payee; clicks on headers give a
                // negative pos and are ignored.
                int pos = position - mListView.getHeaderViewsCount();
                if (getHistoryData() != null && pos >= 0 && pos < getHistoryData().size()) {
                    // Guards against a second tap starting a parallel check request.
                    if (!CheckUtils.isFastDoubleClick()) {
                        final Payee item = getHistoryData().get(pos);
                        onListViewItemClick(item);
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int pos = arg2 - mListView.getHeaderViewsCount();
                if (getHistoryData() != null && pos >= 0 && pos < getHistoryData().size()) {
                    // Only the dialog opens here; the selected payee is stored next, and the
                    // delete request is sent only when the user taps the positive button in
                    // onPrepareDialog.
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_ACCOUNT_HISTORY_DELETE, ResUtils.getString(mAct, "wallet_transfer_confirm_delete"));
                    mLongClickSelectedPayee = getHistoryData().get(pos);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    /**
     * The header loading image is hidden or shown together with the pull-down flag, but only when
     * the header is a TransferHomePageLoadingLayout.
     */
    private void setPullToRefreshEnableAndHeadViewVisible(boolean isEdable) {
        mContainer.setPullRefreshEnabled(isEdable);
        if (mContainer.getHeaderLoadingLayout() instanceof TransferHomePageLoadingLayout) {
            ((TransferHomePageLoadingLayout) mContainer.getHeaderLoadingLayout()).hideImage(isEdable);
        }
    }
    
    /**
     * The footer labels are set on every call, whether loading is being enabled or disabled.
     */
    private void setScrollLoadEnableAndFootViewText(boolean isEdable) {
        mContainer.setScrollLoadEnabled(isEdable);
        mContainer.getFooterLoadingLayout().setRefreshingLabel(ResUtils.getString(mAct, "wallet_transfer_pull_up_load_more"));;
        mContainer.getFooterLoadingLayout().setNoMoreDataLabel(ResUtils.getString(mAct, "wallet_transfer_no_more_data"));
    }
    
    /**
     * Restores the last known state without the network: the card entry from the saved flags, and
     * the list from the payee cache. An empty cache leaves pull-down off and shows the tip
     * picture, which later decides whether a history response is animated in.
     */
    private void setHistoryFromCache(){
        String transferBankflag = getBankFlag(KEY_FOR_TRANSFER_BANK_FLAG);
        String transferBankMsg = getBankFlag(KEY_FOR_TRANSFER_BANK_MSG);
        String transferBankTip = getBankFlag(KEY_FOR_TRANSFER_BANK_TIP);
        updateTranfer2CardFlag(transferBankflag, transferBankMsg, transferBankTip);

        //cache
        Payee[] payees = PayeeCacheManager.getInstance(mAct).getPayees(0);
        if (payees != null && payees.length > 0) {
            setTitleVisible(true);
            if (mData == null) {
                mData = new ArrayList<Payee>();
            }
            mData.clear();
            mData.addAll(Arrays.asList(payees));
            mAdapter.notifyDataSetChanged();
            setPullToRefreshEnableAndHeadViewVisible(true);
        } else {
            setPullToRefreshEnableAndHeadViewVisible(false);
            mIvMainPageTipPic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bean id 5 is the task id that handleResponse and handleFailure test for history. The request
     * sends mStart and mModifyTime, so it fetches the page after the last one received, or the
     * first page after a reset to "0".
     */
    private void excuteFetchHistoryHttp() {
        TransferHistoryBean bean = (TransferHistoryBean) TransferBeanFactory.getInstance().getBean(mAct, 5, getTag());
        bean.setRequestParams(0, mStart, mIsQueryBindCard, mModifyTime);
        bean.setResponseCallback(this);
        bean.execBean();
    }
    
    /**
     * Clears the previous pre-check results before sending, so a failed or slow request can't open
     * the confirm screen with an earlier payee. The progress dialog -2 is dismissed by both
     * handlers for task 15.
     */
    private void executeTransPreCheckHttp(String accountNo,String id_tpl,String is_history) {
        this.mTransferPayeeInfo = null;

        this.mTransferPayeeInfoNew = null;

        this.accountAmountDefaultHint = "";

        this.mTransferArriveInfo = null;

        mTransferPreCheckBean = (TransferPreCheckBean) TransferBeanFactory.getInstance().getBean(mAct, 15, PAGE_TAG);
        mTransferPreCheckBean.setParams(accountNo, id_tpl, is_history);
        mTransferPreCheckBean.setResponseCallback(this);
        mTransferPreCheckBean.execBean();
        WalletGlobalUtils.safeShowDialog(mAct, -2, "");
    }
    /**
     * Card check for a history bank-card payee; it is answered as task 10, and the progress dialog
     * is dismissed in both handlers.
     */
    private void executeCardCheckHttp(String payeeName, String bankCode, String cardNumber, String id_tpl) {
        mTransferCardCheckBean = (CardCheckBean) TransferBeanFactory.getInstance().getBean(mAct, 10, PAGE_TAG);
        mTransferCardCheckBean.setPayeeInfo(payeeName, bankCode, cardNumber);
        mTransferCardCheckBean.setPayeeTpl(id_tpl);
        mTransferCardCheckBean.setResponseCallback(this);
        mTransferCardCheckBean.execBean();
        WalletGlobalUtils.safeShowDialog(mAct, -2, "");
    }

    /**
     * Does nothing if no row was long-pressed or the row has no id_tpl, since the server deletes
     * by id_tpl.
     */
    private void executeDeleteHistoryHttp(){
        if(mLongClickSelectedPayee==null || TextUtils.isEmpty(mLongClickSelectedPayee.id_tpl)){
            return;
        }
        final TransferDeleteBean bean = (TransferDeleteBean) TransferBeanFactory.getInstance().getBean(mAct, 17, PAGE_TAG);
        bean.setIdTpl(mLongClickSelectedPayee.id_tpl);
        bean.setResponseCallback(this);
        bean.execBean();
        WalletGlobalUtils.safeShowDialog(mAct, -2, "");
    }

    /**
     * With a history card payee (recv_type "1"), a prefilled request is cached and the confirm
     * screen opens; with a null payee (the card entry view) the card entry screen opens instead. A
     * negative request code means no result is delivered back.
     */
    private void jump2Card(Payee item,TransferCardCheckResponse mCardCheckRes){
        Intent intent = null;
        if (item != null && "1".equals(item.recv_type) ) {
            intent = new Intent(mAct, TransferConfirmActivity.class);
            fillCardRequest(item, mCardCheckRes);
            intent.putExtra("intent_history_type", true);
        } else {
            intent = new Intent(mAct, TransferBankCardActivity.class);
        }
        startActivityForResult(intent, -1);
    }

    /**
     * A non-null pre-check payee goes straight to confirmation with a cached request; null, as
     * from the account entry view, opens the account input screen.
     */
    private void jump2Account(TransferPreCheckResponse.TransferPayeeInfo payee){
        Intent intent = null;
        if (payee != null) {
            intent = new Intent(mAct, TransferConfirmActivity.class);
            fillAccountRequest(payee);
            intent.putExtra("intent_history_type", true);
        } else {
            intent = new Intent(mAct, TransferAccountActivity.class);
        }
        startActivityForResult(intent, -1);
    }

    /**
     * Builds a transfer of type 2 from the pre-check payee with most fields trimmed, adds the
     * amount hint ("" when absent) and the arrive info from the same pre-check, and stores it in
     * BeanRequestCache under its own request id instead of putting it in the intent.
     */
    private void fillAccountRequest(TransferPreCheckResponse.TransferPayeeInfo payee){
        if(payee!=null){
            TransferRequest request = new TransferRequest();
            request.mTransferType = 2;
            request.mPayee_type = StringUtils.trimAll(payee.payee_recv_type);
            request.mAccount = StringUtils.trimAll(payee.payee_username);
            request.mAccountToDisplay = StringUtils.trimAll(payee.payee_account_display);
            request.mPayeeName = StringUtils.trimAll(payee.payee_true_name);
            request.mPayeeCanCheck = StringUtils.trimAll(payee.payee_can_check);
            request.mPayeeMobile = StringUtils.trimAll(payee.payee_mobile);
            request.mIconShow = StringUtils.trimAll(payee.portrait_sign);
            request.mPayeeIsAuthod = StringUtils.trimAll(payee.payee_is_authod);
            request.mSuggetNotifyPayeeMobileShow = StringUtils.trimAll(payee.notify_payee_mobile);
            request.mSuggetNotifyPayeeMobileBack = payee.notify_payee_mobile_back;
            if(accountAmountDefaultHint==null){
                accountAmountDefaultHint = "";
            }
            request.mAmountDefaultHint = accountAmountDefaultHint;
            if(mTransferArriveInfo!=null){
                request.mTransferArriveInfo = mTransferArriveInfo;
            }
            BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(),request);
        }
    }

    /**
     * Builds a transfer of type 1 from the history row. The suggested mobile, amount hint and
     * arrive info come from the card-check response and stay unset when that response is null.
     */
    private void fillCardRequest(Payee payee,TransferCardCheckResponse mCardCheckRes){
        if(payee!=null){
            TransferRequest request = new TransferRequest();
            request.mTransferType = 1;
            request.mPayeeName = StringUtils.trimAll(payee.recv_name);
            request.mAccount = StringUtils.trimAll(payee.recv_card_num);
            request.mAccountToDisplay = StringUtils.trimAll(payee.recv_card_num_display);
            request.mPayeeBankName = StringUtils.trimAll(payee.recv_bank_name);
            request.mPayeeBankCode = StringUtils.trimAll(payee.recv_bank_code);
            request.mIconShow = StringUtils.trimAll(payee.bank_code_url);
            request.mIdTpl = StringUtils.trimAll(payee.id_tpl);

            if(mCardCheckRes!=null){
                request.mSuggetNotifyPayeeMobileShow = StringUtils.trimAll(mCardCheckRes.bind_card_mobile);
                request.mSuggetNotifyPayeeMobileBack = StringUtils.trimAll(mCardCheckRes.payee_mobike_back);
                request.mAmountDefaultHint = StringUtils.trimAll(mCardCheckRes.amount_default_hint);
                request.mTransferArriveInfo = mCardCheckRes.arrive_info;
            }
            BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(),request);
        }

    }


    /**
     * Dispatches by the bean id used when the request was built; unknown task ids go to the base
     * class.
     */
    @Override
    public void handleResponse(int taskId, Object response, String message) {
        if (taskId == 5) {
            // The footer's loading state is ended for every history response, whether or not it
            // carries data.
            mContainer.onPullUpRefreshComplete();
            if (response != null && response instanceof TransferHistoryResponse) {
                TransferHistoryResponse historyResponse = (TransferHistoryResponse) response;
                updateTranfer2CardFlag(historyResponse);
                // A visible tip picture means the list is in its empty state, so the block is
                // faded out first and filled when the animation ends; otherwise the list and
                // promotion are updated at once.
                if(mIvMainPageTipPic.getVisibility()==View.VISIBLE){
                    startAnimationAndUpdatePayeeList(historyResponse);
                } else {
                    updatePayeeList(historyResponse);
                    updatePromoteView(historyResponse.promote_info);
                }
                // The customer service menu entry is removed before being added again, so repeated
                // history responses never create a second 100002 item; the URL is taken together
                // with the entry's text.
                if(!TextUtils.isEmpty(historyResponse.customer_service_copy)){
                    if(mBdMenu.findItem(100002)!=null){
                        mBdMenu.removeItem(100002);
                    }
                    mBdMenu.add(100002, historyResponse.customer_service_copy, historyResponse.customer_service_icon);
                    mBdMenu.notifyMenuSetChanged();
                    mCustomerServiceUrl = historyResponse.customer_service_url;
                }
            }
        } else if (taskId == 15) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            if (response != null && response instanceof TransferPreCheckResponse) {
                TransferPreCheckResponse mTransferPreCheckResponse = (TransferPreCheckResponse) response;
                this.handleTransferPreCheckResponse(mTransferPreCheckResponse);
            }
        } else if (taskId == 10) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            if (response != null && response instanceof TransferCardCheckResponse) {
                TransferCardCheckResponse mCardCheckRes = (TransferCardCheckResponse) response;
                // The response is paired with the row saved in onListViewItemClick; a response of
                // the wrong type drops that row without leaving the page.
                jump2Card(payeeCardItemSelected, mCardCheckRes);
            } else {
                payeeCardItemSelected = null;
            }
        } else if (taskId == 17) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // The delete result is ignored if the row is no longer in mData, for example after a
            // first-page reload replaced the list.
            if(mData==null || mData.isEmpty() || mLongClickSelectedPayee==null || !mData.contains(mLongClickSelectedPayee)){
                return;
            }
            mData.remove(mLongClickSelectedPayee);
            mAdapter.notifyDataSetChanged();
            // Deleting the last row returns the page to its empty state: tip picture shown,
            // promotion moved back to the upper slot, loading disabled and the title hidden.
            // saveHistoryDataToCache then clears the cache because mData is empty.
            if(mData==null || mData.size()==0){
                mIvMainPageTipPic.setVisibility(View.VISIBLE);
                updatePromoteView(null);
                setPullToRefreshEnableAndHeadViewVisible(false);
                setScrollLoadEnableAndFootViewText(false);
                setTitleVisible(false);
            }
            saveHistoryDataToCache();
        }else {
            super.handleResponse(taskId, response, message);
        }
    }

    /**
     * Applies the interbank offline flag to the card entry and persists flag, message and tip for
     * the next startup.
     */
    private void updateTranfer2CardFlag(TransferHistoryResponse historyResponse){
        if (historyResponse != null) {
            updateTranfer2CardFlag(historyResponse.is_interbank_offline, historyResponse.interbank_offline_msg, historyResponse.interbank_offline_tips);
            setBankFlag(KEY_FOR_TRANSFER_BANK_FLAG, historyResponse.is_interbank_offline);
            setBankFlag(KEY_FOR_TRANSFER_BANK_MSG, historyResponse.interbank_offline_msg);
            setBankFlag(KEY_FOR_TRANSFER_BANK_TIP, historyResponse.interbank_offline_tips);
        }
    }

    /**
     * Flag "1" hides the card entry entirely; "2" shows it dimmed with the server's message and
     * tip; any other value, including "", enables it and clears both texts.
     */
    private void updateTranfer2CardFlag(String flag,String msg,String tip){
        if(TextUtils.equals("1",flag)){
            isTransferToCardEnable = false;
            mTrans2CardView.setVisibility(View.GONE);
            mInterBankOfflineMsg = "";
            mInterBankOfflineTips = "";
        } else if(TextUtils.equals("2",flag)){
            isTransferToCardEnable = false;
            mInterBankOfflineMsg = msg;
            mInterBankOfflineTips = tip;
            updateTrans2CardState();
        } else {
            isTransferToCardEnable = true;
            mInterBankOfflineMsg = "";
            mInterBankOfflineTips = "";
            updateTrans2CardState();
        }
    }

    /**
     * The entry row is drawn at alpha 1.0 when enabled and 0.5 when disabled. The "no service"
     * label and the grey title appear only when it is disabled and a message exists, so flag "2"
     * with an empty message looks enabled but still toasts on tap.
     */
    private void updateTrans2CardState(){
        mTrans2CardView.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(mTrans2CardLl, isTransferToCardEnable?ENABLE_ALPHA_VALUE:DISABLE_ALPHA_VALUE);
        if(isTransferToCardEnable || TextUtils.isEmpty(mInterBankOfflineMsg)){
            mTrans2CardNoService.setVisibility(View.GONE);
            mTrans2CardTitle.setTextColor(ResUtils.getColor(mAct, "ebpay_text_333333"));
        } else {
            mTrans2CardNoService.setText(mInterBankOfflineMsg);
            mTrans2CardNoService.setVisibility(View.VISIBLE);
            mTrans2CardTitle.setTextColor(ResUtils.getColor(mAct, "ebpay_text_999999"));
        }
    }
    
    /**
     * An empty payee list skips the animation and keeps the empty state, updating only the
     * promotion and the paging cursors. Otherwise the fade-out runs first, and the list is filled
     * only when it ends.
     */
    private void startAnimationAndUpdatePayeeList(final TransferHistoryResponse transferHistoryResponse) {
        if (transferHistoryResponse != null) {
            if (transferHistoryResponse.payee == null || transferHistoryResponse.payee.length == 0) {
                updatePromoteView(transferHistoryResponse.promote_info);
                updateStartAndLvHasMoreData(transferHistoryResponse);
                return;
            }
        } else {
            return;
        }
        Animation hideImgeAnimation = ResUtils.getAnimation(mAct, "wallet_transfer_alpha_image_hide");
        hideImgeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tip picture is hidden before updatePromoteView runs, so the promotion moves
                // to the lower slot beside the list.
                mIvMainPageTipPic.setVisibility(View.GONE);
                updatePayeeList(transferHistoryResponse);
                updatePromoteView(transferHistoryResponse.promote_info);
            }
        });
        mTransferLlAll.startAnimation(hideImgeAnimation);
    }
    
    /**
     * A null promote info keeps the current promotion content but still repositions the view.
     * While the tip picture is visible the promotion sits in mLlPromotionWrap1, otherwise in
     * mLlPromotionWrap2, and both containers are emptied before it moves because a view can have
     * only one parent.
     */
    private void updatePromoteView(TransferHistoryResponse.TransferPromoteInfo promoteInfo) {
        if (promoteInfo != null) {
            if (mPromotionView != null) {
                mPromotionView.updatePromotionView("", promoteInfo.promote_icon, promoteInfo.promote_desc, promoteInfo.promote_link);
            }
        }
        if (mPromotionView != null && mPromotionView.getVisibility() == View.VISIBLE) {
            if (mIvMainPageTipPic.getVisibility() == View.VISIBLE) {
                if (mPromotionView.getParent() == mLlPromotionWrap2) {
                    mLlPromotionWrap2.removeAllViews();
                    mLlPromotionWrap1.removeAllViews();
                    mLlPromotionWrap1.addView(mPromotionView);
                } else if (mPromotionView.getParent() == null) {
                    mLlPromotionWrap1.removeAllViews();
                    mLlPromotionWrap1.addView(mPromotionView);
                }
            } else {
                if (mPromotionView.getParent() == mLlPromotionWrap1) {
                    mLlPromotionWrap1.removeAllViews();
                    mLlPromotionWrap2.removeAllViews();
                    mLlPromotionWrap2.addView(mPromotionView);
                } else if (mPromotionView.getParent() == null) {
                    mLlPromotionWrap2.removeAllViews();
                    mLlPromotionWrap2.addView(mPromotionView);
                }
            }
        }
    }

    /**
     * Must run before updateStartAndLvHasMoreData, since the "0" checks read mStart before it is
     * advanced. Payees on a first page replace mData and enable loading, while later pages are
     * appended; an empty first page clears cache and list into the empty state, and an empty later
     * page changes nothing but the cursors.
     */
    private void updatePayeeList(TransferHistoryResponse transferHistoryResponse) {
        if (transferHistoryResponse != null) {
            if (transferHistoryResponse.payee != null && transferHistoryResponse.payee.length > 0 ) {
                if (TextUtils.equals("0", mStart)) {
                    if (mData == null) {
                        mData = new ArrayList<Payee>();
                    }
                    mData.clear();
                    setPullToRefreshEnableAndHeadViewVisible(true);
                    setScrollLoadEnableAndFootViewText(true);
                }
                setTitleVisible(true);
                if (mData == null) {
                    mData = new ArrayList<Payee>();
                }
                mData.addAll(Arrays.asList(transferHistoryResponse.payee));
                mAdapter.notifyDataSetChanged();
                saveHistoryDataToCache();
            } else if (TextUtils.equals("0", mStart)) {
                PayeeCacheManager.getInstance(mAct).clearPayees(0);
                mIvMainPageTipPic.setVisibility(View.VISIBLE);
                setPullToRefreshEnableAndHeadViewVisible(false);
                setScrollLoadEnableAndFootViewText(false);
                setTitleVisible(false);
                if (mData == null) {
                    mData = new ArrayList<Payee>();
                }
                mData.clear();
                mAdapter.notifyDataSetChanged();
            }
            updateStartAndLvHasMoreData(transferHistoryResponse);
        }
    }

    /**
     * Each non-null payee is cloned and the decrypt and encrypt call runs on the clone, not on the
     * object held in mData; an empty mData clears cache slot 0 instead of saving.
     */
    private void saveHistoryDataToCache() {
        if (mData != null && mData.size() > 0) {
            //encrypt bean
            List<Payee> list = new ArrayList<Payee>();
            for (Payee payee : mData) {
                if (payee != null) {
                    payee = payee.clone();
                    payee.decryptAndlocalEncrypt();
                    list.add(payee);
                }
            }
            if (list != null && !list.isEmpty()) {
                PayeeCacheManager.getInstance(mAct).savePayees(list.toArray(new Payee[list.size()]), 0);
            }
        } else {
            PayeeCacheManager.getInstance(mAct).clearPayees(0);
        }
    }
    
    /**
     * Example: a first-page response with start "20", next_modify_time set and is_last_page "0"
     * sets mModifyTime, moves mStart to "20" and keeps more data available; the next page's
     * next_modify_time is ignored because mStart is no longer "0".
     */
    private void updateStartAndLvHasMoreData(TransferHistoryResponse transferHistoryResponse) {
        if (transferHistoryResponse != null) {
            if(TextUtils.equals("0", mStart) && !TextUtils.isEmpty(transferHistoryResponse.next_modify_time)){
                mModifyTime = transferHistoryResponse.next_modify_time;
            }
            if (!TextUtils.isEmpty(transferHistoryResponse.start)) {
                mStart = transferHistoryResponse.start;
            }
            if (!TextUtils.isEmpty(transferHistoryResponse.is_last_page) && "1".equals(transferHistoryResponse.is_last_page)) {
                isMoreDataToLoad = false;
            } else {
                isMoreDataToLoad = true;
            }
            // The footer is updated unless this was the last page and the list is empty. Its
            // second argument is true only when more than 10 rows are loaded, e.g. false for 8
            // rows and true for 11.
            if (isMoreDataToLoad || mData != null && mData.size() != 0) {
                mContainer.setHasMoreData(isMoreDataToLoad,mData != null && mData.size()>10?true:false);
            }
        }
    }

    /**
     * Without payee_info nothing happens; the progress dialog is already gone. With is_changed "1"
     * the user chooses between the old and the new account in a dialog; otherwise the confirm
     * screen opens with the current payee.
     */
    private void handleTransferPreCheckResponse(TransferPreCheckResponse mTransferPreCheckResponse) {
        if (mTransferPreCheckResponse != null && mTransferPreCheckResponse.payee_info != null) {
            mTransferPayeeInfo = mTransferPreCheckResponse.payee_info;
            accountAmountDefaultHint = mTransferPreCheckResponse.amount_default_hint;
            mTransferArriveInfo = mTransferPreCheckResponse.arrive_info;
            if (mTransferPreCheckResponse.payee_change_history != null && 
                    !TextUtils.isEmpty(mTransferPreCheckResponse.payee_change_history.is_changed) && 
                    "1".equals(mTransferPreCheckResponse.payee_change_history.is_changed)) {
                mTransferPayeeInfoNew = mTransferPreCheckResponse.payee_change_history.new_account;
                if (mTransferPayeeInfo != null || mTransferPayeeInfoNew != null) {
                    WalletGlobalUtils.safeShowDialog(mAct, MULTI_ACCOUNT_SELECT_DIALOG, "");
                }
            } else {
                jump2Account(mTransferPayeeInfo);
            }
        }
    }

    /**
     * Buttons of the multi-account dialog: each opens confirmation for its account, then closes
     * the dialog.
     */
    View.OnClickListener oldAccountClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            jump2Account(mTransferPayeeInfo);
            WalletGlobalUtils.safeDismissDialog(mAct, MULTI_ACCOUNT_SELECT_DIALOG);
        }
    };
    View.OnClickListener newAccountClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            jump2Account(mTransferPayeeInfoNew);
            WalletGlobalUtils.safeDismissDialog(mAct, MULTI_ACCOUNT_SELECT_DIALOG);
        }
    };

    /**
     * Only the two local dialog ids are created here; every other id, including the server error
     * dialogs, is left to the base class.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        if (id == MULTI_ACCOUNT_SELECT_DIALOG) {
            return new TransferMultiAccountSelectDialog(mAct);
        } else if(id == DIALOG_ACCOUNT_HISTORY_DELETE){
            return new PromptDialog(mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, final Dialog dialog) {
        // Runs on every showing, so the account dialog always gets the latest pre-check pair, and
        // the delete dialog gets a new positive button listener each time.
        if (id == MULTI_ACCOUNT_SELECT_DIALOG) {
            TransferMultiAccountSelectDialog dialog_ = (TransferMultiAccountSelectDialog) dialog;
            dialog_.setDatasAndListener(mTransferPayeeInfo, mTransferPayeeInfoNew, oldAccountClickLister, newAccountClickLister);
        } else if(id == DIALOG_ACCOUNT_HISTORY_DELETE){
            PromptDialog dialog_ = (PromptDialog) dialog;
            dialog_.setMessage(WalletGlobalUtils.showStr);
            dialog_.setCanceledOnTouchOutside(true);
            dialog_.setCancelable(true);
            dialog_.setPositiveBtn(ResUtils.getString(mAct, "wallet_transfer_delete"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is closed before the delete request starts, and
                    // executeDeleteHistoryHttp uses the payee stored at long-press time.
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_ACCOUNT_HISTORY_DELETE);
                    executeDeleteHistoryHttp();
                }
            });
        } else if(id == 28574){
            prepareDialogToInviteRegistration(id,dialog, ResUtils.getString(mAct, "wallet_transfe_invitation_registration"),"","");
        } else if(id == 28576){
            prepareDialogToInviteRegistration(id,dialog, ResUtils.getString(mAct, "wallet_transfe_invitation_complete_info"),"","");
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * History failures end the footer loading state. Error 5003 is passed to WalletLoginHelper and
     * the account is logged out; any other error only shows the server message.
     */
    @Override
    public void handleFailure(int taskId, int errorNo, String message) {
        if (taskId == 5) {
            mContainer.onPullUpRefreshComplete();
            if (errorNo == 5003) {
                WalletLoginHelper.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(getActivity().getApplicationContext()).logout();
            } else {
                GlobalUtils.toast(mAct, message);
            }
        } else if (taskId == 15) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // These pre-check error numbers are shown as dialogs with the error number as dialog
            // id and the server message as text; 28574 also records a statistics event before
            // showing.
            if (28573 == errorNo) {
                WalletGlobalUtils.safeShowDialog(mAct, 28573, message);
            } else if (28574 == errorNo) {
                PayStatisticsUtil.onEvent("Transferaccounts_wallet_fillinaccount_invitefriendshow");
                WalletGlobalUtils.safeShowDialog(mAct, 28574, message);
            } else if (28575 == errorNo) {
                WalletGlobalUtils.safeShowDialog(mAct, 28575, message);
            } else if (28576 == errorNo) {  
                WalletGlobalUtils.safeShowDialog(mAct, 28576, message);
            } else {
                GlobalUtils.toast(mAct, message);
            }
        } else if (taskId == 10) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // The selected card row is dropped on any card-check failure, so a late response can't
            // open a stale payee.
            payeeCardItemSelected =null;
            if (28577 == errorNo) {
                WalletGlobalUtils.safeShowDialog(mAct, errorNo, message);
            } else if (errorNo == 28583) {
                WalletGlobalUtils.safeShowDialog(mAct, errorNo, message);
            } else {
                GlobalUtils.toast(mAct, message);
            }
        } else if (taskId == 17) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            GlobalUtils.toast(mAct, message);
        } else {
            super.handleFailure(taskId, errorNo, message);
        }
    }

    /**
     * Both branches log the tap before the double-click check, so a fast second tap is still
     * counted.
     */
    @Override
    public void onClick(View v) {
        if (v == mTrans2CardView) {
            PayStatisticsUtil.onEvent("Transferaccounts_home_transfertobankcard");
            if (!CheckUtils.isFastDoubleClick()) {
              // A disabled card entry shows the server tip when there is one, otherwise a local
              // "no service" string.
              if(isTransferToCardEnable){
                  jump2Card(null,null);
              } else if(!TextUtils.isEmpty(mInterBankOfflineTips)){
                  GlobalUtils.toast(mAct, mInterBankOfflineTips);
              } else {
                  GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfe_to_card_no_service"));
              }
            }
        } else if (v == mTrans2AccountView) {
            PayStatisticsUtil.onEvent("Transferaccounts_home_transfertobaiduwallet");
            if (!CheckUtils.isFastDoubleClick()) {
                jump2Account(null);
            }
        }
    }

    /**
     * Destroys any previous check beans before starting a new one. Offline rows only show their
     * offline message or the default string; online card rows (recv_type "1") go through a card
     * check, and all other rows through a pre-check with is_history "1".
     */
    public void onListViewItemClick(final Payee item) {
        if (mTransferCardCheckBean != null) {
            mTransferCardCheckBean.destroyBean();
        }
        if (mTransferPreCheckBean != null) {
            mTransferPreCheckBean.destroyBean();
        }
        PayStatisticsUtil.onEvent("Transferaccoun_home_historicalaccountts");
        if (TextUtils.equals("1", item.is_offline)) {
            if (!TextUtils.isEmpty(item.offline_msg)) {
                GlobalUtils.toast(mAct, item.offline_msg);
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfe_to_card_no_service"));
            }
        } else {
            if ("1".equals(item.recv_type)) {
                executeCardCheckHttp(item.recv_name, item.recv_bank_code, item.recv_card_num, item.id_tpl);
                payeeCardItemSelected = item;
            } else {
                executeTransPreCheckHttp(item.recv_card_num, item.id_tpl, "1");
            }
        }
    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    /**
     * Resets both cursors to "0", so the next history response is treated as a first page and
     * replaces the list.
     */
    @Override
    public void onModuleEvent(EventBus.Event ev) {
        mStart = "0";
        mModifyTime = "0";
        excuteFetchHistoryHttp();
    }

    /**
     * Each header is wrapped in a RelativeLayout at full width and wrap-content height before
     * being added to the list.
     */
    private void wrapHeader(View header) {
        if (header != null) {
            RelativeLayout wrap = new RelativeLayout(mAct);
            wrap.addView(header, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mListView.addHeaderView(wrap);
        }
    }
    
    /**
     * 在顶部插入title
     */
    public void insertTitleHeader(String title, boolean showTitleMargin) {
        // Builds the title header only once; later calls, whatever their title, change nothing,
        // and visibility afterwards is changed through setTitleVisible.
        if (mTitleLayout == null) {
            mTitleLayout = LayoutInflater.from(mAct).inflate(ResUtils.layout(mAct, "wallet_transfer_history_title_header"), null);
            TextView titleTv = (TextView) mTitleLayout.findViewById(ResUtils.id(mAct, "trans_tip"));
            titleTv.setText(title);
            mTitleLayout.setVisibility(showTitleMargin ? View.VISIBLE : View.GONE);
            wrapHeader(mTitleLayout);
        }
    }
    
    /** 设置ListView数据源 */
    public void setViewAdapter() {
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until insertTitleHeader has created the title header.
     */
    public void setTitleVisible(boolean showTitleMargin) {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(showTitleMargin ? View.VISIBLE : View.GONE);
        }
    }
    
    public boolean isEmpty() {
        return mData.isEmpty() ? true : false;
    }
    
    /** 返回当前绑定的History列表 */
    public List<Payee> getHistoryData() {
        return mData;
    }

    /**
     * Reads mData of the activity directly, so the row count and contents follow every change to
     * the list once notifyDataSetChanged is called.
     */
    public class HistoryAdapter extends BaseAdapter {

        private Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null instead of throwing.
            if (position < mData.size()) {
                return mData.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // New row views are inflated once and their child views stored in a ViewHolder tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mAct).inflate(ResUtils.layout(context, "wallet_transfer_list_item"), viewGroup, false);
                holder = new ViewHolder();
                holder.dividerView = convertView.findViewById(ResUtils.id(context, "divider"));
                holder.iconView = (NetImageView) convertView.findViewById(ResUtils.id(context, "icon"));
                holder.nameView = (TextView) convertView.findViewById(ResUtils.id(context, "name"));
                holder.accountView = (TextView) convertView.findViewById(ResUtils.id(context, "account"));
                holder.itemLayout = convertView.findViewById(ResUtils.id(context, "rl_trans_item"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Payee me = mData.get(position);

            if (me != null) {
                holder.nameView.setText(TransferAmountUtils.getPayeeName(context, me));
                // Card rows (recv_type "1") show bank name and masked number; account rows ("10")
                // show only the display number. The arrow is placed 20 px to the right with 20 px
                // right padding, e.g. a 24 px wide arrow gets bounds 20 to 44.
                if ("1".equals(me.recv_type)) {
                    Drawable drawable = ResUtils.getDrawable(mAct, "wallet_transfer_arrow");
                    holder.accountView.setPadding(0,0 , 20, 0);
                    drawable.setBounds(20, 0, drawable.getMinimumWidth() + 20, drawable.getMinimumHeight());
                    holder.accountView.setCompoundDrawables(null, null, drawable, null);
                    holder.accountView.setText(me.recv_bank_name + " " + me.recv_card_num_display);
                } else if ("10".equals(me.recv_type)) {
                    Drawable drawable = ResUtils.getDrawable(mAct, "wallet_transfer_arrow");
                    holder.accountView.setPadding(0,0,20,0);
                    drawable.setBounds(20, 0, drawable.getMinimumWidth() + 20, drawable.getMinimumHeight());
                    holder.accountView.setCompoundDrawables(null, null, drawable, null);
                    holder.accountView.setText(me.recv_card_num_display);
                }
                bindIcon(holder, me);
                // Offline rows are drawn at half opacity, but they stay clickable and only toast
                // their message.
                ViewHelper.setAlpha(holder.itemLayout, TextUtils.equals("1", me.is_offline) ? DISABLE_ALPHA_VALUE : ENABLE_ALPHA_VALUE);
            }

            // The last row's divider gets zero margins.
            if (position == mData.size() - 1) {
                holder.dividerView.setVisibility(View.VISIBLE);
                final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.dividerView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                holder.dividerView.setLayoutParams(lp);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * The previous remote image is released before the row is reused; a local placeholder is
         * set, then the URL is loaded over it. Card icons get 10 dp padding and a frame
         * background, while account portraits get none.
         */
        private void bindIcon(ViewHolder holder, Payee payee) {
            holder.iconView.releaseRemoteDrawable();
            if ("1".equals(payee.recv_type)) {
                holder.iconView.setImageResource(ResUtils.drawable(mAct, "wallet_base_icon_bank_default"));
                holder.iconView.setImageUrl(payee.bank_code_url);
                int padding = DisplayUtils.dip2px(mAct, 10.0f);
                holder.iconView.setPadding(padding, padding, padding, padding);
                holder.iconView.setBackgroundResource(ResUtils.drawable(mAct, "wallet_transfer_hisotry_icon_frame"));
            } else if ("10".equals(payee.recv_type)) {
                holder.iconView.setImageResource(ResUtils.drawable(mAct, "wallet_transfer_account_default_icon"));
                holder.iconView.setImageUrl(payee.portrait_sign);
                holder.iconView.setPadding(0, 0, 0, 0);
                holder.iconView.setBackgroundColor(0);
            }
        }

        class ViewHolder {
            View dividerView;
            NetImageView iconView;
            TextView nameView;
            TextView accountView;
            View itemLayout;
        }
    }
    
    /**
     * The return statistics event is sent after super.onBackPressed has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PayStatisticsUtil.onEvent("Transferaccounts_home_return");
    }
}
