/*
 * Shows up to three card items side by side in a one-row grid under the shared title.
 * setContainerData picks the column count from the list length and adds a spacing decoration only
 * for two items. It then installs a fresh GridLayoutManager before the adapter rebinds from
 * mCardData. Each cell fills its name, description, value and detail, and shows or hides its
 * feature line by one card-wide decision. Every cell passes its item as a tag to the card's click
 * handler and is reported as shown to both statistics helpers.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

public class FinanceCard2 extends LifeServiceBaseCard {
    private RecyclerView recyclerView;
    /**
     * The right-hand gap between cells, in dp; it is converted to pixels each time an offset is
     * computed.
     */
    private int itemSpacingDp = 3;
    private FinanceAdapter adapter;
    /**
     * A single instance, so setContainerData can remove and re-add it by reference.
     */
    private FinanceItemDecoration itemDecoration = new FinanceItemDecoration();

    class FinanceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Uses the adapter position. The decoration is attached only for two items, so only
            // the first cell gets the right-hand gap.
            int position = parent.getChildAdapterPosition(view);
            // 最后一项不留间距
            if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0,
                        DisplayUtils.dip2px(mContext, itemSpacingDp), 0);
            }
        }

    }

    public FinanceCard2(View container) {
        super(container);
        mContainer = (ViewGroup) container;

        // The container must be a LinearLayout holding a RecyclerView with id item_recyclerview.
        // No layout manager is set here; setContainerData chooses one per card.
        LinearLayout mainContainer = (LinearLayout) container;
        recyclerView = (RecyclerView) mainContainer.findViewById(R.id.item_recyclerview);
        adapter = new FinanceAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        View title = getTitle();
        mainContainer.addView(title, 0);
    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard data) {
        // Reads the length from mCardData, not from the parameter, so that field must already be
        // set.
        int count = mCardData.list.length;
        if (count == 2) {
            // Removing first means repeated calls leave at most one copy attached. For any count
            // other than two, the decoration stays removed.
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // The column count equals the item count, capped at three. 2 items give 2 columns; 5 items
        // give 3 columns, and getItemCount also caps the cells at 3, so the grid stays one row.
        if (count < 3) {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, count));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        }
        adapter.notifyDataSetChanged();
    }

    class FinanceAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FinanceViewHolder financeViewHolder = (FinanceViewHolder) viewHolder;
            bindFinanceItem(financeViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            FinanceViewHolder viewHolder = createFinanceViewHolder(viewGroup, viewType);
            return viewHolder;
        }

        public FinanceViewHolder createFinanceViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating against the parent with attachToRoot false applies the cell's layout_
            // attributes without attaching it; RecyclerView attaches the cell itself.
            return new FinanceViewHolder(mInflater.inflate(R.layout.life_card_finance, viewGroup, false));
        }

        public void bindFinanceItem(FinanceViewHolder viewHolder, int position) {
            if (position >= mCardData.list.length)
                return;
            LifeServiceResponse.LifeItem item = mCardData.list[position];
            LifeTextUtils.setTextOrHide(viewHolder.name, item.name);
            LifeTextUtils.setTextOrHide(viewHolder.desc, item.desc);
            LifeTextUtils.fitTextToWidth(viewHolder.value, viewHolder.desc, item.value,
                    DisplayUtils.dip2px(mContext, 98));
            LifeTextUtils.setTextOrHide(viewHolder.detail, item.detail);
            // hasFeatures does not depend on the position, so every cell of a card makes the same
            // choice and cell heights stay consistent.
            if (hasFeatures()) {
                LifeTextUtils.setVisibility(viewHolder.feature, View.VISIBLE);
                LifeTextUtils.setTextOrHide(viewHolder.feature, item.feature);
            } else {
                LifeTextUtils.setVisibility(viewHolder.feature, View.GONE);
            }
            // Every cell is clickable, whatever its link fields hold; the card's click handler
            // receives the item through the tag.
            viewHolder.itemView.setTag(item);
            viewHolder.itemView.setOnClickListener(FinanceCard2.this);
            ViewUtils.applyPressEffect(viewHolder.itemView);
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }

        /**
         * Returns false for a valid card whose group_hight is "0", or whose list has any item with
         * an empty feature. The check covers the whole list, not only the three shown cells. In
         * every other case it returns true, including when isCardDataValid rejects the card.
         */
        private boolean hasFeatures() {
            if (isCardDataValid(mCardData)) {
                if (TextUtils.equals("0", mCardData.group_hight))
                    return false;
                for (int i = 0; i < mCardData.list.length; i++) {
                    if (TextUtils.isEmpty(mCardData.list[i].feature)) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public int getItemCount() {
            // The cap of 3 matches the column limit chosen in setContainerData; a list of 7 shows
            // only its first 3 items.
            if (mCardData == null || mCardData.list == null || mCardData.list.length <= 0) {
                return 0;
            } else {
                if (mCardData.list.length > 3) {
                    return 3;
                }
                return mCardData.list.length;
            }
        }

        class FinanceViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView name;
            TextView value;
            TextView desc;
            TextView detail;
            TextView feature;

            public FinanceViewHolder(View view) {
                super(view);
                itemView = view;
                name = (TextView) itemView.findViewById(R.id.life_finance_name);
                value = (TextView) itemView.findViewById(R.id.life_finance_value);
                desc = (TextView) itemView.findViewById(R.id.life_finance_desc);
                detail = (TextView) itemView.findViewById(R.id.life_finance_detail);
                feature = (TextView) itemView.findViewById(R.id.life_finance_feature);
                LifeTextUtils.setRegularTypeface(value);
                LifeTextUtils.setRegularTypeface(desc);
            }
        }
    }
}
