/*
 * Generic list adapter that keeps its data in one ArrayList and hands view creation and binding to
 * ItemHolder subclasses. getView asks createViewHolder for a new holder only when no recycled view
 * is given, then finds the holder through the view's tag and binds the row's item. setItems and
 * clearItems notify the list, and every notify also tells an optional EmptyStateListener whether
 * the data is empty. addItem and addItemFirst change the data without notifying, so the caller
 * calls notifyDataSetChanged afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    /**
     * Never reassigned here: setItems copies into this list, and getItems hands out this same
     * list.
     */
    protected List<T> items = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        final int count = (items == null ? 0 : items.size());
        return count;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        if (items != null && position < items.size() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A new view comes from a holder whose constructor stores itself as the view's tag; a
        // recycled view already carries its holder.
        if (convertView == null) {
            ItemHolder holder = createViewHolder(position, parent);
            v = holder.itemView;
        } else {
            v = convertView;
        }

        Object object = v.getTag();
        // A view without an ItemHolder tag is returned unbound.
        if (object != null && object instanceof ItemHolder) {
            ItemHolder holder = (ItemHolder) object;
            holder.bindData(position, getItem(position));
        }
        return v;
    }

    protected abstract ItemHolder<T> createViewHolder(int position, View parent);

    /**
     * Holds a row view and its child views. Both constructors call getLayoutId and initView from
     * the base constructor, before the subclass's own field initializers run, so views assigned in
     * initView must go in fields without initializers or they are reset afterwards.
     */
    public static abstract class ItemHolder<T> {

        protected View itemView;

        protected abstract void bindData(int position, T item);

        protected abstract int getLayoutId();

        protected abstract void initView(View view);

        public ItemHolder(LayoutInflater inflater) {
            itemView = inflater.inflate(getLayoutId(), null);
            itemView.setTag(this);

            initView(itemView);
        }

        /**
         * When attachToRoot is true, the layout is inflated against the parent without being
         * attached, which keeps its root layout params. Otherwise it is inflated with no parent.
         */
        public ItemHolder(boolean attachToRoot, ViewGroup parent) {
            if (attachToRoot) {
                itemView = LayoutInflater.from(parent.getContext()).inflate
                        (getLayoutId(), parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate
                        (getLayoutId(), null);
            }
            itemView.setTag(this);

            initView(itemView);
        }

    }

    /**
     * A null list is ignored and the current data is kept. The items are copied, so later changes
     * to the argument list do not reach the adapter.
     */
    public synchronized void setItems(List<T> items) {
        if (items == null) {
            return;
        }

        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    public synchronized List<T> getItems() {
        return items;
    }

    protected synchronized void addItem(T item) {
        if (this.items == null) {
            return;
        }

        this.items.add(item);
    }

    protected synchronized void addItemFirst(T item) {
        if (this.items == null) {
            return;
        }

        this.items.add(0, item);
    }


    public synchronized void clearItems() {
        if (items == null) {
            return;
        }

        items.clear();

        notifyDataSetChanged();
    }

    /**
     * Replaces one item and rebinds only its row, and only if that row is on screen, which avoids
     * a full refresh. The call is ignored for a list using another adapter, an out-of-range
     * position or null data.
     */
    public void updateItem(AbsListView listView, int position, T newData) {
        if (listView == null || !isAdapterAttached(listView)
                || position < 0 || position >= getCount() || newData == null) {
            return;
        }

        items.set(position, newData);

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        if (position >= first && position <= last) {
            // Children are indexed from the first visible row: position 12 with first visible 10
            // is child 2.
            View v = listView.getChildAt(position - first);
            if (v == null) {
                return;
            }
            Object object = v.getTag();
            if (object != null && object instanceof ItemHolder) {
                ItemHolder<T> holder = (ItemHolder<T>) object;
                holder.bindData(position, newData);
            }
        }

    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once it has headers or footers, so in
     * that case the wrapped adapter is the one compared.
     */
    private boolean isAdapterAttached(AbsListView listView) {
        if (listView instanceof ListView) {
            ListView llv = (ListView) listView;
            if (llv.getHeaderViewsCount() == 0 && llv.getFooterViewsCount() == 0) {
                if (this == listView.getAdapter()) {
                    return true;
                }
            } else {
                if (this == ((HeaderViewListAdapter) llv.getAdapter()).
                        getWrappedAdapter()) {
                    return true;
                }
            }
        } else {
            if (this == listView.getAdapter()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onRelease() {
    }

    private EmptyStateListener emptyListener;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (emptyListener == null) {
            return;
        }

        // Reports the state after every notify, not only when it flips, so the listener may get
        // the same value several times in a row.
        if (items.size() == 0) {
            emptyListener.onEmptyStateChanged(true);
        } else if (items.size() > 0) {
            emptyListener.onEmptyStateChanged(false);
        }
    }

    public void setEmptyListener(EmptyStateListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean empty);
    }
}
