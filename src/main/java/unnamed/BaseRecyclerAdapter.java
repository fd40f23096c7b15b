/*
 * RecyclerView adapter over a public item list. Subclasses supply a single ItemViewHolder type,
 * and each bind passes the item at that position to the holder's bindItem.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView
        .ViewHolder> {


    public List<T> items = new ArrayList<>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from newItemViewHolder, which is why this cast holds.
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Copies the given list into items without notifying the RecyclerView, so the caller triggers
     * the refresh.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindViewHolder(ItemViewHolder<T> holder, int position) {
        if (position >= 0 && position < items.size()) {
            holder.bindItem(items.get(position));
        } else {
            return;
        }
    }

    public ItemViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType) {
        // Neither parent nor viewType is passed on, so all rows use one holder type.
        ItemViewHolder<T> holder = newItemViewHolder();
        return holder;

    }

    protected abstract ItemViewHolder<T> newItemViewHolder();


    public abstract static class ItemViewHolder<T> extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindItem(T item);

    }

}
