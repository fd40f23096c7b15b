/*
 * Fetches the supported-bank list through a bean and shows it as an indexed list with letter
 * headers, fast scrolling and an optional tap-to-select mode. onCreate reads the click mode from
 * the intent, builds the list and adapter, shows a progress dialog and runs the bean with this
 * activity as callback. handleResponse rebuilds mBankList, marks hot banks with "#", sorts them
 * with mPinyinComparator, records where each letter starts in mIndexrMap, then refreshes the
 * adapter. The adapter reads mIndexrMap both for section headers and for the fast-scroll index. In
 * click mode, a tap stores the bank in PendingBankSelection and closes the page.
 */
package com.baidu.wallet.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.IndexableListView;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.datamodel.Bank;
import com.baidu.wallet.paysdk.datamodel.SupportBankResponse;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;

import unnamed.PendingBankSelection;
import unnamed.PinyinComparator;
import unnamed.SupportBanksBean;

/**
 * 可选可不选支持银行列表
 */
public class BankSearchActivity extends TransferBaseActivity {
    /**
     * Returned by getTag, which is also passed when the bean is created.
     */
    private final static String PAGE_TAG = "BankSearchActivity";
    private ArrayList<Bank> mBankList = new ArrayList<Bank>();
    private IndexableListView mBankListView;
    private SupportBanksBean mBanksBean;
    private BankListAdapter mAdapter;
    private PinyinComparator mPinyinComparator;
    /**
     * Maps each lowercased display_letter to the first list index where it appears; filled in
     * handleResponse and read by getPositionForSection and getSectionForPosition.
     */
    private LinkedHashMap<String, Integer> mIndexrMap = new LinkedHashMap<String, Integer>();
    /**
     * Set from the intent extra, defaulting to false; it picks the action bar title, enables rows
     * and gates the click handler.
     */
    private boolean isItemCanClick=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
        	isItemCanClick = getIntent().getBooleanExtra("intent_transfer_is_bankitem_canclick",false);
        }
        setContentView(ResUtils.layout(mAct, "wallet_transfer_select_bank"));
        mPinyinComparator = new PinyinComparator();
        mBankListView = (IndexableListView) findViewById(ResUtils.id(mAct, "bank_listview"));
        mBankListView.setFastScrollEnabled(true);
        // Click mode gets the "select bank" title; otherwise the page is a read-only support list.
        if (isItemCanClick) {
        	initActionBar("wallet_transfer_select_bank");
        }else {
        	initActionBar("wallet_transfer_support_bank_list");
        }
        
        mAdapter = new BankListAdapter();
        mBankListView.setAdapter(mAdapter);
        // The dialog is dismissed in both handleResponse and handleFailure, whichever the bean
        // reports.
        WalletGlobalUtils.safeShowDialog(mAct, -1, "");
        // The bean is created only once, with id 3 and this page's tag. The callback is set before
        // execBean so the result reaches handleResponse or handleFailure.
        if (mBanksBean == null) {
            mBanksBean = (SupportBanksBean) TransferBeanFactory.getInstance().getBean(mAct, 3, getTag());
        }
        mBanksBean.setResponseCallback(this);
        mBanksBean.execBean();
    }

    class BankListAdapter extends BaseAdapter implements SectionIndexer {
        private final LayoutInflater inflater;
        private final String[] letters = { "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
        "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

        public BankListAdapter() {
            super();
            inflater = LayoutInflater.from(mAct);
        }

        @Override
        public int getCount() {
            return mBankList != null ? mBankList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an index past the end instead of throwing.
            return position < mBankList.size() ? mBankList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view without a ViewHolder tag is treated like a missing one and inflated
            // again.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(ResUtils.layout(mAct, "wallet_transfer_bank_info"), null);
                holder = new ViewHolder();
                holder.titleLayout = (LinearLayout) convertView.findViewById(ResUtils.id(mAct, "bank_item_title_layout"));
                holder.titleView = (TextView) convertView.findViewById(ResUtils.id(mAct, "item_title"));
                holder.logoView = (NetImageView) convertView.findViewById(ResUtils.id(mAct, "bank_logo"));
                holder.nameView = (TextView) convertView.findViewById(ResUtils.id(mAct, "bank_name"));
                holder.itemLayout = (RelativeLayout) convertView.findViewById(ResUtils.id(mAct, "bank_item_layout"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //条目是否可点击由 intent 参数控制
            holder.itemLayout.setEnabled(isItemCanClick);
            // A new listener is bound on every getView call so it captures the current position.
            // The size check guards against the list changing between binding and tapping.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                	if(isItemCanClick){
	                    if (position < mBankList.size()) {
	                        Bank bank = mBankList.get(position);
	                        PendingBankSelection.getInstance().setBankCode(bank.bank_code);
	                        PendingBankSelection.getInstance().setBankName(bank.display_name);
	                        PendingBankSelection.getInstance().setBankIconUrl(bank.logo_url);
	                        finish();
	                    }
                	}

                }
            });
            // A header shows only on the first row of its section. With mIndexrMap {a:0, b:3},
            // position 3 maps to section 2 ("B"), whose first position is 3, so the header shows.
            // Position 4 maps to the same section, but 3 ≠ 4, so its header is hidden.
            String letter = mBankList.get(position).display_letter;

            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                if ("#".equals(letter)) {
                    holder.titleView.setText(ResUtils.getString(mAct, "wallet_transfer_hot_bank"));
                } else {
                    holder.titleView.setText(letter);
                }
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            // Only hot-bank rows ("#") show a logo. The default bank icon is set first and shows
            // until the URL image replaces it.
            if ("#".equals(letter)) {
                holder.logoView.setVisibility(View.VISIBLE);
                holder.logoView.setImageResource(ResUtils.drawable(getApplicationContext(), "wallet_base_icon_bank_default"));
                holder.logoView.setImageUrl(mBankList.get(position).logo_url);
            } else {
                holder.logoView.setVisibility(View.GONE);
            }
            holder.nameView.setText(mBankList.get(position).display_name);
            return convertView;
        }

        public String[] getLetters() {
            return letters;
        }

        @Override
        public Object[] getSections() {
            return getLetters();
        }

        @Override
        public int getPositionForSection(int section) {

            // Walks back from the requested section to the nearest letter that has banks. A
            // fast-scroll touch on an absent letter therefore lands on the previous present
            // letter's first row, or on row 0 if none is found.
            for (int i = section; i >= 0; i--) {
                String s = getLetters()[i].toLowerCase();
                if (mIndexrMap.containsKey(s)) {
                    return mIndexrMap.get(s);
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Scans from "Z" down and returns the last letter whose first index is at or before
            // position. It returns 0 when no letter qualifies.
            for (int i = getLetters().length - 1; i >= 0; i--) {
                String s = getLetters()[i].toLowerCase();
                if (mIndexrMap.containsKey(s) && position >= mIndexrMap.get(s)) {
                    return i;
                }
            }
            return 0;
        }

        
        
        class ViewHolder {
            private LinearLayout titleLayout;
            private TextView titleView;
            private NetImageView logoView;
            private TextView nameView;
            private RelativeLayout itemLayout;
        }
    }

    @Override
    public void handleResponse(int beanId, Object response, String resultInfo) {
        WalletGlobalUtils.safeDismissDialog(mAct, -1);
        // Ignores responses from any bean other than the bank request.
        if (beanId == mBanksBean.getBeanId()) {
            SupportBankResponse resp = (SupportBankResponse) response;
            if (resp != null) {
                // The list is rebuilt from scratch. Hot banks are appended after the regular ones
                // with display_letter overwritten to "#", so their final place is decided by the
                // sort.
                mBankList.clear();
                if (resp.bank != null) {
                    mBankList.addAll(Arrays.asList(resp.bank));
                }
                if (resp.bank_hot != null) {
                    for (Bank bank : resp.bank_hot) {
                        bank.display_letter = "#";
                    }
                    mBankList.addAll(Arrays.asList(resp.bank_hot));
                }

                Collections.sort(mBankList, mPinyinComparator);
                String tmpIndex = "";
                // tmpIndex holds the previous row's letter, and an index is recorded only when the
                // letter changes. Sorted letters a, a, b give {a:0, b:2}. This relies on the sort
                // keeping equal letters next to each other.
                for (int i = 0; i < mBankList.size(); i++) {
                    String ft = mBankList.get(i).display_letter.toLowerCase();
                    if (!ft.equalsIgnoreCase(tmpIndex)) {
                        mIndexrMap.put(ft, i);
                        tmpIndex = ft;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleFailure(int beanId, int errorNo, String errorMsg) {
        WalletGlobalUtils.safeDismissDialog(mAct, -1);
        // A failed bank request shows the error and closes the page, since there is nothing to
        // list. Other bean ids go to the base class.
        if (beanId == mBanksBean.getBeanId()) {
            GlobalUtils.toast(mAct, errorMsg);
            finish();
        } else {
            super.handleFailure(beanId, errorNo, errorMsg);
        }
    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

}
