/*
 * Shows the user's transfer history payees and own bank cards in one sectioned list, loads further
 * history pages on demand, and hands the chosen payee back to the caller as the activity result.
 * Each response from bean 5 adds rows to the history list or the own-card list, and updateListView
 * rebuilds the flat alltems list that HistoryAdapter renders by row type. The request cursors
 * mStart, mModifyTime and mIsQueryBindCard are updated from each response and sent with the next
 * request. The empty and retry views live in a ListView header, so onCreate must create the
 * headers before any response arrives. Failures show a retry view when nothing is listed yet,
 * otherwise a toast.
 */
package com.baidu.wallet.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.WalletBaseEmptyView;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.TransferHistoryBean;
import unnamed.TransferAmountUtils;

/**
 * 转账历史记录及我的银行卡列表，选中后将收款人返回给调用方。
 */
public class TransferHistoryActivity extends TransferBaseActivity {

    private static final String PAGE_TAG = "TransferHistoryActivity";

    private ListView mHistoryLv;

    private HistoryAdapter mAdapter;

    /**
     * Read from the "intent_history_type" intent extra, defaulting to 0, and sent unchanged with
     * every history request.
     */
    private int mType = 0;

    /**
     * Paging cursor sent with each request; "0" marks the first page and is replaced by each
     * non-empty "start" in a response.
     */
    private String mStart = "0";
    /**
     * Set only from the response to the first page (while mStart is still "0") and then sent with
     * every later page request.
     */
    private String mModifyTime = "0";
    /**
     * "1" asks the server for the user's own cards too; handleResponse switches it to "0" after
     * the first successful response, so later pages request history only.
     */
    private String mIsQueryBindCard = "1";

    /**
     * Created by insertEmptyHeader, so initHeader must run before setEmpty, setRedo or
     * updateListView touch it.
     */
    private WalletBaseEmptyView mEmptyLayout;
    private View mPartEmptyLayout;
    private TextView mPartEmptyText;

    /**
     * Chooses between the compact empty row (true) and the full empty view (false) in setEmpty and
     * setRedo; nothing here changes it from false.
     */
    private boolean mEmptyShortStyle = false;

    /**
     * Flat list the adapter renders: an optional history section (header, payees, optional
     * load-more row) followed by an optional own-card section (header, cards).
     */
    private List<HistoryItem> alltems = new ArrayList<HistoryItem>();
    /**
     * Accumulates history payees across pages; entries are never removed, so each page is appended
     * after the earlier ones.
     */
    private List<HistoryItem> tansItems = new ArrayList<HistoryItem>();
    private List<HistoryItem> myBakItems = new ArrayList<HistoryItem>();
    /**
     * Cleared when a response reports is_last_page "1", which drops the load-more row on the next
     * rebuild.
     */
    boolean isMoreDataToLoad = true;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(ResUtils.layout(mAct, "wallet_transfer_history_activity_layout"));
        initActionBar("wallet_transfer_select_hisotry_bank");

        // The history type is fixed for the life of the activity; pages fetched later reuse it.
        mType = mAct.getIntent().getIntExtra("intent_history_type", 0);

        mHistoryLv = (ListView) findViewById(ResUtils.id(mAct, "container"));
        mAdapter = new HistoryAdapter(mAct);

        // Order matters: headers are added before setViewAdapter attaches the adapter (older
        // ListView versions reject headers added later), and mEmptyLayout must exist before
        // fetchHistoryData's callbacks use it.
        initLvItemLisener();
        initHeader(null);
        setViewAdapter();
        //init data
        fetchHistoryData();

    }

    private void fetchHistoryData() {
        // Bean 5 calls back into handleResponse or handleFailure on this activity; both check the
        // same bean id.
        TransferHistoryBean tfbean = (TransferHistoryBean) TransferBeanFactory
                .getInstance()
                .getBean(mAct, 5,
                        getTag());
        // Carries the current cursors, so a load-more or retry continues from wherever the last
        // successful response left mStart.
        tfbean.setRequestParams(mType, mStart, mIsQueryBindCard, mModifyTime);
        tfbean.setResponseCallback(this);
        tfbean.execBean();
        // The progress dialog appears only while the list is still empty, so load-more requests
        // run without blocking the visible rows; both callbacks dismiss it.
        if (isEmpty()) {
            WalletGlobalUtils.safeShowDialog(mAct, -1,
                    "");
        }
    }

    /**
     * Returns the payee under the "payee" extra with RESULT_OK and closes; a null payee is ignored
     * and the screen stays open.
     */
    public void onListViewItemClick(Payee payee) {
        if (payee != null) {
            Intent historyIntent = new Intent();
            historyIntent.putExtra("payee", payee);
            setResult(Activity.RESULT_OK, historyIntent);
            finish();
        }

    }


    /**
     * Rebuilds alltems from scratch each time, so section headers and the load-more row are never
     * duplicated even though the source lists only grow. For example, two history payees with more
     * to load and one own card give HEAD, H1, H2, MORE, HEAD, B1.
     */
    private void updateListView() {
        alltems.clear();
        if (tansItems != null && tansItems.size() > 0) {
            alltems.add(new HistoryItem(HistoryAdapter.HEAD_FLAG, ResUtils.getString(mAct, "wallet_transfer_history_card")));
            alltems.addAll(tansItems);
            // The load-more row appears only inside the history section, so it never shows when
            // there is no history even if more pages exist.
            if (isMoreDataToLoad) {
                alltems.add(new HistoryItem(HistoryAdapter.MORE_FLAG, ResUtils.getString(mAct, "wallet_transfer_click_load_more")));
            }
        }
        if (myBakItems != null && myBakItems.size() > 0) {
            alltems.add(new HistoryItem(HistoryAdapter.HEAD_FLAG, ResUtils.getString(mAct, "wallet_transfer_my_bank_card")));
            alltems.addAll(myBakItems);
        }
        // When both sources are empty the adapter is not notified and the empty view is left as it
        // was; the caller decides whether to show it.
        if (alltems != null && !alltems.isEmpty()) {
            mAdapter.notifyDataSetChanged();
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends each non-null own card as a MY_BAK_FLAG row; a null or empty array adds nothing.
     */
    private void updatePayerCardList(Payee[] payerCards) {
        if (payerCards != null && payerCards.length > 0) {
            for (int i = 0; i < payerCards.length; i++) {
                Payee payerCard = payerCards[i];
                if (payerCard != null) {
                    HistoryItem item = new HistoryItem(HistoryAdapter.MY_BAK_FLAG, payerCard);
                    myBakItems.add(item);
                }
            }
        }
    }

    /**
     * Appends each non-null payee as a HISTORY_FLAG row behind any rows from earlier pages.
     */
    private void updatePayeeList(Payee[] payee) {
        if (payee != null && payee.length > 0) {
            for (int i = 0; i < payee.length; i++) {
                Payee payerCard = payee[i];
                if (payerCard != null) {
                    HistoryItem item = new HistoryItem(HistoryAdapter.HISTORY_FLAG, payerCard);
                    tansItems.add(item);
                }

            }
        }
    }

    @Override
    public void handleResponse(int beanId, Object response, String response2) {
        if (beanId == 5) {
            Object obj = response;
            if (obj != null && obj instanceof TransferHistoryResponse) {
                TransferHistoryResponse mTransferHistoryResponse = (TransferHistoryResponse) obj;
                // Checked before mStart is overwritten below, so next_modify_time is taken only
                // from the first page's response.
                if (TextUtils.equals("0", mStart)) {
                    if (!TextUtils.isEmpty(mTransferHistoryResponse.next_modify_time)) {
                        mModifyTime = mTransferHistoryResponse.next_modify_time;
                    }
                }
                // An empty "start" keeps the previous cursor, so the next load-more asks for the
                // same page again.
                if (!TextUtils.isEmpty(mTransferHistoryResponse.start)) {
                    mStart = mTransferHistoryResponse.start;
                }
                // Any value other than "1", including a missing one, keeps the load-more row
                // available.
                if (!TextUtils.isEmpty(mTransferHistoryResponse.is_last_page)
                        && "1".equals(mTransferHistoryResponse.is_last_page)) {
                    isMoreDataToLoad = false;
                } else {
                    isMoreDataToLoad = true;
                }
                // Rows are appended before updateListView rebuilds, so the rebuilt list includes
                // this page.
                updatePayeeList(mTransferHistoryResponse.payee);
                updatePayerCardList(mTransferHistoryResponse.payer_card);
                updateListView();
                // The empty state is decided only on the first successful response; after that an
                // empty list from a later page leaves the current view in place.
                if (!TextUtils.isEmpty(mIsQueryBindCard)
                        && "1".equals(mIsQueryBindCard)) {
                    mIsQueryBindCard = "0";
                    if (isEmpty()) {
                        setEmpty();
                    }
                }

            } else {
                // A response of the wrong type counts as no data: the empty view shows only if
                // nothing is listed yet.
                if (isEmpty()) {
                    setEmpty();
                }
            }

            // Closes the dialog that fetchHistoryData opened for the first load; it runs for both
            // branches above.
            WalletGlobalUtils.safeDismissDialog(mAct, -1);
        }
    }

    @Override
    public void handleFailure(int beanId, int errType, String errMsg) {
        // Failures of other beans go to the base activity's handling.
        if (beanId == 5) {
            WalletGlobalUtils.safeDismissDialog(mAct, -1);
            // With nothing listed the user gets a retry view; otherwise the existing rows stay and
            // only the error message is shown.
            if (isEmpty()) {
                setRedo();
            } else {
                GlobalUtils.toast(mAct, errMsg);
            }
        } else {
            super.handleFailure(beanId, errType, errMsg);
        }
    }

    private void initLvItemLisener() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions reported by the ListView include header rows (the empty-view wrapper
                // and any summary header), so they are shifted to adapter indices; clicks on
                // headers become negative and are ignored.
                position -= mHistoryLv.getHeaderViewsCount();
                if (position < mAdapter.getCount() && position >= 0) {
                    if (mAct != null && mAdapter.getItem(position) != null && mAdapter.getItem(position) instanceof HistoryItem) {
                        // Section title rows are not selectable.
                        if (((HistoryItem) mAdapter.getItem(position)).type == HistoryAdapter.HEAD_FLAG) {
                            return;
                        }
                        int type = ((HistoryItem) mAdapter.getItem(position)).type;

                        // Requests the next page with the current cursors; its rows arrive through
                        // handleResponse.
                        if (type == HistoryAdapter.MORE_FLAG) {
                            //加载更多
                            fetchHistoryData();
                        } else {
                            Object payload = ((HistoryItem) mAdapter.getItem(position)).payload;
                            if (payload != null && (type == HistoryAdapter.MY_BAK_FLAG || type == HistoryAdapter.HISTORY_FLAG)) {
                                if (payload instanceof Payee) {
                                    Payee payee = (Payee) payload;
                                    // A payee marked is_able_transfer "0" is not returned; its
                                    // disabled_cardtype_msg is shown instead when present, and
                                    // nothing happens when it is empty. Any other value, including
                                    // a missing one, selects the payee.
                                    if ((!TextUtils.isEmpty(payee.is_able_transfer) && "0".equals(payee.is_able_transfer))) {
                                        if (!TextUtils.isEmpty(payee.disabled_cardtype_msg)) {
                                            GlobalUtils.toast(mAct, payee.disabled_cardtype_msg);
                                        }
                                    } else {
                                        onListViewItemClick((Payee) payload);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Inflates the shared empty layout and keeps references to both the full empty view and the
     * compact empty row, which setEmpty and setRedo toggle.
     */
    private void insertEmptyHeader() {
        View v = LayoutInflater.from(mAct).inflate(
                ResUtils.layout(mAct, "wallet_transfer_empty_layout"), null);
        mEmptyLayout = (WalletBaseEmptyView) v
                .findViewById(ResUtils.id(mAct, "wallet_transfer_empty_view"));

        mPartEmptyLayout = v.findViewById(ResUtils.id(mAct, "small_empty_layout"));
        mPartEmptyText = (TextView) v.findViewById(ResUtils.id(mAct, "small_empty_tv"));

        // Placed as a ListView header so the empty or retry message scrolls with the list instead
        // of covering it.
        wrapHeader(v);
    }

    /**
     * Wraps the view in a RelativeLayout with full width and wrapped height before adding it as a
     * header, so the header's own layout parameters are replaced by these.
     */
    private void wrapHeader(View v) {
        RelativeLayout rlheader = new RelativeLayout(mAct);
        rlheader.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHistoryLv.addHeaderView(rlheader);
    }

    /**
     * 头部摘要
     */
    public void initHeader(View v) {
        // A caller-supplied summary view is added first, so it sits above the empty-view header.
        if (v != null) {
            wrapHeader(v);
        }
        // 空
        insertEmptyHeader();
    }


    /**
     * Must run after initHeader so the headers are in place before the adapter is attached.
     */
    public void setViewAdapter() {
        mHistoryLv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the "no history" message in whichever empty style mEmptyShortStyle selects; the other
     * style's view is not touched.
     */
    public void setEmpty() {
        if (mEmptyShortStyle) {
            mPartEmptyLayout.setVisibility(View.VISIBLE);
            mPartEmptyText.setText(ResUtils.getString(mAct, "wallet_transfer_no_history"));
            mPartEmptyText.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(mAct, "wallet_transfer_icon_empty"), null, null, null);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.showOnlyTip1(ResUtils.drawable(mAct, "wallet_base_common_empty"), ResUtils.getString(mAct, "wallet_transfer_no_history"));
        }
    }

    /**
     * Shows a network-error message whose tap or button hides it and calls fetchHistoryData again
     * with unchanged cursors, retrying the same page.
     */
    public void setRedo() {
        if (mEmptyShortStyle) {
            mPartEmptyLayout.setVisibility(View.VISIBLE);
            mPartEmptyText.setText(ResUtils.getString(mAct, "wallet_transfer_redo"));
            mPartEmptyText.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(mAct, "wallet_transfer_icon_info"), null, null, null);

            // The listener is set again on each failure; each replaces the previous one, so a
            // single tap triggers one retry.
            mPartEmptyLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPartEmptyLayout.setVisibility(View.GONE);
                    fetchHistoryData();
                }
            });
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.showTip1_Tip2_NextBtn(ResUtils.drawable(mAct, "wallet_base_no_net"),
                    ResUtils.getString(mAct, "wallet_base_no_network"),
                    ResUtils.getString(mAct, "wallet_base_no_network_reason"),
                    ResUtils.getString(mAct, "bd_wallet_reload"),
                    new WalletBaseEmptyView.EmptyBtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            mEmptyLayout.setVisibility(View.GONE);
                            fetchHistoryData();
                        }
                    });
        }
    }

    /**
     * Tests the rebuilt display list, so a list holding only section headers would count as
     * non-empty.
     */
    public boolean isEmpty() {
        return (alltems == null || alltems.isEmpty()) ? true : false;
    }

    /**
     * Pairs a row type from HistoryAdapter's flags with its payload: a String title for HEAD_FLAG
     * and MORE_FLAG rows, a Payee for HISTORY_FLAG and MY_BAK_FLAG rows.
     */
    static class HistoryItem {
        public final int type;
        public final Object payload;

        public HistoryItem(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

    }

    /**
     * Renders alltems directly from the enclosing activity; one inflated layout holds a
     * group-title part, a payee part and a load-more part, and each row type shows exactly one of
     * them.
     */
    public class HistoryAdapter extends BaseAdapter {
        private Context context;

        /**
         * Row type codes stored in HistoryItem.type and checked both in getView and in the click
         * listener.
         */
        public static final int HEAD_FLAG = 0;

        public static final int HISTORY_FLAG = 1;

        public static final int MY_BAK_FLAG = 2;

        public static final int MORE_FLAG = 3;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts headers, payee rows and the load-more row alike, since all live in alltems.
            return alltems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end instead of throwing; the click listener checks for null
            // before casting.
            return position < alltems.size() ? alltems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to item-click listeners carries no
            // information.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so views are looked up only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mAct).inflate(
                        ResUtils.layout(context, "wallet_transfer_list_item_bank"), parent, false);

                holder = new ViewHolder();

                holder.iconView = (NetImageView) convertView.findViewById(ResUtils.id(context, "icon"));
                holder.nameView = (TextView) convertView.findViewById(ResUtils.id(context, "name"));
                holder.accountView = (TextView) convertView.findViewById(ResUtils.id(context, "account"));
                holder.groupLayout = (RelativeLayout) convertView.findViewById(ResUtils.id(context, "group_relative"));

                holder.translucentLayout = (RelativeLayout) convertView.findViewById(ResUtils.id(context, "item_relative_translucent"));

                holder.groupNameView = (TextView) convertView.findViewById(ResUtils.id(context, "group_name"));

                holder.itemLayout = (RelativeLayout) convertView.findViewById(ResUtils.id(context, "item_relative"));

                holder.moreTextView = (TextView) convertView.findViewById(ResUtils.id(context, "computer_for_more"));

                holder.moreWrapLayout = (LinearLayout) convertView.findViewById(ResUtils.id(context, "computer_for_more_wrap"));

                holder.dividerView = convertView.findViewById(ResUtils.id(mAct, "item_relative_line"));


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every case below sets the visibility of all three parts, because a recycled row may
            // still show the parts of a different row type.
            HistoryItem iv = alltems.get(position);
            if (iv != null) {
                switch (iv.type) {
                    case HEAD_FLAG:
                        holder.moreWrapLayout.setVisibility(View.GONE);
                        holder.itemLayout.setVisibility(View.GONE);
                        holder.groupLayout.setVisibility(View.VISIBLE);

                        if (iv.payload != null && iv.payload instanceof String) {
                            holder.groupNameView.setText((String) iv.payload);
                        }

                        break;
                    case HISTORY_FLAG:
                        holder.moreWrapLayout.setVisibility(View.GONE);
                        holder.itemLayout.setVisibility(View.VISIBLE);
                        holder.groupLayout.setVisibility(View.GONE);

                        holder.moreWrapLayout.setVisibility(View.GONE);
                        holder.itemLayout.setVisibility(View.VISIBLE);
                        holder.groupLayout.setVisibility(View.GONE);

                        if (iv.payload != null && iv.payload instanceof Payee) {
                            Payee payerCard = (Payee) iv.payload;
                            holder.nameView.setText(TransferAmountUtils.getPayeeName(context, payerCard));
                            holder.accountView.setText(payerCard.recv_bank_name + " "
                                    + payerCard.recv_card_num_display);
                            // Cleared explicitly because a recycled row may come from a disabled
                            // own card, which shows this overlay.
                            holder.translucentLayout.setVisibility(View.GONE);
                            bindPayee(holder, payerCard);

                        }

                        // Hides the divider under the last payee before the load-more row or the
                        // next section title. With HEAD, H1, H2, MORE, only H2 loses its divider.
                        if (position + 1 < alltems.size() && alltems.get(position + 1) != null && (alltems.get(position + 1).type == MORE_FLAG || alltems.get(position + 1).type == HEAD_FLAG)) {
                            holder.dividerView.setVisibility(View.GONE);
                        } else {
                            holder.dividerView.setVisibility(View.VISIBLE);
                        }

                        break;
                    case MY_BAK_FLAG:
                        holder.moreWrapLayout.setVisibility(View.GONE);
                        holder.itemLayout.setVisibility(View.VISIBLE);
                        holder.groupLayout.setVisibility(View.GONE);

                        if (iv.payload != null && iv.payload instanceof Payee) {
                            Payee payerCard = (Payee) iv.payload;
                            holder.nameView.setText(TransferAmountUtils.getPayeeName(context, payerCard));
                            holder.accountView.setText(payerCard.recv_bank_name + " "
                                    + payerCard.recv_card_num_display);
                            // Disabled own cards get the translucent overlay, matching the click
                            // listener, which refuses these cards.
                            if ((!TextUtils.isEmpty(payerCard.is_able_transfer) && "0".equals(payerCard.is_able_transfer))) {
                                holder.translucentLayout.setVisibility(View.VISIBLE);
                            } else {
                                holder.translucentLayout.setVisibility(View.GONE);
                            }
                            bindPayee(holder, payerCard);

                        }

                        break;
                    case MORE_FLAG:
                        holder.moreWrapLayout.setVisibility(View.VISIBLE);
                        holder.itemLayout.setVisibility(View.GONE);
                        holder.groupLayout.setVisibility(View.GONE);

                        if (iv.payload != null && iv.payload instanceof String) {
                            holder.moreTextView.setText((String) iv.payload);
                        }
                    default:

                        break;

                }
            }

            return convertView;
        }

        /**
         * Shared by both payee row types: resets the recycled icon to the default bank drawable,
         * then requests the payee's bank_code_url and applies the framed background.
         */
        private void bindPayee(final ViewHolder holder, Payee payee) {
            holder.iconView.releaseRemoteDrawable();
            holder.iconView.setImageResource(ResUtils.drawable(mAct, "wallet_base_icon_bank_default"));
            holder.iconView.setImageUrl(payee.bank_code_url);
            // 10 dp is converted to pixels so the icon's inset looks the same on every screen
            // density.
            int padding = DisplayUtils.dip2px(mAct, 10);
            holder.iconView.setPadding(padding, padding, padding, padding);
            holder.iconView.setBackgroundResource(ResUtils.drawable(mAct, "wallet_transfer_hisotry_icon_frame"));
        }

        /**
         * Caches a row's child views; its fields are filled once at inflation in getView.
         */
        class ViewHolder {
            NetImageView iconView;
            TextView nameView;
            TextView accountView;
            private TextView groupNameView, moreTextView;
            private LinearLayout moreWrapLayout;
            private RelativeLayout groupLayout;
            private RelativeLayout itemLayout;
            private RelativeLayout translucentLayout;
            private View dividerView;
        }
    }


    /**
     * The tag used when creating beans, passed to the bean factory in fetchHistoryData.
     */
    @Override
    protected String getTag() {
        return PAGE_TAG;
    }
}
