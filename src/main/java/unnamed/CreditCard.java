/*
 * Shows a card's items as a vertical list of rows under the shared title view. The constructor
 * connects the container's RecyclerView to the inner adapter. setContainerData only asks the
 * adapter to rebind, and each bind reads the inherited mCardData rather than the parameter. Each
 * row fills its texts, and hides the label and the activity text when the row's text would grow
 * too wide. A row is clickable only when its item has both a type and a link, and every bound row
 * is reported as shown to both statistics helpers.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

/**
 * Relies on LifeServiceBaseCard for mContainer, mContext, mInflater, mCardData and getTitle, and
 * passes itself as the click listener of clickable rows.
 */
public class CreditCard extends LifeServiceBaseCard {
    private CreditAdapter adapter;

    /**
     * The container must be a LinearLayout holding a RecyclerView with id item_recyclerview, or
     * the cast or the later calls on the list fail.
     */
    public CreditCard(View container) {
        super(container);
        mContainer = (ViewGroup) container;

        LinearLayout mainContainer = (LinearLayout) container;
        RecyclerView recyclerView = (RecyclerView) mainContainer.findViewById(R.id.item_recyclerview);
        // Nested scrolling is turned off so the list does not act as a nested scroller inside an
        // enclosing scroll. The side padding is cleared, the top padding is kept, and the bottom
        // padding is set to 10dp.
        recyclerView.setNestedScrollingEnabled(false);
        int paddingBottom = DisplayUtils.dip2px(mContext, 10);
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, paddingBottom);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CreditAdapter();
        recyclerView.setAdapter(adapter);

        View title = getTitle();
        // Inserting at index 0 puts the title above the list, whatever the layout already holds.
        mainContainer.addView(title, 0);
    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard data) {
        // The parameter is not read; rows are rebound from mCardData, so that field must already
        // hold the new card when this runs.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isCardDataValid(LifeServiceResponse.LifeCard card) {
        // Adds no check of its own, so any card the base class accepts is shown.
        if (!super.isCardDataValid(card))
            return false;
        return true;
    }

    class CreditAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CreditViewHolder creditViewHolder = (CreditViewHolder) viewHolder;
            bindCreditItem(creditViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            CreditViewHolder viewHolder = createCreditViewHolder(viewGroup, viewType);
            return viewHolder;
        }

        public CreditViewHolder createCreditViewHolder(ViewGroup viewGroup, int viewType) {
            // With a null parent, the layout_ attributes on the row's root are not applied, and
            // RecyclerView supplies default layout params instead.
            return new CreditViewHolder(mInflater.inflate(R.layout.life_card_credit, null, false));
        }

        public void bindCreditItem(CreditViewHolder viewHolder, int position) {
            // A position past the current list returns early and leaves the holder as it was last
            // bound.
            if (position >= mCardData.list.length)
                return;
            LifeServiceResponse.LifeItem item = mCardData.list[position];
            LifeTextUtils.setTextOrHide(viewHolder.value, item.value);
            LifeTextUtils.setTextOrHide(viewHolder.detail, item.detail);
            // The name and label widths are summed in pixels against a 190dp budget, and the int
            // compound assignment truncates each sum. Example at density 2 (380px budget): name
            // 200px plus label 150px gives 350, so the label shows. Adding an activity of 60px
            // gives 410, so the activity hides.
            int itemWidth = 0;
            if (!TextUtils.isEmpty(item.name)) {
                itemWidth += viewHolder.name.getPaint().measureText(item.name);
            }
            LifeTextUtils.setTextOrHide(viewHolder.name, item.name);
            if (!TextUtils.isEmpty(item.label)) {
                itemWidth += viewHolder.label.getPaint().measureText(item.label);
            }
            // Widths only add up, so once the label is hidden for width, the activity is hidden
            // too.
            if (itemWidth > DisplayUtils.dip2px(mContext, 190)) {
                LifeTextUtils.setVisibility(viewHolder.label, View.GONE);
            } else {
                LifeTextUtils.setTextOrHide(viewHolder.label, item.label, View.GONE);
            }
            if (!TextUtils.isEmpty(item.activity)) {
                itemWidth += viewHolder.activity.getPaint().measureText(item.activity);
            }
            if (itemWidth > DisplayUtils.dip2px(mContext, 190)) {
                LifeTextUtils.setVisibility(viewHolder.activity, View.GONE);
            } else {
                LifeTextUtils.setTextOrHide(viewHolder.activity, item.activity, View.GONE);
            }
            LifeTextUtils.setTextOrHide(viewHolder.desc, item.desc);
            // A row without a type or a link loses both listeners, so a recycled holder that was
            // clickable before stops responding. A clickable row hands its item to the card's
            // click handler through the tag.
            if (TextUtils.isEmpty(item.type) || TextUtils.isEmpty(item.link_addr)) {
                viewHolder.itemView.setOnClickListener(null);
                viewHolder.itemView.setOnTouchListener(null);
            } else {
                viewHolder.itemView.setOnClickListener(CreditCard.this);
                viewHolder.itemView.setTag(item);
            }
            // Runs on every bind, so a row that is rebound after scrolling or after
            // notifyDataSetChanged is reported again.
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the card or its list is missing or empty, so no bind runs without
            // data.
            if (mCardData == null || mCardData.list == null || mCardData.list.length <= 0) {
                return 0;
            } else {
                return mCardData.list.length;
            }
        }

        class CreditViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView value;
            TextView detail;
            TextView name;
            TextView label;
            TextView activity;
            TextView desc;

            public CreditViewHolder(View view) {
                super(view);
                itemView = view;
                value = (TextView) itemView.findViewById(R.id.life_credit_value);
                detail = (TextView) itemView.findViewById(R.id.life_credit_detail);
                name = (TextView) itemView.findViewById(R.id.life_credit_name);
                label = (TextView) itemView.findViewById(R.id.life_credit_label);
                activity = (TextView) itemView.findViewById(R.id.life_credit_activity);
                desc = (TextView) itemView.findViewById(R.id.life_credit_desc);
                LifeTextUtils.setRegularTypeface(value);
            }
        }
    }
}
