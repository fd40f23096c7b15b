/*
 * Shows a titled vertical list of products, with an optional caution row at the end, all fed from
 * one LifeCard. setContainerData keeps only non-null entries that have a name and stores
 * group_caution. When the caution is non-empty, the adapter counts one extra row and renders it
 * last as the hint type. Product rows load the icon through Glide, fit as many tags beside the
 * title as the screen width allows, and make the last labelled button the row's click target. The
 * divider decoration reserves one pixel under every row and draws lines under all rows except the
 * final one, or the final two when a caution exists.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.umoney.ui.view.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductListCard extends LifeServiceBaseCard {
    /**
     * Filtered products shown by the adapter; it is rebuilt in place by setContainerData, so the
     * adapter always reads the same list object.
     */
    private List<LifeServiceResponse.LifeItem> items = new ArrayList<>();
    /**
     * Caution text from the card; when it is non-empty, the adapter appends a hint row and rounds
     * the bottom corners of the last product.
     */
    private String groupCaution;
    private ProductAdapter adapter;

    public ProductListCard(View view) {
        super(view);
        // The root view must be a LinearLayout; the title is inserted at index 0 so it sits above
        // the list.
        mContainer = (LinearLayout) view;
        mContainer.addView(getTitle(), 0);
        mTitleLayout.setWithoutLogin(true);//硬编码 不需要判断是否登录展示
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.item_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ProductDividerDecoration());
        recyclerView.setBackgroundColor(Color.parseColor("#F9F9F9"));
        adapter = new ProductAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData) {
        // Stored before the list is rebuilt so that getItemCount and getItemViewType already see
        // the new caution when notifyDataSetChanged runs.
        this.groupCaution = cardData.group_caution;
        items.clear();
        // Uses the same filter as hasValidItems, dropping null entries and entries with an empty
        // name; list.length is read directly, so list must be non-null here.
        for (int i = 0; i < cardData.list.length; i++) {
            if (cardData.list[i] == null || TextUtils.isEmpty(cardData.list[i].name)){
                continue;
            }
            items.add(cardData.list[i]);
        }
        // Full refresh, because both the row count and the presence of a hint row can change.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isCardDataValid(LifeServiceResponse.LifeCard cardData) {
        // Short-circuits, so the item scan runs only after the base checks pass; the card is valid
        // only if at least one entry would survive the filter in setContainerData.
        return super.isCardDataValid(cardData) && hasValidItems(cardData);
    }

    private boolean hasValidItems(@NonNull LifeServiceResponse.LifeCard cardData) {
        // Stops at the first usable entry; an empty list, or one holding only null or unnamed
        // entries, yields false.
        boolean hasAny = false;
        for (int i = 0; i < cardData.list.length; i++) {
            //硬编码 去除name为空的项目
            if (cardData.list[i] == null || TextUtils.isEmpty(cardData.list[i].name)){
                continue;
            }
            hasAny = true;
            break;
        }
        return hasAny;
    }


    /**
     * 设置产品列表中每项的分割线
     */
    class ProductDividerDecoration extends RecyclerView.ItemDecoration {

        private static final int DIVIDER_HEIGHT = 1;//分割线高度

        private Paint paint = new Paint();

        public ProductDividerDecoration() {
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#F0F1F5"));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row, the hint row included, gets one pixel below it, which is where onDraw
            // places the line.
            outRect.bottom = DIVIDER_HEIGHT;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Counts only laid-out children, not the whole adapter. Example: four visible products
            // plus a hint give five children; with a caution two are subtracted, so lines go under
            // the first three only. The caution test reads group_caution from the base class's
            // mCardData.
            int childCount = parent.getChildCount();

            // 减掉最后一个 Item 的分割线
            // 硬编码 有提示项时减去两项
            childCount -= TextUtils.isEmpty(mCardData.group_caution)? 1 : 2;
            int left;
            int right;
            int top;
            int bottom;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                left = child.getLeft();
                right = child.getRight();
                // The line starts at the child's bottom edge and spans its full width, inside the
                // one-pixel offset reserved by getItemOffsets.
                top = child.getBottom();
                bottom = top + DIVIDER_HEIGHT;
                c.drawLine(left, top, right, bottom, paint);

            }
        }
    }

    /**
     * Holder for the trailing caution row; its description shows group_caution.
     */
    class HintViewHolder extends RecyclerView.ViewHolder{
        private TextView description;
        public HintViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.life_desc);
        }
    }

    class ProductViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;//图标
        private RoundLinearLayout root;//包裹层
        private TextView title;//产品名称
        private LinearLayout titleContainer;//标签容器
        private TextView value;//数值
        private TextView label;//标签
        private TextView desc;//描述
        private TextView detail;//详情描述
        private TextView button;//按钮文案
        /**
         * Eight radius values read as x,y pairs per corner: the first two corners are square and
         * the last two are 20. Applied only to the last product row when a hint row follows it.
         */
        public float[] roundRadii = {
                0,0,
                0,0,
                20,20,
                20,20
        };
        public ProductViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(com.sylara.umoney.R.id.life_icon);
            root = (RoundLinearLayout) itemView.findViewById(com.sylara.umoney.R.id.root);
            title = (TextView) itemView.findViewById(R.id.life_title);
            titleContainer = (LinearLayout) itemView.findViewById(R.id.title_container);
            value = (TextView) itemView.findViewById(R.id.life_value);
            desc = (TextView) itemView.findViewById(R.id.life_desc);
            label = (TextView) itemView.findViewById(R.id.life_label);
            detail = (TextView) itemView.findViewById(R.id.life_detail);
            button = (TextView) itemView.findViewById(R.id.life_button);
        }
    }

    /**
     * 产品适配器
     */
    class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type of the caution row; product rows use the default type returned by
         * super.getItemViewType.
         */
        static final int HINT_VIEW_TYPE = 1;//提示
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The two row kinds inflate different layouts; onBindViewHolder later casts each
            // holder back using the same view-type check.
            if (viewType == HINT_VIEW_TYPE){//提示
                View hintView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.life_item_product_hint, viewGroup, false);
                return new HintViewHolder(hintView);
            }else {//产品项目
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.life_item_product, viewGroup, false);
                return new ProductViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int type = getItemViewType(position);
            if(type == HINT_VIEW_TYPE){
                // An empty caution hides the whole row and clears its text, although
                // getItemViewType returns this type only when the caution is non-empty.
                if (TextUtils.isEmpty(groupCaution)){
                    LifeTextUtils.setVisibility(viewHolder.itemView, View.GONE);
                    LifeTextUtils.setTextOrHide(((HintViewHolder) viewHolder).description, "");
                }else {
                    LifeTextUtils.setVisibility(viewHolder.itemView, View.VISIBLE);
                    LifeTextUtils.setTextOrHide(((HintViewHolder) viewHolder).description, groupCaution);
                }
            }else {

                ProductViewHolder holder = (ProductViewHolder) viewHolder;
                // Product positions index items directly, because getItemViewType places the hint
                // row, when present, at the last position only.
                LifeServiceResponse.LifeItem item = items.get(position);
                //硬编码 有提示项时最后一个产品项底部加圆角
                if (!TextUtils.isEmpty(groupCaution) && position == getItemCount() -2){
                    holder.root.setRoundPath(holder.roundRadii);
                }else {
                    holder.root.setRoundPath(RoundLinearLayout.RECT_RADII);
                }
                // Both error and fallback use the default icon, so a failed load or a null icon
                // URL still shows an image.
                Glide.with(holder.itemView)
                        .load(item.icon)
                        .apply(new RequestOptions()
                                .error(R.drawable.life_icon_default)
                                .fallback(R.drawable.life_icon_default))
                        .into(holder.icon);
                //数值
                if (!TextUtils.isEmpty(item.value)){
                    LifeTextUtils.setMaskedText(holder.value, item.value, true, true);
                }else{//为空时显示占位用的文字
                    // Placeholder text is kept INVISIBLE rather than GONE so the row keeps the
                    // space the value would occupy.
                    holder.value.setText("-");
                    LifeTextUtils.setVisibility(holder.value, View.INVISIBLE);
                }
                LifeTextUtils.setTextOrHide(holder.title, item.name);
                LifeTextUtils.setTextOrHide(holder.desc, item.desc, View.INVISIBLE);
                LifeTextUtils.setMaskedText(holder.label, item.label, true, true);
                LifeTextUtils.setTextOrHide(holder.detail, item.detail, View.INVISIBLE);

                // Holders are recycled, so tags from the previous bind are removed before new ones
                // are added.
                holder.titleContainer.removeAllViews();
                int usedWidth = 0;
                if (item.tags != null){
                    if (holder.title.getVisibility() == View.VISIBLE) {
                        // Width already taken by the visible title, which is its measured text
                        // plus 13 dp; nothing is reserved when the title is not visible.
                        usedWidth =
                                (int)(DisplayUtils.dip2px(mContext, 13) + holder.title.getPaint().measureText(item.name));
                    }
                    // Space left for tags is the display width minus fixed 80 dp and 17 dp
                    // amounts, minus the title width.
                    int containerPadding =
                            DisplayUtils.getDisplayWidth(mContext) - DisplayUtils.dip2px(mContext, 80) - DisplayUtils.dip2px(mContext, 17) - usedWidth;
                    for (String tag:item.tags){
                        if (TextUtils.isEmpty(tag)){
                            continue;
                        }
                        // Tag chips are built in code: 12 dp single-line text ellipsized past 8
                        // ems, 6 dp side padding and a 6 dp right margin.
                        TextView tagView = new TextView(mContext);
                        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        tagView.setBackgroundResource(R.drawable.life_product_bg);
                        int padding = DisplayUtils.dip2px(mContext, 6);
                        tagView.setPadding(padding,0,padding, DisplayUtils.dip2px(mContext, 1));
                        tagView.setTextColor(Color.parseColor("#3E5BBC"));
                        tagView.setSingleLine();
                        tagView.setEllipsize(TextUtils.TruncateAt.END);
                        tagView.setMaxEms(8);
                        tagView.setText(tag);
                        tagView.setGravity(Gravity.CENTER_VERTICAL);
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.rightMargin = padding;
                        // Each tag costs its two side paddings plus its text width, and the right
                        // margin is charged only once the tag fits. Example in pixels: 200 left,
                        // padding 12 and text 100 give 76, so the tag is added and 64 remain. A
                        // next tag of 50 gives -10, so the loop stops without adding it.
                        containerPadding -= padding * 2;
                        // Measured after setTextSize so the width reflects the 12 dp text.
                        int tagWidth = (int) tagView.getPaint().measureText(tag);
                        containerPadding -= tagWidth;
                        if (containerPadding <= 0){
                            break;
                        }
                        containerPadding -= padding;
                        holder.titleContainer.addView(tagView,params);
                    }

                }
                //按钮
                LifeServiceResponse.LifeButton button = null;
                // Scans every button without breaking, so the last entry with a non-empty label is
                // the one used; null arrays and null entries are skipped.
                for (int i = 0; item.buttons != null && i < item.buttons.length; i++){
                    LifeServiceResponse.LifeButton tmp = item.buttons[i];
                    if (tmp == null || TextUtils.isEmpty(tmp.label)){
                        continue;
                    }
                    button = tmp;
                }
                if (button != null){
                    LifeTextUtils.setTextOrHide(holder.button, button.label);
                    // The card itself handles the click and reads the chosen button from the root
                    // view's tag.
                    holder.root.setOnClickListener(ProductListCard.this);
                    holder.root.setTag(button);
                    holder.itemView.setEnabled(true);
                    ViewUtils.applyPressEffect(holder.root);
                    //埋点
                    WalletStatUtils.onDiscoverShow(button.stat);
                    // Show events are sent on every bind, so a row scrolled back into view is
                    // reported again.
                    SensorsStatUtils.trackShowDiscover(button.stat);
                }else{//没有按钮
                    // Without a usable button, the listener and tag are cleared so a recycled
                    // holder cannot fire a previous item's click; the button text is set INVISIBLE
                    // so its space is kept.
                    LifeTextUtils.setTextOrHide(holder.button, "", View.INVISIBLE);
                    holder.root.setOnClickListener(null);
                    holder.root.setTag(null);
                    holder.root.setEnabled(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the caution. Example: three products with a caution give 4, and
            // without one give 3.
            return TextUtils.isEmpty(groupCaution)? items.size() : (items.size() + 1);
        }
        @Override
        public int getItemViewType(int position) {
            // Only the last position is the caution row; every other position is a product.
            if (!TextUtils.isEmpty(groupCaution) && position == getItemCount() -1){
               return HINT_VIEW_TYPE;
            }else {
                return super.getItemViewType(position);
            }
        }
    }
}
