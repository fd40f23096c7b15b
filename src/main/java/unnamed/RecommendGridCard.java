/*
 * Shows a titled two-column card holding either exactly two recommended items or none.
 * setContainerData takes at most the first two list entries and clears them if fewer than two
 * remain, and isCardDataValid also requires at least two. Each cell binds text, a background image
 * and a click target. It then posts a runnable that, once the cell is laid out, fits as many
 * rate_info strings as the width allows into a horizontal feature list. A decoration reserves and
 * draws a one-pixel vertical line between neighbouring cells.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class RecommendGridCard extends LifeServiceBaseCard {
    /**
     * Column count of the grid, and also the cap on how many list entries are shown.
     */
    private static final int SPAN_COUNT = 2;
    private RecommendAdapter adapter;
    private LinearLayout container;
    
    public RecommendGridCard(View view) {
        super(view);
        // mContainer and container refer to the same root view, which must be a LinearLayout.
        mContainer = (ViewGroup) view;
        container = (LinearLayout)view;
        RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.item_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));
        adapter = new RecommendAdapter();
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so the grid does not scroll on its own inside a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecommendDividerDecoration());
        // The title is inserted at index 0, above the grid.
        container.addView(getTitle(), 0);

    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData) {
        List<LifeServiceResponse.LifeItem> items = new ArrayList<>();
        if (cardData.list!=null) {
            // Stops at SPAN_COUNT, so a list of five entries yields only the first two.
            for (int i = 0; i < cardData.list.length && i < SPAN_COUNT; i++) {
                items.add(cardData.list[i]);
            }
        }
        // With zero or one entry, the grid is emptied rather than showing half a row.
        if (items.size() <= 1) {
            items.clear();
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isCardDataValid(LifeServiceResponse.LifeCard cardData) {
        // list.length is read directly once the base check passes; fewer than two entries make the
        // card invalid.
        return super.isCardDataValid(cardData) && cardData.list.length >= 2;
    }


    class RecommendViewHolder extends BaseRecyclerAdapter.ItemViewHolder<LifeServiceResponse.LifeItem> {

        View layout;
        ImageView background;
        TextView name;
        View shadow;
        TextView title;
        TextView value;
        TextView desc;
        RecyclerView featureList;
        /**
         * Used only to measure rate_info strings at 12 dp when deciding how many of them fit.
         */
        Paint textPaint = new Paint();
        FeatureAdapter featureAdapter;

        RecommendViewHolder(View itemView) {
            super(itemView);

            textPaint.setTextSize(DisplayUtils.dip2px(mContext, 12));
            layout = itemView.findViewById(R.id.life_item_layout);
            background = (ImageView) itemView.findViewById(R.id.life_item_background);
            name = (TextView) itemView.findViewById(R.id.life_item_name);
            shadow = itemView.findViewById(R.id.life_item_shadow);
            title = (TextView) itemView.findViewById(R.id.life_item_title);
            value = (TextView) itemView.findViewById(R.id.life_item_value);
            desc = (TextView) itemView.findViewById(R.id.life_item_desc);
            featureList = (RecyclerView) itemView.findViewById(R.id.life_list_feature);

            NonScrollLayoutManager layoutManager = new NonScrollLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            featureList.setLayoutManager(layoutManager);
            featureAdapter = new FeatureAdapter();
            featureList.setAdapter(featureAdapter);

        }

        @Override
        public void bindItem(LifeServiceResponse.LifeItem data) {
            final LifeServiceResponse.LifeItem item = data;

            // The item is stored as the tag so the card's click handler can tell which cell was
            // tapped.
            layout.setTag(item);
            ViewUtils.applyPressEffect(layout);
            layout.setOnClickListener(RecommendGridCard.this);

            //埋点
            SensorsStatUtils.trackShowDiscover(item.stat);
            // Show stats are sent each time the cell is bound.
            WalletStatUtils.onDiscoverShow(item.stat);
            Glide.with(mContext)
                    .load(item.background_img)
                    .into(background);
            // The shadow view is shown only when there is no background image.
            if (!TextUtils.isEmpty(item.background_img)) {
                LifeTextUtils.setVisibility(shadow, View.GONE);
            } else {
                LifeTextUtils.setVisibility(shadow, View.VISIBLE);
            }
            LifeTextUtils.setTextOrHide(name, item.name);
            LifeTextUtils.setTextOrHide(title, item.title);
            LifeTextUtils.applyMarkupSpans2(value, item.value, true, 24, null);
            LifeTextUtils.setTextOrHide(desc, item.desc);

            // Posted so the measured width is read after layout; if it is still 0, a width of 165
            // dp is assumed.
            layout.post(new Runnable() {
                @Override
                public void run() {

                    List<String> infos = new ArrayList<>();

                    int titleWidth = layout.getMeasuredWidth() > 0 ? layout.getMeasuredWidth() : DisplayUtils.dip2px(mContext, 165);
                    // The budget for chips is the cell width minus 20 dp, and 5 dp count as
                    // already used at the start.
                    int maxWidth = titleWidth - DisplayUtils.dip2px(mContext, 20);
                    int startWidth = DisplayUtils.dip2px(mContext, 5);
                    if (item.rate_info != null) {
                        for (int i = 0; i < item.rate_info.length; i++) {
                            String rate = item.rate_info[i];
                            if (TextUtils.isEmpty(rate)) {
                                continue;
                            }
                            // Each non-empty entry costs its text width plus 10 dp. The first
                            // entry that pushes the total past maxWidth ends the loop, dropping it
                            // and all later entries. Example in pixels: maxWidth 290, start 10,
                            // entries 100 wide plus a 20 gap; totals 130 and 250 fit, and the
                            // third reaches 370 and stops. A non-positive maxWidth disables the
                            // limit.
                            startWidth += ((int) textPaint.measureText(rate) + DisplayUtils.dip2px(mContext, 10));
                            if (maxWidth > 0) {
                                if (startWidth > maxWidth)
                                    break;
                            }
                            infos.add(rate);
                        }
                    }
                    // The feature list is replaced on every bind, so a recycled holder does not
                    // keep the previous item's entries.
                    featureAdapter.setItems(infos);
                    featureAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    class RecommendAdapter extends BaseRecyclerAdapter<LifeServiceResponse.LifeItem> {

        @Override
        protected ItemViewHolder<LifeServiceResponse.LifeItem> newItemViewHolder() {
            // Inflated with a null parent, so the root layout parameters from the layout file are
            // not applied.
            return new RecommendViewHolder(RecommendGridCard.this.mInflater.inflate(R.layout.life_item_recommend, null, false));
        }
    }


    class FeatureAdapter extends BaseRecyclerAdapter<String> {

        @Override
        protected ItemViewHolder<String> newItemViewHolder() {
            return new FeatureViewHolder(RecommendGridCard.this.mInflater.inflate(R.layout.life_item_recommend_feature, null, false));
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        class FeatureViewHolder extends ItemViewHolder<String> {

            private TextView description;

            public FeatureViewHolder(View view) {
                super(view);
                description = (TextView) view.findViewById(R.id.life_item_recommend_feature_txt);
            }

            @Override
            public void bindItem(String data) {
                bindText(data);
            }

            public void bindText(String str) {
                description.setText(str);
            }
        }
    }

    /**
     * 列表中每项的分割线
     */
    class RecommendDividerDecoration extends RecyclerView.ItemDecoration {
        private static final int DIVIDER_HEIGHT = 1;//分割线高度
        private Paint paint = new Paint();

        public RecommendDividerDecoration() {
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ECF0F8"));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Column index from the adapter position: 0 for the left column, 1 for the right. Only
            // the left column (SPAN_COUNT - 2, which is 0) gets a one-pixel right offset. A child
            // with no adapter position gives -1 here and therefore no offset.
            int spanIndex = parent.getChildAdapterPosition(view) % SPAN_COUNT;
            outRect.set(0, 0, spanIndex == SPAN_COUNT - 2 ? 1 : 0, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            for (int j = 0; j < parent.getChildCount(); j++) {
                // A line is drawn at a child's right edge only when another child follows it, so
                // the last visible cell gets none; with two cells, one line separates them.
                if (parent.getChildAt(j + 1) != null) {
                    c.drawRect(new Rect(parent.getChildAt(j).getRight(), parent.getChildAt(j).getTop(), parent.getChildAt(j).getRight() + DIVIDER_HEIGHT, parent.getChildAt(j).getBottom()), paint);
                }
            }
        }
    }

    /**
     * Reports no vertical scrolling; horizontal behaviour is inherited unchanged from
     * LinearLayoutManager.
     */
    class NonScrollLayoutManager extends LinearLayoutManager {
        public NonScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

    }
}
