/*
 * Shows the detail page for one transaction record and runs the follow-up actions it allows:
 * paying, closing the order, confirming a receipt, and looking up related orders. init reads the
 * record from the launching Intent, then initViewAndActions fills mContentLinear from top to
 * bottom: header, progress nodes, detail rows, action buttons, link buttons and the service
 * footer. Network calls go through PersonalBeanFactory beans that report back to handleResponse or
 * handleFailure, keyed by the same numeric id that created them. Successful pay or close calls set
 * mNeedFinish, and onResume then finishes the activity once it returns to the foreground.
 */
package com.baidu.wallet.personal.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ResultPageStateListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.baidu.wallet.base.widget.listview.BaseListAdapter;
import com.baidu.wallet.base.widget.listview.ViewMappingUtil;
import com.baidu.wallet.base.widget.listview.bind;
import com.baidu.wallet.base.widget.listview.internal.BindLayout;
import com.sylara.umoney.libsdk.walletsdk.base.BaseActionBarActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.ui.WalletMobileResultActivity;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;
import com.baidu.wallet.personal.datamodel.TransRelateOrderResponse;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;
import com.baidu.wallet.personal.ui.widget.BDProcessNodeView;
import com.baidu.wallet.utils.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CloseTransAccountBean;
import unnamed.CloseTransBean;
import unnamed.RelateOrderQueryBean;
import unnamed.TransferRecvBean;
import unnamed.TransferResultHelper;
import unnamed.OrderStatusColorHelper;

/**
 * One record, held in mTransDataBean, drives the whole page; after a successful close the page is
 * rebuilt from that same record once its state has been changed in place.
 */
public class MyTransCenterDetailActivity extends BaseActionBarActivity {

    /**
     * Tag handed to PersonalBeanFactory when creating the close beans, so they are grouped under
     * this activity.
     */
    private static final String BEAN_TAG = "MyTransCenterDetailActivity";
    /**
     * Dialog ids passed to safeShowDialog and matched again in onPrepareDialog; they must not
     * collide with ids handled by super.onPrepareDialog.
     */
    private final int DIALOG_CLOSE_TRANS = 20;
    private final int DIALOG_OFF_LINE = 21;
    @bind("content_linear")
    LinearLayout mContentLinear;
    /**
     * The record being shown; it is null only when initBean rejected the Intent extra, and in that
     * case no view code runs.
     */
    TransOrderListResponse.TransDataBean mTransDataBean;
    /**
     * Receive request built by gotoReceiveMoney; the same object is placed in BeanRequestCache,
     * and handleResponse later marks it with isGatheringSuccess.
     */
    TransfRecvRequest mRequest;
    private LayoutInflater mInflater;
    /**
     * Set by the pay, result-page and close callbacks; it is read only in onResume, so finishing
     * waits until the activity is resumed again.
     */
    private boolean mNeedFinish;

    @Override
    protected int onBindLayoutId() {
        return ResUtils.layout(getActivity(), "wallet_personal_trans_detail_content");
    }

    @Override
    protected void init(View container) {
        // Fills the @bind fields such as mContentLinear; every add* method depends on this having
        // run first.
        ViewMappingUtil.mapView(this, container);
        mInflater = LayoutInflater.from(getActivity());
        initBean();
        // initBean may already have called finish; returning here keeps the view builders from
        // dereferencing a null record.
        if (mTransDataBean == null) {
            return;
        }
        initTitleBar();
        initViewAndActions();
    }

    private void initViewAndActions() {
        // The call order sets the top-to-bottom order of children in mContentLinear, because every
        // builder appends. handleResponse replays this same sequence after removeAllViews.
        addHeaderView();
        addNodeFlowView();
        addItemListView();
        addBottomButtonsView();
        addLinkButtons();
        addBottomKefuView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returns from the pay flow or the result page: by the time they set mNeedFinish
        // this activity is paused, so it finishes when it comes back to the foreground.
        if (mNeedFinish) {
            finish();
        }
    }

    private void addNodeFlowView() {
        // The progress block is added only when the record carries progress nodes; the arrow and
        // message appear only if progress.desc is non-empty.
        if (mTransDataBean.progress != null) {
            // Inflating with attachToRoot true returns mContentLinear itself, so the findViewById
            // calls below search the whole content container.
            View processView = mInflater.inflate(ResUtils.layout(MyTransCenterDetailActivity.this, "wallet_personal_trans_nodes_view"), mContentLinear, true);
            BDProcessNodeView proccessNode = (BDProcessNodeView) processView.findViewById(ResUtils.id(MyTransCenterDetailActivity.this, "proccess_node"));
            proccessNode.setNode(mTransDataBean.progress);
            View arrowView = processView.findViewById(ResUtils.id(this, "wallet_personal_refund_arrowrectangle"));
            TextView textView = (TextView) processView.findViewById(ResUtils.id(this, "wallet_personal_refund_result_msg"));
            if (!isStrEmpty(mTransDataBean.progress.desc)) {
                textView.setText(mTransDataBean.progress.desc);
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }
    }

    private void initBean() {
        // If the extra is missing or of the wrong type the activity calls finish, and init stops.
        Serializable serializable = getIntent().getSerializableExtra("extra_trans_record");
        // The key must match the one written by getStartIntent.
        if (serializable != null && serializable instanceof TransOrderListResponse.TransDataBean) {
            mTransDataBean = (TransOrderListResponse.TransDataBean) serializable;
            PayStatisticsUtil.onEventWithValue("transDetailOrderType", String.valueOf(mTransDataBean.order_type));
        } else {
            this.finish();
        }
    }

    private void initTitleBar() {
        initActionBar("bd_wallet_trans_detail");
    }

    private void addHeaderView() {
        View headerView = mInflater.inflate(ResUtils.layout(this, "wallet_personal_trans_detail_header"), mContentLinear, true);
        TextView tipText = (TextView) headerView.findViewById(ResUtils.id(this, "bd_wallet_result_tip"));
        tipText.setText(mTransDataBean.goods_desc);

        //状态
        TextView stateText = (TextView) headerView.findViewById(ResUtils.id(this, "bd_wallet_result"));
        stateText.setText(mTransDataBean.state_name);

        OrderStatusColorHelper colorHelper = new OrderStatusColorHelper(getActivity());
        stateText.setTextColor(colorHelper.getStateColor(mTransDataBean.order_type, mTransDataBean.state));

        //价格
        TextView priceText = (TextView) headerView.findViewById(ResUtils.id(this, "bd_wallet_price"));
        String prefix = "";
        // The behav code picks the sign shown before the amount: 1 gives "-", 2 gives "+", and 0
        // or any other value gives none. For example, behav 1 with goods_amount "12.00" displays
        // "-12.00".
        if (mTransDataBean.behav == 0) {
            prefix = "";
        } else if (mTransDataBean.behav == 1) {
            prefix = "-";
        } else if (mTransDataBean.behav == 2) {
            prefix = "+";
        }
        priceText.setText(prefix + mTransDataBean.goods_amount);

        //省钱内容
        TextView saveText = (TextView) headerView.findViewById(ResUtils.id(this, "bd_wallet_save"));

        // The savings line is shown only for order_type 3 with a positive fee_amount, or for
        // order_type 2 with a positive save_amount. Every other case hides it. The amount string
        // is parsed with BigDecimal, so a non-numeric value throws here.
        if (mTransDataBean.order_type == 3) {
            //转账交易
            if (!TextUtils.isEmpty(mTransDataBean.fee_amount) &&
                    new BigDecimal(mTransDataBean.fee_amount).compareTo(BigDecimal.ZERO) > 0) {
                //转账
                saveText.setText(String.format(
                        ResUtils.getString(mAct, "bd_wallet_save_yuan_trans"),
                        mTransDataBean.fee_amount));
            } else {
                saveText.setVisibility(View.GONE);
            }
        } else if (mTransDataBean.order_type == 2) {
            //付款交易
            if (!TextUtils.isEmpty(mTransDataBean.save_amount) &&
                    new BigDecimal(mTransDataBean.save_amount).compareTo(BigDecimal.ZERO) > 0) {
                saveText.setText(String.format(ResUtils.getString(mAct, "bd_wallet_save_yuan"),
                        mTransDataBean.save_amount));
            } else {
                saveText.setVisibility(View.GONE);
            }
        } else {
            saveText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // onPrepareDialog runs each time a dialog is shown, so the message and listeners always
        // use the current mTransDataBean.
        if (id == DIALOG_CLOSE_TRANS) {
            PromptDialog promptDialog = ((PromptDialog) dialog);
            promptDialog.setMessage(ResUtils.getString(mAct, "bd_wallet_confirm_colose_trans"));
            promptDialog.setPositiveBtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_CLOSE_TRANS);
                    // Transfer orders of subtype 2 close through the account bean (id 3); every
                    // other order uses the plain close bean (id 2). Both results come back to
                    // handleResponse.
                    if (mTransDataBean.order_type == 3
                            && mTransDataBean.order_subtype == 2) {
                        closeTransAccount();
                    } else {
                        closeTrans();
                    }
                }
            });
        } else if (id == DIALOG_OFF_LINE) {
            PromptDialog promptDialog = ((PromptDialog) dialog);
            promptDialog.setMessage(mTransDataBean.off_msg);
            promptDialog.hideNegativeButton();
            promptDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_OFF_LINE);
                }
            });
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    private void closeTrans() {
        showLoadingDialog();
        // Id 2 selects the close bean; handleResponse and handleFailure recognise its result by
        // the same number.
        CloseTransBean bean = (CloseTransBean) PersonalBeanFactory.getInstance().getBean(mAct,
                2, BEAN_TAG);
        bean.setParams(mTransDataBean.order_no, AccountManager.getInstance(mAct)
                .getBfbToken());
        bean.setResponseCallback(this);
        bean.execBean();
    }

    private void closeTransAccount() {
        showLoadingDialog();
        CloseTransAccountBean bean = (CloseTransAccountBean) PersonalBeanFactory.getInstance().getBean(mAct,
                3, BEAN_TAG);
        bean.setParams(mTransDataBean.order_no, AccountManager.getInstance(mAct)
                .getBfbToken());
        bean.setResponseCallback(this);
        bean.execBean();
    }

    private void addBottomButtonsView() {
        // Inflated with no parent so the row can be left out. It is added to mContentLinear only
        // in the two branches below, yet the click listeners are still set on the detached
        // buttons.
        final View buttonView = mInflater.inflate(ResUtils.layout(mAct, "wallet_personal_trans_detail_bottombtns"), null);

        Button confrimButton = (Button) buttonView.findViewById((ResUtils.id(mAct, "bd_wallet_pay")));
        Button colseButton = (Button) buttonView.findViewById(ResUtils.id(this, "bd_wallet_close_trans"));
        // A transfer (type 3) of subtype 3 in state 9 gets the single "confirm receipt" button.
        // The same three values make confirmPay route to gotoReceiveMoney.
        boolean fromTransferGetMoney = (mTransDataBean.order_type == 3
                && mTransDataBean.state == 9 && mTransDataBean.order_subtype == 3);

        if (fromTransferGetMoney) {
            confrimButton.setText(ResUtils.getString(mAct, "wallet_transfer_sure_receive"));
            colseButton.setVisibility(View.GONE);
            mContentLinear.addView(buttonView);
        } else {
            // Otherwise the row appears only for a pending order (state 1) with a pay_url. Since
            // state is already 1 inside this branch, the close button ends up shown exactly when
            // order_type is 3.
            if (mTransDataBean.state == 1
                    && !isStrEmpty(mTransDataBean.pay_url)) {
                //待付款
                confrimButton.setText(ResUtils.getString(mAct, "bd_wallet_confirm_pay"));
                if (mTransDataBean.order_type == 3 &&
                        mTransDataBean.state == 1) {
                    colseButton.setVisibility(View.VISIBLE);
                } else {
                    colseButton.setVisibility(View.GONE);
                }
                mContentLinear.addView(buttonView);
            }
        }

        confrimButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A transfer carrying an off_msg shows that message in the DIALOG_OFF_LINE dialog
                // and does not start payment.
                if (!TextUtils.isEmpty(mTransDataBean.off_msg) &&
                        mTransDataBean.order_type == 3) {//转账
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_OFF_LINE, "");
                } else {
                    confirmPay();
                    PayStatisticsUtil.onEventWithValue(
                            "transRecordConfirmPay",
                            "confirmPay");
                }
            }
        });
        colseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_CLOSE_TRANS, "");
            }
        });
    }

    //确认支付
    private void confirmPay() {
        Map<String, String> payFrom = new HashMap<String, String>();
        // Chooses the pay_from tag sent with the payment from order_type and order_subtype.
        // Combinations that match no branch send an empty map.
        if (mTransDataBean.order_type == 2 && mTransDataBean.order_subtype == 1) {
            // 手机充值待支付
            payFrom.put("pay_from", "pay_from_huafei");
        } else if (mTransDataBean.order_type == 2 && mTransDataBean.order_subtype == 2) {
            // 交通罚款待支付
            payFrom.put("pay_from", "pay_from_traffic");
        } else if (mTransDataBean.order_type == 3) {
            if (mTransDataBean.order_subtype == 1
                    || mTransDataBean.order_subtype == 2) {
                // For transfer subtypes 1 and 2, a TransferRequest with the transfer type is
                // cached under "request_id_transfer" before paying, so the pay flow can read it
                // from BeanRequestCache.
                TransferRequest transferRequest = new TransferRequest();
                transferRequest.mTransferType = mTransDataBean.order_subtype;
                BeanRequestCache.getInstance().addBeanRequestToCache(
                        "request_id_transfer",
                        transferRequest);
                payFrom.put("pay_from", "pay_from_zhuanzhang");
            } else if (mTransDataBean.order_subtype == 3
                    && mTransDataBean.state == 9) {
                // 确认收款
                gotoReceiveMoney();
                // The receive path sends no payment, so it returns before the pay_url check.
                return;
            }
        }

        // Without a pay_url nothing is started, even when a pay_from tag was chosen above.
        if (!isStrEmpty(mTransDataBean.pay_url)) {
            BaiduPay.getInstance().doPay(
                    mAct,
                    mTransDataBean.pay_url,
                    new PayCallBack() {
                        @Override
                        public void onPayResult(int resultCode, String resultDesc) {
                            LogUtil.d("rsult=" + resultCode
                                    + "#desc=" + resultDesc);
                            // resultCode 0 counts as success, 1 as still processing, and any other
                            // code as a cancel that leaves the page open.
                            if (resultCode == 0) {
                                // 支付成功
                                if (mTransDataBean != null && mTransDataBean.order_type == 2
                                        && mTransDataBean.order_subtype == 1
                                        && !TextUtils.isEmpty(mTransDataBean.order_no)
                                        && mTransDataBean.isGotoResultActivity()) {

                                    WalletMobileResultActivity.gotoBusniessResultPage(
                                            getActivity(),
                                            mTransDataBean.order_subtype == 1,
                                            mTransDataBean.order_no,
                                            mTransDataBean.pay_desc,
                                            false, new ResultPageStateListener() {
                                                @Override
                                                public void onConfirm() {
                                                    returnSuccessResult();
                                                    mNeedFinish = true;
                                                }
                                            });

                                } else {
                                    returnSuccessResult();
                                    mNeedFinish = true;
                                }

                            } else if (resultCode == 1) {
                                // 支付处理中
                                if (mTransDataBean.order_type == 2
                                        && !TextUtils.isEmpty(mTransDataBean.order_no)
                                        && mTransDataBean.isGotoResultActivity()) {

                                    WalletMobileResultActivity.gotoBusniessResultPage(
                                            getActivity(),
                                            mTransDataBean.order_subtype == 1,
                                            mTransDataBean.order_no,
                                            mTransDataBean.pay_desc,
                                            true,
                                            new ResultPageStateListener() {
                                                @Override
                                                public void onConfirm() {
                                                    GlobalUtils.toast(
                                                            mAct,
                                                            ResUtils.getString(
                                                                    mAct, "ebpay_paying_2"));
                                                    mNeedFinish = true;
                                                }
                                            });

                                } else {
                                    GlobalUtils.toast(mAct, ResUtils
                                            .getString(mAct, "ebpay_paying_2"));
                                    mNeedFinish = true;
                                }

                            } else {
                                // 取消支付
                                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_cancel_pay"));
                            }
                        }

                        @Override
                        public boolean isHideLoadingDialog() {
                            // Returning true asks the pay SDK to hide its loading dialog.
                            return true;
                        }
                    }, payFrom);
        }
    }

    // 确认收款
    private void gotoReceiveMoney() {
        mRequest = new TransfRecvRequest();

        // Drops the first character when the amount contains a sign, so "+50.00" becomes "50.00".
        // If there is no sign, recvAmount is not set.
        if (mTransDataBean.goods_amount.contains("+")
                || mTransDataBean.goods_amount.contains("-")) {
            mRequest.recvAmount = mTransDataBean.goods_amount.substring(1);
        }
        mRequest.idt = mTransDataBean.order_no;
        mRequest.recv_card_num = mTransDataBean.recv_card_num;
        // received_flag "0" caches the request with the phone and hands control to the interactive
        // receive flow. "1" sends the receive bean directly with a fixed sms_code. Any other value
        // does nothing.
        if ("0".equals(mTransDataBean.received_flag)) {
            mRequest.phone = mTransDataBean.recv_mobile;
            BeanRequestCache.getInstance().addBeanRequestToCache("request_id_tranfer_recv",
                    mRequest);

            TransferResultHelper.getInstance().startReceiveFlow(mAct, null);
        } else if ("1".equals(mTransDataBean.received_flag)) {
            showLoadingDialog();
            mRequest.sms_code = "000000";
            BeanRequestCache.getInstance()
                    .addBeanRequestToCache("request_id_tranfer_recv", mRequest);
            // Id 9 selects the receive bean; handleResponse answers it by calling
            // gotoReceiveResult.
            TransferRecvBean bean = (TransferRecvBean) PersonalBeanFactory
                    .getInstance().getBean(mAct,
                            9,
                            getClass().getSimpleName());
            bean.setResponseCallback(this);
            bean.execBean();
        }

    }


    private void returnSuccessResult() {
        Intent intent = new Intent();
        // Reports RESULT_OK so the caller can tell that the payment or close succeeded.
        setResult(RESULT_OK, intent);
    }

    private void addLinkButtons() {
        // A button row is added only when there is at least one link. The first button opens
        // link_button[0].url and the second opens link_button[1].url; any further entries are
        // ignored.
        if (mTransDataBean.link_button != null && mTransDataBean.link_button.length != 0) {
            final View buttonView = mInflater.inflate(ResUtils.layout(getActivity(), "wallet_personal_trans_detail_bottombtns"), null);
            mContentLinear.addView(buttonView);
            Button button1 = (Button) buttonView.findViewById((ResUtils.id(mAct, "bd_wallet_pay")));
            button1.setText(mTransDataBean.link_button[0].name);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEventWithValue("myTradeFengchaoButtonClick", "0");
                    BaiduWalletDelegate.getInstance().openH5Module(getActivity(), mTransDataBean.link_button[0].url, true);
                }
            });
            Button button2 = (Button) buttonView.findViewById(ResUtils.id(this, "bd_wallet_close_trans"));
            if (mTransDataBean.link_button.length >= 2) {
                button2.setText(mTransDataBean.link_button[1].name);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayStatisticsUtil.onEventWithValue("myTradeFengchaoButtonClick", "1");
                        BaiduWalletDelegate.getInstance().openH5Module(getActivity(), mTransDataBean.link_button[1].url, true);
                    }
                });
            } else {
                // With a single link, the second button is hidden and the first stands alone in
                // the row.
                button2.setVisibility(View.GONE);
            }
        }
    }

    private void addBottomKefuView() {
        // A zero-height child with weight 1 takes whatever height mContentLinear has left, which
        // pushes the service row after it toward the container's end.
        View blackView = new View(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 0);
        lp.weight = 1;
        mContentLinear.addView(blackView, lp);
        final View bottomKefuView = mInflater.inflate(ResUtils.layout(getActivity(), "wallet_personal_trans_detail_kefu"), null, false);
        TextView kefuText = (TextView) bottomKefuView.findViewById(ResUtils.id(mAct, "bd_wallet_kefu"));
        final String service_title = mTransDataBean.service_title;
        final String serviceUrl = mTransDataBean.service_url;
        // The service row is added only when both title and URL are present and the URL matches
        // StringUtil.AcceptUrlPat; otherwise only the spacer is added.
        if (!TextUtils.isEmpty(service_title) && !TextUtils.isEmpty(serviceUrl)
                && StringUtil.AcceptUrlPat.matcher(serviceUrl).matches()) {
            kefuText.setText(service_title);
            kefuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent("triggerUploadKefuData");
                    // The application context is passed here, while the other H5 links in this
                    // class use the activity.
                    BaiduWalletDelegate.getInstance().openH5Module(getApplicationContext(), serviceUrl, false);
                }
            });
            mContentLinear.addView(bottomKefuView);
        }
    }

    // Text between a pair of '#' is shown in the given color
    private  SpannableStringBuilder getStringWithColor(String src,int color) {
        // Walks src one '#' pair at a time, copying plain text and coloring the text between each
        // pair. For example, "a#bc#d" appends "a", colors "bc" (span length 4-1-1 = 2), then
        // appends "d". A '#' with no closing partner is dropped and the rest is appended
        // uncolored. Null or empty src returns null.
        if(!TextUtils.isEmpty(src)) {
            SpannableStringBuilder span = new SpannableStringBuilder();
            int i=0;
            while(i<src.length()) {
                int index = src.indexOf('#',i);
                if(index==-1) {
                    span.append(src.substring(i));
                    break;
                }
                span.append(src.substring(i,index));
                int indexEnd = src.indexOf('#',index+1);
                if(indexEnd==-1) {
                    span.append(src.substring(index+1));
                    break;
                }
                SpannableString ss = new SpannableString(src.substring(index+1,indexEnd));
                // The end offset is the length of the colored substring, so the span covers
                // exactly the text between the two '#' characters.
                ss.setSpan(new ForegroundColorSpan(color),0,indexEnd - index-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                span.append(ss);
                i = indexEnd+1;
            }
            return span;
        }
        return null;
    }

    private void addItemListView() {
        // Each scene_info entry becomes one row whose description can color '#'-delimited parts.
        if (mTransDataBean.scene_info != null && mTransDataBean.scene_info.length > 0) {
            for (TransOrderListResponse.SceneInfoBean sceleInfo : mTransDataBean.scene_info) {
                ListItemView view = ListItemView.create(getActivity());
                view.setTitleAndDesc(sceleInfo.title,
                        getStringWithColor(sceleInfo.desc, ResUtils.getColor(getActivity(), "wallet_base_font_text6Color")));
                mContentLinear.addView(view);
            }
        }

        // The goods row needs both goods_url and sp_title; tapping it opens goods_url in the H5
        // module.
        if (mTransDataBean.goods_details != null && !isStrEmpty(mTransDataBean.goods_details.goods_url) && !isStrEmpty(mTransDataBean.goods_details.sp_title)) {
            ListItemView view = ListItemView.create(getActivity());
            view.setIconAndArrow(getActivity(), mTransDataBean.goods_details.sp_icon, ResUtils.getDrawable(getActivity(), "wallet_personal_trans_detail_right_bow"));
            view.setTitleAndDesc(mTransDataBean.goods_details.sp_title, mTransDataBean.goods_details.query_goods_url_desc);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent("myTradeOrderDetailEntranceClick");
                    BaiduWalletDelegate.getInstance().openH5Module(getActivity(), mTransDataBean.goods_details.goods_url, true);
                }
            });
            mContentLinear.addView(view);
            addListDivider();
        }
        // The fixed rows (merchant name, payment method, time, transaction number) are each added
        // only when their field is non-empty, in this order.
        if (!isStrEmpty(mTransDataBean.sp_name)) {
            ListItemView view = ListItemView.create(getActivity());
            view.setTitleAndDesc("商户名称", mTransDataBean.sp_name);
            mContentLinear.addView(view);
            addListDivider();
        }
        if (!isStrEmpty(mTransDataBean.pay_info)) {
            ListItemView view = ListItemView.create(getActivity());
            view.setTitleAndDesc("支付方式", mTransDataBean.pay_info);
            mContentLinear.addView(view);
            addListDivider();
        }
        if (!isStrEmpty(mTransDataBean.create_time)) {
            ListItemView view = ListItemView.create(getActivity());
            view.setTitleAndDesc("交易时间", mTransDataBean.create_time);
            mContentLinear.addView(view);
            addListDivider();
        }
        if (!isStrEmpty(mTransDataBean.trans_di)) {
            ListItemView view = ListItemView.create(getActivity());
            view.setTitleAndDesc("交易单号", mTransDataBean.trans_di);
            mContentLinear.addView(view);
            addListDivider();
        }
        // Related-order and expandable rows follow the fixed rows, so they always come after them
        // in the layout.
        addRelateView();
        setPeekMore();
    }

    private void addRelateView() {
        // Tapping the row sends a related-order query built from relate_order.query_str; its
        // result reaches showRelateListDialog through handleResponse.
        if (mTransDataBean.relate_order != null) {
            final ListItemView view = ListItemView.create(getActivity());
            view.setTitleAndDesc(mTransDataBean.relate_order.title, mTransDataBean.relate_order.query_desc);
            view.setIconAndArrow(getActivity(), null, ResUtils.getDrawable(getActivity(), "wallet_personal_trans_detail_right_bow"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayStatisticsUtil.onEvent("myTradeRelatedOrderListClick");
                    queryRelate(mTransDataBean.relate_order.query_str);
                }
            });
            mContentLinear.addView(view, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    private void queryRelate(String query_str) {
        showLoadingDialog();
        // Id 528 is the action number that handleResponse checks for the related-order result.
        RelateOrderQueryBean bean = (RelateOrderQueryBean) PersonalBeanFactory.getInstance().getBean(getActivity(),
                528, getClass().getSimpleName());
        bean.setQueryStr(query_str);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    private void addListDivider() {
    }

    private void setPeekMore() {
        // All three rows are created up front so the click listener can reveal the two hidden
        // ones.
        final ListItemView moreView = ListItemView.create(getActivity());
        final ListItemView typeView = ListItemView.create(getActivity());
        final ListItemView orderView = ListItemView.create(getActivity());

        // The collapsed "more" row is used only when both type name and order number exist. If
        // just one is present, that row is added already visible and no "more" row appears.
        if (!isStrEmpty(mTransDataBean.trans_type_name) && !isStrEmpty(mTransDataBean.order_no)) {
            moreView.setTitleAndDesc("更多交易详情", "查看");
            moreView.setIconAndArrow(getActivity(), null, ResUtils.getDrawable(getActivity(), "wallet_personal_trans_arrow_down_more_info"));
            typeView.setVisibility(View.GONE);
            orderView.setVisibility(View.GONE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding shows the type and order rows and removes the "more" row for good;
                    // nothing collapses them again.
                    typeView.setVisibility(View.VISIBLE);
                    orderView.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.GONE);
                }
            });
            mContentLinear.addView(moreView);
            addListDivider();
        }

        if (!isStrEmpty(mTransDataBean.trans_type_name)) {
            typeView.setTitleAndDesc("交易类型", mTransDataBean.trans_type_name);
            mContentLinear.addView(typeView);
            addListDivider();
        }
        if (!isStrEmpty(mTransDataBean.order_no)) {
            orderView.setTitleAndDesc("商户单号", mTransDataBean.order_no);
            mContentLinear.addView(orderView);
            addListDivider();
        }
    }

    @Override
    public void handleResponse(int action, Object originData, String jsonString) {
        // Action ids here are the same numbers passed to PersonalBeanFactory.getBean: 528 for the
        // relate query, 2 and 3 for close, and 9 for receive.
        if (action == 528) {
            closeLoadingDialog();
            TransRelateOrderResponse source = (TransRelateOrderResponse) originData;
            showRelateListDialog(source);
        } else if (action == 2 || action == 3) {
            closeLoadingDialog();
            returnSuccessResult();
            mNeedFinish = true;
            // The record is switched to the canceled state in place and the page is rebuilt. With
            // state no longer 1, addBottomButtonsView skips the pay/close row.
            mTransDataBean.state = 5;
            mTransDataBean.state_name = ResUtils.getString(mAct, "bd_wallet_trans_cancel");
            mContentLinear.removeAllViews();
            initViewAndActions();
        } else if (action == 9) {
            closeLoadingDialog();
            // mRequest is the instance cached under "request_id_tranfer_recv", so the success flag
            // is set on the cached request before the result page opens.
            mRequest.isGatheringSuccess = true;
            TransferResultHelper.getInstance().gotoReceiveResult(mAct,
                    null);
        }

    }

    @Override
    public void handleFailure(int action, int errCode, String errMsg) {
        super.handleFailure(action, errCode, errMsg);
        closeLoadingDialog();
        String msg = errMsg;
        // Empty error messages from the close actions fall back to a fixed failure string. For
        // other actions, errMsg is shown as given.
        if (TextUtils.isEmpty(errMsg) && (action == 2 || action == 3)) {
            msg = ResUtils.getString(mAct, "bd_wallet_close_trans_fail");
        }
        GlobalUtils.toast(mAct, msg);
    }

    private void showRelateListDialog(TransRelateOrderResponse response) {
        if (response != null) {
            if (response.trans_info != null && response.trans_info.length != 0) {
                // For order_type 8, only a single related record opens its detail page directly;
                // two or more do nothing. Every other type shows the list dialog.
                if (mTransDataBean.order_type == 8) {
                    if (response.trans_info.length == 1) {
                        startActivity(getStartIntent(getActivity(), response.trans_info[0]));
                    }
                } else {
                    final Dialog dialog = new Dialog(getActivity(), ResUtils.style(getActivity(), "EbpayPromptDialog"));
                    dialog.setContentView(ResUtils.layout(getActivity(), "wallet_personal_order_list_dialog"));
                    ListView listView = (ListView) dialog.findViewById(ResUtils.id(getActivity(), "listview"));
                    TextView title = (TextView) dialog.findViewById(ResUtils.id(getActivity(), "tv_title"));
                    title.setText(String.format("当前有%s笔关联交易", response.trans_info.length));
                    RelateOrderAdapter orderAdapter = new RelateOrderAdapter(getActivity());
                    listView.setAdapter(orderAdapter);
                    // For seven or more entries, one item view is measured and the list is capped
                    // at 6.5 item heights. For example, a 100px item gives a 650px list, showing
                    // six full rows and half of a seventh.
                    if (response.trans_info.length >= 7) {
                        View view = LayoutInflater.from(getActivity()).inflate(ResUtils.layout(getActivity(), "wallet_personal_detail_dialog_item"), new FrameLayout(getActivity()), true);
                        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        LogUtil.d("showRelateListDialog", "item height:" + view.getMeasuredHeight());
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
                        layoutParams.height = (int) (view.getMeasuredHeight() * 6.5f);
                        LogUtil.d("showRelateListDialog", "listview height:" + layoutParams.height);
                    }
                    orderAdapter.initList(new ArrayList<>(Arrays.asList(response.trans_info)));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Each entry is a TransDataBean, so a new detail page is started for
                            // it, and the dialog is dismissed.
                            TransOrderListResponse.TransDataBean bean = (TransOrderListResponse.TransDataBean) parent.getAdapter().getItem(position);
                            MyTransCenterDetailActivity.this.startActivity(getStartIntent(getActivity(), bean));
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    Window dialogWindow = dialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // The dialog spans the display width and is offset vertically by half of the
                    // display height left after lp.height.
                    lp.width = DisplayUtils.getDisplayWidth(getActivity());
                    lp.y = (DisplayUtils.getDisplayHeight(getActivity()) - lp.height) / 2;
                    dialogWindow.setAttributes(lp);
                    dialogWindow.setWindowAnimations(ResUtils.style(getActivity(), "DialogWindowAnim"));
                    dialog.show();
                }
            } else {
                //如果查无此笔交易则直接提示此笔交易已删除
                if (mTransDataBean.order_type == 8) {
                    GlobalUtils.toast(mAct, "原始交易已删除");
                } else {
                    GlobalUtils.toast(mAct, "退款交易已删除");
                }
            }
        }
    }

    /**
     * Pairs with initBean: the record travels as the Serializable extra "extra_trans_record".
     */
    public static Intent getStartIntent(Context context, TransOrderListResponse.TransDataBean bean) {
        Intent intent = new Intent(context, MyTransCenterDetailActivity.class);
        intent.putExtra("extra_trans_record", bean);
        return intent;
    }

    /**
     * A single title/description row. Both images start hidden and appear only through
     * setIconAndArrow.
     */
    static class ListItemView extends FrameLayout {

        public static ListItemView create(Context context) {
            return new ListItemView(context);
        }

        public ListItemView(Context context) {
            super(context);
            initView(context);
        }

        @bind("tv_name")
        TextView nameText;
        @bind("tv_des")
        TextView descText;
        @bind("img_left")
        NetImageView imgLeft;
        @bind("img_right")
        ImageView imgRight;

        private void initView(Context context) {
            // Inflates into this frame and then maps the @bind fields, so both steps must run
            // before any setter is used.
            LayoutInflater.from(getContext()).inflate(ResUtils.layout(context, "wallet_personal_trans_detail_listitem"), this, true);
            ViewMappingUtil.mapView(this, this);
            imgRight.setVisibility(GONE);
            imgLeft.setVisibility(GONE);
        }

        public void setTitleAndDesc(CharSequence title, CharSequence desc) {
            nameText.setText(title);
            descText.setText(desc);
        }

        public void setIconAndArrow(Context context, String iconUri, Drawable arrowDrawable) {
            // A default logo is set first, then replaced by the loaded URL when iconUri is given.
            // With no URI, the left image is hidden instead.
            imgLeft.setImageDrawable(ResUtils.getDrawable(context, "wallet_base_authorize_wallet_logo"));
            if (TextUtils.isEmpty(iconUri)) {
                imgLeft.setVisibility(GONE);
            } else {
                imgLeft.setVisibility(VISIBLE);
                imgLeft.setImageUrl(iconUri);
            }
            // A null arrow hides the right image, so the same row type works with or without a
            // trailing arrow.
            if (arrowDrawable == null) {
                imgRight.setVisibility(GONE);
            } else {
                imgRight.setVisibility(VISIBLE);
                imgRight.setImageDrawable(arrowDrawable);
            }
        }

    }

    /**
     * Binds each related-order entry's goods name and state name into the
     * wallet_personal_detail_dialog_item layout.
     */
    @BindLayout("wallet_personal_detail_dialog_item")
    static class RelateOrderViewHolder extends BaseListAdapter.BaseViewHolder {

        @bind("tv_name")
        TextView nameText;
        @bind("tv_state")
        TextView stateText;

        @Override
        public void setView(Object bean, int position, Context context, BaseListAdapter adapter) {
            bindItem((TransOrderListResponse.TransDataBean) bean, position, context, adapter);
        }

        public void bindItem(TransOrderListResponse.TransDataBean bean, int position,
                             Context context, BaseListAdapter<TransOrderListResponse.TransDataBean> adapter) {
            nameText.setText(bean.goods_name);
            stateText.setText(bean.state_name);

        }
    }

    /**
     * Registers RelateOrderViewHolder as its only holder type; showRelateListDialog fills it
     * through initList.
     */
    static class RelateOrderAdapter extends BaseListAdapter<TransOrderListResponse.TransDataBean> {

        public RelateOrderAdapter(Context pContext) {
            super(pContext);
        }

        @Override
        public void onBindViewHolder(List<Class<?>> holders) {
            holders.add(RelateOrderViewHolder.class);
        }


    }

}
