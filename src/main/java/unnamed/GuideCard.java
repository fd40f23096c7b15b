/*
 * Shows a guide card in three parts: a header image from group_img, a grid of up to eight main
 * entries from list, and up to six bottom entries from group_loan below them. setContainerData
 * filters both arrays into items and groupItems and trims their sizes so they fill whole rows.
 * GuideAdapter then renders items followed by groupItems in one RecyclerView. The 12-span grid,
 * the adapter and GuideDecoration all read these two lists, so positions below items.size() are
 * main entries and the rest are bottom entries. Clicks on entries and on the header go to the
 * card, with the item stored as the view tag.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
* 引导工具
*
*/
public class GuideCard extends LifeServiceBaseCard {

    // 视图常量
    private static final int TYPE_ITEM = 0;
    /**
     * TYPE_BOTTOM marks adapter positions past the main entries; createHolder inflates a separate
     * layout for it.
     */
    private static final int TYPE_BOTTOM = 1;
    /**
     * Filtered main entries from card.list. After setContainerData its size is 0, 3, 4, 6 or 8,
     * and it may be a subList view of itself after trimming.
     */
    List<LifeServiceResponse.LifeItem> items = new ArrayList<>();
    /**
     * Filtered group_loan entries, shown after items; their count ends as 0, 3 or 6.
     */
    private List<LifeServiceResponse.LifeItem> groupItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private GuideAdapter adapter;
    private ImageView imageView;
    private View imageLayout;
    /**
     * Glide target of the current header image load, kept so the next bindGuide can clear it
     * before starting another.
     */
    private SimpleTarget imageTarget;

    public GuideCard(View itemView) {
        super(itemView);
        mContainer = (ViewGroup) itemView;

        LinearLayout content = (LinearLayout) itemView;
        ViewGroup imageContainer = (ViewGroup) content.findViewById(R.id.con_round_shadow);
        // Inflated without a parent, so the root layout parameters from XML are not applied; the
        // header view is then inserted first in con_round_shadow.
        View view = mInflater.inflate(R.layout.fragment_item_guide, null, false);

        imageLayout = view.findViewById(R.id.life_image_layout);
        imageView = (ImageView) view.findViewById(R.id.life_image);
        imageContainer.addView(view, 0);


        recyclerView = (RecyclerView) content.findViewById(R.id.item_recyclerview);
        adapter = new GuideAdapter();
        recyclerView.setAdapter(adapter);

        GuideDecoration decoration = new GuideDecoration();
        recyclerView.addItemDecoration(decoration);
        // Twelve spans let one grid hold rows of four entries (span 3) or three entries (span 4).
        GridLayoutManager guideManager = new GridLayoutManager(mContext, 12);
        guideManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Main entries: 4 or 8 items fill rows of four, while 3 or 6 items fill rows of
                // three. Bottom entries always use rows of three. Example: 8 items give span 3, so
                // 12 / 3 = 4 per row across two rows.
                if (position < items.size()) {
                    if (items.size() % 4 == 0) {
                        return 3;
                    } else {
                        return 4;
                    }
                } else {
                    return 4;
                }
            }
        });
        recyclerView.setLayoutManager(guideManager);

        // The title goes in at index 0, above the header container and the grid.
        View titleView = getTitle();
        setTitleMoreWithoutLogin(true);
        content.addView(titleView, 0);
    }

    private void bindGuide(LifeServiceResponse.LifeItem guide) {

        // With no guide or no logo, the image is hidden and the layout's touch listener is
        // cleared. An earlier bind's load is cleared first.
        if (imageTarget != null) {
            Glide.with(mContext).clear(imageTarget);
            imageTarget = null;
        }
        if (guide == null || TextUtils.isEmpty(guide.logo)) {
            imageView.setVisibility(View.GONE);
            imageLayout.setOnTouchListener(null);
        } else {
            // The same bundled drawable is shown while loading and after a failed load.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.life_guide_rookie)
                    .error(R.drawable.life_guide_rookie);
            // Loads into a SimpleTarget rather than straight into the ImageView, so the drawable
            // is set by hand. The returned target is stored so a later bind can clear it.
            imageTarget = Glide.with(mContext)
                    .load(guide.logo)
                    .apply(options)
                    .into(new SimpleTarget() {

                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            showDrawable((Drawable) resource, transition);
                        }

                        public void showDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imageView.setImageDrawable(resource);
                        }
                    });

            imageView.setVisibility(View.VISIBLE);
            // The guide item is stored as the tag of the clickable layout, the same way entry
            // views carry their item.
            imageLayout.setTag(guide);
            imageLayout.setOnClickListener(this);
            //统计引导曝光
            WalletStatUtils.onDiscoverShow(guide.stat);
            SensorsStatUtils.trackShowDiscover(guide.stat);
        }
    }

    /**
     * Sets all four margins in pixels, but only when the view's layout params support margins;
     * otherwise it does nothing. requestLayout makes the change take effect.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {

        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }

    }


    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard card) {
        // Both lists are emptied first so nothing from an earlier bind is left.
        items.clear();
        groupItems.clear();

        // The grid is shown only when either raw array has at least three entries, counted before
        // filtering. A card that has only group_img takes the else branch.
        if ((card.group_loan != null && card.group_loan.length >= 3) || (card.list != null && card.list.length >= 3)) {

            if (card.list != null) {
                for (LifeServiceResponse.LifeItem item : card.list) {
                    // Keeps at most eight main entries, and only those whose logo, link_addr and
                    // type are all non-empty.
                    if (items.size() >= 8) {
                        break;
                    }
                    if (!TextUtils.isEmpty(item.logo)
                            && !TextUtils.isEmpty(item.link_addr)
                            && !TextUtils.isEmpty(item.type)) {
                        items.add(item);
                    }
                }
            }
            // Trims to a size that fills whole rows: 7 becomes 6, 4 or 5 become 4, and fewer than
            // 3 become none. Example: 5 valid items give subList(0, 4), one row of four.
            if (items.size() == 7) {
                items = items.subList(0, 6);
            }
            if (items.size() < 6 && items.size() > 3) {
                items = items.subList(0, 4);
            }
            if (items.size() < 3) {
                items.clear();
            }

            if (card.group_loan != null) {
                for (LifeServiceResponse.LifeItem item : card.group_loan) {
                    // Bottom entries are capped at six. Then 4 or 5 drop to 3 and fewer than 3
                    // drop to none, so they fill whole rows of three.
                    if (groupItems.size() >= 6) {
                        break;
                    }
                    if (!TextUtils.isEmpty(item.logo)
                            && !TextUtils.isEmpty(item.link_addr)
                            && !TextUtils.isEmpty(item.type)) {
                        groupItems.add(item);
                    }
                }
            }
            if (groupItems.size() < 3) {
                groupItems.clear();
            }
            if (groupItems.size() > 3 && groupItems.size() < 6) {
                groupItems = groupItems.subList(0, 3);
            }


            bindGuide(card.group_img);
            LifeTextUtils.setVisibility(recyclerView, View.VISIBLE);
            // The span lookup and the decoration read the new list sizes on the next layout.
            adapter.notifyDataSetChanged();
        } else {
            // In this branch only the header image is bound.
            bindGuide(card.group_img);
            LifeTextUtils.setVisibility(recyclerView, View.GONE);
        }

    }


    /**
     * True when there are no main entries, whatever groupItems holds; the decoration uses it to
     * skip the divider.
     */
    public boolean hasNoItems() {
        return items.size() == 0;
    }

    @Override
    public boolean isCardDataValid(LifeServiceResponse.LifeCard card) {
        // Null data is invalid. Otherwise a header image alone is enough, or at least three raw
        // entries in either array, even if filtering later leaves the grid empty.
        if (card == null) {
            return false;
        }
        return card.group_img != null || (card.list != null && card.list.length >= 3)
                || (card.group_loan != null && card.group_loan.length >= 3);
    }



    class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideHolder> {

        @Override
        public GuideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(GuideHolder holder, int position) {
            bindHolder(holder, position);
        }

        /**
         * Inflated with no parent, so the item layouts' root layout parameters are not applied.
         */
        public GuideHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                return new GuideItemHolder(mInflater.inflate(R.layout.life_item_guide, null, false));
            } else {
                return new BottomItemHolder(mInflater.inflate(R.layout.life_item_guide_bottom, null, false));
            }
        }

        public void bindHolder(GuideHolder holder, int position) {
            // Positions below items.size() map into items. The next groupItems.size() positions
            // map into groupItems, with the offset removed. Any later position binds nothing.
            // Example: with 4 items and 3 group items, position 5 binds groupItems.get(1).
            if (position < items.size()) {
                holder.bind(items.get(position));
            } else if (position < (items.size() + groupItems.size())) {
                holder.bind(groupItems.get(position - items.size()));
            }

        }

        @Override
        public int getItemViewType(int position) {
            if (position < items.size()) {
                return TYPE_ITEM;
            } else {
                return TYPE_BOTTOM;
            }
        }

        @Override
        public int getItemCount() {
            // The sum of both lists, so the bottom entries come straight after the main entries.
            return items.size() + groupItems.size();
        }


        abstract class GuideHolder extends RecyclerView.ViewHolder {

            public GuideHolder(View itemView) {
                super(itemView);
            }

            /**
             * Entries without a type or link get no click or touch listener. The others carry
             * their item as tag and send clicks to the card. Exposure is reported on every bind,
             * including rebinds of recycled holders.
             */
            void bind(LifeServiceResponse.LifeItem item) {
                if (TextUtils.isEmpty(item.type) || TextUtils.isEmpty(item.link_addr)) {
                    itemView.setOnClickListener(null);
                    itemView.setOnTouchListener(null);
                } else {
                    itemView.setTag(item);
                    itemView.setOnClickListener(GuideCard.this);
                    ViewUtils.applyPressEffect(itemView);
                }
                WalletStatUtils.onDiscoverShow(item.stat);
                SensorsStatUtils.trackShowDiscover(item.stat);

            }
        }

        class GuideItemHolder extends GuideHolder {
            ImageView logoView;
            TextView nameView;
            TextView descView;

            public GuideItemHolder(View itemView) {
                super(itemView);
                logoView = (ImageView) itemView.findViewById(R.id.life_item_logo);
                nameView = (TextView) itemView.findViewById(R.id.life_item_name);
                descView = (TextView) itemView.findViewById(R.id.life_item_desc);
            }

            @Override
            void bind(LifeServiceResponse.LifeItem item) {
                super.bind(item);

                // Placeholder and error both use the default circle background, and fitCenter
                // scales the logo inside the view.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.life_default_circle_bg)
                        .error(R.drawable.life_default_circle_bg)
                        .fitCenter();

                Glide.with(mContext)
                        .load(item.logo)
                        .apply(options)
                        .into(logoView);

                LifeTextUtils.setTextOrHide(nameView, item.name);
                LifeTextUtils.setTextOrHide(descView, item.desc);
            }
        }

        class BottomItemHolder extends GuideHolder {
            TextView nameView;

            public BottomItemHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.life_item_name);
            }

            @Override
            void bind(LifeServiceResponse.LifeItem item) {
                super.bind(item);
                LifeTextUtils.setTextOrHide(nameView, item.name);
            }
        }
    }

    /**
     * Adds vertical gaps between the main grid and the bottom rows, and draws a divider between
     * them.
     */
    class GuideDecoration extends RecyclerView.ItemDecoration {
        private Paint dividerPaint = new Paint();
        /**
         * The divider's two horizontal edges are FLAG pixels apart.
         */
        private static final int FLAG = 1;

        public GuideDecoration() {
            dividerPaint.setAntiAlias(true);
            dividerPaint.setColor(Color.parseColor("#ECF0F8"));
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Compares the layout position with items.size(). The last main entry gets a 25dp
            // bottom gap and the first three bottom entries get a 25dp top gap. Example: with 6
            // items, position 5 gets the bottom gap and positions 6, 7 and 8 get the top gap. With
            // no items, positions 0 to 2 get the top gap.
            int position = parent.getChildLayoutPosition(view);
            if (position == items.size() - 1) {
                outRect.bottom = DisplayUtils.dip2px(mContext, 25);
            }
            if (position >= items.size() && position < items.size() + 3) {
                outRect.top = DisplayUtils.dip2px(mContext, 25);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            // 无数据，不显示分割线
            if (hasNoItems()) {
                return;
            }

            // 绘制引导分割线
            if (parent.getChildAt(items.size()) != null && parent.getChildAt(items.size() + 2) != null) {
                Rect rect = new Rect(
                        parent.getChildAt(items.size()).getLeft(),
                        parent.getChildAt(items.size()).getTop() - DisplayUtils.dip2px(mContext, 24),
                        parent.getChildAt(items.size() + 2).getRight(),
                        parent.getChildAt(items.size() + 2).getTop() - DisplayUtils.dip2px(mContext, 24) - FLAG);
                c.drawRect(rect, dividerPaint);
            }
        }
    }

}
