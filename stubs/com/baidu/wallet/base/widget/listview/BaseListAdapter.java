// Stand-in for the wallet SDK list adapter (outside code): rows made by view-holder classes named in onBindViewHolder.
package com.baidu.wallet.base.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.listview.internal.BindLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    private final List<T> mItems = new ArrayList<T>();
    private final List<Class<?>> mHolders = new ArrayList<Class<?>>();

    public abstract static class BaseViewHolder {
        public abstract void setView(Object bean, int position, Context context, BaseListAdapter adapter);
    }

    public BaseListAdapter(Context context) {
        mContext = context;
        onBindViewHolder(mHolders);
    }

    /** Adds the holder classes, one per view type. */
    public abstract void onBindViewHolder(List<Class<?>> holders);

    /** The holder class for an item: the first by default. */
    protected int getHolderIndex(T item, int position) {
        return 0;
    }

    public void initList(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, mHolders.size());
    }

    @Override
    public int getItemViewType(int position) {
        return getHolderIndex(getItem(position), position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            Class<?> hc = mHolders.get(getItemViewType(position));
            BindLayout layout = hc.getAnnotation(BindLayout.class);
            convertView = LayoutInflater.from(mContext).inflate(ResUtils.layout(mContext, layout.value()), parent, false);
            try {
                Constructor<?> ctor = hc.getDeclaredConstructor();
                ctor.setAccessible(true);
                holder = (BaseViewHolder) ctor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + hc.getName(), e);
            }
            ViewMappingUtil.mapView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        holder.setView(getItem(position), position, mContext, this);
        return convertView;
    }
}
