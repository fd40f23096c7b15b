// Stand-in for the wallet SDK contact suggestions adapter (outside code): phone-book entries matching the typed prefix.
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContactAssociationAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    private static final String[] MAIL_DOMAINS = {"163.com", "126.com", "qq.com", "sina.com", "gmail.com"};
    private List<ContractInfo> mItems = new ArrayList<ContractInfo>();

    public static class AssociationViewHolder {
        public TextView mName;
        public TextView mPhone;
    }

    public ContactAssociationAdapter(Context context, boolean showName) {
        mContext = context;
    }

    /** Offers addresses made of the typed mail name and the common mail domains. */
    public void setMailInput(String name) {
        mItems = new ArrayList<ContractInfo>();
        for (String domain : MAIL_DOMAINS) {
            mItems.add(new ContractInfo("", name + "@" + domain));
        }
    }

    public void clearMailInput() {
        mItems = new ArrayList<ContractInfo>();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position).phone;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssociationViewHolder h;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(mContext);
            h = new AssociationViewHolder();
            h.mName = new TextView(mContext);
            h.mPhone = new TextView(mContext);
            row.addView(h.mName);
            row.addView(h.mPhone);
            row.setTag(h);
            convertView = row;
        }
        h = (AssociationViewHolder) convertView.getTag();
        h.mName.setText(mItems.get(position).name);
        h.mPhone.setText(mItems.get(position).phone);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                List<ContractInfo> hits = new ArrayList<ContractInfo>();
                String p = prefix == null ? "" : prefix.toString().replace(" ", "");
                if (p.length() > 0) {
                    for (ContractInfo ci : PhoneContactsMananger.getInstance(mContext).loadAll()) {
                        if (ci.phone.startsWith(p)) {
                            hits.add(ci);
                        }
                    }
                }
                FilterResults r = new FilterResults();
                r.values = hits;
                r.count = hits.size();
                return r;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                mItems = results.values == null ? new ArrayList<ContractInfo>() : (List<ContractInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
